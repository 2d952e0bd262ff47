/*
 * Runs a full-screen, endlessly looping slideshow of demo pictures in a ViewPager, with overlay
 * controls for going back, pausing and choosing a per-slide interval. On each resume,
 * preparePictures builds the ImageViews on a background thread and hands them to the pager on the
 * UI thread. The pictures come either from an external folder, when a stored setting asks for it
 * and the folder holds pictures, or from bundled drawables chosen by language, human/vet mode,
 * device type and orientation. A one-second Timer counts ticks on the UI thread and moves to the
 * next page once the count reaches the chosen interval. When there is more than one picture, the
 * list is wrapped with copy pages so that the page listener can jump from either end back onto the
 * matching real page.
 */
package com.selletix.android.pu.View.Setting;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.ImageViewButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DemoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DemoActivity.class.getSimpleName();

    /**
     * Pieces that useInnerDemo joins into drawable names. For example, Chinese, human, phone and
     * portrait give demo_cn_human_phone_portrait_, and the page number is appended to that, so
     * page 3 is demo_cn_human_phone_portrait_3.
     */
    private static final String kDemoSeparator = "_";
    private static final String kDemoPrefix = "demo";
    private static final String kDemoChinaVersionPrefix = "cn";
    private static final String kDemoGlobalVersionPrefex = "en";

    private static final String kDemoHumanPrefix = "human";
    private static final String kDemoVetPrefix = "vet";
    private static final String kDemoPhonePrefix = "phone";
    private static final String kDemoTabletPrefix = "tablet";
    private static final String kDemosPortraitPrefix = "portrait";
    private static final String kDemosLandscapePrefix = "landscape";

    /**
     * Slide interval range in seconds. The seekbar's progress starts at 0 and maps to progress +
     * 1, so its maximum of 9 means 10 seconds.
     */
    private static final int kSecondsMin = 1;
    private static final int kSecondsMax = 10;

    /**
     * These are matched case-insensitively against the end of the full path with no dot, so any
     * file name ending in these letters is accepted.
     */
    private static final String kPicFormatJPG = "jpg";
    private static final String kPicFormatPNG = "png";

    /**
     * Set on the UI thread by useInnerDemo before its worker thread starts, which then reads both
     * values to build the drawable names.
     */
    private int demo_count = 0;
    private String demo_prefix = "";

    private Context context;

    private ViewPager viewPager;
    private DemoViewPagerAdapter adapter;
    /**
     * Pages currently in the pager, copy pages included. It is replaced on the UI thread after
     * each load, and the page listener uses its size to recognise the trailing copy.
     */
    ArrayList<ImageView> views = new ArrayList<>();

    private AppNavButton backButton;
    private ImageViewButton playButton;
    private TextView textView_seconds_current, textView_seconds_min, textView_seconds_max;

    private SeekBar seekBar;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Interval in seconds, held in 1..10 by the seekbar mapping. The default of 3 corresponds to
     * seekbar progress 2.
     */
    private int seconds_current = 3;

    /**
     * Index of the pager page. Index 1 is the first real picture because index 0 holds the copy of
     * the last one.
     */
    private int current_page = 0;
    /**
     * Counts the ticks since the last advance. It is reset on each advance and whenever the
     * seekbar is touched.
     */
    private int seconds_count = 0;

    private boolean show_buttons = false;
    /**
     * Any one of paused, tracking_seekbar or sliding stops the timer from counting. Sliding is
     * true while a page sits between positions.
     */
    private boolean paused = false;
    private boolean tracking_seekbar = false;
    private boolean sliding = false;
    private boolean isLandscape = false;

    private boolean isHumanMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        context = this;
        viewPager = findViewById(R.id.view_pager);

        textView_seconds_current = findViewById(R.id.textview_seconds_current);
        textView_seconds_min = findViewById(R.id.textview_seconds_min);
        textView_seconds_max = findViewById(R.id.textview_seconds_max);
        seekBar = findViewById(R.id.seekbar_seconds);
        backButton = findViewById(R.id.nav_back_button);
        playButton = findViewById(R.id.playback_play_button);

        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // Labels are formatted with the English locale so that the digits and the "s" suffix do
        // not depend on the device locale.
        textView_seconds_max.setText(String.format(Locale.ENGLISH, "%ds", kSecondsMax));
        textView_seconds_min.setText(String.format(Locale.ENGLISH, "%ds" , kSecondsMin));
        textView_seconds_current.setText(String.format(Locale.ENGLISH, "%ds", seconds_current));

        textView_seconds_current.setVisibility(View.INVISIBLE);

        // Progress runs from 0 to kSecondsMax - 1, so 0..9 stands for 1..10 seconds. The initial
        // interval of 3 is shown as progress 2.
        seekBar.setMax(kSecondsMax - 1);
        seekBar.setProgress(seconds_current - 1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first and last pages are copies used for endless looping; jump to the real page once settled
                if (positionOffset == 0) {
                    // Example with three real pictures C', A, B, C, A': settling on index 4 (copy
                    // of A) jumps to 1, and settling on index 0 (copy of C) jumps to 3. Passing
                    // false to setCurrentItem swaps the page without animation, so the jump is not
                    // visible.
                    current_page = position;
                    if (position == views.size() - 1) {
                        current_page = 1;
                        viewPager.setCurrentItem(current_page, false);
                    }
                    if (position == 0) {
                        current_page = views.size() - 2;
                        viewPager.setCurrentItem(current_page, false);
                    }
                    sliding = false;
                } else {
                    // A non-zero offset means the page is moving, and the timer holds its count
                    // until it settles.
                    sliding = true;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Converts the 0-based progress back to seconds. The new interval applies from the
                // next tick onward.
                seconds_current = value + 1;
                textView_seconds_current.setText(String.format(Locale.ENGLISH, "%ds", seconds_current));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textView_seconds_current.setVisibility(View.VISIBLE);
                tracking_seekbar = true;
                // Restarting the count makes the new interval run from zero once the finger is
                // lifted, so seconds_count can never already exceed a smaller interval.
                seconds_count = 0;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textView_seconds_current.setVisibility(View.INVISIBLE);
                tracking_seekbar = false;
            }
        });

        // Controls start hidden. Tapping a picture toggles them through the default branch of
        // onClick.
        show_buttons = false;
        showButtons(show_buttons);

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    public void onClick(View view) {
        // Every picture page registers this activity as its click listener. Those clicks reach the
        // default branch, while the back and play buttons have their own cases.
        switch (view.getId()) {
            case R.id.nav_back_button:
                finish();
                break;
            case R.id.playback_play_button:
                LogUtils.f(TAG, "play btn clicked");
                paused = !paused;

                // The play icon is shown while paused and the pause icon while running.
                playButton.setImageResource(paused ? R.drawable.ic_playback_play : R.drawable.ic_playback_pause);
                break;
            default:
                show_buttons = !show_buttons;
                showButtons(show_buttons);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pictures are rebuilt on every resume, so changes to the external-demo setting, the
        // language or the mode show up when the user returns. Each rebuild resets current_page to
        // 1.
        preparePictures();

        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopping here keeps ticks from advancing pages while the activity is not in the
        // foreground. onResume starts a fresh timer.
        stopTimer();

        LogUtils.f(TAG, "onPause", true);
    }

    @Override
    protected void onDestroy() {
        // Releases Glide's in-memory cache, which holds the decoded external pictures, when the
        // activity goes away.
        Glide.get(this).trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        Glide.get(this).clearMemory();

        super.onDestroy();
    }

    /**
     * Shows or hides the bottom bars, the centre play control and the back button together, so
     * they always share one visibility state.
     */
    private void showButtons(boolean show) {
        RelativeLayout rlCenterButton = findViewById(R.id.rl_center_button);

        RelativeLayout rlBottomBars = findViewById(R.id.rl_bottom_bars);
        rlBottomBars.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        rlCenterButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        backButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Calling stopTimer first means repeated resumes never leave two timers ticking. The timer
     * thread only posts work to the UI thread, so the counters and the pager are only touched
     * there.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!paused && !tracking_seekbar && !sliding) {
                            seconds_count++;
                        }

                        // With a 3-second interval and nothing pausing it, ticks 1, 2 and 3 raise
                        // the count to 3, and on the third tick the pager animates to current_page
                        // + 1. When it reaches a copy page, the page listener then jumps it back
                        // to the real one.
                        if (seconds_count == seconds_current) {
                            seconds_count = 0;
                            current_page++;
                            viewPager.setCurrentItem(current_page);
                        }
                    }
                });
            }
        };

        // The first tick comes after one second, and later ticks follow every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Cancels both the timer and its task and drops the references, so it can be called safely
     * when nothing is running.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void preparePictures() {
        // External pictures are used only when this stored flag is true. It defaults to false,
        // which uses the bundled drawables.
        if (SPUtil.getBoolean("PUUseExternalDemo", false)) {
            String extDemoPath = StorageManager.getInstance().getExternalDemoPath();

            File extFile = new File(extDemoPath);
            List<String> demoPics = new ArrayList<>();
            if (extFile.exists()) {
                // Only plain files directly inside the folder are considered. listFiles gives no
                // ordering guarantee, and the list is not sorted.
                File[] files = extFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            String fullPath = file.getAbsolutePath();
                            if (fullPath.toLowerCase().endsWith(kPicFormatJPG) || fullPath.toLowerCase().endsWith(kPicFormatPNG)) {
                                demoPics.add(file.getAbsolutePath());
                            }
                        }
                    }
                }
            }

            int count = demoPics.size();
            // A folder that is missing, unreadable or without jpg/png files falls back to the
            // bundled pictures.
            if (count > 0) {
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<ImageView> newViews = new ArrayList<>();
                        for (int i = 0; i < count; i++ ) {
                            ImageView imageView = new ImageView(DemoActivity.this);
                            String filePath = demoPics.get(i);

                            File file = new File(filePath);
                            // The Glide request is posted to the UI thread because Glide's into()
                            // must be called on the main thread. The ImageView itself is added to
                            // the list right away and fills in once loading completes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(DemoActivity.this)
                                            .asBitmap()
                                            .load(file)
                                            .into(imageView);
                                }
                            });
                            newViews.add(imageView);

                            imageView.setOnClickListener(DemoActivity.this);
                        }

                        // Copy pages are added only when there are at least two pictures, so a
                        // single picture gives a one-page list.
                        if (count > 1) {
                            ImageView viewFirst = new ImageView(DemoActivity.this);
                            ImageView viewLast = new ImageView(DemoActivity.this);

                            String pathFirst = demoPics.get(0);
                            String pathLast = demoPics.get(count - 1);
                            File fileFirst = new File(pathFirst);
                            File fileLast = new File(pathLast);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(DemoActivity.this)
                                            .asBitmap()
                                            .load(fileLast)
                                            .into(viewLast);
                                    Glide.with(DemoActivity.this)
                                            .asBitmap()
                                            .load(fileFirst)
                                            .into(viewFirst);
                                }
                            });
                            // The copy of the last picture goes in front and the copy of the first
                            // goes at the end: A, B, C becomes C', A, B, C, A'. The copies are
                            // separate ImageView objects, because one view cannot be added to the
                            // pager twice.
                            newViews.add(0, viewLast);
                            newViews.add(newViews.size(), viewFirst);

                            viewLast.setOnClickListener(DemoActivity.this);
                            viewFirst.setOnClickListener(DemoActivity.this);
                        }

                        // The adapter is built on the worker thread, but the list swap, setAdapter
                        // and the move to page 1 all happen together on the UI thread, where the
                        // page listener and the timer read them.
                        adapter = new DemoViewPagerAdapter(newViews);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                views = newViews;
                                viewPager.setAdapter(adapter);
                                viewPager.setCurrentItem(current_page = 1);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).start();
            }
            else {
                useInnerDemo();
            }
        }
        else {
            useInnerDemo();
        }
    }

    /**
     * Picks the bundled set from orientation, human/vet mode, device type and app language. The
     * page counts are fixed per branch: 10 for human tablet, 9 for human phone and 8 for vet. The
     * vet phone set always uses the portrait name, whatever the orientation.
     */
    private void useInnerDemo() {
        isLandscape = false;

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }

        isHumanMode = HumanVetManager.getInstance().isCurrentHumanMode();

        boolean istablet = BaseApplication.getInstance().isTablet();
        boolean ischina = LanguageManager.getInstance().isCurrentAppLanguageChinese();
        // The Chinese and global branches build the same names and differ only in the cn or en
        // piece.
        if (ischina) {
            String prefix = kDemoPrefix + kDemoSeparator + kDemoChinaVersionPrefix;

            if (isHumanMode) {
                if (istablet) {
                    demo_count = 10;
                    demo_prefix = String.format(Locale.ENGLISH, "%s%s%s%s%s%s%s%s", prefix, kDemoSeparator, kDemoHumanPrefix, kDemoSeparator, kDemoTabletPrefix, kDemoSeparator, (!isLandscape) ? kDemosPortraitPrefix : kDemosLandscapePrefix, kDemoSeparator);
                }
                else {
                    demo_count = 9;
                    demo_prefix = String.format(Locale.ENGLISH, "%s%s%s%s%s%s%s%s", prefix, kDemoSeparator, kDemoHumanPrefix, kDemoSeparator, kDemoPhonePrefix, kDemoSeparator, (!isLandscape) ? kDemosPortraitPrefix : kDemosLandscapePrefix, kDemoSeparator);
                }
            }
            else {
                if (istablet) {
                    demo_count = 8;
                    demo_prefix = String.format(Locale.ENGLISH, "%s%s%s%s%s%s%s%s", prefix, kDemoSeparator, kDemoVetPrefix, kDemoSeparator, kDemoTabletPrefix, kDemoSeparator, (!isLandscape) ? kDemosPortraitPrefix : kDemosLandscapePrefix, kDemoSeparator);
                }
                else {
                    demo_count = 8;
                    demo_prefix = String.format(Locale.ENGLISH, "%s%s%s%s%s%s%s%s", prefix, kDemoSeparator, kDemoVetPrefix, kDemoSeparator, kDemoPhonePrefix, kDemoSeparator, kDemosPortraitPrefix, kDemoSeparator);
                }
            }
        }
        else {
            String prefix = kDemoPrefix + kDemoSeparator + kDemoGlobalVersionPrefex;
            if (isHumanMode) {
                if (istablet) {
                    demo_count = 10;
                    demo_prefix = String.format(Locale.ENGLISH, "%s%s%s%s%s%s%s%s", prefix, kDemoSeparator, kDemoHumanPrefix, kDemoSeparator, kDemoTabletPrefix, kDemoSeparator, (!isLandscape) ? kDemosPortraitPrefix : kDemosLandscapePrefix, kDemoSeparator);
                }
                else {
                    demo_count = 9;
                    demo_prefix = String.format(Locale.ENGLISH, "%s%s%s%s%s%s%s%s", prefix, kDemoSeparator, kDemoHumanPrefix, kDemoSeparator, kDemoPhonePrefix, kDemoSeparator, (!isLandscape) ? kDemosPortraitPrefix : kDemosLandscapePrefix, kDemoSeparator);
                }
            }
            else {
                if (istablet) {
                    demo_count = 8;
                    demo_prefix = String.format(Locale.ENGLISH, "%s%s%s%s%s%s%s%s", prefix, kDemoSeparator, kDemoVetPrefix, kDemoSeparator, kDemoTabletPrefix, kDemoSeparator, (!isLandscape) ? kDemosPortraitPrefix : kDemosLandscapePrefix, kDemoSeparator);
                }
                else {
                    demo_count = 8;
                    demo_prefix = String.format(Locale.ENGLISH, "%s%s%s%s%s%s%s%s", prefix, kDemoSeparator, kDemoVetPrefix, kDemoSeparator, kDemoPhonePrefix, kDemoSeparator, kDemosPortraitPrefix, kDemoSeparator);
                }
            }
        }

        new Thread( new Runnable() {
            @Override
            public void run() {
                ArrayList<ImageView> newViews = new ArrayList<>();

                String pkgName = DemoActivity.this.getPackageName();
                Resources resources = DemoActivity.this.getResources();

                for (int i = 1; i <= demo_count; i++) {
                    // The drawable is looked up by its composed name at runtime. getIdentifier
                    // returns 0 when no drawable has that name.
                    int resourceId = resources.getIdentifier(String.format(Locale.ENGLISH, "%s%d", demo_prefix, i), "drawable", pkgName);
                    ImageView imageView = new ImageView(DemoActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // setImageResource is posted to the UI thread because the ImageView
                            // will be shown by the pager there.
                            imageView.setImageResource(resourceId);
                        }
                    });
                    newViews.add(imageView);

                    imageView.setOnClickListener(DemoActivity.this);
                }

                ImageView viewFirst = new ImageView(DemoActivity.this);
                // The copy pages reuse the names for page 1 and page demo_count, mirroring the
                // real first and last pictures.
                int resourceIdFirst = resources.getIdentifier(String.format(Locale.ENGLISH, "%s%d", demo_prefix, 1), "drawable", pkgName);

                ImageView viewLast = new ImageView(DemoActivity.this);
                int resourceIdLast = resources.getIdentifier(String.format(Locale.ENGLISH, "%s%d", demo_prefix,   demo_count), "drawable", pkgName);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewLast.setImageResource(resourceIdLast);
                        viewFirst.setImageResource(resourceIdFirst);
                    }
                });

                // Builds the same C', A, B, C, A' arrangement as the external branch, which the
                // page listener relies on to loop.
                newViews.add(0, viewLast);
                newViews.add(newViews.size(), viewFirst);

                viewLast.setOnClickListener(DemoActivity.this);
                viewFirst.setOnClickListener(DemoActivity.this);

                adapter = new DemoViewPagerAdapter(newViews);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        views = newViews;
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(current_page = 1);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Serves a fixed list of prebuilt ImageViews. instantiateItem adds the view itself to the
     * container and returns it as the page key, which is why isViewFromObject compares identity
     * and destroyItem removes the same view by position.
     */
    class DemoViewPagerAdapter extends PagerAdapter {
        private List<ImageView> views;

        public DemoViewPagerAdapter(ArrayList<ImageView> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of failing.
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
