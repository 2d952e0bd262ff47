/*
 * Manages four colour maps, three presets and one user-defined map, stored as JSON strings in
 * shared preferences through SPUtil and parsed with Gson into ColorMap objects. initialize seeds
 * the presets from asset files named map/<key>.txt, parses all four into the public fields and
 * picks curMap from CommonSettings.getMap(). It must run before getCurrentMap returns a map,
 * unless setCurrentMap was called first. saveMap writes a map back to preferences and also to a
 * text file under the external root folder.
 */
package com.selletix.android.pu.Utils.Manager.Storage;

import android.content.Context;
import android.os.Environment;

import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ColorMapManager {

    private static final ColorMapManager sInstance = new ColorMapManager();

    public static String map1FileName = "Map1";
    public static String map2FileName = "Map2";
    public static String map3FileName = "Map3";
    public static String mapUserDefineFileName = "UserDefine";

    private static final String MapValue_Default = "";

    /**
     * Seed for the user-defined map, with contrasts at 64 and the rest at 0; it has no Version
     * key, and Gson builds ColorMap through its no-arg constructor, so Version stays at 1.
     */
    private static final String MapUserDefineValue = "{\"BlueBrightness\":0,\"BlueContrast\":64,\"BlueValue\":0,\"Brightness\":0,\"Contrast\":64,\"GreenBrightness\":0,\"GreenContrast\":64,\"GreenValue\":0,\"RedBrightness\":0,\"RedContrast\":64,\"RedValue\":0,\"Value\":0}";

    /**
     * Compared with Map1.Version on startup; a mismatch reloads the three presets from assets.
     */
    private static final int CurVersion = 1;

    private static String outAlbum = "SonoEye";
    private Gson gson = new Gson();

    private ColorMap curMap;

    public ColorMap Map1;
    public ColorMap Map2;
    public ColorMap Map3;
    public ColorMap MapUserDefine;

    public static ColorMapManager getInstance() {
        return sInstance;
    }

    private ColorMapManager() {
    }

    public void setCurrentMap(String key) {
        // Replaces curMap with a freshly parsed copy, so it is no longer the same object as the
        // matching public field.
        curMap = gson.fromJson(getSharePerfMapValue(key), ColorMap.class);
    }

    public ColorMap getAssetsMap(Context context, String key) {
        InputStream is = null;
        try {
            is = context.getAssets().open("map" + File.separator + key + ".txt");

            // The buffer is sized from available() and filled with readFully; an IOException
            // prints its trace and yields null.
            int size = is.available();

            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();
            String ret = new String(buffer, "utf-8");
            return new Gson().fromJson(ret, ColorMap.class);
        }
        catch(IOException eio) {
            eio.printStackTrace();
            return null;
        }
    }

    public String getAssetsMapValue(Context context,String key) {
        InputStream is = null;
        try {
            is = context.getAssets().open("map" + File.separator + key + ".txt");

            int size = is.available();

            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();
            return new String(buffer, "utf-8");
        }
        catch(IOException eio) {
            eio.printStackTrace();
            return null;
        }
    }

    public ColorMap getCurrentMap() {
        return curMap;
    }

    public ColorMap getMap4Dst(int dst) {
        ColorMap ret = null;
        // A dst of 1, 2 or 3 picks Map2, Map3 or the user map; every other value, 0 included,
        // falls back to Map1, and each call parses fresh from preferences.
        switch(dst) {
            case 1:
            {
                ret = gson.fromJson(getSharePerfMapValue(map2FileName), ColorMap.class);
            }
            break;
            case 2:
            {
                ret = gson.fromJson(getSharePerfMapValue(map3FileName), ColorMap.class);
            }
            break;
            case 3:
            {
                ret = gson.fromJson(getSharePerfMapValue(mapUserDefineFileName), ColorMap.class);
            }
            break;
            default:
            {
                ret = gson.fromJson(getSharePerfMapValue(map1FileName), ColorMap.class);
            }
            break;
        }
        return ret;
    }

    public void initialize(Context context) {
        Map1 = gson.fromJson(getSharePerfMapValue(map1FileName), ColorMap.class);
        // Presets are reloaded on first run or when the stored Map1 version differs from
        // CurVersion; for example, a stored Version of 0 reloads Map1 to Map3 from assets.
        if(getSharePerfMapValue(map1FileName) == MapValue_Default || Map1.Version != CurVersion) {

            // The user-defined seed is written only on first run, so a version change keeps the
            // user's own map.
            if (getSharePerfMapValue(map1FileName) == MapValue_Default) {
                setSharePerfMapValue(mapUserDefineFileName, MapUserDefineValue);
            }

            setSharePerfMapValue(map1FileName, getAssetsMapValue(context,map1FileName));
            setSharePerfMapValue(map2FileName, getAssetsMapValue(context,map2FileName));
            setSharePerfMapValue(map3FileName, getAssetsMapValue(context,map3FileName));
        }

        // Parsed again after seeding so the fields reflect what preferences now hold.
        Map1 = gson.fromJson(getSharePerfMapValue(map1FileName), ColorMap.class);
        Map2 = gson.fromJson(getSharePerfMapValue(map2FileName), ColorMap.class);
        Map3 = gson.fromJson(getSharePerfMapValue(map3FileName), ColorMap.class);

        MapUserDefine = gson.fromJson(getSharePerfMapValue(mapUserDefineFileName), ColorMap.class);

        int dst = CommonSettings.getMap();
        // Settings 0 to 3 select Map1, Map2, Map3 and the user map, matching getMap4Dst; any other
        // setting leaves curMap unchanged.
        switch(dst) {
            case 0:
            {
                curMap = Map1;
            }
            break;
            case 1:
            {
                curMap = Map2;
            }
            break;
            case 2:
            {
                curMap = Map3;
            }
            break;
            case 3:
            {
                curMap = MapUserDefine;
            }
            break;
        }
    }

    public String getSharePerfMapValue(String key) {
        return SPUtil.getString(key, MapValue_Default);
    }

    public void setSharePerfMapValue(String key,String map)
    {
        SPUtil.saveString(key, map);
    }

    /*
    文件保存的基本目录
     */
    public static String getRootPath() {
        // The folder name starts with a dot; the folder is created with its parents when missing,
        // and the path comes back with a trailing slash.
        String locDir = Environment.getExternalStorageDirectory() + "/." + outAlbum + "/";
        File file1 = new File(locDir);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return locDir;
    }

    public void saveMap(ColorMap map,String fileName) {
        setSharePerfMapValue(fileName, gson.toJson(map));
        // When the user-defined map is selected, curMap is parsed again from its preference entry
        // so an edit shows at once; this reload happens whichever fileName was saved.
        if(CommonSettings.getMap() == 3) {
            curMap = gson.fromJson(getSharePerfMapValue(mapUserDefineFileName), ColorMap.class);
        }

        // Also writes the same JSON to a fileName.txt file in the external root folder.
        FileOptUtils.writeTxt(getRootPath() + File.separator + fileName + ".txt", gson.toJson(map));
    }

    public ColorMap loadMap(String fileName) {
        return gson.fromJson(getSharePerfMapValue(fileName), ColorMap.class);
    }
}
