/*
 * Backs editing of one vet patient record: it loads a PUVet from VetManager, publishes its fields
 * as LiveData and tracks whether edits differ from them. The LiveData values act as a baseline.
 * The onVet...Changed setters write straight into the PUVet and call checkIfChanged, which posts
 * the dirty flag. cancelVetInformations copies the baseline back, and the update and add methods
 * persist the PUVet. Barcode scanning reloads rules from JSON, matches the scanned text to a rule
 * and posts a map from template type to scanned field; the rule list and split fields are shared
 * by the scan and rule methods.
 */
package com.selletix.android.pu.ViewModel.Patient;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Patient.PUVet;
import com.selletix.android.pu.Model.Setting.barcode.BarCodeModel;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import com.selletix.android.pu.Utils.QR.BarCodeRuleUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VetViewModel extends ViewModel {

    // Vet Manager
    private VetManager vetManager;
    /**
     * The edited record; null when the ID is unknown, in which case every method that dereferences
     * it throws until onVetChange supplies one.
     */
    private PUVet mCurrentVet;

    // QR code
    private List<BarCodeModel> barCodeRuleList = new ArrayList<>();
    /**
     * Fields split from the last scanned text; index k lines up with template k of the matched
     * rule.
     */
    private List<String> qrInfoStrList = new ArrayList<>();
    /**
     * Latest type-to-text map from a scan or a newly created rule, keyed by template type.
     */
    private MutableLiveData<HashMap<Integer, String>> mTypeTemplateMap = new MutableLiveData<>();

    // Vet Informations
    private MutableLiveData<String> mName;            // name
    private MutableLiveData<String> mOwner;           // owner
    private MutableLiveData<Integer> mAge;            // age
    private MutableLiveData<Integer> mAgeMonth;       // age month
    private MutableLiveData<Integer> mSex;            // sex
    private MutableLiveData<Date> mBirth;             // birth
    private MutableLiveData<String> mWeight;          // weight
    private MutableLiveData<String> mMRN;             // MRN
    private MutableLiveData<Float> mBSA;              // BSA
    private MutableLiveData<Integer> mHR;             // HR
    private MutableLiveData<Integer> mSpecies;      // Species
    private MutableLiveData<String> mId_from_worklist;

    /**
     * Dirty flag: true when checkIfChanged finds a PUVet field that differs from its LiveData
     * baseline.
     */
    private MutableLiveData<Boolean> mChanged;

    private String vet_id;

    public VetViewModel(String vet_id) {
        this.vet_id = vet_id;
        this.vetManager = VetManager.getInstance();
        mName = new MutableLiveData<>();
        mOwner = new MutableLiveData<>();
        mAge = new MutableLiveData<>();
        mAgeMonth = new MutableLiveData<>();
        mSex = new MutableLiveData<>();
        mBirth = new MutableLiveData<>();
        mWeight = new MutableLiveData<>();
        mBSA = new MutableLiveData<>();
        mHR = new MutableLiveData<>();
        mMRN = new MutableLiveData<>();
        mSpecies = new MutableLiveData<>();
        mId_from_worklist = new MutableLiveData<>();
        mChanged = new MutableLiveData<>();
        // The values posted below form the baseline that checkIfChanged compares against and
        // cancelVetInformations restores; postValue is applied later on the main thread, so
        // getValue can still return null right after construction.
        mCurrentVet = vetManager.getVet(vet_id);
        if (mCurrentVet != null) {
            mName.postValue(mCurrentVet.name);
            mOwner.postValue(mCurrentVet.owner);
            mAge.postValue(mCurrentVet.age);
            mAgeMonth.postValue(mCurrentVet.age_month);
            mSex.postValue(mCurrentVet.sex);
            mBirth.postValue(mCurrentVet.birth);
            mWeight.postValue(mCurrentVet.weight);
            mMRN.postValue(mCurrentVet.mrn);
            mBSA.postValue(mCurrentVet.bsa);
            mHR.postValue(mCurrentVet.hr);
            mSpecies.postValue(mCurrentVet.species);
            mId_from_worklist.postValue(mCurrentVet.idFromWorklist);
            // This second post supersedes the one above, so the worklist ID falls back to the
            // vet's uuid when none is set.
            if (mCurrentVet.idFromWorklist == null)
                mId_from_worklist.postValue(mCurrentVet.uuid);
            else
                mId_from_worklist.postValue(mCurrentVet.idFromWorklist);
        }
        mChanged.postValue(false);
    }

    public LiveData<String> gettName() {
        return mName;
    }

    public LiveData<String> getOwner() {
        return mOwner;
    }

    public LiveData<Integer> getAge() {
        return mAge;
    }

    public LiveData<Integer> getAgeMonth() {
        return  mAgeMonth;
    }

    public LiveData<Integer> getSex() {
        return mSex;
    }

    public LiveData<Date> getBirth() { return mBirth; }

    public LiveData<String> getWeight() {
        return mWeight;
    }

    public LiveData<String> getMRN() { return mMRN; }

    public LiveData<Float> getBSA() { return mBSA; }

    public LiveData<Integer> getHR() { return mHR; }

    public LiveData<Integer> getSpecies() { return mSpecies; }

    public LiveData<String> getIdFromWorklist() {
        return mId_from_worklist;
    }

    public LiveData<Boolean> getChanged() {
        return mChanged;
    }

    public LiveData<HashMap<Integer, String>> getTypeTemplateMap() { return mTypeTemplateMap;}

    /**
     * Undoes edits by copying the baseline back into the PUVet; an unset baseline value becomes a
     * default, e.g. age -1, sex 0, weight "0", species 5, birth from BirthUtil.DateBirthNotSet().
     * The worklist ID and uuid are left alone, and the dirty flag is not reset here.
     */
    public void cancelVetInformations() {
        mCurrentVet.age = mAge.getValue() != null ? mAge.getValue() : -1;
        mCurrentVet.age_month = mAgeMonth.getValue() != null ? mAgeMonth.getValue() : -1;
        mCurrentVet.sex = mSex.getValue() != null ? mSex.getValue() : 0;
        mCurrentVet.name = mName.getValue() != null ? mName.getValue() : "";
        mCurrentVet.owner = mOwner.getValue() != null ? mOwner.getValue() : "";
        mCurrentVet.birth = mBirth.getValue() != null ? mBirth.getValue() : BirthUtil.DateBirthNotSet();
        mCurrentVet.weight = mWeight.getValue() != null ? mWeight.getValue() : "0";
        mCurrentVet.mrn = mMRN.getValue() != null ? mMRN.getValue() : "";
        mCurrentVet.bsa = mBSA.getValue() != null ? mBSA.getValue() : 0;
        mCurrentVet.hr = mHR.getValue() != null ? mHR.getValue() : 0;
        mCurrentVet.species = mSpecies.getValue() != null ? mSpecies.getValue() : 5;
    }

    /**
     * Before saving, a null worklist ID is filled from the uuid; the baseline LiveData is not
     * refreshed, so later edits are still compared with the values loaded at construction or by
     * onVetChange.
     */
    public void updateVetInformation() {
        if (mCurrentVet.idFromWorklist == null)
            mCurrentVet.idFromWorklist = mCurrentVet.uuid;
        vetManager.updateVet(mCurrentVet);
        mChanged.postValue(false);
    }

    /**
     * Replaces the record's uuid with the worklist ID and saves it; idFromWorklist itself is not
     * changed here.
     */
    public void updateVetForWorklist(String idFromWorklist) {
        mCurrentVet.uuid = idFromWorklist;
        vetManager.updateVet(mCurrentVet);
        mChanged.postValue(false);
    }

    /**
     * Adds the current PUVet as a new record and clears the dirty flag.
     */
    public void addNewVet() {
        VetManager.getInstance().addVet(mCurrentVet);
        mChanged.postValue(false);
    }

    /**
     * Builds a model for the current patient UUID reported by HumanVetManager.
     */
    private VetViewModel() {
        this(HumanVetManager.getInstance().currentPatientUUID());
    }

    // Change Vet information
    public void onVetAgeChanged(int age) {
        // Each onVet...Changed setter writes one field into the PUVet and recomputes the dirty
        // flag, so an edit back to the baseline value clears the flag again.
        mCurrentVet.age = age;
        checkIfChanged();
    }

    public void onVetAgeMonthChanged(int age_month) {
        mCurrentVet.age_month = age_month;
        checkIfChanged();
    }

    public void onVetSexChanged(int sex) {
        mCurrentVet.sex = sex;
        checkIfChanged();
    }

    public void onVetSpeciesChanged(int species) {
        mCurrentVet.species = species;
        checkIfChanged();
    }

    public void onVetNameChanged(String name) {
        mCurrentVet.name = name;
        checkIfChanged();
    }

    public void onVetOwserChanged(String owner) {
        mCurrentVet.owner = owner;
        checkIfChanged();
    }

    public void onVetBirthChanged(Date birth) {
        mCurrentVet.birth = birth;
        checkIfChanged();
    }

    public void onVetWeightChanged(String weight) {
        mCurrentVet.weight = weight;
        checkIfChanged();
    }

    public void onVetMRNChanged(String MRN) {
        mCurrentVet.mrn = MRN;
        checkIfChanged();
    }

    public void onVetBSAChanged(float BSA) {
        mCurrentVet.bsa = BSA;
        checkIfChanged();
    }

    public void onVetHRChanged(int HR) {
        mCurrentVet.hr = HR;
        checkIfChanged();
    }

    /**
     * Switches to another record and reposts every field as the new baseline; unlike the
     * constructor it posts idFromWorklist with no uuid fallback, and it leaves the dirty flag as
     * it was.
     */
    public void onVetChange(PUVet currentVet) {
        mCurrentVet = currentVet;
        mName.postValue(mCurrentVet.name);
        mOwner.postValue(mCurrentVet.owner);
        mAge.postValue(mCurrentVet.age);
        mAgeMonth.postValue(mCurrentVet.age_month);
        mSex.postValue(mCurrentVet.sex);
        mBirth.postValue(mCurrentVet.birth);
        mWeight.postValue(mCurrentVet.weight);
        mMRN.postValue(mCurrentVet.mrn);
        mBSA.postValue(mCurrentVet.bsa);
        mHR.postValue(mCurrentVet.hr);
        mSpecies.postValue(mCurrentVet.species);
        mId_from_worklist.postValue(mCurrentVet.idFromWorklist);
    }

    public Date getVetBirth() { return mCurrentVet.birth;}

    public int getVetSpecies() { return mCurrentVet.species;}

    /**
     * Parses the weight string, e.g. "12.5" gives 12.5f; a non-numeric weight throws
     * NumberFormatException.
     */
    public float getVetWeight() { return Float.valueOf(mCurrentVet.weight);}

    /**
     * Returns true and posts a map only when the scanned text matches a loaded rule and splits
     * into exactly as many fields as that rule has templates. Each template with a nonzero type
     * places its field under that type, e.g. types [101, 0, 103] with fields [Rex, x, Bob] give
     * {101=Rex, 102=, 103=Bob, 104=, 105=}; fields under type 0 are dropped.
     */
    public boolean onScanResult(String qrResult) {
        int scanCode = checkScanResultExist(qrResult);
        if ( scanCode != -1){
            BarCodeModel bcrm = new BarCodeModel();
            for (int j = 0; j < barCodeRuleList.size(); j++) {
                // The value from checkScanResultExist is compared with rule ids here.
                if (scanCode == barCodeRuleList.get(j).getId()) {
                    bcrm.setModel(barCodeRuleList.get(j));
                    break;
                }
            }
            if (qrInfoStrList.size() != bcrm.getTypeTemplateList().size()) {
                return false;
            }
            HashMap<Integer, String> map = createNewTypeTemplateMap();
            for (int k = 0; k < bcrm.getTypeTemplateList().size(); k++) {
                int type = bcrm.getTypeTemplateList().get(k).getType();
                if (type != 0) {
                    String info = qrInfoStrList.get(k);
                    map.put(type, info);
                }
            }
            mTypeTemplateMap.postValue(map);
            return true;
        }
        return false;
    }

    /**
     * Checks the fields in a fixed order and posts true at the first one whose baseline is set and
     * differs; a null baseline counts as equal. Boxed baselines are unboxed before the numeric
     * comparisons. The PUVet's name, owner and birth are passed to contentEquals and compareTo, so
     * they must be non-null while their baselines are set.
     */
    private void checkIfChanged() {
        if (mAge.getValue() != null && mAge.getValue() != mCurrentVet.age) {
            mChanged.postValue(true);
        } else if (mAgeMonth.getValue() != null && mAgeMonth.getValue() != mCurrentVet.age_month) {
            mChanged.postValue(true);
        } else if (mSex.getValue() != null && mSex.getValue() != mCurrentVet.sex) {
            mChanged.postValue(true);
        } else if (mName.getValue() != null && !mName.getValue().contentEquals(mCurrentVet.name)) {
            mChanged.postValue(true);
        } else if (mOwner.getValue() != null && !mOwner.getValue().contentEquals(mCurrentVet.owner)) {
            mChanged.postValue(true);
        } else if (mBirth.getValue() != null && mBirth.getValue().compareTo(mCurrentVet.birth) != 0) {
            mChanged.postValue(true);
        } else if (mWeight.getValue() != null && !mWeight.getValue().equals(mCurrentVet.weight)) {
            mChanged.postValue(true);
        } else if (mMRN.getValue() != null && !mMRN.getValue().equals(mCurrentVet.mrn)) {
            mChanged.postValue(true);
        } else if (mBSA.getValue() != null && mBSA.getValue() != mCurrentVet.bsa) {
            mChanged.postValue(true);
        } else if (mHR.getValue() != null && mHR.getValue() != mCurrentVet.hr) {
            mChanged.postValue(true);
        } else if (mSpecies.getValue() != null && mSpecies.getValue() != mCurrentVet.species) {
            mChanged.postValue(true);
        }else {
            mChanged.postValue(false);
        }
    }

    /**
     * Reloads the rules from JSON on every call. With no rules it returns -1 before splitting;
     * otherwise it splits the text into qrInfoStrList and returns the result of
     * BarCodeRuleUtils.getExistedIndex.
     */
    private int checkScanResultExist(String qrInfo) {
        barCodeRuleList.clear();
        barCodeRuleList.addAll(BarCodeRuleUtils.getRulesFromJson());
        if (barCodeRuleList.isEmpty()) {
            return -1;
        }
        qrInfoStrList.clear();
        qrInfoStrList.addAll(BarCodeRuleUtils.splitRuleTemplates(qrInfo));
        return BarCodeRuleUtils.getExistedIndex(qrInfo, barCodeRuleList);
    }

    //检查要扫描规则的名称是否存在，true:存在，false:不存在
    public boolean checkNewNameExist(String ruleName) {
        // Reads the rule list as last loaded by a scan or by onNewBarcodeRuleCreated, so before
        // either has run the list is empty and every name reads as new.
        if (barCodeRuleList.size() != 0)
            for (int i = 0; i < barCodeRuleList.size(); i++) {
                if (barCodeRuleList.get(i).getName().equals(ruleName)) {
                    return true;
                }
            }
        return false;
    }

    //创建新的扫描规则
    public int getNewShowID() {
        // One past the number of rules last loaded, e.g. 3 rules give 4.
        return barCodeRuleList.size() + 1;
    }

    /**
     * Reloads the rules, finds the one with the new id and posts its template strings, not scanned
     * text, under their nonzero types; an id of -1 or an empty rule list posts nothing.
     */
    public void onNewBarcodeRuleCreated(int idCreate) {
        barCodeRuleList.clear();
        barCodeRuleList.addAll(BarCodeRuleUtils.getRulesFromJson());
        if (!barCodeRuleList.isEmpty() && idCreate != -1) {
            BarCodeModel bcrm = new BarCodeModel();
            for (BarCodeModel temp: barCodeRuleList) {
                if (temp.getId() == idCreate) {
                    bcrm.setModel(temp);
                    break;
                }
            }
            HashMap<Integer, String> map = createNewTypeTemplateMap();
            for (int j = 0; j < bcrm.getTypeTemplateList().size(); j++) {
                int type = bcrm.getTypeTemplateList().get(j).getType();
                if (type != 0) {
                    String template = bcrm.getTypeTemplateList().get(j).getTemplate();
                    map.put(type, template);
                }
            }
            mTypeTemplateMap.postValue(map);
        }
    }

    /**
     * A fresh map per call with keys 101 to 105 preset to empty strings, so each posted map has
     * all five keys even when a rule supplies fewer.
     */
    private HashMap<Integer, String> createNewTypeTemplateMap() {
        HashMap<Integer, String> map = new HashMap<>();
        map.put(101, "");
        map.put(102, "");
        map.put(103, "");
        map.put(104, "");
        map.put(105, "");
        return map;
    }
}
