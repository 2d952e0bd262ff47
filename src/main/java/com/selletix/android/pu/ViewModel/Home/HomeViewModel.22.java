package com.selletix.android.pu.ViewModel.Home;
import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeColorROI;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeParameterCWD;
import com.selletix.android.pu.Model.Home.HomeParameterD;
import com.selletix.android.pu.Model.Home.HomeParameterM;
import com.selletix.android.pu.Model.Home.HomeParameterSNeedle;
import com.selletix.android.pu.Model.Home.HomeSampleGatePW;
import com.selletix.android.pu.Model.Home.HomeScanLineM;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.PUBSteeringScan;
import com.selletix.android.pu.Model.Home.PUDVelocity;
import com.selletix.android.pu.Model.Home.PUDynamic;
import com.selletix.android.pu.Model.Home.PUFrequence;
import com.selletix.android.pu.Model.Home.PUGain;
import com.selletix.android.pu.Model.Home.PUMVelocity;
import com.selletix.android.pu.Model.Home.PUPRFValue;
import com.selletix.android.pu.Model.Home.PUROIDegree;
import com.selletix.android.pu.Model.Home.PUSNeedleAlphaB;
import com.selletix.android.pu.Model.Home.PUSNeedleSensitivity;
import com.selletix.android.pu.Model.Home.PUSampleVolume;
import com.selletix.android.pu.Model.Home.PUSuperNeedleAngle;
import com.selletix.android.pu.Model.Home.PUTgc;
import com.selletix.android.pu.Model.Home.UltraShowControl;
import com.selletix.android.pu.Model.Home.UltrasonicMode;

/**
 * Home screen ViewModel. It keeps two ultrasound parameter units, LT and RT, and routes reads and
 * writes to one of them according to homeMultiBShowControl. Mark commands pass through VMMark and
 * reach the view through LiveData.
 */
public class HomeViewModel extends ViewModel implements IHVMListener , DeviceAlarmCallBack{

    // 多双切双显示控
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    // 多超声扇关闭下的超声扇参数组只含主参数组
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    // 多超声扇打开且当前显示单元为1时使用的超声扇参数组
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();
    // Home控显示
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    // 发送控显示的Model
    private HShowControl homeShowControl = new HShowControl();

    /**
     * Created lazily by handler() rather than at construction, so its Looper belongs to whichever
     * thread calls handler() first.
     */
    private Handler mHandler;

    // AutoEF测量
    private VMAutoEF vmAutoEF;
    // AutoBladder测量
    private VMAutoBladder vmAutoBladder;
    // Measurement测量
    private VMMeasurement vmMeasurement = null;
    // 标记控制
    private VMMark vmMark;

