/*
 * Fills the device's DICOM element set with one patient's data before an export. It also lists the
 * configured export destinations as one model type and builds the target path for a destination.
 * setDicomParams copies the human or vet record into fields and writes the identity, study, series
 * and SOP identifiers. When the destination's deidentification flag is 0, it then calls
 * deIdentification, which overwrites many of the identifying values it just wrote.
 * getExportDestinations refills a single reused list from the local, network and DICOM destination
 * managers. getExportPath turns a destination's comma-separated fileNameSyntax into a file name
 * whose parts are joined by underscores.
 */
package com.selletix.android.pu.Utils.Destination;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selletix.android.pu.Model.Home.HomeViewModelSerialization;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Patient.PUVet;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.Share.DicomDestination;
import com.selletix.android.pu.Model.Share.LocalDestination;
import com.selletix.android.pu.Model.Share.NetworkDestination;
import com.selletix.android.pu.Model.Share.Tag;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Dicom.DicomInterface;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.CharsetUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import com.selletix.android.pu.Utils.Manager.Share.DicomDestinationManager;
import com.selletix.android.pu.Utils.Manager.Share.LocalDestinationManager;
import com.selletix.android.pu.Utils.Manager.Share.NetworkDestinationManager;
import com.selletix.android.pu.Utils.Manager.Share.TagManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.DestinationCategory;
import com.selletix.android.pu.Utils.Service.Gdpr.GdprService;
import com.selletix.android.pu.View.Setting.remoteservice.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DestinationManager {
    /**
     * DICOM values are written through these two objects, which the constructor obtains once.
     */
    private DeviceManager deviceManager;
    private DicomInterface dicomInterface;
    /**
     * setDicomParams copies these from the patient or vet record and reads them back later in the
     * same call. They keep their values between calls on one instance.
     */
    private String uuid;
    private String name;
    private String mrn;
    private int sex;
    private int age;
    private int age_month;
    private float weight;
    private float height;
    private String accession_number;
    private Date date;
    private String patientAddress;
    private String patientPhone;
    /**
     * getExportDestinations clears, refills and returns this same instance. A list obtained
     * earlier therefore changes when that method runs again.
     */
    private LinkedList<DestinationItemModel> destinationItemModels;
    /**
     * Separator placed between file-name parts in getExportPath. Runs of it are collapsed and
     * trimmed there as well.
     */
    private static final String DST_SPLIT_STR = "_";
    /**
     * getExportPath creates both formats anew on each call. There, dfPatientDate formats the exam
     * date for key 3.
     */
    private SimpleDateFormat dfPatientDate;
    private SimpleDateFormat dfPatientBirth;

    /**
     * Written as the DICOM patient ID. In human mode it is the MRN when CommonSettings asks for
     * it. Otherwise it is the worklist ID, falling back to the record's uuid.
     */
    private String patientId;
    private Date birth;

    /**
     * Takes the shared DeviceManager and the control stub's DICOM interface. The destination list
     * stays empty until getExportDestinations fills it.
     */
    public DestinationManager() {
        deviceManager = DeviceManager.getInstance();
        dicomInterface = ControlStub.ControlStubInterface().getDicomInterface();
        destinationItemModels = new LinkedList<>();

    }

    /**
     * Blanks the identifying patient elements or replaces them with neutral values. It must run
     * after the identifying writes in setDicomParams so that it overwrites them. The generated
     * name and ID share one yyyyMMdd.HHmmss formatter but use separate new Date() calls.
     */
    public void deIdentification(){
        dicomInterface.setPatientsBirthDate("");
        deviceManager.setDicomFileElements(0x10, 0x21d0, "");
        deviceManager.setDicomFileElements(0x10, 0x4000, "");

        //10段
        dicomInterface.setPatientsAge("");
        // These are the same elements setDicomParams fills with the weight and, written there in
        // decimal as 16,4128, the height value.
        deviceManager.setDicomFileElements(0x10, 0x1030, "");
        deviceManager.setDicomFileElements(0x10, 0x1020, "");

        String DeName = "";
        //10段
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd.HHmmss");
        DeName = "DeName-" + sdf.format(new Date());
        dicomInterface.setPatientsName(DeName);

        //10段
        String DeId = "";
        DeId = "DeId-" + sdf.format(new Date());
        dicomInterface.setPatientID(DeId);
        // The generated ID also replaces the MRN value that setDicomParams wrote to 0x10,0x1002.
        deviceManager.setDicomFileElements(0x10, 0x1002, DeId);

        //10段
        dicomInterface.setPatientsSex("O");
        dicomInterface.setPatientAddress("");
        dicomInterface.setPatientPhone("");
        //8段
        SimpleDateFormat sdfStudyDate = new SimpleDateFormat("yyyyMMdd");
        String mStudyDate = sdfStudyDate.format(new Date());
        // setDicomParams writes the study date and time again right after this method returns,
        // using its own values with HHmmss and no milliseconds. So the values set here do not
        // last.
        dicomInterface.setStudyDate(mStudyDate);
        //8段
        SimpleDateFormat sdfStudyTime = new SimpleDateFormat("HHmmss.SSS");
        String mStudyTime = sdfStudyTime.format(new Date());
        dicomInterface.setStudyTime(mStudyTime);
        //8段
        dicomInterface.setAccessionNumber(Integer.toString(0));
        //8段
        dicomInterface.setReferringPhysicianName(Integer.toString(0));

        deviceManager.setDicomFileElements(0x18, 0x1000, "9999999999");
    }

    /**
     * Loads the record for uuid in the current human or vet mode and writes it, plus device,
     * study, series and SOP identifiers, into the DICOM element set. model supplies charset,
     * deidentification and exportFormat. path locates the stored view state holding the SOP
     * instance UID, namePattern goes to 0x0020,0x0013, and context gives the app version. The
     * looked-up record is used without a null check, so uuid must exist for the current mode.
     */
    public void setDicomParams(DestinationItemModel model,String uuid,String path, String namePattern, Context context) {

        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            //人医模式
            PUPatient pu = PatientManager.getInstance().getPatient(uuid);
            this.uuid = pu.uuid;
            NameComponent nameComponent = new NameComponent(pu);
            // Last, first and middle names plus two empty components are passed to
            // getTruncatedName. The result becomes the DICOM patient name.
            this.name = nameComponent.getTruncatedName(pu.last_name, pu.first_name, pu.middle_name, "", "");
            this.date =pu.date;
            this.mrn = pu.mrn;
            this.birth = pu.birth;
            this.sex = pu.sex;
            this.age = pu.age;
            this.age_month = pu.age_month;
            this.height = pu.height;
            this.weight = pu.weight;
            this.accession_number = pu.accession_number;
            this.patientAddress = pu.address;
            this.patientPhone = pu.phone;
            // Priority: the MRN when the setting is on, even if that MRN is empty. Otherwise the
            // worklist ID when it is non-null, otherwise the uuid.
            if( (CommonSettings.getMRNasID_whenTransDICOM()) ) {
                patientId = pu.mrn;
            } else {
                if(pu.idFromWorklist != null) {
                    patientId = pu.idFromWorklist;
                } else {
                    patientId = pu.uuid;
                }
            }
            // Decimal 16,4128 is element 0x10,0x1020. Height is divided by 100 first, so 170 is
            // written as "1.7".
            deviceManager.setDicomFileElements(16,4128, Float.toString(this.height/100.0F));
        } else {
            //兽医模式
            PUVet pu = VetManager.getInstance().getVet(uuid);
            this.uuid = pu.uuid;
            // Owner and animal name are joined with ^. For example, owner "O" and name "N" give
            // "O^N".
            this.name = pu.owner +"^"+ pu.name;  //Lastname $$$ FirstName
            this.date = pu.date;
            this.mrn = pu.mrn;
            this.birth = pu.birth;
            this.sex = pu.sex;
            this.age = pu.age;
            this.age_month = pu.age_month;
            // Vet weight is stored as text. Float.parseFloat throws for null or non-numeric text,
            // which ends the method before any DICOM value is written.
            this.weight = Float.parseFloat(pu.weight);

            if(pu.idFromWorklist != null) {
                patientId = pu.idFromWorklist;
            } else {
                patientId = pu.uuid;
            }
        }

        /**
         * 影像的studyUID之前以及设定
         */
        TagManager tagManager = TagManager.getInstance();
        // Study and series UIDs are cached per patient uuid in TagManager, so later exports of the
        // same patient reuse them. Only when no Tag exists are fresh values read from device
        // elements 13 and 14 and stored.
        Tag dicomTag = tagManager.getTag(this.uuid);
        ControlStub.ControlStubInterface().getCInterface();
        // Runs on each call, before any identifiers are read from the device in this method.
        CInterface.ResetElementsID();
        if (null == dicomTag){
            dicomTag = new Tag();
            dicomTag.patientUUID = this.uuid;
            dicomTag.studyInstanceId = deviceManager.getDicomFileElements(13);
            dicomTag.seriesInstanceId = deviceManager.getDicomFileElements(14);
            tagManager.addTag(dicomTag);
        }

        dicomInterface.setAccessionNumber(accession_number);
        //0010 1040
        dicomInterface.setPatientAddress(patientAddress);
        //0010 2154
        dicomInterface.setPatientPhone(patientPhone);
        // Decimal 8,5 is 0x0008,0x0005. CharsetUtils maps the destination's charset code to the
        // string written here.
        deviceManager.setDicomFileElements(8,5,CharsetUtils.getCharset(model.charset));
        dicomInterface.setInstitutionName(PatientManager.getHospital());
        dicomInterface.setManufacturer("ACMEMED");
        // Decimal 8,4240 is 0x0008,0x1090.
        deviceManager.setDicomFileElements(8,4240,"SonoEye");

        SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //0010 1002
        if(!mrn.isEmpty()){
            deviceManager.setDicomFileElements(0x10,0x1002,mrn);
        }

        //0010 0020
        dicomInterface.setPatientID(patientId);
        //0010 0010
        dicomInterface.setPatientsName(name);

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

        //0010 0030
        if (BirthUtil.isBirthNotSet(birth)) {
            dicomInterface.setPatientsBirthDate("");
        }else {
            dicomInterface.setPatientsBirthDate(df.format(birth));
        }
        //0010 0040
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            switch (sex) {
                case 1:
                    dicomInterface.setPatientsSex("M");
                    break;
                case 2:
                    dicomInterface.setPatientsSex("F");
                    break;
                default:
                    dicomInterface.setPatientsSex("O");
            }
        }else {
            switch (sex) {
                case 1:
                    dicomInterface.setPatientsSex("M");
                    break;
                case 2:
                    dicomInterface.setPatientsSex("F");
                    break;
                case 3:
                    dicomInterface.setPatientsSex("M");
                    break;
                case 4:
                    dicomInterface.setPatientsSex("F");
                    break;
                default:
                    dicomInterface.setPatientsSex("O");
            }
        }

        //0010 1010
        BirthUtil.AgeYearMonth age_year_month = BirthUtil.Age(birth);
        age = age_year_month.year;
        age_month = age_year_month.month;
        String strPatientsAge = BirthUtil.convertDicomAge(birth);
        dicomInterface.setPatientsAge(strPatientsAge);
        //0010 1030 体重
        deviceManager.setDicomFileElements(0x10, 0x1030, Float.toString(weight));

        //0018 1020
        String versionCode = "";
        // Uses this package's version name. On any lookup failure it falls back to an empty
        // string, and the finally block writes 0x18,0x1020 in both cases.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionName;
        } catch (Exception ex) {
            versionCode = "";
            LogUtils.f(WheelView.TAG, "showVersion ex", ex);
        }  finally {
            deviceManager.setDicomFileElements(0x18,0x1020,versionCode);
        }

        //0020 000D
        dicomInterface.setStudyInstanceUID(dicomTag.studyInstanceId);
        //0020 000E
        dicomInterface.setSeriesInstanceUID(dicomTag.seriesInstanceId);

        //0008 0018
        HomeViewModelSerialization homeViewModelSerialization = StorageManager.getHomeViewModelSerialization(path);
        String patientSOPInstanceUID;
        // The SOP instance UID is kept in the view state saved at path, so repeated exports of the
        // same stored image keep one UID. A missing object, a null value or one of 10 characters
        // or fewer counts as unset. In that case a new UID is read from device element 32 and
        // saved back, creating the object if needed.
        if( homeViewModelSerialization == null || homeViewModelSerialization.DICOM_SOPInstanceID == null ||
                homeViewModelSerialization.DICOM_SOPInstanceID.length() <= 10 ) {
            //首次设置,没有初始化过
            patientSOPInstanceUID = deviceManager.getDicomFileElements(32);
            if( homeViewModelSerialization == null ) {
                homeViewModelSerialization = new HomeViewModelSerialization();
            }
            homeViewModelSerialization.DICOM_SOPInstanceID = patientSOPInstanceUID;
            StorageManager.saveHomeViewModelSerialization(path, homeViewModelSerialization);
        } else {
            patientSOPInstanceUID = homeViewModelSerialization.DICOM_SOPInstanceID;
        }

        dicomInterface.setSOPInstanceUID(patientSOPInstanceUID);
        // namePattern is written unchanged.
        deviceManager.setDicomFileElements(32,19,namePattern);//0x0020,0x0013

        //0020 0020
        deviceManager.setDicomFileElements(32, 32, "");

        //0028 0006
        deviceManager.setDicomFileElements(40, 6, Integer.toString(0));

        String mStudyDate = "";
        String mStudyTime = "";

        // A deidentification value of 0 writes the current date and time into 0x0008,0x0022,
        // 0x0023, 0x0032 and 0x0033, then calls deIdentification. Any other value formats the
        // record's own exam date, which must be non-null for format to succeed.
        if(model.deidentification == 0) {
            SimpleDateFormat sdmStudyDate = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdmStudyTime = new SimpleDateFormat("HHmmss");
            mStudyDate = sdmStudyDate.format(new Date());
            mStudyTime = sdmStudyTime.format(new Date());

            // 8–34
            deviceManager.setDicomFileElements(8, 34, mStudyDate);
            // 8–35
            deviceManager.setDicomFileElements(8, 35, mStudyDate);
            // 8–50
            deviceManager.setDicomFileElements(8, 50, mStudyTime);
            // 8–51
            deviceManager.setDicomFileElements(8, 51, mStudyTime);

            deIdentification();
        } else {
            SimpleDateFormat sdfmStudyDate = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdfmStudyTime = new SimpleDateFormat("HHmmss");
            mStudyDate = sdfmStudyDate.format(date);
            mStudyTime = sdfmStudyTime.format(date);
        }

        //0008 0020
        dicomInterface.setStudyDate(mStudyDate);
        //0008 0030
        dicomInterface.setStudyTime(mStudyTime);

        //0008 0021 本次序列的日期
        dicomInterface.setSeriesDate(mStudyDate);
        //0008 0031 本次序列的时间
        dicomInterface.setSeriesTime(mStudyTime);

        /**
         * 根据导出格式设置发送的数据类型
         */
        if (model.exportFormat == 0) {
            //导出为jpg + dcm
            deviceManager.setDicomFileElements("SendDicomDataType", Integer.toString(1));
        }
        // exportFormat sets SendDicomDataType: 0 gives "1", 1 gives "2" and 2 gives "0". Any other
        // value writes nothing, so the earlier setting stays.
        if (model.exportFormat == 1) {
            deviceManager.setDicomFileElements("SendDicomDataType", Integer.toString(2));
        }
        if (model.exportFormat == 2) {
            deviceManager.setDicomFileElements("SendDicomDataType", Integer.toString(0));
        }
    }

    /**
     * 获取所有当前系统已经存在的导出地址
     */
    public LinkedList<DestinationItemModel> getExportDestinations() {

        //获取所有的导出地址:本地目录,网络目录,DICOM目录
        LocalDestinationManager ldm = LocalDestinationManager.getInstance();
        LinkedList<LocalDestination> local = ldm.getLocalDestinations();
        NetworkDestinationManager ndm = NetworkDestinationManager.getInstance();
        LinkedList<NetworkDestination> network = ndm.getNetworkDestinations();
        DicomDestinationManager ddm = DicomDestinationManager.getInstance();
        LinkedList<DicomDestination> dicom = ddm.getDicomDestinations();

        destinationItemModels.clear();
        // Default compensation from settings. A destination whose advancedOptionsToggle is 0 gets
        // this value even if it stores its own compensation. Any other toggle value uses the
        // destination's stored compensation.
        int mgDefault = CommonSettings.getMap();
        if (local != null && local.size() > 0) {
            for (LocalDestination item : local) {
                if (item != null) {
                    DestinationItemModel model = new DestinationItemModel();
                    //数据库ID
                    model.uuid = item.uuid;
                    //昵称
                    model.nickName = item.nickName;
                    //地址
                    model.path = item.path;
                    //命名格式
                    model.fileNameSyntax = item.fileNameSyntax;
                    //类型
                    model.type = item.type;
                    //是否去隐私化
                    model.deidentification = item.deIdentification;
                    //是否删除CINE Loop
                    model.deleteImageAfterSend = item.deleteImageAfterSend;
                    model.localDirectory = item.directory;
                    //放大倍数
                    model.compensation = item.advancedOptionsToggle == 0 ? mgDefault : item.compensation;

                    destinationItemModels.add(model);
                }
            }
        }

        if (network != null && network.size() > 0) {
            for (NetworkDestination item : network) {
                if (item != null) {
                    DestinationItemModel model = new DestinationItemModel();
                    //数据库ID
                    model.uuid = item.uuid;
                    //地址
                    model.path = item.path;
                    //类型
                    model.type = item.type;
                    //昵称
                    model.nickName= item.nickName;
                    model.remoteDirectory = item.remoteDirectory;
                    model.fileNameSyntax = item.fileNameSyntax;

                    // A non-empty domain name wins. Otherwise hostname is copied in both remaining
                    // branches, so an empty or null hostname passes through as it is.
                    if( !TextUtils.isEmpty(item.domainname) ) {
                        model.hostname = item.domainname;
                    } else if( !TextUtils.isEmpty(item.hostname) ) {
                        model.hostname = item.hostname;
                    } else {
                        model.hostname = item.hostname;
                    }

                    //是否去隐私化
                    model.deidentification = item.deIdentification;
                    //是否删除CINE Loop
                    model.deleteImageAfterSend = item.deleteImageAfterSend;
                    model.compensation = item.advancedOptionsToggle == 0?mgDefault:item.compensation;

                    destinationItemModels.add(model);
                }
            }
        }

        if (dicom != null && dicom.size() > 0) {
            for (DicomDestination item : dicom) {
                if (item != null) {
                    DestinationItemModel model = new DestinationItemModel();
                    //数据库ID
                    model.uuid = item.uuid;
                    //地址
                    model.path = item.path;
                    //类型
                    model.type = item.type;
                    //昵称
                    model.nickName= item.nickName;
                    //命名格式
                    model.fileNameSyntax = item.fileNameSyntax;

                    //是否去隐私化
                    model.deidentification = item.deIdentification;
                    //是否删除CINE Loop
                    model.deleteImageAfterSend = item.deleteImageAfterSend;
                    //放大倍数
                    model.compensation = item.advancedOptionsToggle == 0?mgDefault:item.compensation;

                    //下面是DICOM独有的东西
                    model.localAETitle = item.localAETitle;
                    model.remoteAETitle = item.remoteAETitle;
                    // Same host choice as for network destinations. The AE titles, port, alias,
                    // timeout, export format and charset copied here are only set for DICOM
                    // destinations.
                    if( !TextUtils.isEmpty(item.domainname) ) {
                        model.hostname = item.domainname;
                    } else if( !TextUtils.isEmpty(item.hostname) ) {
                        model.hostname = item.hostname;
                    } else {
                        model.hostname = item.hostname;
                    }
                    model.port = item.port;
                    model.alias = item.alias;
                    //超时
                    model.timeout = item.timeout;
                    //导出格式
                    model.exportFormat = item.exportFormat;
                    //字符集
                    model.charset= item.charset;

                    destinationItemModels.add(model);
                }
            }
        }

        return destinationItemModels;
    }

    /**
     * 获取导出路径
     */
    public String getExportPath(DestinationItemModel model,String uuid){
        String exportPath;
        if(model.type == DestinationCategory.DCM.getType()){
            // dicom特殊处理
            exportPath = model.hostname + "/" + model.alias;
            return exportPath;
        }else {
            String path = model.path + "/";
            if(model.deidentification==0){
                exportPath = path + GdprService.deIdentification(GdprService.Category.IMAGE).get("filepath");
                return exportPath;
            }

            PUPatient patient = null;
            PUVet vet = null;
            if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                patient = PatientManager.getInstance().getPatient(uuid);
            }else {
                vet = VetManager.getInstance().getVet(uuid);
            }
            dfPatientDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            dfPatientBirth = new SimpleDateFormat("yyyyMMdd");

            StringBuilder sb = new StringBuilder();
            // Keys: 1 is MRN, 2 is name, 3 is exam date as yyyyMMddHHmmssSSS, and 4 is worklist ID
            // or uuid. Each part but the last gets an underscore after it. A non-numeric key makes
            // parseInt throw, and an unknown number appends nothing.
            String[] strDst=model.fileNameSyntax.split(",");
            // An empty syntax adds no name part. Only the directory path is then used.
            if(strDst!=null&&strDst.length>0&&!strDst[0].isEmpty()){
                for (int i=0;i<strDst.length;++i){
                    int key = Integer.parseInt(strDst[i]);
                    switch (key){
                        //病人 MRN
                        case 1:
                            // Only one of patient or vet is non-null. An empty MRN still adds its
                            // separator, so "1,2" with no MRN gives "_" followed by the name.
                            String mrn = "";
                            if(patient!=null&&patient.mrn!=null&&!patient.mrn.contentEquals("")){
                                mrn = patient.mrn;
                            }
                            if(vet!=null&&vet.mrn!=null&&!vet.mrn.contentEquals("")){
                                mrn = vet.mrn;
                            }
                            if(i<strDst.length-1){
                                sb.append(mrn+DST_SPLIT_STR);
                            }else{
                                sb.append(mrn);
                            }
                            break;
                        //病人 Name
                        case 2:
                            // Human names come from NameComponent.formattedName. Vet names join
                            // the non-empty owner and animal name with a comma, so owner "O" and
                            // name "N" give "O,N", and no owner gives "N".
                            String strName = "";
                            if(patient!=null){
                                NameComponent nameComponent = new NameComponent(patient);
                                strName += nameComponent.formattedName();
                            }

                            if(vet!=null){
                                if(vet.owner!=null&&!vet.owner.contentEquals("")){
                                    strName+=vet.owner;
                                }
                                if(vet.name!=null&&!vet.name.contentEquals("")){
                                    if(strName.contentEquals("")){
                                        strName+=vet.name;
                                    }else {
                                        strName+=","+vet.name;
                                    }
                                }
                            }

                            if(i<strDst.length-1){
                                sb.append(strName+DST_SPLIT_STR);
                            }else{
                                sb.append(strName);
                            }
                            break;
                        //检查 日期
                        case 3:
                            // The current time is only the starting value. It is replaced by the
                            // record's exam date in either mode, so a null exam date makes format
                            // throw.
                            Date date = new Date();
                            if(patient!=null){
                                date = patient.date;
                            }
                            if(vet!=null){
                                date = vet.date;
                            }
                            if (i<strDst.length-1){
                                sb.append(dfPatientDate.format(date)+DST_SPLIT_STR);
                            }else{
                                sb.append(dfPatientDate.format(date));
                            }
                            break;
                        //病人 ID
                        case 4:
                            // Worklist ID unless empty, else uuid. TextUtils.isEmpty treats "" as
                            // missing, unlike the null check in setDicomParams.
                            String strIdFromWorklist="";
                            if(patient!=null){
                                if(TextUtils.isEmpty(patient.idFromWorklist)){
                                    strIdFromWorklist = patient.uuid;
                                }else {
                                    strIdFromWorklist = patient.idFromWorklist;
                                }
                            }
                            if(vet!=null){
                                if(TextUtils.isEmpty(vet.idFromWorklist)){
                                    strIdFromWorklist = vet.uuid;
                                }else {
                                    strIdFromWorklist = vet.idFromWorklist;
                                }
                            }
                            if (i<strDst.length-1){
                                sb.append(strIdFromWorklist+DST_SPLIT_STR);
                            }else{
                                sb.append(strIdFromWorklist);
                            }
                            break;
                    }
                }
            }

            // Backslash, slash, colon, asterisk, question mark, angle brackets, double quote and
            // pipe are removed from the built name only, not from model.path. Surrounding
            // whitespace is then trimmed.
            String strReplaceDst = "[\\\\/:*?<>\"|]";
            String patientUuid = sb.toString();
            Pattern p = Pattern.compile(strReplaceDst);
            Matcher m = p.matcher(patientUuid);
            String newPath = path + m.replaceAll("").trim();

            if (Objects.equals("",newPath)){
                return newPath;
            }
            // Strips leading and trailing underscores from the whole path. It then splits on
            // underscores and drops empty pieces after the first, collapsing runs. For example,
            // "/sd/exp/" plus "A12__N" gives "/sd/exp/A12_N". Underscores in the directory part
            // are treated the same way.
            newPath = removePrefix(removeSuffix(newPath));

            String[] strArr = newPath.split(DST_SPLIT_STR);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i=0;i<strArr.length;++i){
                if (i == 0){
                    stringBuilder.append(strArr[i])
                            .append(DST_SPLIT_STR);
                }else if (!Objects.equals(strArr[i],"")){
                    stringBuilder.append(strArr[i])
                            .append(DST_SPLIT_STR);
                }
            }

            newPath = stringBuilder.toString();
            // Each kept piece got one trailing underscore in the loop, and the first piece is
            // always kept, so dropping the last character removes exactly that extra separator.
            newPath = newPath.substring(0,newPath.length()-1);//去掉DST_SPLIT_STR
            return newPath;
        }
    }

    /**
     * 移除字符串的后缀
     */
    private String removeSuffix(String str) {
        if (str.endsWith(DST_SPLIT_STR)) {
            return removeSuffix(str.substring(0, str.length() - 1));
        }
        return str;
    }

    /**
     * 移除字符串的前缀
     */
    private String removePrefix(String str) {
        if (str.startsWith(DST_SPLIT_STR)) {
            return removePrefix(str.substring(1));
        }
        return str;
    }
}
