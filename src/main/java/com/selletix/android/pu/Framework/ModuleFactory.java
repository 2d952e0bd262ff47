/*
 * Builds an IModulelet by reflection from a fully qualified class name. Any exception is printed
 * and turned into a null return.
 */
package com.selletix.android.pu.Framework;

public class ModuleFactory {
    public static IModulelet getInstance(String classFullName) {
        IModulelet mt = null;
        try {
            Class<?> cls = Class.forName(classFullName);
            // newInstance needs an accessible no-argument constructor, and a class that is not an
            // IModulelet fails the cast.
            mt = (IModulelet) cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mt;
    }
}
