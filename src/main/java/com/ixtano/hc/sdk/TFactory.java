package com.ixtano.hc.sdk;

import com.ixtano.util.log.SOLogUtil;

/**
 * Loads an optional module by class name, so the SDK runs with or without it.
 */
public class TFactory {

    /**
     * @return a new instance of the named class (public no-arg constructor), or null when the
     * class is absent or cannot be made
     */
    public static Object getClass(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            SOLogUtil.d("HCSDK >>>>", "TFactory no module " + className);
        } catch (Exception e) {
            SOLogUtil.e("HCSDK >>>>", "TFactory cannot create " + className + ": " + e);
        }
        return null;
    }
}
