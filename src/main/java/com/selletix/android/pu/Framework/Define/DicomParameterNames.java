/*
 * String constants for DICOM settings and attributes. The first group covers connection options:
 * server IP and port, compression level, application-entity titles, character set and timeout. The
 * rest name study, series, instance and patient fields such as IDs, UIDs, dates, names and frame
 * timing. The class has no methods or state; every member is a static final String for other code
 * to reference.
 */
package com.selletix.android.pu.Framework.Define;

public class DicomParameterNames
{
    static public final String DicomParametersStr = "DicomParameters";
    /**
     * The constant's name and its value differ: its value is "SaveTOStronge", so any text compared
     * against it must use that exact spelling.
     */
    static public final String SaveTOStrongesStr = "SaveTOStronge";
    static public final String DicomServerIPStr = "DicomServerIP";
    static public final String DicomServerPortStr = "DicomServerPort";
    /**
     * Its value is "CompressLevel", not the field name, so matching must use "CompressLevel".
     */
    static public final String JPEGCompressQualityStr = "CompressLevel";
    static public final String OptAeTitleStr = "OptAeTitle";
    static public final String OptCharSetStr = "OptCharSet";
    static public final String OptTimeoutStr = "OptTimeout";
    static public final String OptAcTitleStr = "OptAcTitle";

    static public final String SourceApplicationEntityTitleStr = "SourceApplicationEntityTitle";
    static public final String SendDicomDataTypeStr = "SendDicomDataType";

    static public final String PatientIDStr = "PatientID";
    static public final String AccessionNumberStr = "AccessionNumber";
    static public final String StudyInstanceUIDStr = "StudyInstanceUID";
    static public final String SeriesInstanceUIDStr = "SeriesInstanceUID";
    static public final String SOPInstanceUIDStr = "SOPInstanceUID";
    static public final String ModalityStr = "Modality";
    static public final String StudyDateStr = "StudyDate";
    static public final String SeriesDateStr = "SeriesDate";
    static public final String StudyTimeStr = "StudyTime";
    static public final String SeriesTimeStr = "SeriesTime";
    static public final String InstitutionNameStr = "InstitutionName";
    static public final String StudyDescriptionStr = "StudyDescription";
    static public final String PixelSpacingStr = "PixelSpacing";
    static public final String PatientsNameStr = "PatientsName";
    static public final String PatientsBirthDateStr = "PatientsBirthDate";
    static public final String PatientsSexStr = "PatientsSex";
    static public final String StudyIDStr = "StudyID";
    static public final String PatientsAgeStr = "PatientsAge";
    static public final String DoctorsNameStr = "DoctorsName";
    /**
     * This value and the next differ by a single letter and are distinct keys, so the two
     * constants are not interchangeable.
     */
    static public final String ReferringPhysicianNameStr = "ReferringPhysicianName";
    static public final String ReferringPhysiciansNameStr = "ReferringPhysiciansName";
    static public final String FrameRateStr = "FrameRate";
    static public final String FrameTimeStr = "FrameTime";
    static public final String CaseHistoryStr = "CaseHistory";
    static public final String ImageNumberStr = "ImageNumber";
    static public final String ManufacturerStr = "Manufacturer";

}
