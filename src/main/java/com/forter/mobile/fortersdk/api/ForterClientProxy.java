/*
 * A single shared instance whose sendError joins message and details with one space and logs the
 * result under the tag below.
 */
package com.forter.mobile.fortersdk.api;

import android.util.Log;

/**
 * Where every error path of the library reports its errors: the Android log, at error level.
 */
public final class ForterClientProxy {
    private static final String TAG = "Ftr-ClientProxy";
    private static final ForterClientProxy INSTANCE = new ForterClientProxy();

    private ForterClientProxy() {
    }

    public static ForterClientProxy getInstance() {
        return INSTANCE;
    }

    public void sendError(String message, String details) {
        // A null details argument is appended as the text null by string concatenation.
        Log.e(TAG, message + " " + details);
    }
}
