// Stand-in for the channel sign-in and billing SDK (com.quicksdk): the channel's service is not
// rebuilt here. It keeps its state for the Application it was initialised in, logs each call
// (tag QuickSdk), makes a user id and token at login, and answers every payment unpaid unless a
// test's own call to setPaid says otherwise.
package com.quicksdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.UUID;

public class QuickSdk {

    public static final String TAG = "QuickSdk";

    public interface InitListener {
        void onSuccess();
        void onFailed(String message);
    }

    public interface LoginListener {
        void onSuccess(String userId, String token);
        void onFailed(String message);
    }

    public interface PayListener {
        void onResult(String orderId, boolean paid);
    }

    private static final QuickSdk INSTANCE = new QuickSdk();

    private static boolean paid;

    private Application initialised;

    public static QuickSdk getInstance() {
        return INSTANCE;
    }

    /** For tests only: what the billing stand-in answers. */
    public static void setPaid(boolean answer) {
        paid = answer;
    }

    public void init(Activity activity, String productCode, String productKey, InitListener listener) {
        Log.i(TAG, "init " + productCode);
        initialised = activity.getApplication();
        listener.onSuccess();
    }

    public void login(Activity activity, LoginListener listener) {
        if (initialised != activity.getApplication()) {
            listener.onFailed("SDK not initialised");
            return;
        }
        String userId = UUID.randomUUID().toString().substring(0, 8);
        Log.i(TAG, "login " + userId);
        listener.onSuccess(userId, UUID.randomUUID().toString());
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
    }

    public void pay(Activity activity, String orderId, String goodsId, String goodsName, double amount,
            PayListener listener) {
        Log.i(TAG, "pay " + orderId + " " + goodsId + " " + goodsName + " " + amount + " paid=" + paid);
        listener.onResult(orderId, paid);
    }

    public void setRoleInfo(Activity activity, String roleId, String roleName, int roleLevel, String serverId,
            String serverName, boolean created) {
        Log.i(TAG, "role " + roleId + " " + roleName + " lv" + roleLevel + " " + serverId + " " + serverName
                + (created ? " created" : ""));
    }

    public void showToolBar(Activity activity) {
        Log.i(TAG, "toolbar shown");
    }

    public void hideToolBar(Activity activity) {
        Log.i(TAG, "toolbar hidden");
    }
}
