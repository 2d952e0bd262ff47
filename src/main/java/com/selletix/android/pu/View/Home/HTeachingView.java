/*
 * Shows teaching material for a preset. That material is three images (Anatomic, Ultrasonic,
 * Scanning) plus a tips text, each with a thumbnail button that reveals its large version. The
 * asset folder is built from the human or vet mode and the preset's mapped directory, and MSK
 * presets add a numbered subfolder picked from a popup title list. show() caches by preset name,
 * and refreshState clears that cache to force a reload. Picking a new title asks SonoMSK to change
 * the view type and notifies the listener. The index itself changes only when setState later
 * receives a different viewType.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.HighlightArrayAdapter;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HTeachingView extends RelativeLayout {
    /**
     * Holds the selected MSK sub-view. It starts at 0, indexes titleNames and forms the last path
     * segment, and only setState changes it.
     */
    private int subDirectoryIndex;
    /**
     * The preset whose assets were last loaded; it is set before the files are read, so a later
     * call with the same name skips reloading even if some files failed.
     */
    private String currentPresetName;

    /**
     * Returns true if the preset was already showing or its folder was found and loaded. It
     * returns false for an empty name or a missing or too-small folder. Failures on single files
     * are only logged and do not change the result.
     */
    public boolean show(String presetName) {
        boolean visible = false;
        // do/while(false) lets each break act as an early exit to the single return.
        do {
            if (TextUtils.isEmpty(presetName)) break;
            if (!TextUtils.isEmpty(currentPresetName) && currentPresetName.contentEquals(presetName)) {
                visible = true;
                break;
            }
            String assetPath = assetPath(presetName);
            // An empty path means the folder could not be listed or has four or fewer entries.
            if (TextUtils.isEmpty(assetPath)) break;

            currentPresetName = presetName;
            AssetManager assetManager = context.getAssets();

            String anatomicFullPath = assetPath + "/Anatomic" + ".jpg";
            // If a file cannot be opened, the previous bitmaps on this view and its thumbnail are
            // left unchanged.
            try (InputStream iStr = assetManager.open(anatomicFullPath)) {
                Bitmap bitmap = BitmapFactory.decodeStream(iStr);
                imageView1.setImageBitmap(bitmap);
                imageButton1.setImageBitmap(bitmap);
            } catch (IOException e) {
                LogUtils.e("TeachingView", "Anatomic.jpg not found");
            }

            String ultSoundFullPath = assetPath + "/Ultrasonic" + ".jpg";
            try (InputStream iStr = assetManager.open(ultSoundFullPath)) {
                Bitmap bitmap = BitmapFactory.decodeStream(iStr);
                imageView2.setImageBitmap(bitmap);
                imageButton2.setImageBitmap(bitmap);
            } catch (IOException e) {
                LogUtils.e("TeachingView", "Ultrasonic.jpg not found");
            }

            String scanningFullPath = assetPath + "/Scanning" + ".jpg";
            try (InputStream iStr = assetManager.open(scanningFullPath)) {
                Bitmap bitmap = BitmapFactory.decodeStream(iStr);
                imageView3.setImageBitmap(bitmap);
                imageButton3.setImageBitmap(bitmap);
            } catch (IOException e) {
                LogUtils.e("TeachingView", "Scanning.jpg not found");
            }

            String tipsFullPath;
            LanguageManager.LocalLanguage localLanguage = LanguageManager.getInstance().getCurrentAppLanguage();
            // Builds the file name from a language prefix plus "Tips.txt", for example zh gives
            // "zh_CNTips.txt", and any other language uses localLanguage.toString().
            String tipsStr = (localLanguage == LanguageManager.LocalLanguage.zh ? "zh_CN" : localLanguage.toString()) + "Tips.txt";
            String tipsFullPath1 = assetPath + "/" + tipsStr;

            boolean tipsFound = false;
            try {
                // Listing the folder tells whether the localized file exists, so the English
                // fallback can be chosen before opening.
                String[] assets = assetManager.list(assetPath);
                int assetCount = (assets != null ? assets.length : 0);
                for (int i = 0; i < assetCount; ++i) {
                    // This is an exact, case-sensitive match against folder entries.
                    if (assets[i].equals(tipsStr.trim())) {
                        tipsFound = true;
                        break;
                    }
                }
            } catch (IOException e) {
                LogUtils.e("TeachingView", "Tips.txt not found");
            }

            // Falls back to enTips.txt when the localized file is absent or the listing threw.
            tipsFullPath = (!tipsFound) ? (assetPath + "/" + "enTips.txt") : tipsFullPath1;
            try (InputStream iStr = assetManager.open(tipsFullPath);
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(iStr))) {
                StringBuilder buf = new StringBuilder();
                String str;
                // readLine strips line endings, so "\n" is added back after every line, including
                // the last.
                while ((str = bufferedReader.readLine()) != null) {
                    buf.append(str).append("\n");
                }

                textView4.setText(buf);

                // The text is measured and laid out at exactly sizeWH by sizeWH from the origin,
                // so the drawing cache copied into the fourth thumbnail has that square size.
                int sizeWH = (int) context.getResources().getDimension(R.dimen.home_teaching_view_big_item_wh);
                textView4.setDrawingCacheEnabled(true);
                textView4.measure(MeasureSpec.makeMeasureSpec(sizeWH, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(sizeWH, MeasureSpec.EXACTLY));
                textView4.layout(0, 0,
                        textView4.getMeasuredWidth(),
                        textView4.getMeasuredHeight());
                Bitmap bitmap = Bitmap.createBitmap(textView4.getDrawingCache());
                imageButton4.setImageBitmap(bitmap);

            } catch (IOException e) {
                LogUtils.e("TeachingView", "Tips.txt not found 2");
            }
            // After every load the Anatomic image is selected and shown large.
            imageButton1.performClick();

            visible = true;
        } while (false);

        return visible;
    }

    private Context context;

    /**
     * Thumbnails and their large views come in pairs 1 to 3, and pair 4 shows the tips text
     * instead of an image.
     */
    private ImageButton imageButton1;
    private ImageView imageView1;
    private ImageButton imageButton2;
    private ImageView imageView2;
    private ImageButton imageButton3;
    private ImageView imageView3;
    private ImageButton imageButton4;
    private TextView textView4;

    private TextView spinnerTitle;
    private ImageView spinnerArrow;
    private LinearLayout titleLayout;

    /**
     * A modal popup anchored on spinnerTitle that lists titleNames.
     */
    private ListPopupWindow titlePopupWindow;
    private HighlightArrayAdapter popupWindowAdapter;

    /**
     * Indexed by subDirectoryIndex, so any viewType given to setState must fall within this array.
     */
    private String[] titleNames;


    public HTeachingView(Context context) {
        this(context, null);
    }

    public HTeachingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HTeachingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Nothing is loaded here; content appears only after show() is called with a preset name.
     */
    public HTeachingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.home_teaching, this);

        this.context = context;

        this.imageButton1 = findViewById(R.id.button_teaching_1);
        this.imageButton2 = findViewById(R.id.button_teaching_2);
        this.imageButton3 = findViewById(R.id.button_teaching_3);
        this.imageButton4 = findViewById(R.id.button_teaching_4);
        this.imageView1 = findViewById(R.id.imageview_teaching_1);
        this.imageView2 = findViewById(R.id.imageview_teaching_2);
        this.imageView3 = findViewById(R.id.imageview_teaching_3);
        this.textView4 = findViewById(R.id.textview_teaching_4);

        this.spinnerTitle = findViewById(R.id.spinner_title);
        this.spinnerArrow = findViewById(R.id.spinner_arrow);
        this.titleLayout = findViewById(R.id.title_layout);

        // Each thumbnail first hides all large views and clears every selection, so only one pair
        // is shown and selected at a time.
        this.imageButton1.setOnClickListener(v -> {
            hideAllTeachingBigs();
            imageView1.setVisibility(View.VISIBLE);
            imageButton1.setSelected(true);
        });
        this.imageButton2.setOnClickListener(v -> {
            hideAllTeachingBigs();
            imageView2.setVisibility(View.VISIBLE);
            imageButton2.setSelected(true);
        });
        this.imageButton3.setOnClickListener(v -> {
            hideAllTeachingBigs();
            imageView3.setVisibility(View.VISIBLE);
            imageButton3.setSelected(true);
        });
        this.imageButton4.setOnClickListener(v -> {
            hideAllTeachingBigs();
            textView4.setVisibility(View.VISIBLE);
            imageButton4.setSelected(true);
        });

        initSpinnerTitle();
    }

    private void initSpinnerTitle() {
        titlePopupWindow = new ListPopupWindow(context);
        titlePopupWindow.setAnchorView(spinnerTitle);
        titlePopupWindow.setModal(true);

        titleNames = SonoMSK.getTitleNames(context);
        popupWindowAdapter = new HighlightArrayAdapter(context, R.layout.home_spinner_dropdown_item, titleNames);
        titlePopupWindow.setAdapter(popupWindowAdapter);

        // subDirectoryIndex is still 0 here, so the first title is shown and highlighted.
        spinnerTitle.setText(titleNames[subDirectoryIndex]);
        popupWindowAdapter.setCheckedPosition(subDirectoryIndex);

        spinnerTitle.setOnClickListener(view -> {
            if (titlePopupWindow.isShowing()) {
                titlePopupWindow.dismiss();
            } else {
                titlePopupWindow.show();
            }
        });

        titlePopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            titlePopupWindow.dismiss();
            // Re-picking the current item does nothing. For a new item, only the change request
            // goes out here; the title and content change when setState receives the new viewType.
            if (position != subDirectoryIndex) {
                // add request for setting view type
                SonoMSK.getInstance().changeViewType(position);
                if (mListener != null) {
                    mListener.onChangeViewType();
                }
            }
        });

        // The arrow forwards to the title, so both toggle the same popup.
        spinnerArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerTitle.performClick();
            }
        });
    }

    private void hideAllTeachingBigs() {
        imageView1.setVisibility(GONE);
        imageView2.setVisibility(GONE);
        imageView3.setVisibility(GONE);
        textView4.setVisibility(GONE);

        imageButton1.setSelected(false);
        imageButton2.setSelected(false);
        imageButton3.setSelected(false);
        imageButton4.setSelected(false);
    }

    /**
     * Builds "teaching/<human|vet>/<dir>", for example human mode, a preset mapped to MSK and
     * index 2 give "teaching/human/MSK/2". The path is returned only if it lists five or more
     * entries; otherwise, or on IOException, the result is "".
     */
    private String assetPath(String presetName) {
        String assetPath = "";
        String vetOrHuman = (HumanVetManager.getInstance().isCurrentHumanMode() ? "human" : "vet");
        String presetSubDirectory = teachingDirectoryName(presetName);
        AssetManager assets = context.getAssets();
        String path = "teaching" + "/" + vetOrHuman + "/" + presetSubDirectory;
        do {
            try {
                String[] directoryNames = assets.list(path);
                if (directoryNames != null && directoryNames.length > 4) {
                    assetPath = path;
                }
            } catch (IOException e) {
                // nothing
            }
        } while (false);
        return assetPath;
    }

    /**
     * Besides returning the folder name, this shows the title bar only for MSK-mapped presets
     * (case-insensitive) and hides it otherwise. For MSK it appends the current index as a
     * subfolder. An unmapped preset yields "".
     */
    private String teachingDirectoryName(String teachingPreset) {
        String directoryName = "";
        if (Constants.teachingPresetMap.containsKey(teachingPreset)) {
            directoryName = Constants.teachingPresetMap.get(teachingPreset);
            if (directoryName.equalsIgnoreCase("MSK")) {
                directoryName = directoryName + "/" + subDirectoryIndex;
                titleLayout.setVisibility(VISIBLE);
            } else {
                titleLayout.setVisibility(GONE);
            }
        } else {
            titleLayout.setVisibility(GONE);
        }
        return directoryName;
    }


    /**
     * A null state is ignored. A changed viewType updates the title and highlight and reloads the
     * current preset. In recall mode the title is disabled and the arrow made invisible, keeping
     * its space, so the view type cannot be changed.
     */
    public void setState(SonoMSKState sonoMSKState) {
        if (sonoMSKState != null) {
            if (subDirectoryIndex != sonoMSKState.viewType) {
                subDirectoryIndex = sonoMSKState.viewType;
                spinnerTitle.setText(titleNames[subDirectoryIndex]);
                popupWindowAdapter.setCheckedPosition(subDirectoryIndex);
                refreshState();
            }

            if (sonoMSKState.isRecall) {
                spinnerTitle.setEnabled(false);
                spinnerArrow.setVisibility(INVISIBLE);
            } else {
                spinnerTitle.setEnabled(true);
                spinnerArrow.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Clearing the cached name makes show() reload. If nothing was shown yet, show gets an empty
     * name and returns false without changes.
     */
    public void refreshState() {
        String tmpPresetName = currentPresetName;
        currentPresetName = "";
        show(tmpPresetName);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view also dismisses an open popup, so it does not stay over other screens.
        if (visibility != View.VISIBLE) {
            if (titlePopupWindow != null && titlePopupWindow.isShowing()) {
                titlePopupWindow.dismiss();
            }
        }
    }

    /**
     * Called after the user picks a view type different from the current one.
     */
    public interface IListener {
        void onChangeViewType();
    }

    private IListener mListener;

    public void setListener(IListener listener) {
        this.mListener = listener;
    }
}
