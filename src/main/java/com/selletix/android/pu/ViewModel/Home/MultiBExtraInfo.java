/*
 * Tracks which patient, doctor and labor record/round the current exam belongs to. Values come
 * from the live patient and doctor managers, from a stored directory path, or from a recall. When
 * no labor data applies, IDs fall back to the sentinel strings and indices to 1. Indices count
 * from the oldest as 1, derived from the position in StorageManager's newest-first lists.
 */
package com.selletix.android.pu.ViewModel.Home;

import android.text.TextUtils;

import com.selletix.android.pu.Model.labor.LaborExtraData;
import com.selletix.android.pu.Model.labor.Records;
import com.selletix.android.pu.Model.labor.RoundsOfRecord;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.util.List;

public class MultiBExtraInfo {


    private String patientId = "";
    private String doctorIDOfPatient = "";

    /**
     * Sentinels meaning no labor record or round; updateWhileUnfreeze tests laborRecordID against
     * the record one.
     */
    public static final String InvalidLaborRecordValue = "record-invalid";
    public static final String InvalidLaborRoundValue = "round-invalid";



    private String laborRecordID = InvalidLaborRecordValue;
    private String laborRoundID = InvalidLaborRoundValue;


    /**
     * One-based ordinals with the oldest as 1; they stay 1 when the record or round is not found.
     */
    private int laborRecordIndex = 1;
    private int laborRoundIndex = 1;


    /**
     * Copies all six fields from another instance, taking over the same string references.
     */
    public void set(MultiBExtraInfo toCopy){

        this.patientId = toCopy.patientId;
        this.doctorIDOfPatient = toCopy.doctorIDOfPatient;

        this.laborRecordID = toCopy.laborRecordID;
        this.laborRoundID = toCopy.laborRoundID;



        this.laborRecordIndex = toCopy.laborRecordIndex;
        this.laborRoundIndex = toCopy.laborRoundIndex;
    }

    public void clear(){
        patientId = "";
        doctorIDOfPatient = "";

        laborRecordID = InvalidLaborRecordValue;
        laborRoundID = InvalidLaborRoundValue;

        laborRecordIndex = 1;
        laborRoundIndex = 1;
    }

    public String getPatientId(){
        return  patientId;
    }
    public String getDoctorIdOfPatient(){
        return  doctorIDOfPatient;
    }

    public void setPatient(String patientID){
        this.patientId = patientID;
    }

    public void setDoctorIdOfPatient(String doctor_id_of_patient){
        this.doctorIDOfPatient = doctor_id_of_patient;
    }

    public String getLaborRecordID() {
        return laborRecordID;
    }

    public String getLaborRoundID() {
        return laborRoundID;
    }

    public int getLaborRecordIndex() {
        return laborRecordIndex;
    }

    public int getLaborRoundIndex() {
        return laborRoundIndex;
    }

    /**
     * A null result resets the IDs to the sentinels and the indices to 1.
     */
    public void setLaborAbout(LaborExtraData extraData){
        if(extraData != null){
            laborRecordID = extraData.getCurrentRecord();
            laborRoundID = extraData.getCurrentRound();
            laborRecordIndex = extraData.getRecordIndex();
            laborRoundIndex = extraData.getRoundIndex();
        }
        else{
            setInvalidLaborAbout();
        }
    }

    private void setInvalidLaborAbout(){
        laborRecordID = InvalidLaborRecordValue;
        laborRoundID = InvalidLaborRoundValue;

        laborRecordIndex = 1;
        laborRoundIndex = 1;
    }

    // 从产程目录路径中恢复病人、医生、record 和 round 信息
    public void patientFromLaborPath(String path){
        String[] arr = path.split("/");

        int len = arr.length;


        laborRoundID = arr[len - 2];
        laborRecordID = arr[len - 3];

        patientId = arr[len - 5];
        doctorIDOfPatient = arr[len - 6];

        laborRecordIndex = 1;
        laborRoundIndex = 1;



        List<Records> recordsList = StorageManager.getInstance().getLaborRecordsData(doctorIDOfPatient, patientId);

        //以下查找 record 的产程序号 和 round 的产程序号
        if(recordsList == null || recordsList.isEmpty()){
            return;
        }

        for(int i = 0; i < recordsList.size(); i++){

            Records record = recordsList.get(i);

            if(record.getRecordDirName().equals(laborRecordID)){

                // Records 列表新的在前，比如 共 3个record [0 新， 1 中，2 旧], 那么第0个元素是第 03 次产程
                laborRecordIndex = recordsList.size() - i;

                List<RoundsOfRecord> roundsOfRecordList = record.getRoundsOfRecord();

                for(int k = 0; k < roundsOfRecordList.size(); k++){
                    RoundsOfRecord round = roundsOfRecordList.get(k);
                    if(round.getRoundDirName().equals(laborRoundID)){
                        // Rounds use the same newest-first rule: with 4 rounds, a match at k=1
                        // gives round 3.
                        laborRoundIndex = roundsOfRecordList.size() - k;
                        return;
                    }
                }
                return;
            }
        }
    }

    // 从非产程目录路径中恢复病人和医生信息
    public void patientFromNormalPath(String path){
        String[] arr = path.split("/");

        int len = arr.length;

        setInvalidLaborAbout();

        patientId = arr[len - 2];
        doctorIDOfPatient = arr[len - 3];
    }

