/*
 * Wraps a single app-wide SharedPreferences file named PU_SP, created lazily from
 * BaseApplication's context, with typed getters and setters plus Gson-based storage of maps and
 * lists as JSON strings. Every read and write method first calls checkSP, which creates the shared
 * instance if needed, so callers need no setup call. Writes use apply(), which updates memory at
 * once and saves to disk in the background, while commit() runs a blocking commit. If preferences
 * cannot be obtained, writes are dropped and reads return the supplied default, or null for
 * getHashMapData.
 */
package com.selletix.android.pu.Utils.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SPUtil {

    private final static String TAG = "SPUtil";

    // 私有化构造函数
    private SPUtil() {
    }

    // 实例化 SharedPreferences
    private static SharedPreferences sp = null;

    /**
     * Creates the instance once under the class lock; later calls return the cached object.
     */
    public static SharedPreferences getSharedPreferences() {
        if (sp == null) {
            synchronized (SPUtil.class) {
                if (sp == null) {
                    sp = BaseApplication.getContext().getSharedPreferences("PU_SP", Context.MODE_PRIVATE);
                }
            }
        }
        return sp;
    }

    /**
     * 保存字符串参数
     *
     * @param key 关键字
     * @param val 值
     */
    public static void saveString(String key, String val) {

        if (!checkSP())
            return;

        // After apply(), an immediate getString on this key already sees the new value, even
        // before the disk write finishes.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, val);
        editor.apply();//提交数据
    }

    /**
     * 保存int类型参数
     *
     * @param key 关键字
     * @param val 值
     */
    public static void saveInt(String key, int val) {

        if (!checkSP())
            return;

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, val);
        editor.apply();

    }

    /**
     * 保存float类型参数
     *
     * @param key 关键字
     * @param val 值
     */
    public static void saveFloat(String key, float val) {

        if (!checkSP())
            return;

        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, val);
        editor.apply();

    }

    /**
     * 保存布尔类型参数
     *
     * @param key 关键字
     * @param val 值
     */
    public static void saveBoolean(String key, boolean val) {

        if (!checkSP())
            return;

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, val);
        editor.apply();

    }

    /**
     * 提交到磁盘
     */
    public static void commit() {
        if (!checkSP())
            return;
        // Calls commit() on a new editor with no edits; its boolean result is ignored.
        sp.edit().commit();
    }

    /**
     * 获取字符串类型参数值
     *
     * @param key 关键字
     * @param def 默认值
     * @return 关键字对应的字符串
     */
    public static String getString(String key, String def) {

        // An unavailable store returns def, the same as a missing key.
        if (!checkSP())
            return def;
        return sp.getString(key, def);
    }

    /**
     * 获取int类型参数值
     *
     * @param key 关键字
     * @param def 默认值
     * @return 关键字对应的int类型值
     */
    public static int getInt(String key, int def) {

        if (!checkSP())
            return def;
        // A key stored under another type, such as a string, makes SharedPreferences throw
        // ClassCastException instead of returning def.
        return sp.getInt(key, def);
    }

    /**
     * 获取float类型参数值
     *
     * @param key 关键字
     * @param def 默认值
     * @return 关键字对应的float类型值
     */
    public static float getFloat(String key, float def) {

        if (!checkSP())
            return def;
        return sp.getFloat(key, def);
    }

    /**
     * 获取布尔类型参数值
     *
     * @param key 关键字
     * @param def 默认值
     * @return 关键字对应的布尔类型的值
     */
    public static boolean getBoolean(String key, boolean def) {

        if (!checkSP())
            return def;
        return sp.getBoolean(key, def);
    }


    /**
     * HashMap保存
     */
    public static <K, V> void setHashMapData(String key, Map<K, V> datas) {
        // A null map writes nothing and leaves any earlier value for this key.
        if (datas == null) {
            return;
        }

        if (!checkSP())
            return;

        // Gson writes the map as a JSON object with keys in string form, so a key of 1 is saved as
        // "1".
        String strJson = new Gson().toJson(datas);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, strJson);
        editor.apply();
    }

    /**
     * HashMap读取
     */
    public static <V> Map<String, V> getHashMapData(String key, Class<V> cls) {
        if (!checkSP())
            return null;

        Map<String, V> datas = null;
        // A missing key gives null, not an empty map.
        String strJson = sp.getString(key, null);
        if (strJson == null) {
            return null;
        }

        datas = new HashMap<>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // The stored text must be a JSON object; anything else makes getAsJsonObject throw, and
        // the exception reaches the caller.
        JsonObject Jobject = parser.parse(strJson).getAsJsonObject();

        for (Map.Entry<String, JsonElement> entry : Jobject.entrySet()) {
            // Each value is decoded to cls on its own, so all values must share one concrete type;
            // keys always come back as strings.
            datas.put(entry.getKey(), gson.fromJson(entry.getValue(), cls));
        }

        return datas;
    }

    /**
     * List类型保存
     */
    public static <T> void setDataList(Context context, String tag, List<T> datas) {

        // A null list writes nothing; an empty list is still saved as [].
        if (datas == null || datas.size() < 0) {
            return;
        }

        if (!checkSP())
            return;


        String strJson = new Gson().toJson(datas);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(tag, strJson);
        editor.apply();

    }

    /**
     * List类型读取
     */
    public static <T> List<T> getDataList(String tag, Class<T> cls, List<T> defaultList) {

        // defaultList is returned only when the store is unavailable; a missing tag gives a new
        // empty list instead.
        if (!checkSP())
            return defaultList;

        List<T> datas = new ArrayList<>();
        String strJson = sp.getString(tag, null);
        if (strJson == null) {
            return datas;
        }
        Gson gson = new Gson();
        // The stored text must be a JSON array; elements are decoded to cls in their saved order.
        JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
        for (final JsonElement elem : array) {
            datas.add(gson.fromJson(elem, cls));
        }

        return datas;
    }

    private static boolean checkSP() {

        // getSharedPreferences() runs only when sp is still null, creating it there; a null result
        // is logged and reported as false.
        if (sp == null && getSharedPreferences() == null) {
            LogUtils.e(TAG, "get getSharedPreferences failed");
            return false;
        }

        return true;
    }

    /**
     * 将 key 从 SP 中移除
     *
     * @param key 关键字
     */
    public static void removeKey(String key) {
        if (!checkSP())
            return;

        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();//提交数据
    }

    /**
     * 重置 SP 中与 postfix 相匹配的 Key 值(针对带有统一后缀的参数信息)
     *
     * @param postfix 关键字后缀
     */
    public static void reset(String postfix){
        if (!checkSP())
            return;
        // Matching keys are overwritten with an empty string rather than removed, so a later
        // getInt on one of them throws ClassCastException. For example, postfix _p1 blanks gain_p1
        // but leaves gain_p2.
        final Map<String,?> allKVs = sp.getAll();
        for(Map.Entry<String ,?> entry : allKVs.entrySet()){
            if(entry.getKey().endsWith(postfix))
                saveString(entry.getKey(),"");
        }
    }
}
