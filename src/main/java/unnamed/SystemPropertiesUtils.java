/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class. Each method falls back to a default when the class or method can't be reached or the call
 * throws.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

public final class  SystemPropertiesUtils {
    public static Integer getSystemPropertyInt(String name,int defaultValue) {
        try {
            @SuppressLint("PrivateApi") Class <?> c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("getInt", String.class, int.class);
            // The class object is passed as the receiver, which Method.invoke ignores for static
            // methods.
            Object result =  method.invoke(c, name, defaultValue);
            if (result instanceof Integer) {
                return (Integer) result;
            }
        } catch (Throwable ignored) {}

        // This is also reached when the class does not exist, as on a plain JVM off-device.
        return defaultValue;
    }
    public static String getSystemProperty(String name) {
        try {
            @SuppressLint("PrivateApi") Class <?> c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("get", String.class);
            Object result =  method.invoke(c, name);
            if (result instanceof String) {
                return (String) result;
            }

        } catch (Throwable ignored) {}

        // Unlike the other two methods, a failure here yields null rather than a caller-supplied
        // default.
        return null;
    }

    public static String getSystemPropertyOrDefault(String name, String defaultValue) {
        try {
            @SuppressLint("PrivateApi") Class <?> c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("get", String.class, String.class);
            Object result =  method.invoke(c, name, defaultValue);
            if (result instanceof String) {
                return (String) result;
            }
        } catch (Throwable ignored) {
        }

        return defaultValue;
    }
}