    /**
     * The doctor is resolved before the labor lookup because the lookup is keyed by it. The lookup
     * flag is true only for the "OBIntrapartum" exam type. The patient and its saved measures for
     * that record/round are then loaded.
     */
    public void setupPatientAbout( String inputExamType ){
        this.setPatient(HumanVetManager.getInstance().currentPatientUUID());
        // 当前病人id为空时，使用已保存的病人id
        if (TextUtils.isEmpty(this.getPatientId())) {
            this.setPatient(HumanVetManager.getInstance().storedPatientID());
        }

        this.setDoctorIdOfPatient(StorageManager.getInstance().getDoctorIDfor(this.getPatientId()));

        setLaborAbout(StorageManager.getInstance().getLaborNewestRecordAndRound(this.getDoctorIdOfPatient(), this.getPatientId(), !TextUtils.isEmpty(inputExamType) && inputExamType.equals("OBIntrapartum")));

        HumanVetManager.getInstance().onLoadPatient(this.getPatientId());
        HumanVetManager.getInstance().deserializeMeasureResultsForReport(this.getPatientId(), this.getDoctorIdOfPatient(), getLaborRecordID(), getLaborRoundID());
    }



    /**
     * Starts a new patient UUID and assigns the logged-in doctor rather than a stored one.
     */
    public void endCheckCommand(String inputExamType){
        this.setPatient(HumanVetManager.getInstance().newPatientUUID());

        HumanVetManager.getInstance().onLoadPatient(this.getPatientId());

        this.setDoctorIdOfPatient(DoctorManager.getInstance().currentDoctor().uuid);

        setLaborAbout(StorageManager.getInstance().getLaborNewestRecordAndRound(this.getDoctorIdOfPatient(), this.getPatientId(), !TextUtils.isEmpty(inputExamType) && inputExamType.equals("OBIntrapartum")));
    }

    /**
     * Uses the worklist's external UUID as the patient and the logged-in doctor for the labor
     * lookup.
     */
    public void endCheckCommandFromWorkList(String patientExternalUUID, String inputExamType){
        HumanVetManager.getInstance().onLoadPatient(patientExternalUUID);

        this.setPatient(patientExternalUUID);

        this.setDoctorIdOfPatient(DoctorManager.getInstance().currentDoctor().uuid);


        setLaborAbout(StorageManager.getInstance().getLaborNewestRecordAndRound(DoctorManager.getInstance().currentDoctor().uuid, patientExternalUUID, !TextUtils.isEmpty(inputExamType) && inputExamType.equals("OBIntrapartum")));
    }

    //用户登陆时
    public void onDoctorLoginCommand(String currentDoctorID, String inputExamType){
        this.setPatient(HumanVetManager.getInstance().currentPatientUUID());
        this.setDoctorIdOfPatient(currentDoctorID);

        setLaborAbout(StorageManager.getInstance().getLaborNewestRecordAndRound(currentDoctorID, this.getPatientId(), !TextUtils.isEmpty(inputExamType) && inputExamType.equals("OBIntrapartum")));
    }


    /**
     * Labor data is looked up again only while the record ID is still the sentinel; a valid record
     * stays.
     */
    public void updateWhileUnfreeze(String inputExamType){
        this.setPatient(HumanVetManager.getInstance().currentPatientUUID());

        this.setDoctorIdOfPatient(StorageManager.getInstance().getDoctorIDfor(this.getPatientId()));

        if(laborRecordID.equals(InvalidLaborRecordValue)){
            setLaborAbout(StorageManager.getInstance().getLaborNewestRecordAndRound(this.getDoctorIdOfPatient(), this.getPatientId(), !TextUtils.isEmpty(inputExamType) && inputExamType.equals("OBIntrapartum")));
        }
    }


    /**
     * With usingLabor the given directory names are used as they are. If they are not in the
     * stored list, the record and round indices go back to 1.
     */
    public void onRecallWithEmptyCommand(String doctorID, String currentPatientID, String recordDirName, String roundDirName, boolean usingLabor){

        this.setPatient(currentPatientID);

        this.setDoctorIdOfPatient(doctorID);

        if(usingLabor){
            laborRecordID = recordDirName;
            laborRoundID = roundDirName;

            laborRecordIndex = 1;
            laborRoundIndex = 1;

            // Looked up with the doctor ID set just above; both loops stop at the first match.
            List<Records> recordsList = StorageManager.getInstance().getLaborRecordsData(doctorIDOfPatient, currentPatientID);

            if(recordsList != null && !recordsList.isEmpty()) {

                for(int i = 0; i < recordsList.size(); i++){

                    Records record = recordsList.get(i);

                    if(record.getRecordDirName().equals(laborRecordID)){

                        // Records 列表新的在前，比如 共 3个record [0 新， 1 中，2 旧], 那么第0个元素是第 03 次产程
                        laborRecordIndex = recordsList.size() - i;

                        List<RoundsOfRecord> roundsOfRecordList = recordsList.get(i).getRoundsOfRecord();

                        for(int k = 0; k < roundsOfRecordList.size(); k++){
                            RoundsOfRecord round = roundsOfRecordList.get(k);
                            if(round.getRoundDirName().equals(laborRoundID)){
                                laborRoundIndex = roundsOfRecordList.size() - k;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        else{
            // Without labor, the newest record and round are looked up with the intrapartum flag
            // off.
            setLaborAbout(StorageManager.getInstance().getLaborNewestRecordAndRound(this.getDoctorIdOfPatient(), this.getPatientId(), false));
        }


        HumanVetManager.getInstance().onLoadPatient(this.getPatientId());
        HumanVetManager.getInstance().deserializeMeasureResultsForReport(this.getPatientId(), this.getDoctorIdOfPatient(), getLaborRecordID(), getLaborRoundID());
    }
}
