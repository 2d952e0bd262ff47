/*
 * Looks up the app's own string and drawable resources by name at runtime through
 * Resources.getIdentifier.
 */
package com.selletix.android.pu.Utils.Helper;

import android.content.Context;

public class ResourceUtil {

    /**
     * Gives 0 when no string resource has exactly this name; the name is used without trimming.
     */
    public static int getStringId(Context context, String name) {
        // 获取 string.xml 中定义字符串的 R 值
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Trims the name and turns spaces into underscores, so " Save File " looks up Save_File. An
     * unknown name gives id 0 and getString throws, so the caller gets the original name back; a
     * null name throws in trim and returns null.
     */
    public static String getResourceString(Context context, String name) {
        // 获取 string.xml 中定义字符串，失败时返回原字符串
        try {
            String resName = name.trim().replace(" ", "_");
            return context.getString(context.getResources().getIdentifier(resName, "string", context.getPackageName()));
        } catch (Exception e) {
            return name;
        }
    }

    /**
     * Uses the same trimming and underscore mapping as getResourceString.
     */
    public static String getResourceStringOrEmpty(Context context, String name) {
        // 获取 string.xml 中定义字符串，失败时返回空字符串
        try {
            String resName = name.trim().replace(" ", "_");
            return context.getString(context.getResources().getIdentifier(resName, "string", context.getPackageName()));
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Gives 0 when no drawable has this name.
     */
    public static int getPicId(Context context, String name) {
        // 获取 drawable 中的文件的 R 值
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

}
