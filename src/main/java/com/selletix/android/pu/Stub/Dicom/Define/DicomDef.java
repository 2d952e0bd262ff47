/*
 * Integer selectors for DICOM export parameters, in two separate families that each count up from
 * zero with no gaps. The EDICOM_PARAMETERS_TYPE_ values cover study, patient, series, network and
 * timeout settings. The EDICOM_PARAMETERS_Sequence_ values name per-region calibration fields.
 * Both families reuse the same numbers, so an int picks a field only when you also know which
 * family it belongs to; for example, 17 is both TYPE_JPEGLevel and Sequence_PixelSpacing. The
 * class holds no state and only supplies constants.
 */
package com.selletix.android.pu.Stub.Dicom.Define;

public class DicomDef {

	/**
	 * Top-level parameter indices run consecutively from 0 to 40, so a new entry would take 41 and
	 * leave existing values unchanged. Some names are close to others but hold separate values,
	 * such as ReferringPhysiciansName 9 and ReferringPhysicianName 28, or SopInstanceID 26 and
	 * SOPInstanceUID 32, so use the exact constant the consumer expects.
	 */
	public static final int EDICOM_PARAMETERS_TYPE_StudyDate = 0;
	public static final int EDICOM_PARAMETERS_TYPE_StudyTime = 1;
	public static final int EDICOM_PARAMETERS_TYPE_StudyID = 2;
	public static final int EDICOM_PARAMETERS_TYPE_PatientsName = 3;
	public static final int EDICOM_PARAMETERS_TYPE_PatientID = 4;
	public static final int EDICOM_PARAMETERS_TYPE_PatientsBirthDate = 5;
	public static final int EDICOM_PARAMETERS_TYPE_AccessionNumber = 6;
	public static final int EDICOM_PARAMETERS_TYPE_PatientsAge = 7;
	public static final int EDICOM_PARAMETERS_TYPE_PatientsSex = 8;
	public static final int EDICOM_PARAMETERS_TYPE_ReferringPhysiciansName = 9;
	public static final int EDICOM_PARAMETERS_TYPE_Modality = 10;
	public static final int EDICOM_PARAMETERS_TYPE_FrameTime = 11;
	public static final int EDICOM_PARAMETERS_TYPE_SourceApplicationEntityTitle = 12;
	public static final int EDICOM_PARAMETERS_TYPE_StudyInstanceUID = 13;
	public static final int EDICOM_PARAMETERS_TYPE_SeriesInstanceUID = 14;
	public static final int EDICOM_PARAMETERS_TYPE_ServerIP = 15;
	public static final int EDICOM_PARAMETERS_TYPE_ServerPort = 16;
	public static final int EDICOM_PARAMETERS_TYPE_JPEGLevel = 17;
	public static final int EDICOM_PARAMETERS_TYPE_FileType = 18;
	public static final int EDICOM_PARAMETERS_TYPE_FrameRate = 19;
	public static final int EDICOM_PARAMETERS_TYPE_PixelSpacing = 20;
	public static final int EDICOM_PARAMETERS_TYPE_DoctorsName = 21;
	public static final int EDICOM_PARAMETERS_TYPE_CaseHistory = 22;
	public static final int EDICOM_PARAMETERS_TYPE_StudyDescription = 23;
	public static final int EDICOM_PARAMETERS_TYPE_InstitutionName = 24;
	public static final int EDICOM_PARAMETERS_TYPE_Manufacturer = 25;
	public static final int EDICOM_PARAMETERS_TYPE_SopInstanceID = 26;
	public static final int EDICOM_PARAMETERS_TYPE_ImageNumber = 27;
	public static final int EDICOM_PARAMETERS_TYPE_ReferringPhysicianName = 28;
	public static final int EDICOM_PARAMETERS_TYPE_SeriesDate = 29;
	public static final int EDICOM_PARAMETERS_TYPE_SeriesTime = 30;
	public static final int EDICOM_PARAMETERS_TYPE_SendDicomDataType = 31;
	public static final int EDICOM_PARAMETERS_TYPE_SOPInstanceUID = 32;
	public static final int EDICOM_PARAMETERS_TYPE_OptTimeout = 33;
	public static final int EDICOM_PARAMETERS_TYPE_OptDimseTimeout = 34;
	public static final int EDICOM_PARAMETERS_TYPE_OptAcseTimeout = 35;
	public static final int EDICOM_PARAMETERS_TYPE_OptAeTitle = 36;
	public static final int EDICOM_PARAMETERS_TYPE_OptAcTitle = 37;
	public static final int EDICOM_PARAMETERS_TYPE_OptCharSet = 38;
	public static final int EDICOM_PARAMETERS_TYPE_PatientAddress = 39;
	public static final int EDICOM_PARAMETERS_TYPE_PatientPhone = 40;

	/**
	 * Region field indices run from 0 to 17. Their names match the setters MCalibrationRegion
	 * calls, from spatial format, data type and flags through the two corners of the region box.
	 */
	public static final int EDICOM_PARAMETERS_Sequence_RegionSpatialFormat = 0;
	public static final int EDICOM_PARAMETERS_Sequence_RegionDataType = 1;
	public static final int EDICOM_PARAMETERS_Sequence_RegionFlags = 2;
	public static final int EDICOM_PARAMETERS_Sequence_RegionLocationMinX0 = 3;
	public static final int EDICOM_PARAMETERS_Sequence_RegionLocationMinY0 = 4;
	public static final int EDICOM_PARAMETERS_Sequence_RegionLocationMaxX1 = 5;
	public static final int EDICOM_PARAMETERS_Sequence_RegionLocationMaxY1 = 6;

	/**
	 * Each X/Y pair below takes two consecutive values, with X first.
	 */
	public static final int EDICOM_PARAMETERS_Sequence_ReferencePixelX0 = 7;
	public static final int EDICOM_PARAMETERS_Sequence_ReferencePixelY0 = 8;

	public static final int EDICOM_PARAMETERS_Sequence_PhysicalUnitsXDirection = 9;
	public static final int EDICOM_PARAMETERS_Sequence_PhysicalUnitsYDirection = 10;

	public static final int EDICOM_PARAMETERS_Sequence_ReferencePixelPhysicalValueX = 11;
	public static final int EDICOM_PARAMETERS_Sequence_ReferencePixelPhysicalValueY = 12;

	public static final int EDICOM_PARAMETERS_Sequence_PhysicalDeltaX = 13;
	public static final int EDICOM_PARAMETERS_Sequence_PhysicalDeltaY = 14;

	public static final int EDICOM_PARAMETERS_Sequence_TransducerFrequency = 15;

	public static final int EDICOM_PARAMETERS_Sequence_PulseRepetitionFrequency = 16;

	/**
	 * PixelSpacing also exists as TYPE_PixelSpacing 20; the two are distinct selectors in separate
	 * families.
	 */
	public static final int EDICOM_PARAMETERS_Sequence_PixelSpacing = 17;
}
