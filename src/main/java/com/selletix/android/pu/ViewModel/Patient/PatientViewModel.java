/*
 * Holds one patient's editable record for a patient-information screen and compares edits against
 * the values it loaded. The constructor, or onPatientChange, posts the patient's fields into
 * LiveData as a snapshot, and the UI observes those. Each on*Changed setter writes straight into
 * mCurrentPatient, then checkIfChanged compares the snapshot with the edited object and posts the
 * result to mChanged. cancelPatientInformations copies the snapshot back, and the update methods
 * save the object through PatientManager. Barcode scans are matched against rules loaded from JSON
 * into a type-to-text map, and ID-card reads arrive through a callback registered on the shared
 * IDCardReadTask.
 */
package com.selletix.android.pu.ViewModel.Patient;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Setting.barcode.BarCodeModel;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.QR.BarCodeRuleUtils;
import com.selletix.android.pu.Utils.Service.CardReader.BTCardReader;
import com.selletix.android.pu.Utils.Service.CardReader.IDCardReadTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Create it with a patient id, and let it be cleared so that onCleared removes the card-reader
 * callback from the shared read task.
 */
public class PatientViewModel extends ViewModel {
    private static final String TAG = PatientViewModel.class.getSimpleName();

    private MutableLiveData<Boolean> mLockScreen;

    /**
     * Keyed by template type; createNewTypeTemplateMap seeds keys 1 to 9 with empty strings, and
     * each scan or new rule overwrites some of them.
     */
    private MutableLiveData<HashMap<Integer, String>> mTypeTemplateMap;
    /**
     * Reloaded from JSON by checkScanResultExist and onNewBarcodeRuleCreated; checkNewNameExist
     * and getNewShowID read whatever was loaded last, and see an empty list before either has run.
     */
    private List<BarCodeModel> barCodeRuleList;
    /**
     * The pieces of the last scanned string, in order; onScanResult pairs piece i with template i
     * of the matched rule.
     */
    private List<String> qrInfoStrList;

    private String               patient_id;
    private PatientManager       patientManager;

    /**
     * These LiveData hold the values as loaded, not the live edits; the setters below leave them
     * alone, so checkIfChanged can compare them with mCurrentPatient.
     */
    private MutableLiveData<String>  mFirstName;
    private MutableLiveData<String>  mMiddleName;
    private MutableLiveData<String>  mLastName;
    private MutableLiveData<Date>    mDate;
    /**
     * Posted from BirthUtil.Age applied to the birth date, not from the stored age field, so
     * checkIfChanged compares a computed age with whatever age the object holds.
     */
    private MutableLiveData<Integer> mAge;
    private MutableLiveData<Integer> mAgeMonth;
    /**
     * True after the first field where the edited object differs from the snapshot; false after
     * load, after the update methods and when every field matches.
     */
    private MutableLiveData<Boolean> mChanged;

    private MutableLiveData<Integer> mSex;
    private MutableLiveData<Date>    mBirth;
    private MutableLiveData<Float>   mHeight;
    private MutableLiveData<Float>   mWeight;
    private MutableLiveData<Date>    mLMP;
    /**
     * Derived from LMP through BirthUtil.Edd, while checkIfChanged compares it with the object's
     * own edd field, which only onPatientEDDChanged sets.
     */
    private MutableLiveData<Date>    mEDD;
    private MutableLiveData<Integer> mGAWeek;
    private MutableLiveData<Integer> mGADay;
    private MutableLiveData<String>  mMRN;
    private MutableLiveData<Float>   mBSA;
    private MutableLiveData<Integer> mHR;
    private MutableLiveData<String>  mId_from_worklist;
    private MutableLiveData<String>  mSonoGrapher;
    /**
     * The last, first and middle names joined with no separator.
     */
    private MutableLiveData<String>  mName;
    private MutableLiveData<String>  mAddress;
    private MutableLiveData<String>  mPhone;
    private MutableLiveData<String>  mAccessionNumber;
    /**
     * Posted only by the card-reader callback, through setNameAndAddress.
     */
    private MutableLiveData<BTCardReader.Info> mCardInfo;
    private MutableLiveData<String>  mBerthNumber;
    private MutableLiveData<String>  mSecondaryIndications;
    private MutableLiveData<Integer> mGravida;
    private MutableLiveData<Integer> mPara;

