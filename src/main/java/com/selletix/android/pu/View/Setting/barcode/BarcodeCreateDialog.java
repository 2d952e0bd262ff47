/*
 * Asks for a name for a new barcode rule and previews its barcode image. The constructor stores a
 * default name built from the code number, plus the image path; createContentView inflates the
 * layout, prefills the name field and loads the image with Glide. Callers read the result through
 * getCreateName.
 */
package com.selletix.android.pu.View.Setting.barcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Share.CommonBaseDialog;

public class BarcodeCreateDialog extends CommonBaseDialog {
    private Context context;
    private EditText mNameEt;
    private ImageView mImageView;
    private String nameContent;
    private String imagePath; // barcode image path to preview

    public BarcodeCreateDialog(Context context, int codeNumber, String imagePath) {
        super(context);
        this.context = context;
        // For example, codeNumber 3 gives the default name "CODE3".
        this.nameContent = "CODE" + codeNumber;
        this.imagePath = imagePath;
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_create_barcode, null);
        mNameEt = contentView.findViewById(R.id.name_et);
        mNameEt.setText(nameContent);
        mImageView = contentView.findViewById(R.id.barcode_image_view);
        Glide.with(context).load(imagePath).into(mImageView);
        return contentView;
    }

    /**
     * Needs createContentView to have run first, since mNameEt is only assigned there; surrounding
     * whitespace is trimmed from the name.
     */
    public String getCreateName() {
        return mNameEt.getText().toString().trim();
    }
}