    /**
     * Resolves which unit's object is in use. homeUltraParaUnitRT is returned only when showUnitRT
     * is true and currentShowUnit is 1. showUnitRT false, currentShowUnit 0, or any other value
     * all give homeUltraParaUnitLT. The result is the unit's own field, so changes made through it
     * write straight into that unit. Every current* getter below follows this same rule.
     */
    private HomeParameterSNeedle currentHomeParameterSNeedle() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.parameterSNeedle;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.parameterSNeedle;
            }
        }
        return this.homeUltraParaUnitLT.parameterSNeedle;
    }

    private HomeParameterD currentHomeParameterD() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.homeParameterD;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.homeParameterD;
            }
        }
        return this.homeUltraParaUnitLT.homeParameterD;
    }

    private HomeParameterCWD currentHomeParameterCWD() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.homeParameterCWD;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.homeParameterCWD;
            }
        }
        return this.homeUltraParaUnitLT.homeParameterCWD;
    }

    private HomeParameterM currentHomeParameterM() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.homeParameterM;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.homeParameterM;
            }
        }
        return this.homeUltraParaUnitLT.homeParameterM;
    }
    private HomeColorROI currentHomeColorROI() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.homeColorROI;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.homeColorROI;
            }
        }
        return this.homeUltraParaUnitLT.homeColorROI;
    }


    public HomeSampleGatePW currentHomeSampleGatePW() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.homeSampleGatePW;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.homeSampleGatePW;
            }
        }
        return this.homeUltraParaUnitLT.homeSampleGatePW;
    }

    public HomeScanLineM currentHomeScanLineM() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.homeScanLineM;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.homeScanLineM;
            }
        }
        return this.homeUltraParaUnitLT.homeScanLineM;
    }

    private PUTgc currentPUTgc() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puTgc;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puTgc;
            }
        }
        return this.homeUltraParaUnitLT.puTgc;
    }

    private PUGain currentPUGain() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puGain;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puGain;
            }
        }
        return this.homeUltraParaUnitLT.puGain;
    }

    private PUBSteeringScan currentPUBSteeringScan() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.pubSteeringScan;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.pubSteeringScan;
            }
        }
        return this.homeUltraParaUnitLT.pubSteeringScan;
    }

    private PUSNeedleAlphaB currentPUSNeedleAlphaB() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.pusNeedleAlphaB;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.pusNeedleAlphaB;
            }
        }
        return this.homeUltraParaUnitLT.pusNeedleAlphaB;
    }

    private PUSNeedleSensitivity currentPUSNeedleSensitivity() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.pusNeedleSensitivity;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.pusNeedleSensitivity;
            }
        }
        return this.homeUltraParaUnitLT.pusNeedleSensitivity;
    }

    private PUFrequence currentPUFrequence() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puFrequence;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puFrequence;
            }
        }
        return this.homeUltraParaUnitLT.puFrequence;
    }

    /**
     * Each unit keeps three separate PRF value objects, one each for color, SNeedle and PW.
     * Changing the one returned here leaves the other two untouched.
     */
    public PUPRFValue currentPUPRFValueColor() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puprfValueColor;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puprfValueColor;
            }
        }
        return this.homeUltraParaUnitLT.puprfValueColor;
    }
    public PUPRFValue currentPUPRFValueSNeedle() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puprfValueSNeedle;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puprfValueSNeedle;
            }
        }
        return this.homeUltraParaUnitLT.puprfValueSNeedle;
    }

    public PUPRFValue currentPUPRFValuePW() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puprfValuePW;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puprfValuePW;
            }
        }
        return this.homeUltraParaUnitLT.puprfValuePW;
    }

    /**
     * Unlike the current* getters, the setCurrent* setters ignore showUnitRT and pick the unit
     * from currentShowUnit alone. A value of 1 writes to homeUltraParaUnitRT even while showUnitRT
     * is false, and in that state every getter still reads homeUltraParaUnitLT. Any value other
     * than 0 or 1 writes to neither unit, so the call has no effect.
     */
    public void setCurrentBLeftRightFlipMode(boolean bLeftRightFlipMode) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.bLeftRightFlipMode = bLeftRightFlipMode;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.bLeftRightFlipMode = bLeftRightFlipMode;
        }
    }

    public void setCurrentBUpDownInvertMode(boolean bUpDownInvertMode) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.bUpDownInvertMode = bUpDownInvertMode;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.bUpDownInvertMode = bUpDownInvertMode;
        }
    }

    public void setCurrentColorInvertState(boolean colorInvertState) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.colorInvertState = colorInvertState;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.colorInvertState = colorInvertState;
        }
    }

    public void setCurrentColorBarInvertState(boolean colorBarInvertState) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.colorBarInvertState = colorBarInvertState;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.colorBarInvertState = colorBarInvertState;
        }
    }

    /**
     * Like the setters, this reads by currentShowUnit alone and does not check showUnitRT. A value
     * of 1 returns the RT flag, and every other value, including out-of-range ones, falls back to
     * the LT flag.
     */
    public boolean getCurrentColorBarInvertState() {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 1) {
            return this.homeUltraParaUnitRT.colorBarInvertState;
        }
        return this.homeUltraParaUnitLT.colorBarInvertState;
    }

    public void setCurrentPWUpDownInvertMode(boolean pwUpDownInvertMode) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.pwUpDownInvertMode = pwUpDownInvertMode;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.pwUpDownInvertMode = pwUpDownInvertMode;
        }
    }

    public void setCurrentAcousticPower(Integer acousticPower) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.acousticPower = acousticPower;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.acousticPower = acousticPower;
        }
    }

    public void setCurrentPixelRatio(Integer pixelRatio) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.pixelRatio = pixelRatio;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.pixelRatio = pixelRatio;
        }
    }

    public void setCurrentWallFilter(Integer wallFilter) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.wallFilter = wallFilter;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.wallFilter = wallFilter;
        }
    }

    public void setCurrentLineDensity(boolean highDensity) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.highDensity = highDensity;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.highDensity = highDensity;
        }
    }

    /**
     * 设置当前显示单元的彩色扫描线密度
     */
    public void setCurrentColorLineDensity(boolean colorLineDensity) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.colorLineDensity = colorLineDensity;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.colorLineDensity = colorLineDensity;
        }
    }

    public void setCurrentCompound(boolean compound) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.compound = compound;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.compound = compound;
        }
    }

    public void setCurrentSRA(boolean SRA) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.SRA = SRA;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.SRA = SRA;
        }
    }

    public void setCurrentTrapezoidMode(boolean trapezoidMode) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.trapezoidMode = trapezoidMode;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.trapezoidMode = trapezoidMode;
        }
    }

    public void setCurrentSuperNeedleGain(Integer superNeedleGain) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.superNeedleGain = superNeedleGain;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.superNeedleGain = superNeedleGain;
        }
    }

    public PUROIDegree currentPUROIDegree() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puroiDegree;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puroiDegree;
            }
        }
        return this.homeUltraParaUnitLT.puroiDegree;
    }

    public PUDVelocity currentPUDVelocity() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.pudVelocity;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.pudVelocity;
            }
        }
        return this.homeUltraParaUnitLT.pudVelocity;
    }

    public PUMVelocity currentPUMVelocity() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.pumVelocity;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.pumVelocity;
            }
        }
        return this.homeUltraParaUnitLT.pumVelocity;
    }

    public PUSampleVolume currentPUSampleVolume() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puSampleVolume;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puSampleVolume;
            }
        }
        return this.homeUltraParaUnitLT.puSampleVolume;
    }

    public PUSuperNeedleAngle currentPUSupperNeedleAngle() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puSuperNeedleAngle;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puSuperNeedleAngle;
            }
        }
        return this.homeUltraParaUnitLT.puSuperNeedleAngle;
    }

    /**
     * The mode comes from the unit chosen by the getter rule. While showUnitRT is false, the RT
     * unit's mode is never returned, whatever currentShowUnit holds.
     */
    public UltrasonicMode currentUltrasonicMode() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.ultrasonicMode;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.ultrasonicMode;
            }
        }
        return this.homeUltraParaUnitLT.ultrasonicMode;
    }

    public UltraShowControl currentUltraShowControl() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.ultraShowControl;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.ultraShowControl;
            }
        }
        return this.homeUltraParaUnitLT.ultraShowControl;
    }

    private PUDynamic currentPUDynamic() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puDynamic;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puDynamic;
            }
        }
        return this.homeUltraParaUnitLT.puDynamic;
    }

    /**
     * new Handler() with no argument binds to the Looper of the thread that first calls this
     * method, and it throws if that thread has no Looper. That first call therefore decides where
     * every later post runs, so make it from the main thread.
     */
    private Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * Created on first use and given this ViewModel. Later calls reuse the same instance for the
     * life of the ViewModel.
     */
    private VMAutoEF ViewModel_AutoEF() {
        if (vmAutoEF == null)
            vmAutoEF = new VMAutoEF(this);
        return vmAutoEF;
    }

    /**
     * Lazily created and reused in the same way as the AutoEF helper, and it also receives this
     * ViewModel.
     */
    private VMAutoBladder ViewModel_AutoBladder() {
        if (vmAutoBladder == null) {
            vmAutoBladder = new VMAutoBladder(this);
        }
        return vmAutoBladder;
    }

    /**
     * Lazily created and reused. Unlike the other helpers, it is built without a reference to this
     * ViewModel.
     */
    private VMMark ViewModel_Mark() {
        if (vmMark == null) {
            vmMark = new VMMark();
        }
        return vmMark;
    }

    /**
     * Public accessor with the same lazy creation. The field starts as null, so the first call
     * builds the instance and later calls reuse it.
     */
    public VMMeasurement ViewModel_Measurement() {
        if (vmMeasurement == null) {
            vmMeasurement = new VMMeasurement(this);
        }
        return vmMeasurement;
    }

    // 清除箭头、注释和体标
    private void clearMark() {
        // arrowCmd and commentCmd each repost the parameter units and the Home show control, so
        // one clear triggers those posts more than once. Because postValue keeps only the latest
        // pending value, observers may see just a single update. Arrows and comments are cleared
        // before the body mark.
        arrowCmd(new ArrowOperation(7));
        commentCmd(new CommentOperation(7));
        bodyCmd(new BodyOperation(10));
    }

    // Mark标记相关
    private MutableLiveData<ArrowOperation> mArrowCommand = new MutableLiveData<>();
    public LiveData<ArrowOperation> getArrowCommand() { return mArrowCommand; }
    public void arrowCmd(ArrowOperation operation) {
        this.ViewModel_Mark().arrowOperation(operation);
        // postValue may be called from any thread. The value reaches observers later on the main
        // thread, and if several values are posted before then, only the last is delivered.
        this.mArrowCommand.postValue(operation);
        // 控参更新
        this.postUltraParaUnits();
        // 控显示更新
        this.homeShowControl.showUltraGestureView = this.checkShowUltraGestureView();
        // The same homeShowControl instance is posted every time. Observers hold the live object
        // rather than a snapshot, so fields changed after this call are also seen by them.
        this.mHShowControl.postValue(this.homeShowControl);
    }
    /**
     * Synchronous counterpart of arrowCmd. setValue must run on the main thread and notifies
     * observers before it returns. It updates only the mark state and the arrow LiveData; the
     * parameter units and the Home show control are not reposted.
     */
    public void arrowCmdWidthSet(ArrowOperation operation) {
        this.ViewModel_Mark().arrowOperation(operation);
        this.mArrowCommand.setValue(operation);
    }

    private MutableLiveData<CommentOperation> mCommentCommand = new MutableLiveData<>();
    public LiveData<CommentOperation> getCommentCommand() { return mCommentCommand; }
    /**
     * Same sequence as arrowCmd. The mark state is updated first, then the command, the parameter
     * units and the show control are posted.
     */
    public void commentCmd(CommentOperation operation) {
        this.ViewModel_Mark().commentOperation(operation);
        this.mCommentCommand.postValue(operation);
        // 控参更新
        this.postUltraParaUnits();
        // 控显示更新
        this.homeShowControl.showUltraGestureView = this.checkShowUltraGestureView();
        this.mHShowControl.postValue(this.homeShowControl);
    }
    /**
     * Synchronous counterpart of commentCmd, with the same rules as arrowCmdWidthSet: main thread
     * only, and no repost of the parameter units or the show control.
     */
    public void commentCmdWidthSet(CommentOperation operation) {
        this.ViewModel_Mark().commentOperation(operation);
        this.mCommentCommand.setValue(operation);
    }

    private MutableLiveData<BodyOperation> mBodyCommand = new MutableLiveData<>();
    public LiveData<BodyOperation> getBodyCommand() { return mBodyCommand; }
}