    public LiveData<Date> getDate() { return mDate; }
    public LiveData<String> getFirstName() { return mFirstName; }
    public LiveData<String> getMiddleName() { return mMiddleName; }
    public LiveData<String> getLastName() { return mLastName; }
    public LiveData<Integer> getAge() { return mAge; }
    public LiveData<Integer> getAgeMonth() { return mAgeMonth; }

    public LiveData<Integer> getSex() { return mSex; }
    public LiveData<Date> getBirth() { return mBirth; }
    public LiveData<Float> getHeight() { return mHeight; }
    public LiveData<Float> getWeight() { return mWeight; }
    public LiveData<Date> getLMP() { return mLMP; }
    public LiveData<String> getMRN() { return mMRN; }
    public LiveData<Integer> getHR() { return mHR; }
    public LiveData<Boolean> getChanged() { return mChanged; }
    public LiveData<String> getIdFromWorklist() { return mId_from_worklist; }
    public LiveData<Date> getEDD() { return mEDD; }

    public LiveData<Integer> getGAWeek() { return mGAWeek; }
    public LiveData<Integer> getGADay() { return mGADay; }

    public LiveData<String> getName() { return mName; }
    public LiveData<String> getAddress() { return mAddress; }
    public LiveData<String> getPhone() { return mPhone; }
    public LiveData<String> getAccessionNumber() { return mAccessionNumber; }
    public LiveData<String> getSonoGrapher() { return mSonoGrapher; }
    public LiveData<BTCardReader.Info> getCardInfo() { return mCardInfo; }
    public LiveData<HashMap<Integer, String>> getTypeTemplateMap() { return mTypeTemplateMap; }

    public LiveData<String> getBerthNumber() { return mBerthNumber; }
    public LiveData<String> getSecondaryIndications() { return mSecondaryIndications; }
    public LiveData<Integer> getGravida() { return mGravida; }
    public LiveData<Integer> getPara() { return mPara; }

    /**
     * The object that the setters edit and the update methods save; it is the one returned by
     * PatientManager or passed to onPatientChange, so edits change that instance.
     */
    private PUPatient mCurrentPatient;

