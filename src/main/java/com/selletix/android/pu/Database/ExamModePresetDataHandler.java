/*
 * Reads exam-mode presets for probes from a SQLite database obtained through
 * AssetsDatabaseManager, and from a property-list asset that maps probe IDs to exam-mode IDs. A
 * single shared instance, created by initHandler after AssetsDatabaseManager.initManager, holds
 * the open database; updateDB swaps it when Resource reports a different file name. Lookups chain
 * together: a probe's exam-mode IDs come from the plist, names come from ExamModeLib by ID, the
 * PIndex comes from ExamMode4Probe by probe and mode, and parameters come from ExamModeParameters
 * by PIndex. Each parameter is converted by its SQLite column type into a PresetParameter value
 * and added to an ExamMode.
 */
package com.selletix.android.pu.Database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selletix.android.pu.Stub.Probe.ExamMode;
import com.selletix.android.pu.Stub.Probe.PresetParameter;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ExamModePresetDataHandler {
    private static final String Table_IndexOfModule         = "IndexOfModule";
    private static final String Table_ExamModeLib           = "ExamModeLib";
    private static final String Table_ExamModeParameters    = "ExamModeParameters";
    private static final String Table_ExamMode4Probe        = "ExamMode4Probe";
    private static final String Table_RemovedExamMode4Probe = "RemovedExamMode4Probe";
    private static final String Table_REMParameters         = "REMParameters";
    /**
     * Splits a text Data value; text containing commas becomes a String array instead of a single
     * value.
     */
    private static final String Separator                   = ",";
    private static ExamModePresetDataHandler mInstance;
    private static final String tag                         = "ExamModePresetData";
    /**
     * The file name last passed to getDatabase; updateDB compares it with the current name from
     * Resource.
     */
    private String sqlName;


    private SQLiteDatabase m_SqlDatabase;
    private Context m_Context;

    static public void initHandler(Context c) {
        // Only the first call creates the instance; later calls with another Context are ignored.
        if (null == mInstance) {
            mInstance = new ExamModePresetDataHandler(c);
        }
    }

    /**
     * Requires AssetsDatabaseManager.initManager to have run already, because getManager() is
     * dereferenced here.
     */
    private ExamModePresetDataHandler(Context context) {
        m_Context = context;
        sqlName = Resource.examModePresetDBFileName();

        // Reset the stored flag for this database file name
        SharedPreferences prefrences = context.getSharedPreferences(AssetsDatabaseManager.class.toString(), 0);
        // The preferences file is named by AssetsDatabaseManager.class.toString(), which is "class
        // " followed by the full class name, and the key is the database file name. A stored true
        // is reset to false, and commit writes the change synchronously.
        if (true == prefrences.getBoolean(sqlName, false)) {
            prefrences.edit().putBoolean(sqlName, false).commit();
        }
        m_SqlDatabase = AssetsDatabaseManager.getManager().getDatabase(sqlName);
    }

    /**
     * Reopens only when the stored name is empty or differs from Resource's current name. The
     * previously opened database stays open and cached in AssetsDatabaseManager.
     */
    public void updateDB() {
        String newSqlName = Resource.examModePresetDBFileName();
        if (sqlName.isEmpty() || sqlName.contentEquals(newSqlName) == false) {
            sqlName = newSqlName;
            m_SqlDatabase = AssetsDatabaseManager.getManager().getDatabase(sqlName); 
        }
    }

    static public ExamModePresetDataHandler getInstance() {
        return mInstance;
    }

    /**
     * Returns the Caption of the first ExamModeLib row with this ID, or an empty string when none
     * matches; callers treat empty as "not found".
     */
    public String probeExamModeName(String ExamModeID) {
        String[] selectCondition = { "Caption" };
        String[] examModeID = { ExamModeID };
        Cursor cursor = m_SqlDatabase.query(Table_ExamModeLib, selectCondition, "ExamModeID = ?", examModeID, null,
                null, null);
        if (cursor != null && cursor.moveToNext()) 
        {
            String examModeName = cursor.getString(cursor.getColumnIndex("Caption"));
            cursor.close();
            return examModeName;
        }
        else 
        {
            if (cursor != null)
                cursor.close();
            LogUtils.e(tag, "This query has no result of probeExamModeName");
            return "";
        }
    }

    /**
     * IDs without a caption are skipped, so the result can be shorter than the input and its
     * positions need not line up with examModeIDs.
     */
    public ArrayList<String> probeExamModeNames(ArrayList<String> examModeIDs) {
        ArrayList<String> examModeNames = new ArrayList<String>();
        for (String examModeID : examModeIDs) {
            String name = probeExamModeName(examModeID);
            if(name.isEmpty() == false) {
                examModeNames.add(name);
            }
        }
        return examModeNames;
    }
    
    /**
     * The plist root must be a dictionary keyed by probe ID whose values are arrays; each
     * element's toString is appended to the caller's list, which is not cleared first. Returns
     * false when there is no Context, the key is absent, or reading or parsing fails. The finally
     * block closes the asset stream on every path.
     */
    public boolean getExamModeIDs(String probeId, ArrayList<String> ExamModeIdssOut) {
        if(m_Context == null)
            return false;
        
        NSDictionary rootDict = null;
        InputStream plistStream = null;
        try {
            plistStream = m_Context.getResources().getAssets().open(Resource.probeExamModeIdFileName());
            rootDict = (NSDictionary)PropertyListParser.parse(plistStream);
            if(rootDict.containsKey(probeId) == false) {
                LogUtils.e(tag, "There is no matching probeID");
                return false;
            }
                
            NSArray examModeIDs = (NSArray)rootDict.objectForKey(probeId);
            NSObject [] examModeIDsObjArr = examModeIDs.getArray();
            for(int i = 0; i<examModeIDsObjArr.length; i++) {
                ExamModeIdssOut.add(examModeIDsObjArr[i].toString());
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (PropertyListFormatException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            if (plistStream != null) {
                try {
                    plistStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    
    /**
     * Returns true once the ID list loads, even if no ID has a caption and nothing is added.
     */
    public boolean getExamModeNames(String probeID, ArrayList<String> ExamModeNamesOut) {
        ArrayList<String> examModeIdsTmp = new ArrayList<String>();
        if(false == this.getExamModeIDs(probeID, examModeIdsTmp))
            return false;
        for (String examModeID : examModeIdsTmp) 
        {
            String name = probeExamModeName(examModeID);
            if(name.isEmpty() == false) 
            {
                ExamModeNamesOut.add(name);
            }
        }
        return true;
    }

    /**
     * Uses the first ExamMode4Probe row for the probe and mode; the int probe ID is passed as text
     * in the selection arguments. It returns true on a match even when pIndexOut is empty and
     * nothing is written, so callers pass an array of length at least one.
     */
    public boolean getPIndex(int probeID, String ExamModeID, String[] pIndexOut) {
        String [] selectCondition = {"PIndex"};
        String [] selectionArgs = {Integer.toString(probeID), ExamModeID};
        Cursor cursor = m_SqlDatabase.query(Table_ExamMode4Probe, selectCondition, "ProbeID = ? and ExamModeID = ?", selectionArgs, null, null, null);
        if (cursor != null) {
            if(cursor.moveToNext()) {
                if(pIndexOut.length > 0) {
                    pIndexOut[0] = cursor.getString(cursor.getColumnIndex(selectCondition[0]));
                } else {
                    LogUtils.e(tag, "pIndex length is zero!");
                }
                cursor.close();
                return true;
            } else {
                cursor.close();
                LogUtils.e(tag, "This query has no results of PIndex!");
                return false;
            }
        }
        return false;
    }

    /**
     * Fills mode in three steps: the name, the PIndex, then every ExamModeParameters row for that
     * PIndex. It returns false if either of the first two lookups finds nothing. The ID is set
     * before any check, so mode is already partly updated when it fails. Parameters are appended
     * to whatever mode already holds.
     */
    public boolean probeExamMode(int probeID, String ExamModeID, ExamMode mode) {
        mode.setExamModeID(ExamModeID);
        String name = probeExamModeName(ExamModeID);
        if (name.isEmpty())
            return false;
        mode.setExamModeName(name);
        String[] pIndex = new String[1];
        if (!getPIndex(probeID, ExamModeID, pIndex))
            return false;

        String[] selectCondition = { "Tag", "Data" };
        String[] conditionVarArray = { pIndex[0] };
        Cursor cursor = m_SqlDatabase.query(Table_ExamModeParameters, selectCondition, "PIndex = ?", conditionVarArray,
                null, null, null);
        if (cursor == null)
            return false;
        while (cursor != null && cursor.moveToNext()) {
            int itemType = cursor.getType(cursor.getColumnIndex(selectCondition[1]));
            PresetParameter paraData = null;
            // A row whose Data is NULL produces no parameter at all.
            if (itemType != Cursor.FIELD_TYPE_NULL) {
                paraData = new PresetParameter();
                paraData.setName(cursor.getString(cursor.getColumnIndex(selectCondition[0])));
            }
            int index = cursor.getColumnIndex(selectCondition[1]);
            switch (itemType) {
            case Cursor.FIELD_TYPE_NULL:
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                paraData.setValue(cursor.getInt(index));
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                paraData.setValue(cursor.getDouble(index));
                break;
            case Cursor.FIELD_TYPE_BLOB:
                paraData.setValue(cursor.getBlob(index));
                break;
            case Cursor.FIELD_TYPE_STRING: {
                // "true" and "false" become booleans, "abc" stays a String, and "1,2,3" becomes
                // {"1","2","3"}. Empty text splits to {""} and is stored as "". Text such as ",,"
                // splits to length zero; that case is only logged, and the named parameter is
                // still added with no value set.
                String[] result = cursor.getString(index).split(Separator);
                if (result.length == 1) {
                    if (result[0].equals("false")) {
                        paraData.setValue(false);
                    } else if (result[0].equals("true")) {
                        paraData.setValue(true);
                    } else {
                        paraData.setValue(result[0]);
                    }
                } else if (result.length > 0) {
                    paraData.setValue(result);
                } else {
                    LogUtils.e(tag, "parameter value is empty!");
                }
                break;
            }
            default:
                LogUtils.e(tag, paraData.name() + " parameter data type is unknow.");
                break;
            }
            if (paraData != null)
                mode.addPresetParameter(paraData);
        }
        cursor.close();
        return true;
    }
    
    /**
     * Uses the same conversion as the other overload, but reads only the tags listed in tags,
     * separated by ";". For example, "A;B" issues one query for A, then one for B, and appends the
     * results in that order. A tag with no rows adds nothing, and a null cursor returns false
     * after earlier tags have already been added.
     */
    public boolean probeExamMode(int probeID, String ExamModeID, ExamMode mode , String tags) {
        mode.setExamModeID(ExamModeID);
        String name = probeExamModeName(ExamModeID);
        if (name.isEmpty())
            return false;
        mode.setExamModeName(name);
        String[] pIndex = new String[1];
        if (!getPIndex(probeID, ExamModeID, pIndex))
            return false;

        String[] selectCondition = { "Tag", "Data" };
        String[] tagArray = tags.split(";");
        for (String tagStr : tagArray) {
            String[] conditionVarArray = { pIndex[0] , tagStr};
            Cursor cursor = m_SqlDatabase.query(Table_ExamModeParameters, selectCondition, "PIndex = ? and Tag = ?", conditionVarArray,
                    null, null, null);
            if (cursor == null)
                return false;
            while (cursor != null && cursor.moveToNext()) {
                int itemType = cursor.getType(cursor.getColumnIndex(selectCondition[1]));
                PresetParameter paraData = null;
                // Tag is read before the type check here, unlike in the other overload, and is
                // used only as the parameter name.
                String colName = cursor.getString(cursor.getColumnIndex(selectCondition[0]));
                if (itemType != Cursor.FIELD_TYPE_NULL) {
                    paraData = new PresetParameter();
                    paraData.setName(colName);
                }
                int index = cursor.getColumnIndex(selectCondition[1]);
                switch (itemType) {
                case Cursor.FIELD_TYPE_NULL:
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    paraData.setValue(cursor.getInt(index));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    paraData.setValue(cursor.getDouble(index));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    paraData.setValue(cursor.getBlob(index));
                    break;
                case Cursor.FIELD_TYPE_STRING: {
                    String[] result = cursor.getString(index).split(Separator);
                    if (result.length == 1) {
                        if (result[0].equals("false")) {
                            paraData.setValue(false);
                        } else if (result[0].equals("true")) {
                            paraData.setValue(true);
                        } else {
                            paraData.setValue(result[0]);
                        }
                    } else if (result.length > 0) {
                        paraData.setValue(result);
                    } else {
                        LogUtils.e(tag, "parameter value is empty!");
                    }
                    break;
                }
                default:
                    LogUtils.e(tag, paraData.name() + " parameter data type is unknow.");
                    break;
                }
                if (paraData != null)
                    mode.addPresetParameter(paraData);
            }
            cursor.close();
        }
        return true;
    }
    
    /**
     * The reverse of probeExamModeName: returns the ExamModeID of the first row whose Caption
     * matches exactly, or an empty string. With duplicate captions, no ordering is given, so
     * SQLite decides which row comes first.
     */
    public String getExamModeID(String ExamModeName) {
        String [] selectCondition = {"ExamModeID"};
        String [] examModeName = {ExamModeName};
        Cursor cursor = m_SqlDatabase.query(Table_ExamModeLib, selectCondition, "Caption = ?", examModeName, null, null, null);
        if (cursor != null && cursor.moveToNext()) 
        {
            String examModeID = cursor.getString(cursor.getColumnIndex(selectCondition[0]));
            cursor.close();
            return examModeID;
        }
        if (cursor != null)
            cursor.close();
        LogUtils.e(tag, "This query has no result of getExamModeID");
        return "";
    }
    
}
