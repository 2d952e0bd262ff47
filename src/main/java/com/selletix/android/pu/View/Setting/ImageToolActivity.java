/*
 * Lets the user tune a colour map's brightness, contrast and pivot, either for all channels at
 * once or for red, green and blue separately, and previews the result on a picture. onCreate reads
 * the intent extras, then findViews binds the widgets and loads a scaled demo image into
 * srcBitmap, init loads the stored map into the controls and starts building the picture list, and
 * setViews attaches the listeners. Every seek bar and +/- button writes into the shared
 * currentMap, and updatePic2 then renders srcBitmap through BitmapUtils.changeImage on a worker
 * thread and posts the result to iv_pic2. The map is read from and written to ColorMapManager
 * under currentMapName: saveAdd stores it, while reset and a map switch load it again.
 */
package com.selletix.android.pu.View.Setting;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;
import com.selletix.android.pu.Model.Patient.PUPatientArchives;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMapManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageToolActivity extends BaseActivity {

    /**
     * Tag passed to LogUtils for the lifecycle log lines.
     */
    private final static String TAG = ImageToolActivity.class.getSimpleName();

    private TextView textViewNavTitle;
    /**
     * Shows the source picture. Tapping it opens the picture dialog, and updatePic and
     * showDemoImage set its bitmap.
     */
    private ImageView iv_pic1;
    /**
     * Shows the processed picture; only the UI-thread callback in updatePic2 writes to it.
     */
    private ImageView iv_pic2;
    /**
     * Source picture for the preview. Every assignment that completes goes through scaleImage, so
     * a non-null value is 512 by 512. A null value disables all editing controls through
     * setControlStatus. The render thread reads it when it runs, not when updatePic2 is called.
     */
    private Bitmap srcBitmap;

    //通道选择RadioGroups
    private RadioGroup rg_switchchannel;
    /**
     * Channel selector. rb_all shows the master rows, and each colour button shows only that
     * channel's rows.
     */
    private RadioButton rb_all;
    private RadioButton rb_red;
    private RadioButton rb_green;
    private RadioButton rb_blue;

    //映射表
    private RadioGroup rg_swithmap;
    /**
     * Pick which of the three stored map files is loaded. They are hidden when isUserDefine is
     * set.
     */
    private RadioButton rb_map1;
    private RadioButton rb_map2;
    private RadioButton rb_map3;
    /**
     * Holds the map radio group. setViews hides it in user-defined mode, so only the user-defined
     * map file can be edited there.
     */
    private LinearLayout mapswitchLinearLayout=null;

    //亮度layout
    private LinearLayout brightnessLinearLayout=null;
    //对比度Layout
    private LinearLayout contrastLinearLayout=null;
    //焦中layout
    private LinearLayout valueLinearLayout=null;
    //亮度seekBar
    private SeekBar BrightnessseekBar=null;
    /**
     * Per-channel brightness bars. The master bar and the master +/- buttons copy their value into
     * all three.
     */
    private SeekBar RedseekBar=null;
    private SeekBar GreenseekBar=null;
    private SeekBar BlueseekBar=null;

    //对比度seekBar
    private SeekBar ContrastseekBar=null;
    /**
     * Per-channel contrast bars, driven by the master contrast controls in the same way as the
     * brightness bars.
     */
    private SeekBar RedContrastseekBar=null;
    private SeekBar GreenContrastseekBar=null;
    private SeekBar BlueContrastseekBar=null;
    //灰度等级seekBar
    private SeekBar ValueseekBar=null;
    /**
     * Per-channel pivot bars, driven by the master pivot controls in the same way.
     */
    private SeekBar RedValueseekBar=null;
    private SeekBar GreenValueseekBar=null;
    private SeekBar BlueValueseekBar=null;

    /**
     * Step buttons. They are not given listeners in this class; the public methods of the same
     * names below take a View and run one step.
     */
    private Button brightnessSub=null;
    private Button brightnessAdd=null;
    private Button redSub=null;
    private Button redAdd=null;
    private Button greenSub=null;
    private Button greenAdd=null;
    private Button blueSub=null;
    private Button blueAdd=null;

    private Button contrastSub=null;
    private Button contrastAdd=null;
    private Button redcontrastSub=null;
    private Button redcontrastAdd=null;
    private Button greencontrastSub=null;
    private Button greencontrastAdd=null;
    private Button bluecontrastSub=null;
    private Button bluecontrastAdd=null;

    private Button bvalueSub=null;
    private Button bvalueAdd=null;
    private Button redbvalueSub=null;
    private Button redbvalueAdd=null;
    private Button greenbvalueSub=null;
    private Button greenbvalueAdd=null;
    private Button bluebvalueSub=null;
    private Button bluebvalueAdd=null;

    /**
     * Save and reset act on currentMap and currentMapName; setControlStatus toggles them together
     * with the seek bars.
     */
    private Button saveAdd=null;
    private Button reset=null;
    //LinearLayout
    private LinearLayout redLayout=null;
    private LinearLayout greenLayout=null;
    private LinearLayout blueLayout=null;
    private LinearLayout redcontrastLinearLayout=null;
    private LinearLayout greencontrastLinearLayout=null;
    private LinearLayout bluecontrastLinearLayout=null;
    private LinearLayout redvalueLinearLayout=null;
    private LinearLayout greenvalueLinearLayout=null;
    private LinearLayout bluevalueLinearLayout=null;

    //TextView 说明亮度
    private TextView brightnessText=null;
    private TextView redText=null;
    private TextView greenText=null;
    private TextView blueText=null;
    //TextView 说明对比度
    private TextView contrastText=null;
    private TextView redcontrastText=null;
    private TextView greencontrastText=null;
    private TextView bluecontrastText=null;
    //TextView 说明灰度等级
    private TextView valueText=null;
    private TextView redvalueText=null;
    private TextView greenvalueText=null;
    private TextView bluevalueText=null;

    private AppNavButton nav_back_button;

    /**
     * Working copy edited by every control. setControlStatus replaces it with the stored map
     * whenever a picture is present, so unsaved edits are dropped by reset, a map switch or a new
     * picture.
     */
    private ColorMap currentMap;

    /**
     * Read by updataPicCollection to select this patient's archives. onResume refreshes it, but
     * the list is built only once, from init.
     */
    private String patientID;
    /**
     * Paths found here are marked selected when the item list is built. Nothing in this class adds
     * to it.
     */
    private ArrayList<String> selectedPath = new ArrayList<>();//选中的文件
    /**
     * Built on a worker thread by updataPicCollection, swapped in on the UI thread and handed to
     * the picture dialog.
     */
    private ArrayList<ImageToolPicItem> itemList = new ArrayList<>();
    /**
     * Candidate picture paths, cleared, filled and sorted on the worker thread in
     * updataPicCollection.
     */
    private ArrayList<String> picPath = new ArrayList<>();

    /**
     * Storage key for loadMap and saveMap. It must be set before setControlStatus runs, because
     * that method loads the map by this name.
     */
    private String currentMapName;
    /**
     * Paths passed in the "Ultra_Images" extra. Null when the extra is missing or reading it
     * fails, which makes the picture list fall back to patient archives.
     */
    private ArrayList<String> source_files_from_intent = new ArrayList<>();

    /**
     * Taken from the "IsUserDefine" extra. When true, the user-defined map file is used and the
     * map switch is hidden.
     */
    private boolean isUserDefine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imagetool);

        Bundle bundle = this.getIntent().getExtras();

        // getBoolean returns false when the key is absent, so the standard map files are used by
        // default.
        isUserDefine = bundle.getBoolean("IsUserDefine");
        try {
            // Bundle returns null for a missing key as well, and both cases lead to the archive
            // fallback in updataPicCollection.
            source_files_from_intent = bundle.getStringArrayList("Ultra_Images");
        } catch (Exception e) {
            source_files_from_intent = null;
        }

        findViews();
        init();
        setViews();

        LogUtils.f(TAG,"onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only patientID is refreshed here. The picture list built in init is not rebuilt, so a
        // later patient change reaches the list only on a new activity.
        patientID = HumanVetManager.getInstance().currentPatientUUID();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.f(TAG,"onStop");
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void init() {
        // Placeholder map. setControlStatus below replaces it with the stored map, because
        // srcBitmap already holds the demo image.
        currentMap = new ColorMap();

        patientID = HumanVetManager.getInstance().currentPatientUUID();

        // These checks run before setViews registers listeners, so checking rb_map1 here loads no
        // map; the map is loaded through currentMapName instead.
        rb_all.setChecked(true);
        rb_map1.setChecked(true);
        // In user-defined mode rb_map1 stays checked, but its map is never loaded, because the
        // switch is hidden and currentMapName points to the user-defined file.
        if(isUserDefine){
            currentMapName =ColorMapManager.mapUserDefineFileName;
        }else{
            currentMapName =ColorMapManager.map1FileName;
        }
        // Start with only the master rows visible, matching rb_all being checked.
        redLayout.setVisibility(View.GONE);
        greenLayout.setVisibility(View.GONE);
        blueLayout.setVisibility(View.GONE);
        redcontrastLinearLayout.setVisibility(View.GONE);
        greencontrastLinearLayout.setVisibility(View.GONE);
        bluecontrastLinearLayout.setVisibility(View.GONE);
        redvalueLinearLayout.setVisibility(View.GONE);
        greenvalueLinearLayout.setVisibility(View.GONE);
        bluevalueLinearLayout.setVisibility(View.GONE);
        // Loads the map named by currentMapName into all twelve bars and their labels.
        setControlStatus(srcBitmap);

        // Draws the first preview with the loaded map; setControlStatus does not redraw.
        updatePic2();
        // The picture list is built on a worker thread. itemList may still be empty when the
        // dialog is first opened.
        updataPicCollection();
    }

    private void findViews() {
        iv_pic1 = findViewById(R.id.iv_pic1);
        iv_pic2 = findViewById(R.id.iv_pic2);
        // Decoded here rather than in init, so srcBitmap is non-null when init enables the
        // controls.
        srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.demo_image);
        srcBitmap = scaleImage(srcBitmap);

        rg_switchchannel = findViewById(R.id.rg_switchchannel);

        rb_all = findViewById(R.id.rb_all);
        rb_red = findViewById(R.id.rb_red);
        rb_green = findViewById(R.id.rb_green);
        rb_blue = findViewById(R.id.rb_blue);

        rg_swithmap = findViewById(R.id.rg_switchmap);

        rb_map1 = findViewById(R.id.rb_map1);
        rb_map2 = findViewById(R.id.rb_map2);
        rb_map3 = findViewById(R.id.rb_map3);
        brightnessSub= findViewById(R.id.brightnessSub);
        brightnessAdd= findViewById(R.id.brightnessAdd);
        redSub= findViewById(R.id.redSub);
        redAdd= findViewById(R.id.redAdd);
        greenSub= findViewById(R.id.greenSub);
        greenAdd= findViewById(R.id.greenAdd);
        blueSub= findViewById(R.id.blueSub);
        blueAdd= findViewById(R.id.blueAdd);

        contrastSub= findViewById(R.id.contrastSub);
        contrastAdd= findViewById(R.id.contrastAdd);
        redcontrastSub= findViewById(R.id.redcontrastSub);
        redcontrastAdd= findViewById(R.id.redcontrastAdd);
        greencontrastSub= findViewById(R.id.greencontrastSub);
        greencontrastAdd= findViewById(R.id.greencontrastAdd);
        bluecontrastSub= findViewById(R.id.bluecontrastSub);
        bluecontrastAdd= findViewById(R.id.bluecontrastAdd);
        bvalueSub= findViewById(R.id.bvalueSub);
        bvalueAdd= findViewById(R.id.bvalueAdd);
        redbvalueSub= findViewById(R.id.redbvalueSub);
        redbvalueAdd= findViewById(R.id.redbvalueAdd);
        greenbvalueSub= findViewById(R.id.greenbvalueSub);
        greenbvalueAdd= findViewById(R.id.greenbvalueAdd);
        bluebvalueSub= findViewById(R.id.bluebvalueSub);
        bluebvalueAdd= findViewById(R.id.bluebvalueAdd);

        saveAdd= findViewById(R.id.saveAdd);
        reset= findViewById(R.id.reset);

        //SeekBar
        BrightnessseekBar= findViewById(R.id.brightnessSeekBar);
        RedseekBar= findViewById(R.id.redSeekBar);
        GreenseekBar= findViewById(R.id.greenSeekBar);
        BlueseekBar= findViewById(R.id.blueSeekBar);

        ContrastseekBar= findViewById(R.id.contrastSeekBar);
        RedContrastseekBar= findViewById(R.id.redcontrastSeekBar);
        GreenContrastseekBar= findViewById(R.id.greencontrastSeekBar);
        BlueContrastseekBar= findViewById(R.id.bluecontrastSeekBar);

        ValueseekBar= findViewById(R.id.valueSeekBar);
        RedValueseekBar= findViewById(R.id.redvalueSeekBar);
        GreenValueseekBar= findViewById(R.id.greenvalueSeekBar);
        BlueValueseekBar= findViewById(R.id.bluevalueSeekBar);

        //LinearLayout
        brightnessLinearLayout= findViewById(R.id.brightnessLinearLayout);
        redLayout= findViewById(R.id.redLinearLayout);
        greenLayout= findViewById(R.id.greenLinearLayout);
        blueLayout= findViewById(R.id.blueLinearLayout);

        contrastLinearLayout= findViewById(R.id.contrastLinearLayout);
        redcontrastLinearLayout= findViewById(R.id.redcontrastLinearLayout);
        greencontrastLinearLayout= findViewById(R.id.greencontrastLinearLayout);
        bluecontrastLinearLayout= findViewById(R.id.bluecontrastLinearLayout);

        valueLinearLayout= findViewById(R.id.valueLinearLayout);
        redvalueLinearLayout= findViewById(R.id.redvalueLinearLayout);
        greenvalueLinearLayout= findViewById(R.id.greenvalueLinearLayout);
        bluevalueLinearLayout= findViewById(R.id.bluevalueLinearLayout);

        //TextView
        brightnessText= findViewById(R.id.brightnessText);
        redText= findViewById(R.id.redText);
        greenText= findViewById(R.id.greenText);
        blueText= findViewById(R.id.blueText);

        contrastText= findViewById(R.id.contrastText);
        redcontrastText= findViewById(R.id.redcontrastText);
        greencontrastText= findViewById(R.id.greencontrastText);
        bluecontrastText= findViewById(R.id.bluecontrastText);

        valueText= findViewById(R.id.valueText);
        redvalueText= findViewById(R.id.redvalueText);
        greenvalueText= findViewById(R.id.greenvalueText);
        bluevalueText= findViewById(R.id.bluevalueText);


        nav_back_button = findViewById(R.id.nav_back_button);

        mapswitchLinearLayout= findViewById(R.id.mapswitchLinearLayout);

        textViewNavTitle = findViewById(R.id.nav_title_textview);
    }

    private void setBrightnessValue(TextView tv, int value){
        // Maps progress to a percentage: (value+127)/255*100. For example, 0 gives 49.8, shown as
        // "50%", 128 gives 100.4, shown as "100%", and -127 gives "0%". Math.abs turns any value
        // below -127 into a positive percentage.
        float v = ((float)(value+127)) / 255.0f * 100.0f;
        v=Math.abs(v);
        String s=String.format("%.0f",v)+"%";
        tv.setText(getString(R.string.brightness)+":("+s+")");
    }

    private void setContrastValue(TextView tv, int value){
        // Shows progress as a contrast factor with three decimals: (value+64)/128. For example, 0
        // gives 0.500, 64 gives 1.000 and 192 gives 2.000.
        float values=(float)(value+64)/(float)128;
        String s=String.format("%.3f",values);
        tv.setText(getString(R.string.contrast)+":("+s+")");
    }

    private void setValueValue(TextView tv, int value){
        // The pivot label shows the raw progress value unchanged.
        tv.setText(getString(R.string.pivot) +":("+value+")");
    }

    /**
     * Sets the title, the click handlers for the picture and the back button, and one listener for
     * each of the twelve seek bars and the two radio groups. It also hides the map switch in
     * user-defined mode.
     */
    private void setViews() {
        textViewNavTitle.setText(getString(R.string.displaycompensation));
        iv_pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the source picture opens the same dialog as selectImage.
                onInsertPic();
            }
        });

        nav_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        BrightnessseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With no source picture the bars are disabled, but a programmatic setProgress
                // still lands here, so the map is left untouched.
                if(srcBitmap==null){
                    return;
                }

                // A user move of the master bar also moves the three channel bars. Their listeners
                // then fire with fromUser false, so they only copy the value and update their
                // labels, and the preview is redrawn once, below.
                if (fromUser) {
                    RedseekBar.setProgress(progress);
                    GreenseekBar.setProgress(progress);
                    BlueseekBar.setProgress(progress);
                }

                // A user move writes the master value into all four brightness fields, so any
                // separate red, green or blue setting is replaced as soon as the master bar moves.
                currentMap.Brightness=progress;
                if (fromUser) {
                    currentMap.RedBrightness=progress;
                    currentMap.GreenBrightness=progress;
                    currentMap.BlueBrightness=progress;
                }

                setBrightnessValue(brightnessText, progress);

                if (fromUser) {
                    updatePic2();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Channel bar listeners write only their own field. When the master bar, a +/- button or
        // setControlStatus moves them, fromUser is false, so they update the label but do not
        // redraw.
        RedseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(srcBitmap==null){
                    return;
                }
                currentMap.RedBrightness=progress;
                setBrightnessValue(redText, progress);
                if (fromUser) {
                    updatePic2();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        GreenseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(srcBitmap==null){
                    return;
                }
                currentMap.GreenBrightness=progress;
                setBrightnessValue(greenText, progress);
                if (fromUser) {
                    updatePic2();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        BlueseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(srcBitmap==null){
                    return;
                }
                currentMap.BlueBrightness=progress;
                setBrightnessValue(blueText, progress);
                if (fromUser) {
                    updatePic2();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //对比度区间SeekBar的onProgressChanged事件
        ContrastseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Same pattern as brightness: all three channel contrasts and their bars follow the
            // master on a user drag, and only a user drag redraws.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(srcBitmap==null){
                    return;
                }
                // The order differs from the brightness listener, but the result is the same: the
                // fields are written first, so the channel listeners that fire from setProgress
                // store the same value again.
                if (fromUser) {
                    currentMap.RedContrast = progress;
                    currentMap.GreenContrast = progress;
                    currentMap.BlueContrast = progress;
                }
                currentMap.Contrast=progress;

                if (fromUser) {
                    RedContrastseekBar.setProgress(progress);
                    GreenContrastseekBar.setProgress(progress);
                    BlueContrastseekBar.setProgress(progress);
                }

                setContrastValue(contrastText, progress);
                if (fromUser) {
                    updatePic2();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Same as the red brightness listener, but for the red contrast field and label.
        RedContrastseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(srcBitmap==null){
                    return;
                }
                currentMap.RedContrast=progress;
                setContrastValue(redcontrastText, progress);
                if (fromUser) {
                    updatePic2();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        GreenContrastseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(srcBitmap==null){
                    return;
                }
                currentMap.GreenContrast=progress;
                setContrastValue(greencontrastText, progress);
                if (fromUser) {
                    updatePic2();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        BlueContrastseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(srcBitmap==null){
                    return;
                }
                currentMap.BlueContrast=progress;
                setContrastValue(bluecontrastText, progress);

                if (fromUser) {
                    updatePic2();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //灰度等级区间标准线SeekBar的onProgressChanged事件
        ValueseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Same pattern for the pivot: on a user drag the master value goes to every channel,
            // and the channel bars are moved without redrawing.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(srcBitmap==null){
                    return;
                }
                // Fields are written before the channel bars move, so each channel listener stores
                // a value that is already in place.
                if (fromUser) {
                    currentMap.RedValue=progress;
                    currentMap.GreenValue=progress;
                    currentMap.BlueValue=progress;
                }
                currentMap.Value=progress;

                if (fromUser) {
                    RedValueseekBar.setProgress(progress);
                    GreenValueseekBar.setProgress(progress);
                    BlueValueseekBar.setProgress(progress);
                }

                setValueValue(valueText, progress);
                if (fromUser) {
                    updatePic2();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Same as the red brightness listener, but for the red pivot field and label.
        RedValueseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(srcBitmap==null){
                    return;
                }
                currentMap.RedValue=progress;
                setValueValue(redvalueText, progress);
                if (fromUser) {
                    updatePic2();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        GreenValueseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(srcBitmap==null){
                    return;
                }
                currentMap.GreenValue=progress;
                setValueValue(greenvalueText, progress);
                if (fromUser) {
                    updatePic2();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        BlueValueseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(srcBitmap==null){
                    return;
                }
                currentMap.BlueValue=progress;
                setValueValue(bluevalueText, progress);
                if (fromUser) {
                    updatePic2();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //监听通道选择RadioGroup的onCheckedChanged事件
        rg_switchchannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only visibility changes here. The map values of hidden rows are kept, and the
                // preview is not redrawn.
                switch (checkedId) {
                    //所有通道
                    case R.id.rb_all:
                        brightnessLinearLayout.setVisibility(View.VISIBLE);
                        redLayout.setVisibility(View.GONE);
                        greenLayout.setVisibility(View.GONE);
                        blueLayout.setVisibility(View.GONE);

                        contrastLinearLayout.setVisibility(View.VISIBLE);
                        redcontrastLinearLayout.setVisibility(View.GONE);
                        greencontrastLinearLayout.setVisibility(View.GONE);
                        bluecontrastLinearLayout.setVisibility(View.GONE);

                        valueLinearLayout.setVisibility(View.VISIBLE);
                        redvalueLinearLayout.setVisibility(View.GONE);
                        greenvalueLinearLayout.setVisibility(View.GONE);
                        bluevalueLinearLayout.setVisibility(View.GONE);
                        break;
                    //红色通道
                    case R.id.rb_red:
                        brightnessLinearLayout.setVisibility(View.GONE);
                        redLayout.setVisibility(View.VISIBLE);
                        greenLayout.setVisibility(View.GONE);
                        blueLayout.setVisibility(View.GONE);

                        contrastLinearLayout.setVisibility(View.GONE);
                        redcontrastLinearLayout.setVisibility(View.VISIBLE);
                        greencontrastLinearLayout.setVisibility(View.GONE);
                        bluecontrastLinearLayout.setVisibility(View.GONE);

                        valueLinearLayout.setVisibility(View.GONE);
                        redvalueLinearLayout.setVisibility(View.VISIBLE);
                        greenvalueLinearLayout.setVisibility(View.GONE);
                        bluevalueLinearLayout.setVisibility(View.GONE);
                        break;
                    //绿色通道
                    case R.id.rb_green:
                        brightnessLinearLayout.setVisibility(View.GONE);
                        redLayout.setVisibility(View.GONE);
                        greenLayout.setVisibility(View.VISIBLE);
                        blueLayout.setVisibility(View.GONE);

                        contrastLinearLayout.setVisibility(View.GONE);
                        redcontrastLinearLayout.setVisibility(View.GONE);
                        greencontrastLinearLayout.setVisibility(View.VISIBLE);
                        bluecontrastLinearLayout.setVisibility(View.GONE);

                        valueLinearLayout.setVisibility(View.GONE);
                        redvalueLinearLayout.setVisibility(View.GONE);
                        greenvalueLinearLayout.setVisibility(View.VISIBLE);
                        bluevalueLinearLayout.setVisibility(View.GONE);
                        break;
                    //蓝色通道
                    case R.id.rb_blue:
                        brightnessLinearLayout.setVisibility(View.GONE);
                        redLayout.setVisibility(View.GONE);
                        greenLayout.setVisibility(View.GONE);
                        blueLayout.setVisibility(View.VISIBLE);

                        contrastLinearLayout.setVisibility(View.GONE);
                        redcontrastLinearLayout.setVisibility(View.GONE);
                        greencontrastLinearLayout.setVisibility(View.GONE);
                        bluecontrastLinearLayout.setVisibility(View.VISIBLE);

                        valueLinearLayout.setVisibility(View.GONE);
                        redvalueLinearLayout.setVisibility(View.GONE);
                        greenvalueLinearLayout.setVisibility(View.GONE);
                        bluevalueLinearLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        rg_swithmap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The name is set before setControlStatus, which loads the map by that name again
                // and fills the bars. The bars fire with fromUser false, so the preview is not
                // redrawn until the next edit or reset.
                switch (checkedId) {
                    case R.id.rb_map1:
                        currentMap = ColorMapManager.getInstance().loadMap(ColorMapManager.map1FileName);
                        currentMapName=ColorMapManager.map1FileName;
                        setControlStatus(srcBitmap);
                        break;
                    case R.id.rb_map2:
                        currentMap = ColorMapManager.getInstance().loadMap(ColorMapManager.map2FileName);
                        currentMapName=ColorMapManager.map2FileName;
                        setControlStatus(srcBitmap);
                        break;
                    case R.id.rb_map3:
                        currentMap = ColorMapManager.getInstance().loadMap(ColorMapManager.map3FileName);
                        currentMapName=ColorMapManager.map3FileName;
                        setControlStatus(srcBitmap);
                        break;
                }
            }
        });

        // In user-defined mode, currentMapName stays on the user-defined file for the whole
        // session.
        if(isUserDefine){
            mapswitchLinearLayout.setVisibility(View.GONE);
        }else{
            mapswitchLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onInsertPic() {
        // The listener only uses selectedPaths. isChanged is ignored, so confirming without a
        // selection falls through to the demo image in updatePic.
        ImageToolPicDialog picChoiceDialog = new ImageToolPicDialog(this);
        picChoiceDialog.setOnOKSelectListener(new ImageToolPicDialog.OnOKSelectListener() {
            @Override
            public void onSelected(boolean isChanged, final ArrayList<String> selectedPaths) {
                updatePic(selectedPaths);
            }
        });
        // The dialog is given the itemList that updataPicCollection last published.
        picChoiceDialog.setData(itemList);
        picChoiceDialog.show();
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // The background is set after show(), once the dialog's window is in use.
        picChoiceDialog.getWindow().setBackgroundDrawableResource(R.color.colorMainBackground);
    }

    /**
     * Only the first selected path is used. A null or empty list, or an empty first path, restores
     * the bundled demo image.
     */
    private void updatePic(ArrayList<String> selectedPaths){
        if (selectedPaths != null && selectedPaths.size() != 0) {
            if (!TextUtils.isEmpty(selectedPaths.get(0))) {
                try {
                    // Any exception from decoding or scaling is caught and printed. The rest of
                    // this block is skipped, so the preview is not updated for that attempt, and
                    // the controls follow whatever srcBitmap then holds.
                    srcBitmap = BitmapFactory.decodeFile(selectedPaths.get(0));
                    srcBitmap = scaleImage(srcBitmap);
                    iv_pic1.setImageBitmap(srcBitmap);
                    updatePic2();
                    // The controls are enabled and reloaded from the stored map after the redraw
                    // has been started. The render thread reads currentMap when it runs, so it may
                    // use either the old map or the reloaded one.
                    setControlStatus(srcBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    setControlStatus(srcBitmap);
                }
            } else {
                showDemoImage(null);
                // showDemoImage does not touch the controls, so each caller refreshes them
                // afterwards.
                setControlStatus(srcBitmap);
            }
        }else{
            showDemoImage(null);
            setControlStatus(srcBitmap);
        }
    }

    private void setControlStatus(Bitmap bmp){
        // With no picture there is nothing to preview, so all twelve bars, all twenty-four +/-
        // buttons, save and reset are disabled.
        if(bmp==null){
            BrightnessseekBar.setEnabled(false);
            RedseekBar.setEnabled(false);
            GreenseekBar.setEnabled(false);
            BlueseekBar.setEnabled(false);

            ContrastseekBar.setEnabled(false);
            RedContrastseekBar.setEnabled(false);
            GreenContrastseekBar.setEnabled(false);
            BlueContrastseekBar.setEnabled(false);

            ValueseekBar.setEnabled(false);
            RedValueseekBar.setEnabled(false);
            GreenValueseekBar.setEnabled(false);
            BlueValueseekBar.setEnabled(false);

            brightnessSub.setEnabled(false);
            brightnessAdd.setEnabled(false);
            redSub.setEnabled(false);
            redAdd.setEnabled(false);
            greenSub.setEnabled(false);
            greenAdd.setEnabled(false);
            blueSub.setEnabled(false);
            blueAdd.setEnabled(false);

            contrastSub.setEnabled(false);
            contrastAdd.setEnabled(false);
            redcontrastSub.setEnabled(false);
            redcontrastAdd.setEnabled(false);
            greencontrastSub.setEnabled(false);
            greencontrastAdd.setEnabled(false);
            bluecontrastSub.setEnabled(false);
            bluecontrastAdd.setEnabled(false);

            bvalueSub.setEnabled(false);
            bvalueAdd.setEnabled(false);
            redbvalueSub.setEnabled(false);
            redbvalueAdd.setEnabled(false);
            greenbvalueSub.setEnabled(false);
            greenbvalueAdd.setEnabled(false);
            bluebvalueSub.setEnabled(false);
            bluebvalueAdd.setEnabled(false);

            saveAdd.setEnabled(false);
            reset.setEnabled(false);
        }else{
            BrightnessseekBar.setEnabled(true);
            RedseekBar.setEnabled(true);
            GreenseekBar.setEnabled(true);
            BlueseekBar.setEnabled(true);
            //对比度
            ContrastseekBar.setEnabled(true);
            ValueseekBar.setEnabled(true);

            RedContrastseekBar.setEnabled(true);
            GreenContrastseekBar.setEnabled(true);
            BlueContrastseekBar.setEnabled(true);
            //灰度等级
            ValueseekBar.setEnabled(true);
            RedValueseekBar.setEnabled(true);
            GreenValueseekBar.setEnabled(true);
            BlueValueseekBar.setEnabled(true);

            brightnessSub.setEnabled(true);
            brightnessAdd.setEnabled(true);
            redSub.setEnabled(true);
            redAdd.setEnabled(true);
            greenSub.setEnabled(true);
            greenAdd.setEnabled(true);
            blueSub.setEnabled(true);
            blueAdd.setEnabled(true);

            contrastSub.setEnabled(true);
            contrastAdd.setEnabled(true);
            redcontrastSub.setEnabled(true);
            redcontrastAdd.setEnabled(true);
            greencontrastSub.setEnabled(true);
            greencontrastAdd.setEnabled(true);
            bluecontrastSub.setEnabled(true);
            bluecontrastAdd.setEnabled(true);

            bvalueSub.setEnabled(true);
            bvalueAdd.setEnabled(true);
            redbvalueSub.setEnabled(true);
            redbvalueAdd.setEnabled(true);
            greenbvalueSub.setEnabled(true);
            greenbvalueAdd.setEnabled(true);
            bluebvalueSub.setEnabled(true);
            bluebvalueAdd.setEnabled(true);

            saveAdd.setEnabled(true);
            reset.setEnabled(true);

            // The stored map is reloaded by name, which drops any unsaved edits. The setProgress
            // calls below fire the listeners with fromUser false, and each writes its bar's value
            // back into currentMap without a redraw.
            ColorMap map=ColorMapManager.getInstance().loadMap(currentMapName);
            currentMap = map;

            BrightnessseekBar.setProgress(map.Brightness);
            // Secondary progress is pinned to the bar's minimum, so only the primary band shows.
            BrightnessseekBar.setSecondaryProgress(BrightnessseekBar.getMin());
            setBrightnessValue(brightnessText, currentMap.Brightness);

            RedseekBar.setProgress(currentMap.RedBrightness);
            RedseekBar.setSecondaryProgress(RedseekBar.getMin());
            setBrightnessValue(redText, currentMap.RedBrightness);
            

            GreenseekBar.setProgress(currentMap.GreenBrightness);
            GreenseekBar.setSecondaryProgress(GreenseekBar.getMin());
            setBrightnessValue(greenText, currentMap.GreenBrightness);
            

            BlueseekBar.setProgress(currentMap.BlueBrightness);
            BlueseekBar.setSecondaryProgress(BlueseekBar.getMin());
            setBrightnessValue(blueText, currentMap.BlueBrightness);
            
            //对比度
            ContrastseekBar.setProgress(currentMap.Contrast);
            setContrastValue(contrastText, currentMap.Contrast);
            RedContrastseekBar.setProgress(currentMap.RedContrast);
            setContrastValue(redcontrastText, currentMap.RedContrast);

            GreenContrastseekBar.setProgress(currentMap.GreenContrast);
            setContrastValue(greencontrastText, currentMap.GreenContrast);
            BlueContrastseekBar.setProgress(currentMap.BlueContrast);
            setContrastValue(bluecontrastText, currentMap.BlueContrast);
            //灰度等级
            ValueseekBar.setProgress(currentMap.Value);
            setValueValue(valueText, currentMap.Value);
            RedValueseekBar.setProgress(currentMap.RedValue);
            setValueValue(redvalueText, currentMap.RedValue);
            GreenValueseekBar.setProgress(currentMap.GreenValue);
            setValueValue(greenvalueText, currentMap.GreenValue);
            BlueValueseekBar.setProgress(currentMap.BlueValue);
            setValueValue(bluevalueText, currentMap.BlueValue);
        }
    }

    /**
     * Builds the dialog's item list off the UI thread from either the intent paths or the archives
     * in StorageManager, then publishes it.
     */
    private void updataPicCollection(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // picPath is cleared and a new item list is built on each call. Intent paths take
                // precedence. Without them, every archive file whose patientUUID equals patientID
                // is listed.
                picPath.clear();
                final ArrayList<ImageToolPicItem> items = new ArrayList<>();

                if (source_files_from_intent != null) {
                    picPath.addAll(source_files_from_intent);
                } else {
                    for (PUPatientArchives patientArchives : StorageManager.getInstance().archives()) {
                        if (patientArchives.patientUUID.equals(patientID)) {
                            for (PUPatientArchive patientArchive : patientArchives.patientArchives) {
                                picPath.add(patientArchive.archiveFilePathName);
                            }
                        }
                    }
                }

                Collections.sort(picPath, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        // Each key runs from the last separator, so the separator is included and
                        // paths compare by file name only. The order is descending: ".../b.jpg"
                        // sorts before ".../a.jpg", whatever the directories are.
                        String f1 = lhs.substring(lhs.lastIndexOf(File.separator));
                        String f2 = rhs.substring(rhs.lastIndexOf(File.separator));
                        return f2.compareTo(f1);
                    }
                });

                if (picPath.size() > 0) {
                    for (String path : picPath) {
                        // Paths listed in selectedPath become items created with both flags true;
                        // the others use the one-argument constructor.
                        if (selectedPath != null && selectedPath.contains(path)) {
                            items.add(new ImageToolPicItem(path, true, true));
                        } else {
                            items.add(new ImageToolPicItem(path));
                        }
                    }
                }
                // The published list is a new object, so a list already handed to an open dialog
                // is not changed underneath it.
                runOnUiThread(() -> itemList = items);

            }
        }).start();
    }

    //亮度-
    public void brightnessSub(View v){
        // The step starts from the master bar's position, not from currentMap. It overwrites all
        // three channel values, so any separate channel tuning is lost.
        currentMap.Brightness=BrightnessseekBar.getProgress()-1;
        currentMap.RedBrightness=currentMap.Brightness;
        currentMap.GreenBrightness=currentMap.Brightness;
        currentMap.BlueBrightness=currentMap.Brightness;
        BrightnessseekBar.setProgress(currentMap.Brightness);
        RedseekBar.setProgress(currentMap.Brightness);
        GreenseekBar.setProgress(currentMap.Brightness);
        BlueseekBar.setProgress(currentMap.Brightness);
        // Passing the button disables it until the render finishes, so repeated taps on this
        // button wait for the previous preview.
        updatePic2(v);
    }

    //亮度+
    public void brightnessAdd(View v){
        // Same as brightnessSub, but one step up; all three channels follow the master value.
        currentMap.Brightness=BrightnessseekBar.getProgress()+1;
        currentMap.RedBrightness=currentMap.Brightness;
        currentMap.GreenBrightness=currentMap.Brightness;
        currentMap.BlueBrightness=currentMap.Brightness;
        BrightnessseekBar.setProgress(currentMap.Brightness);
        RedseekBar.setProgress(currentMap.Brightness);
        GreenseekBar.setProgress(currentMap.Brightness);
        BlueseekBar.setProgress(currentMap.Brightness);
        updatePic2(v);
    }

    //红通道亮度-
    public void redSub(View view){
        // The channel steps start from currentMap, and setProgress clamps the value to the bar's
        // range. Reading getProgress back keeps the stored value inside that range: for example, a
        // step past the maximum stays at the maximum.
        currentMap.RedBrightness=currentMap.RedBrightness-1;
        RedseekBar.setProgress(currentMap.RedBrightness);
        currentMap.RedBrightness=RedseekBar.getProgress();
        updatePic2(view);
    }
    //红通道亮度+
    public void redAdd(View view){
        // Same read-back as redSub, so repeated taps at the top of the range leave the value at
        // the maximum.
        currentMap.RedBrightness=currentMap.RedBrightness+1;
        RedseekBar.setProgress(currentMap.RedBrightness);
        currentMap.RedBrightness=RedseekBar.getProgress();
        updatePic2(view);
    }

    //绿通道亮度-
    public void greenSub(View view){
        // Same step-and-read-back pattern as redSub, for the green brightness value.
        currentMap.GreenBrightness=currentMap.GreenBrightness-1;
        GreenseekBar.setProgress(currentMap.GreenBrightness);
        currentMap.GreenBrightness=GreenseekBar.getProgress();
        updatePic2(view);
    }
    //绿通道亮度+
    public void greenAdd(View view){
        currentMap.GreenBrightness=currentMap.GreenBrightness+1;
        GreenseekBar.setProgress(currentMap.GreenBrightness);
        currentMap.GreenBrightness=GreenseekBar.getProgress();
        updatePic2(view);
    }


    //蓝通道亮度+
    public void blueAdd(View view){
        // Same pattern as redAdd, for the blue brightness value.
        currentMap.BlueBrightness=currentMap.BlueBrightness+1;
        BlueseekBar.setProgress(currentMap.BlueBrightness);
        currentMap.BlueBrightness=BlueseekBar.getProgress();
        updatePic2(view);
    }
    //蓝通道亮度-
    public void blueSub(View view){
        currentMap.BlueBrightness=currentMap.BlueBrightness-1;
        BlueseekBar.setProgress(currentMap.BlueBrightness);
        currentMap.BlueBrightness=BlueseekBar.getProgress();
        updatePic2(view);
    }

    //对比度-
    public void contrastSub(View v){
        // Like brightnessSub, the step starts from the master contrast bar and overwrites all
        // three channel contrasts.
        currentMap.Contrast = ContrastseekBar.getProgress() - 1;

        currentMap.RedContrast = currentMap.Contrast;
        currentMap.GreenContrast = currentMap.Contrast;
        currentMap.BlueContrast = currentMap.Contrast;

        ContrastseekBar.setProgress(currentMap.Contrast);
        RedContrastseekBar.setProgress(currentMap.Contrast);
        BlueContrastseekBar.setProgress(currentMap.Contrast);
        GreenContrastseekBar.setProgress(currentMap.Contrast);
        updatePic2(v);
    }

    //对比度+
    public void contrastAdd(View v){
        // One step up from the master bar, copied to every channel before the bars move; the
        // redraw waits for the button.
        currentMap.Contrast = ContrastseekBar.getProgress() + 1;

        currentMap.RedContrast = currentMap.Contrast;
        currentMap.GreenContrast = currentMap.Contrast;
        currentMap.BlueContrast = currentMap.Contrast;

        ContrastseekBar.setProgress(currentMap.Contrast);
        RedContrastseekBar.setProgress(currentMap.Contrast);
        BlueContrastseekBar.setProgress(currentMap.Contrast);
        GreenContrastseekBar.setProgress(currentMap.Contrast);
        updatePic2(v);
    }

    //红通道对比度-
    public void redcontrastSub(View view){
        // Steps this channel only; the read-back after setProgress keeps the stored contrast
        // within the bar's range.
        currentMap.RedContrast=currentMap.RedContrast-1;
        RedContrastseekBar.setProgress(currentMap.RedContrast);
        currentMap.RedContrast=RedContrastseekBar.getProgress();
        updatePic2(view);
    }
    //red通道对比度+
    public void redcontrastAdd(View view){
        currentMap.RedContrast=currentMap.RedContrast+1;
        RedContrastseekBar.setProgress(currentMap.RedContrast);
        currentMap.RedContrast=RedContrastseekBar.getProgress();
        updatePic2(view);
    }
    //绿通道对比度-
    public void greencontrastSub(View view){
        currentMap.GreenContrast=currentMap.GreenContrast-1;
        GreenContrastseekBar.setProgress(currentMap.GreenContrast);
        currentMap.GreenContrast=GreenContrastseekBar.getProgress();
        updatePic2(view);
    }
    //绿通道对比度+
    public void greencontrastAdd(View view){
        currentMap.GreenContrast=currentMap.GreenContrast+1;
        GreenContrastseekBar.setProgress(currentMap.GreenContrast);
        currentMap.GreenContrast=GreenContrastseekBar.getProgress();
        updatePic2(view);
    }
    //蓝通道对比度-
    public void bluecontrastSub(View view){
        currentMap.BlueContrast=currentMap.BlueContrast-1;
        BlueContrastseekBar.setProgress(currentMap.BlueContrast);
        currentMap.BlueContrast=BlueContrastseekBar.getProgress();
        updatePic2(view);
    }
    //蓝通道对比度+
    public void bluecontrastAdd(View view){
        currentMap.BlueContrast=currentMap.BlueContrast+1;
        BlueContrastseekBar.setProgress(currentMap.BlueContrast);
        currentMap.BlueContrast=BlueContrastseekBar.getProgress();
        updatePic2(view);
    }
    //灰度等级-
    public void bvalueSub(View v){
        // Like brightnessSub, the pivot step starts from the master bar and overwrites every
        // channel pivot.
        currentMap.Value = ValueseekBar.getProgress() - 1;

        currentMap.RedValue = currentMap.Value;
        currentMap.GreenValue = currentMap.Value;
        currentMap.BlueValue = currentMap.Value;

        ValueseekBar.setProgress(currentMap.Value);
        RedValueseekBar.setProgress(currentMap.Value);
        BlueValueseekBar.setProgress(currentMap.Value);
        GreenValueseekBar.setProgress(currentMap.Value);
        updatePic2(v);
    }

    //灰度等级+
    public void bvalueAdd(View v){
        // One step up from the master pivot bar, copied to all three channel pivots.
        currentMap.Value = ValueseekBar.getProgress() + 1;

        currentMap.RedValue= currentMap.Value;
        currentMap.GreenValue= currentMap.Value;
        currentMap.BlueValue= currentMap.Value;

        ValueseekBar.setProgress(currentMap.Value);
        RedValueseekBar.setProgress(currentMap.Value);
        BlueValueseekBar.setProgress(currentMap.Value);
        GreenValueseekBar.setProgress(currentMap.Value);
        updatePic2(v);
    }

    //红通道灰度等级-
    public void redbvalueSub(View view){
        // Steps the red pivot only; the read-back keeps it within the red pivot bar's range.
        currentMap.RedValue=currentMap.RedValue-1;
        RedValueseekBar.setProgress(currentMap.RedValue);
        currentMap.RedValue=RedValueseekBar.getProgress();
        updatePic2(view);
    }
    //red通道灰度等级+
    public void redbvalueAdd(View view){
        currentMap.RedValue=currentMap.RedValue+1;
        RedValueseekBar.setProgress(currentMap.RedValue);
        currentMap.RedValue=RedValueseekBar.getProgress();
        updatePic2(view);
    }
    //绿通道灰度等级-
    public void greenbvalueSub(View view){
        currentMap.GreenValue=currentMap.GreenValue-1;
        GreenValueseekBar.setProgress(currentMap.GreenValue);
        currentMap.GreenValue=GreenValueseekBar.getProgress();
        updatePic2(view);
    }
    //绿通道灰度等级+
    public void greenbvalueAdd(View view){
        currentMap.GreenValue=currentMap.GreenValue+1;
        GreenValueseekBar.setProgress(currentMap.GreenValue);
        currentMap.GreenValue=GreenValueseekBar.getProgress();
        updatePic2(view);
    }
    //蓝通道灰度等级-
    public void bluebvalueSub(View view){
        currentMap.BlueValue=currentMap.BlueValue-1;
        BlueValueseekBar.setProgress(currentMap.BlueValue);
        currentMap.BlueValue=BlueValueseekBar.getProgress();
        updatePic2(view);
    }
    //蓝通道灰度等级+
    public void bluebvalueAdd(View view){
        currentMap.BlueValue=currentMap.BlueValue+1;
        BlueValueseekBar.setProgress(currentMap.BlueValue);
        currentMap.BlueValue=BlueValueseekBar.getProgress();
        updatePic2(view);
    }

    //保存曲线
    public void saveAdd(View v){
        // Writes the working map under the current name, so later loads of that name, including
        // reset, return these values. The confirmation is shown unconditionally after saveMap
        // returns.
        ColorMapManager.getInstance().saveMap(currentMap, currentMapName);
        showWarningDialogBase(getString(R.string.mapHasSaved));
    }

    //重置
    public void reset(View v){
        // Reloads the stored map. setControlStatus only moves the bars, so the explicit updatePic2
        // is what redraws the preview.
        ColorMap map=ColorMapManager.getInstance().loadMap(currentMapName);
        currentMap=map;
        setControlStatus(srcBitmap);
        updatePic2();
    }

    /**
     * Restores the bundled image and redraws. It leaves the controls as they are, so callers that
     * need them refreshed call setControlStatus afterwards.
     */
    public void showDemoImage(View v){
        srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.demo_image);
        srcBitmap = scaleImage(srcBitmap);
        iv_pic1.setImageBitmap(srcBitmap);
        updatePic2();
    }


    // 选择图片
    public void selectImage(View v) {
        // Public entry point with a View parameter; it opens the same picture dialog as tapping
        // iv_pic1.
        onInsertPic();
    }

    private void updatePic2() {
        // Redraw with no control to disable, used after loading maps or pictures.
        updatePic2(null);
    }

    /**
     * The lambdas read the srcBitmap and currentMap fields when the thread runs, not when the call
     * is made. Each call starts a new thread.
     */
    private void updatePic2(final View ctl) {
        if (ctl != null) {
            // The tapped button is disabled here and enabled again in the UI-thread callback after
            // the new bitmap is shown.
            ctl.setEnabled(false);
        }

        Thread t = new Thread(() -> {
            final Bitmap changedBitmap = BitmapUtils.changeImage(srcBitmap, currentMap);

            runOnUiThread(() -> {
                // View updates must run on the UI thread, so both the image and the button state
                // are set inside runOnUiThread.
                iv_pic2.setImageBitmap(changedBitmap);
                if (ctl != null) {
                    ctl.setEnabled(true);
                }
            });
        });
        t.start();
    }

    private Bitmap scaleImage(Bitmap src) {
        // Scales any input to exactly 512 by 512 and ignores its aspect ratio. For example, 1024
        // by 768 gives factors of 0.5 and 0.667, which produce 512 by 512. A null input throws
        // from getWidth.
        int size = 512;
        int w = src.getWidth();
        int h = src.getHeight();

        float w_s = (float) size / w;
        float h_s = (float) size / h;

        Matrix matrix = new Matrix();
        matrix.postScale(w_s, h_s);
        // Bitmap.createBitmap applies the matrix to the full source area with filtering on, and
        // returns a new bitmap of the scaled size.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