    /**
     * Looks the patient up by id and posts the snapshot. If no patient is found, every field
     * LiveData stays unset and mCurrentPatient stays null, but mChanged is still posted false and
     * the reader callback is still registered.
     */
    public PatientViewModel(String id) {

        // 빈 라이브데이터 초기화
        mLockScreen = new MutableLiveData<>();
        mTypeTemplateMap = new MutableLiveData<>();
        barCodeRuleList = new ArrayList<>();
        qrInfoStrList = new ArrayList<>();

        // 환자 아이디 저장
        patient_id = id;
        patientManager = PatientManager.getInstance();

        // 모든 변수 빈 라이브데이터 초기화
        mFirstName = new MutableLiveData<>();
        mMiddleName = new MutableLiveData<>();
        mLastName = new MutableLiveData<>();
        mDate = new MutableLiveData<>();
        mAge = new MutableLiveData<>();
        mAgeMonth = new MutableLiveData<>();
        mChanged = new MutableLiveData<>();

        mSex = new MutableLiveData<>();
        mBirth = new MutableLiveData<>();
        mHeight = new MutableLiveData<>();
        mWeight = new MutableLiveData<>();
        mLMP = new MutableLiveData<>();
        mEDD = new MutableLiveData<>();
        mGAWeek = new MutableLiveData<>();
        mGADay = new MutableLiveData<>();
        mMRN = new MutableLiveData<>();
        mBSA = new MutableLiveData<>();
        mHR = new MutableLiveData<>();
        mId_from_worklist = new MutableLiveData<>();
        mSonoGrapher = new MutableLiveData<>();
        mName = new MutableLiveData<>();
        mAddress = new MutableLiveData<>();
        mPhone = new MutableLiveData<>();
        mAccessionNumber = new MutableLiveData<>();
        mCardInfo = new MutableLiveData<>();
        mBerthNumber = new MutableLiveData<>();
        mSecondaryIndications = new MutableLiveData<>();
        mGravida = new MutableLiveData<>();
        mPara = new MutableLiveData<>();

        // 해당 환자 객체 받기
        mCurrentPatient = patientManager.getPatient(id);

        if (mCurrentPatient != null) {

            // 환자 객체 정보에 따라 변수에 값 삽입
            mFirstName.postValue(mCurrentPatient.first_name);
            mMiddleName.postValue(mCurrentPatient.middle_name);
            mLastName.postValue(mCurrentPatient.last_name);
            mDate.postValue(mCurrentPatient.date);
            // AgeYearMonth splits the age from birth into whole years and leftover months, posted
            // as mAge and mAgeMonth.
            BirthUtil.AgeYearMonth ag = BirthUtil.Age(mCurrentPatient.birth);
            mAge.postValue(ag.year);
            mAgeMonth.postValue(ag.month);
            mSex.postValue(mCurrentPatient.sex);
            mBirth.postValue(mCurrentPatient.birth);
            mHeight.postValue(mCurrentPatient.height);
            mWeight.postValue(mCurrentPatient.weight);
            mLMP.postValue(mCurrentPatient.lmp);
            mEDD.postValue(BirthUtil.Edd(mCurrentPatient.lmp));
            // Gestational age is worked out from LMP up to the record's date, once for the week
            // and once for the day, with the same arguments.
            mGAWeek.postValue(BirthUtil.Ga(mCurrentPatient.lmp, mCurrentPatient.date).week);
            mGADay.postValue(BirthUtil.Ga(mCurrentPatient.lmp, mCurrentPatient.date).day);
            mMRN.postValue(mCurrentPatient.mrn);
            mBSA.postValue(mCurrentPatient.bsa);
            mHR.postValue(mCurrentPatient.hr);
            // With no worklist id, the uuid is shown in its place; updatePatientInformation writes
            // the same fallback into the object before saving.
            if (mCurrentPatient.idFromWorklist == null)
                mId_from_worklist.postValue(mCurrentPatient.uuid);
            else
                mId_from_worklist.postValue(mCurrentPatient.idFromWorklist);

            mSonoGrapher.postValue(mCurrentPatient.sono_grapher);
            // Joined the same way as in checkIfChanged, so an unchanged name compares equal, e.g.
            // last "Lee", first "Ann", middle "" gives "LeeAnn".
            mName.postValue(mCurrentPatient.last_name + mCurrentPatient.first_name + mCurrentPatient.middle_name);
            mAddress.postValue(mCurrentPatient.address);
            mPhone.postValue(mCurrentPatient.phone);

            mAccessionNumber.postValue(mCurrentPatient.accession_number);

            mGravida.postValue(mCurrentPatient.gravida);
            mPara.postValue(mCurrentPatient.para);
            mSecondaryIndications.postValue(mCurrentPatient.secondary_indications);
            mBerthNumber.postValue(mCurrentPatient.berth_number);
        }

        // 환자 사항이 바뀜을 변경을 가함
        mChanged.postValue(false);

        // 스캐너에 코드값 받을 때 콜백
        IDCardReadTask.getReadTask().setCallback(mReaderTaskListener);
    }

    /**
     * Opens the patient whose uuid HumanVetManager reports as current.
     */
    private PatientViewModel() {
        this(HumanVetManager.getInstance().currentPatientUUID());
    }

