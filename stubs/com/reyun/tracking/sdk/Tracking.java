// Stand-in for the ad-tracking SDK (com.reyun.tracking.sdk.Tracking): the tracking service is
// not rebuilt here. Initialising makes a device id; asking for it before that throws.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class Tracking {

    public static final String TAG = "Tracking";

    private static String deviceId;

    /**
     * Only logs; the real SDK switches its own debug output.
     */
    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "debug mode " + debug);
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters parameters) {
        deviceId = UUID.randomUUID().toString();
        Log.i(TAG, "init appKey=" + parameters.appKey + " channel=" + parameters.channelId);
    }

    public static String getDeviceId() {
        if (deviceId == null) {
            throw new IllegalStateException("Tracking is not initialised");
        }
        return deviceId;
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "login " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        Log.i(TAG, "payment " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }
}
