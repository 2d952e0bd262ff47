/*
 * Shows one image read from a local file whose path arrives in the "string" intent extra, under a
 * fixed profile title, with a back button that closes the screen.
 */
package com.selletix.android.pu.View.Doctor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.File;

public class DoctorProfileActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DoctorProfileActivity.class.getSimpleName();

    private TextView textViewNavTitle ;
    private AppNavButton navBackButton ;

    private ImageView imageView ;

    private String profile_string ;

    private Context context ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile);

        context = this ;

        findViews();
        setViews();

        LogUtils.f(TAG, "onCreate ");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_button:
                finish();
                break ;
        }
    }

    /////////////////////////////////////////

    private void findViews(){
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);

        imageView = findViewById(R.id.imageview);
    }

    private void setViews(){
        // The title is a fixed resource and is not taken from the intent.
        textViewNavTitle.setText( R.string.profile );

        navBackButton.setOnClickListener( this );

        // The extra is read as a file path, and Glide loads it through a file Uri into the image
        // view.
        Intent intent = getIntent();
        if( intent != null ){
            profile_string = intent.getStringExtra("string");
        }
        // Without the extra nothing is loaded, and the image view keeps whatever the layout gives
        // it.
        if( profile_string != null ) {
            Glide.with( context ).load( Uri.fromFile( new File( profile_string ) ) ).into(imageView);
        }
    }
}