    /**
     * Returns false when no rule matches, or when the matched rule's template count differs from
     * the number of scanned pieces. Otherwise it posts a fresh type map filled from the pieces and
     * returns true.
     */
    public boolean onScanResult(String qrResult) {

        // 결과값을 바코드 규칙에서 찾아서
        int existId = checkScanResultExist(qrResult);
        if (existId != -1) {

            // 해당 규칙 가져오기
            BarCodeModel model = new BarCodeModel();
            // The value from checkScanResultExist is matched against each rule's getId, and the
            // first rule with that id is copied into model.
            for (int i = 0; i < barCodeRuleList.size(); i++) {
                if (existId == barCodeRuleList.get(i).getId()) {
                    model.setModel(barCodeRuleList.get(i));
                    break;
                }
            }
            // 규칙 길이가 QR코드 길이가 다를경우
            if (model.getTypeTemplateList().size() != qrInfoStrList.size())
                return false;

            // 해당 결과를 새로 만들어서 전송하기
            HashMap<Integer, String> newMap = createNewTypeTemplateMap();
            // Example: templates of types [1, 0, 3] and pieces ["A", "B", "C"] give {1:"A",
            // 3:"C"}, with keys 2 and 4 to 9 left as "". Type 0 is skipped, so its piece is
            // dropped.
            for (int i = 0; i < model.getTypeTemplateList().size(); i++) {

                // 키워드 가져오기
                int templateType = model.getTypeTemplateList().get(i).getType();
                // A type above 9 adds a key beyond the nine seeded ones instead of filling a slot.
                if (templateType != 0)
                    newMap.put(templateType, qrInfoStrList.get(i));
            }

            // The map is always new, so observers get a full set of keys on every accepted scan.
            mTypeTemplateMap.postValue(newMap);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Rolls the edited object back to the snapshot values, field by field. A null snapshot value
     * falls back to a default: -1 for the ages, 0 for numbers and sex, "" for text and
     * BirthUtil.DateBirthNotSet for birth and LMP. The date, EDD and worklist id are left as they
     * are.
     */
    public void cancelPatientInformations() {

        // The restored age is the one worked out from birth at load time, not the age the object
        // had before editing.
        mCurrentPatient.age = mAge.getValue() != null ? mAge.getValue() : -1;
        mCurrentPatient.age_month = mAgeMonth.getValue() != null ? mAgeMonth.getValue() : -1;
        mCurrentPatient.sex = mSex.getValue() != null ? mSex.getValue() : 0;
        mCurrentPatient.first_name = mFirstName.getValue() != null ? mFirstName.getValue() : "";
        mCurrentPatient.middle_name = mMiddleName.getValue() != null ? mMiddleName.getValue() : "";
        mCurrentPatient.last_name = mLastName.getValue() != null ? mLastName.getValue() : "";
        mCurrentPatient.birth = mBirth.getValue() != null ? mBirth.getValue() : BirthUtil.DateBirthNotSet();
        mCurrentPatient.height = mHeight.getValue() != null ? mHeight.getValue() : 0.0F;
        mCurrentPatient.weight = mWeight.getValue() != null ? mWeight.getValue() : 0.0F;
        mCurrentPatient.mrn = mMRN.getValue() != null ? mMRN.getValue() : "";
        mCurrentPatient.bsa = mBSA.getValue() != null ? mBSA.getValue() : 0.0f;
        mCurrentPatient.hr = mHR.getValue() != null ? mHR.getValue() : 0;
        mCurrentPatient.lmp = mLMP.getValue() != null ? mLMP.getValue() : BirthUtil.DateBirthNotSet();
        mCurrentPatient.sono_grapher = mSonoGrapher.getValue() != null ? mSonoGrapher.getValue() : "";
        mCurrentPatient.address = mAddress.getValue() != null ? mAddress.getValue() : "";
        mCurrentPatient.phone = mPhone.getValue() != null ? mPhone.getValue() : "";
        mCurrentPatient.accession_number = mAccessionNumber.getValue() != null ? mAccessionNumber.getValue() : "";
        mCurrentPatient.berth_number = mBerthNumber.getValue() != null ? mBerthNumber.getValue() : "";
        mCurrentPatient.secondary_indications = mSecondaryIndications.getValue() != null ? mSecondaryIndications.getValue() : "";
        mCurrentPatient.gravida = mGravida.getValue() != null ? mGravida.getValue() : 0;
        mCurrentPatient.para = mPara.getValue() != null ? mPara.getValue() : 0;
    }

    /**
     * Saves the edited object and clears mChanged. The snapshot LiveData are not posted again, so
     * later checks still compare with the values loaded by the constructor or the last
     * onPatientChange.
     */
    public void updatePatientInformation() {

        // Gives the object the same uuid fallback that the constructor shows, so the saved record
        // has a worklist id.
        if (mCurrentPatient.idFromWorklist == null)
            mCurrentPatient.idFromWorklist = mCurrentPatient.uuid;
        patientManager.updatePatient(mCurrentPatient);

        // 환자 사항이 바뀜을 변경을 가함
        mChanged.postValue(false);
    }

    /**
     * Saves LMP as not set without touching mChanged, so the screen's changed flag keeps its last
     * value.
     */
    public void updatePatientLmp() {
        mCurrentPatient.lmp = BirthUtil.DateBirthNotSet();
        patientManager.updatePatient(mCurrentPatient);
    }

    /**
     * Puts the worklist id into uuid, not idFromWorklist, then saves and clears mChanged.
     */
    public void updatePatientForWorklist(String id) {
        // worklist 로부터 받은 환자아이디 넣음
        mCurrentPatient.uuid = id;
        patientManager.updatePatient(mCurrentPatient);

        // 환자 사항이 바뀜을 변경을 가함
        mChanged.postValue(false);
    }

    public void onPatientAgeChanged(int age) {
        mCurrentPatient.age = age;
        checkIfChanged();

    }

    public void onPatientAgeMonthChanged(int agemonth) {
        mCurrentPatient.age_month = agemonth;
        checkIfChanged();

    }

    /**
     * Any sex other than Constants.kPUSexFemale also clears LMP to DateBirthNotSet, so a recheck
     * usually reports a change if an LMP had been loaded.
     */
    public void onPatientSexChanged(int sex) {
        mCurrentPatient.sex = sex;
        if( sex != Constants.kPUSexFemale )
        {
            mCurrentPatient.lmp = BirthUtil.DateBirthNotSet();
        }
        checkIfChanged();

    }

    public void onPatientFirstNameChanged(String name) {
        mCurrentPatient.first_name = name;
        checkIfChanged();

    }
    public void onPatientMiddleNameChanged(String name) {
        mCurrentPatient.middle_name = name;
        checkIfChanged();

    }
    public void onPatientLastNameChanged(String name) {
        mCurrentPatient.last_name = name;
        checkIfChanged();

    }

    public void onPatientBirthChanged(Date birth) {
        mCurrentPatient.birth = birth;
        checkIfChanged();
    }

    public void onPatientHeightChanged(float height) {
        mCurrentPatient.height = height;
        checkIfChanged();
    }

    public void onPatientWeightChanged(float weight) {
        mCurrentPatient.weight = weight;
        checkIfChanged();
    }

    public void onPatientLMPChanged(Date lmp) {
        mCurrentPatient.lmp = lmp;
        checkIfChanged();
    }

    /**
     * Only this setter writes the object's edd, which checkIfChanged compares with the EDD derived
     * from LMP.
     */
    public void onPatientEDDChanged(Date edd) {
        mCurrentPatient.edd = edd;
        checkIfChanged();
    }

    public void onPatientMRNChanged(String mrn) {
        mCurrentPatient.mrn = mrn;
        checkIfChanged();
    }

    public void onPatientBSAChanged(float bsa) {
        mCurrentPatient.bsa = bsa;
        checkIfChanged();
    }

    public void onPatientHRChanged(int hr) {
        mCurrentPatient.hr = hr;
        checkIfChanged();
    }

    public void onPatientSonoGrapherChanged(String sono_grapher) {
        mCurrentPatient.sono_grapher = sono_grapher;
        checkIfChanged();
    }

    /**
     * Puts the whole name into last_name and blanks the other two parts, so the joined form used
     * by mName and checkIfChanged equals the input, e.g. "Kim Ann" joins to "Kim Ann".
     */
    public void onPatientNameChanged(String name) {
        mCurrentPatient.last_name = name;
        mCurrentPatient.first_name = "";
        mCurrentPatient.middle_name = "";
        checkIfChanged();
    }

    public void onPatientAddressChanged(String address) {
        mCurrentPatient.address = address;
        checkIfChanged();
    }

    public void onPatientPhoneChanged(String phone) {
        mCurrentPatient.phone = phone;
        checkIfChanged();
    }

    public void onPatientAccessionNumberChanged(String value) {
        mCurrentPatient.accession_number = value;
        checkIfChanged();
    }


    public void updateInfo()
    {
    }

    /**
     * Switches to another patient and reposts its fields as the new snapshot, EDD derived from LMP
     * as in the constructor. Unlike the constructor, it posts idFromWorklist as is, without the
     * uuid fallback, and does not post GA.
     */
    public void onPatientChange(PUPatient patient){
        mCurrentPatient = patient;
        mFirstName.postValue(mCurrentPatient.first_name);
        mMiddleName.postValue(mCurrentPatient.middle_name);
        mLastName.postValue(mCurrentPatient.last_name);
        mName.postValue(mCurrentPatient.last_name + mCurrentPatient.first_name + mCurrentPatient.middle_name);
        mDate.postValue(mCurrentPatient.date);
        BirthUtil.AgeYearMonth ag = BirthUtil.Age(mCurrentPatient.birth);
        mAge.postValue(ag.year);
        mAgeMonth.postValue(ag.month);
        mSex.postValue(mCurrentPatient.sex);
        mBirth.postValue(mCurrentPatient.birth);
        mHeight.postValue(mCurrentPatient.height);
        mWeight.postValue(mCurrentPatient.weight);
        mLMP.postValue(mCurrentPatient.lmp);
        mEDD.postValue(BirthUtil.Edd(mCurrentPatient.lmp));
        mMRN.postValue(mCurrentPatient.mrn);
        mBSA.postValue(mCurrentPatient.bsa);
        mHR.postValue(mCurrentPatient.hr);
        mId_from_worklist.postValue(mCurrentPatient.idFromWorklist);

        mSonoGrapher.postValue(mCurrentPatient.sono_grapher);
        mAddress.postValue(mCurrentPatient.address);
        mPhone.postValue(mCurrentPatient.phone);
        mAccessionNumber.postValue(mCurrentPatient.accession_number);
        mBerthNumber.postValue(mCurrentPatient.berth_number);
        mSecondaryIndications.postValue(mCurrentPatient.secondary_indications);
        mGravida.postValue(mCurrentPatient.gravida);
        mPara.postValue(mCurrentPatient.para);
    }

    /**
     * These read the edited object, not the snapshot, so they reflect unsaved edits.
     */
    public float getPatientHeight() { return mCurrentPatient.height; }
    public float getPatientWeight() { return mCurrentPatient.weight; }

    /**
     * Walks the fields in a fixed order and posts true at the first mismatch, skipping any
     * snapshot still null. Only when nothing differs does it post false, so with several edits the
     * flag clears only once all of them match their loaded values again.
     */
    private void checkIfChanged() {

        // intValue unboxes the snapshot age for a numeric comparison with the int field.
        if ( mAge.getValue() != null && mAge.getValue().intValue() != mCurrentPatient.age) {
            mChanged.postValue(true);
            return ;
        }

        if ( mAgeMonth.getValue() != null && mAgeMonth.getValue().intValue() != mCurrentPatient.age_month) {
            mChanged.postValue(true);
            return ;
        }

        // Comparing an Integer with an int unboxes it, so this compares values, not references;
        // the Float and HR checks below work the same way.
        if (mSex.getValue() != null && mSex.getValue() != mCurrentPatient.sex) {
            mChanged.postValue(true);
            return ;
        }

        if( mFirstName.getValue() != null && !mFirstName.getValue().contentEquals(mCurrentPatient.first_name)) {
            mChanged.postValue(true);
            return ;
        }

        if( mMiddleName.getValue() != null && !mMiddleName.getValue().contentEquals(mCurrentPatient.middle_name)) {
            mChanged.postValue(true);
            return ;
        }

        if( mLastName.getValue() != null && !mLastName.getValue().contentEquals(mCurrentPatient.last_name)) {
            mChanged.postValue(true);
            return ;
        }

        // Dates are compared with compareTo, so two Date objects with the same time count as
        // equal.
        if ( mBirth.getValue() != null && mBirth.getValue().compareTo(mCurrentPatient.birth) != 0) {
            mChanged.postValue(true);
            return ;
        }

        if ( mHeight.getValue() != null && mHeight.getValue() != mCurrentPatient.height ) {
            mChanged.postValue(true);
            return ;
        }


        if ( mWeight.getValue() != null && mWeight.getValue() != mCurrentPatient.weight ) {
            mChanged.postValue(true);
            return ;
        }

        if ( mLMP.getValue() != null && mLMP.getValue().compareTo(mCurrentPatient.lmp) != 0 ) {
            mChanged.postValue(true);
            return ;
        }

        if( mMRN.getValue() != null && !mMRN.getValue().contentEquals(mCurrentPatient.mrn) ) {
            mChanged.postValue(true);
            return ;
        }

        if( mBSA.getValue() != null && mBSA.getValue() != mCurrentPatient.bsa ) {
            mChanged.postValue(true);
            return ;
        }

        if( mHR.getValue() != null && mHR.getValue() != mCurrentPatient.hr ) {
            mChanged.postValue(true);
            return ;
        }

        // The snapshot EDD came from BirthUtil.Edd(lmp), so this reports a change whenever that
        // derived date differs from the edd stored on the object.
        if ( mEDD.getValue() != null && mEDD.getValue().compareTo(mCurrentPatient.edd) != 0 ) {
            mChanged.postValue(true);
            return ;
        }

        if( mSonoGrapher.getValue() != null && !mSonoGrapher.getValue().contentEquals(mCurrentPatient.sono_grapher) ) {
            mChanged.postValue(true);
            return ;
        }

        // The object's names are joined the same way as in the constructor, with no separator.
        if( mName.getValue() != null && !mName.getValue().contentEquals(mCurrentPatient.last_name + mCurrentPatient.first_name + mCurrentPatient.middle_name) ) {
            mChanged.postValue(true);
            return ;
        }

        if( mAddress.getValue() != null && !mAddress.getValue().contentEquals(mCurrentPatient.address) ) {
            mChanged.postValue(true);
            return ;
        }

        if( mPhone.getValue() != null && !mPhone.getValue().contentEquals(mCurrentPatient.phone) ) {
            mChanged.postValue(true);
            return ;
        }

        if( mAccessionNumber.getValue() != null && !mAccessionNumber.getValue().contentEquals(mCurrentPatient.accession_number) ) {
            mChanged.postValue(true);
            return ;
        }

        if( mBerthNumber.getValue() != null && !mBerthNumber.getValue().contentEquals(mCurrentPatient.berth_number) ) {
            mChanged.postValue(true);
            return ;
        }

        if( mSecondaryIndications.getValue() != null && !mSecondaryIndications.getValue().contentEquals(mCurrentPatient.secondary_indications) ) {
            mChanged.postValue(true);
            return ;
        }

        // Integer.compareTo autoboxes the int field, and 0 means equal.
        if( mGravida.getValue() != null && mGravida.getValue().compareTo(mCurrentPatient.gravida) != 0) {
            mChanged.postValue(true);
            return ;
        }


        if( mPara.getValue() != null && mPara.getValue().compareTo(mCurrentPatient.para) != 0) {
            mChanged.postValue(true);
            return ;
        }

        // Reached only when every non-null snapshot value matches the edited object.
        mChanged.postValue(false);
        return ;
    }

    /**
     * Only posts the card info; copying it into the patient is left to the observers of
     * getCardInfo.
     */
    private void setNameAndAddress(BTCardReader.Info info) {
        mCardInfo.postValue(info);
    }

    /**
     * 스캔 결과값을 기본 바코드 리스트에서 검색 기능
     *
     * @param scanResult        검색 결과 값
     * @return  기본 바코드 리스트에서 찾지 못했을 경우 -1
     */
    private int checkScanResultExist(String scanResult) {

        // The rules are read from JSON again on every scan, so edits to the rule set apply at
        // once; an empty set returns -1 before the scan is split.
        barCodeRuleList.clear();
        barCodeRuleList.addAll(BarCodeRuleUtils.getRulesFromJson());
        if (barCodeRuleList.isEmpty())
            return -1;

        // The split pieces replace the last scan's, even when no rule then matches.
        qrInfoStrList.clear();
        qrInfoStrList.addAll(BarCodeRuleUtils.splitRuleTemplates(scanResult));

        // The result is what BarCodeRuleUtils reports, with -1 meaning no match; onScanResult
        // treats it as a rule id.
        return BarCodeRuleUtils.getExistedIndex(scanResult, barCodeRuleList);
    }

    /**
     * Checks the rule list as last loaded for an exact, case-sensitive name match; an empty list
     * returns false.
     */
    public boolean checkNewNameExist(String newName) {
        if (barCodeRuleList.size() == 0)
            return false;

        for (int i = 0; i < barCodeRuleList.size(); i++) {
            if (barCodeRuleList.get(i).getName().equals(newName))
                return true;
        }

        return false;
    }

    /**
     * 새로 생성할 바코드 규칙에 추가할 새로운 바코드 변호 리턴
     * @return      현재 규칙 리스트 번호 + 1
     */
    public int getNewShowID() {
        // With 3 rules loaded this returns 4, and with none yet loaded it returns 1.
        return barCodeRuleList.size() + 1;
    }

    /**
     * Reloads the rules, then posts a map for the given rule id, filled with each template's own
     * text rather than scanned pieces; -1 or an empty rule set posts nothing.
     */
    public void onNewBarcodeRuleCreated(int existId) {

        barCodeRuleList.clear();
        barCodeRuleList.addAll(BarCodeRuleUtils.getRulesFromJson());
        // If no rule has the id, model stays a fresh BarCodeModel and the map is built from its
        // template list.
        if (barCodeRuleList.isEmpty() || existId == -1)
            return;

        // 해당 규칙 가져오기
        BarCodeModel model = new BarCodeModel();
        for (BarCodeModel item : barCodeRuleList) {
            if (existId == item.getId()) {
                model.setModel(item);
                break;
            }
        }
        // 해당 결과를 새로 만들어서 전송하기
        HashMap<Integer, String> newMap = createNewTypeTemplateMap();
        for (int i = 0; i < model.getTypeTemplateList().size(); i++) {

            // 키워드 가져오기
            int templateType = model.getTypeTemplateList().get(i).getType();
            // As in onScanResult, type 0 is skipped and the other types overwrite their seeded
            // slot.
            if (templateType != 0)
                newMap.put(templateType, model.getTypeTemplateList().get(i).getTemplate());
        }

        mTypeTemplateMap.postValue(newMap);
    }

    /**
     * 빈 팩터 정보 리스트 반환
     *
     * @return      newMap
     */
    private HashMap<Integer, String> createNewTypeTemplateMap() {
        // Keys 1 to 9 always exist, so observers can read any of them without a null check.
        HashMap<Integer, String> newMap = new HashMap<>();
        newMap.put(1, "");
        newMap.put(2, "");
        newMap.put(3, "");
        newMap.put(4, "");
        newMap.put(5, "");
        newMap.put(6, "");
        newMap.put(7, "");
        newMap.put(8, "");
        newMap.put(9, "");

        return newMap;
    }

    // 결과값 콜백
    private IDCardReadTask.ReaderTaskListener mReaderTaskListener = (info, value) -> {

        // Only the value code goes into the log line; the description part stays empty.
        String status = "value:"+value+"  description:";
        if( info!=null) {
            // A read counts only when info is present and value is 0.
            if( value==0){
                // A card whose idNo equals the current patient's MRN is ignored; with no patient
                // loaded, any valid read is posted.
                if (mCurrentPatient == null || !Objects.equals(mCurrentPatient.mrn, info.idNo)) {
                    setNameAndAddress(info);
                }
            }
        }

        // Logged for every callback, whether or not the read was used.
        LogUtils.d(TAG,"--strStatus--"+status);
    };

    public void onPatientBerthNumberChanged(String berthNumber) {
        mCurrentPatient.berth_number = berthNumber;
        checkIfChanged();
    }

    public void onPatientSecondaryIndicationChanged(String secondaryIndication) {
        mCurrentPatient.secondary_indications = secondaryIndication;
        checkIfChanged();
    }

    public void onPatientGravidaChanged(int gravida) {
        mCurrentPatient.gravida = gravida;
        checkIfChanged();
    }

    public void onPatientParaChanged(int para) {
        mCurrentPatient.para = para;
        checkIfChanged();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removes this model's listener from the shared read task so that card reads stop reaching
        // a cleared model.
        IDCardReadTask.getReadTask().setCallback(null);
    }
}
