/*
 * Keeps the user's unit choice for each quantity as an integer index, loaded through SPUtil when
 * the object is built and cached in fields. Formatters call getSetting on every format.
 * saveSetting checks the index with the matching unit class's isTypeValid, writes it to the store
 * and then updates the cache. The two imperial checks read the store directly rather than the
 * cached fields.
 */
package com.selletix.android.pu.Utils.Helper.Unit;

import com.selletix.android.pu.Utils.Helper.SPUtil;

public class UnitSettings {
       /**
        * These are the storage keys. Renaming one means previously saved choices are no longer
        * read.
        */
       private static final String   DistanceStr = "UnitDistance";
       private static final String   WeightStr = "UnitWeightStr";
       private  static final String EFWWeightStr ="UnitEFWWeightStr";
       private  static final String PatientInformationHeightStr ="UnitPatientInformationHeight";
       private  static final String PatientInformationWeightStr ="UnitPatientInformationWeight";
       private  static final String TAG = "UnitSettings";
       /**
        * Cached indices; getSetting returns these without touching the store.
        */
       private  int   distance;
       private  int efwWeight;
       private  int   weight;
       private  int   patientInformationHeight;
       private  int   patientInformationWeight;

       public UnitSettings()
       {
              // Only the sentinel -1 (nothing stored) is replaced with Default. Unlike the other
              // settings, any other stored value is kept without a range check.
              distance             = SPUtil.getInt(DistanceStr, -1);

              if (distance == -1)
              {
                     distance      = UnitDistance.Default;
              }

              // These four settings are read with Default as the fallback and then range-checked,
              // so a stored out-of-range value such as 7 is replaced by Default.
              efwWeight            = SPUtil.getInt(EFWWeightStr, UnitEFWWeight.Default);
              if (!UnitEFWWeight.isTypeValid(efwWeight))
              {
                     efwWeight      = UnitEFWWeight.Default;
              }
              weight               = SPUtil.getInt(WeightStr, UnitWeight.Default);

              if (!UnitWeight.isTypeValid(weight))
              {
                     weight      = UnitWeight.Default;
              }

              patientInformationHeight               = SPUtil.getInt(PatientInformationHeightStr, UnitPatientInformationHeight.Default);

              if (!UnitPatientInformationHeight.isTypeValid(patientInformationHeight))
              {
                     patientInformationHeight      = UnitPatientInformationHeight.Default;
              }

              patientInformationWeight               = SPUtil.getInt(PatientInformationWeightStr, UnitPatientInformationWeight.Default);

              if (!UnitPatientInformationWeight.isTypeValid(patientInformationWeight))
              {
                     patientInformationWeight      = UnitPatientInformationWeight.Default;
              }
       }

    /**
     * Because it reads the store rather than the cached field, the raw saved value is used. Only
     * ft (2) or inch (3) count as imperial.
     */
    public boolean isUseImperialUnitOnPatientInformationHeight() {
        int defaultValue = UnitPatientInformationHeight.Default;
        int current = SPUtil.getInt(PatientInformationHeightStr, defaultValue);
        return (current == UnitPatientInformationHeight.inch || current ==UnitPatientInformationHeight.ft);
    }

    /**
     * Only lb (2) or oz (3) count as imperial.
     */
    public boolean isUseImperialUnitOnPatientInformationWeight() {
        int defaultValue = UnitPatientInformationWeight.Default;
        int current = SPUtil.getInt(PatientInformationWeightStr, defaultValue);
        return (current == UnitPatientInformationWeight.oz || current ==UnitPatientInformationWeight.lb);
    }


    /**
     * Area, Height and any other unlisted type return 0.
     */
    public int  getSetting(UnitType type)
       {
              int    result =0;
              switch (type)
              {
                     case  Distance:
                           result = distance;
                           break;
                     case  EFW:
                            result = efwWeight;
                           break;
                     case  Weight:
                           result = weight;
                           break;
                     case PatientInformationHeight:
                            result =    patientInformationHeight;
                            break;
                     case PatientInformationWeight:
                            result = patientInformationWeight;
                            break;
              }

              return result;
       }

       /**
        * Returns false, leaving both the store and the cache unchanged, when the index fails the
        * type's range check or the type is Area or Height.
        */
       public  boolean   saveSetting(UnitType type,int value)
       {
              boolean  result = false;

              switch (type)
              {
                     case  Distance:
                           if (UnitDistance.isTypeValid(value))
                           {
                                  // The value is persisted first and then cached, so later
                                  // getSetting calls and formatters see it at once.
                                  SPUtil.saveInt(DistanceStr, value);
                                  distance =value;
                                  result = true;
                           }
                           break;
                     case  EFW:
                          if (UnitEFWWeight.isTypeValid(value))
                           {
                                  SPUtil.saveInt(EFWWeightStr, value);
                                  efwWeight =value;
                                  result = true;
                           }
                           break;
                     case  Weight:
                           if (UnitWeight.isTypeValid(value))
                           {
                                  SPUtil.saveInt(WeightStr, value);
                                  weight =value;
                                  result = true;
                           }
                           break;
                     case PatientInformationHeight:
                            if (UnitPatientInformationHeight.isTypeValid(value))
                            {
                                   SPUtil.saveInt(PatientInformationHeightStr, value);
                                   patientInformationHeight =value;
                                   result = true;
                            }
                            break;
                     case PatientInformationWeight:
                            if (UnitPatientInformationWeight.isTypeValid(value))
                            {
                                   SPUtil.saveInt(PatientInformationWeightStr, value);
                                   patientInformationWeight =value;
                                   result = true;
                            }
                            break;
              }

              return result;
       }
}
