/*
 * Builds the profile screen from a DoctorViewModel: its name, authority and picture LiveData fill
 * the views whenever they change. A picked picture goes from the gallery result through decode
 * into the view model, and the picture observer then shows it. The picture path the observer last
 * received is kept in avatarPath, and a tap on the picture uses it to open the full-size view.
 * Logout hands the session to the view model before the home screen is told anything.
 */
package com.selletix.android.pu.View.Doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.ViewModel.Doctor.DoctorViewModel;

import java.io.File;
import java.io.InputStream;

/**
 * The logged-in doctor's profile, opened from the home drawer: picture, name and authority. The
 * picture can be replaced by one chosen from the gallery and opens full size in
 * DoctorProfileActivity; logout ends the session and returns home.
 */
public class DoctorActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DoctorActivity.class.getSimpleName();

    /**
     * Request code for the gallery pick; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int kRequestCodePickPicture = 1201;

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private ImageView imageViewAvatar;
    private TextView textViewName;
    private TextView textViewAuthority;
    private Button buttonChangeAvatar;
    private Button buttonLogout;

    /**
     * The activity itself, kept for intents, Glide loads and the authority text built inside
     * anonymous observers.
     */
    private Context context;
    private DoctorViewModel viewModel;
    /**
     * Last path from the profile LiveData; it stays null until the observer first fires, so a tap
     * on the picture before then does nothing.
     */
    private String avatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);

        context = this;
        // NewInstanceFactory creates DoctorViewModel through its no-argument constructor, and this
        // activity's store keeps the instance across configuration changes.
        viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(DoctorViewModel.class);

        // The views must be looked up first, because setViews and the observers use these fields.
        findViews();
        setViews();
        addObservers();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_button:
                finish();
                break;
            case R.id.imageview_avatar:
                // Only a saved picture is shown full size.
                if (avatarPath != null) {
                    Intent intent = new Intent(context, DoctorProfileActivity.class);
                    // The full-size screen receives the file path under the extra key "string".
                    intent.putExtra("string", avatarPath);
                    startActivity(intent);
                }
                break;
            case R.id.change_avatar_button:
                // Lets the user pick from any image provider; the choice comes back as a content
                // Uri in onActivityResult.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, kRequestCodePickPicture);
                break;
            case R.id.logout_button:
                LogUtils.f(TAG, "logout clicked");
                viewModel.logoutCommand();
                // With account control off the emergency account is logged in at once, and home is
                // told so; otherwise home asks for a login when it resumes.
                if (DoctorManager.getInstance().hasLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setAction(Constants.kPUDoctorLoggedInBroardcast);
                    sendBroadcast(intent);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a Uri are dropped without any message.
        if (requestCode == kRequestCodePickPicture && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = decode(data.getData());
            if (bitmap != null) {
                // The picture is saved before updatePic is called, so the refresh runs after the
                // store.
                viewModel.savePic(bitmap);
                viewModel.updatePic();
            }
        }
    }

    private Bitmap decode(Uri uri) {
        // Try-with-resources closes the provider's stream even when decoding fails.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // Returns null when the data is not an image BitmapFactory can decode, and
            // onActivityResult then keeps the current picture.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure, such as a missing file or a refused permission, is logged and treated
            // like an undecodable picture.
            LogUtils.f(TAG, "decode picture failed", e);
            return null;
        }
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        imageViewAvatar = findViewById(R.id.imageview_avatar);
        textViewName = findViewById(R.id.textview_doctor_name);
        textViewAuthority = findViewById(R.id.textview_doctor_authority);
        buttonChangeAvatar = findViewById(R.id.change_avatar_button);
        buttonLogout = findViewById(R.id.logout_button);
    }

    private void setViews() {
        textViewNavTitle.setText(R.string.profile);
        navBackButton.setOnClickListener(this);
        imageViewAvatar.setOnClickListener(this);
        buttonChangeAvatar.setOnClickListener(this);
        buttonLogout.setOnClickListener(this);
    }

    private void addObservers() {
        viewModel.getDoctorName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                textViewName.setText(name);
            }
        });

        viewModel.getDoctorAuthority().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer authority) {
                // The text comes from the current doctor's login name, not from the observed
                // value, which only triggers the refresh.
                String loginName = DoctorManager.getInstance().currentDoctor().loginName;
                textViewAuthority.setText(DoctorManager.getInstance().doctorAuthority(context, loginName));
            }
        });

        viewModel.getDoctorProfile().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String path) {
                // Null when the doctor has no saved picture; the default picture is shown then.
                avatarPath = path;
                if (path != null) {
                    // The file keeps its name when replaced, so the cache must not answer.
                    Glide.with(context).load(new File(path)).skipMemoryCache(true)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                            .into(imageViewAvatar);
                } else {
                    imageViewAvatar.setImageResource(R.drawable.avatar_normal);
                }
            }
        });
    }
}
