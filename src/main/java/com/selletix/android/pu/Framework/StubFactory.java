/*
 * Builds an IStub by reflection from a fully qualified class name, printing any exception and
 * returning null.
 */
package com.selletix.android.pu.Framework;

public class StubFactory {
    public static IStub getInstance(String classFullName) {
        IStub st = null;
        try {
            Class<?> cls = Class.forName(classFullName);
            st = (IStub) cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return st;
    }
}
