/*
 * Connects the game's commands to a channel sign-in and billing SDK and to a tracking SDK, and
 * sends each result back to Unity as a "name|json" string through Unity2Android.callUnity. Product
 * code and key come from manifest meta-data. sdkInit must succeed before showSDKLogin, because
 * QuickSdk.login fails unless init ran for the same Application. Payment and login results arrive
 * through listener callbacks. Creation, level-up and login-success role reports share one JSON
 * parser. The version check posts form data on its own thread and sends Unity the server's raw
 * answer.
 */
package com.sy.xiyou;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quicksdk.QuickSdk;
import com.reyun.tracking.sdk.Tracking;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏主界面, 对接渠道 SDK.
 */
public class CustomActivityNew extends ActivityBase {

    @Override
    public void sdkInit() {
        // getMetaDataValue throws a RuntimeException for a missing name, as CommonUtilsTest
        // checks, so both entries must be in the manifest or init is never reached.
        String productCode = CommonUtils.getMetaDataValue(this, "quicksdk_product_code");
        String productKey = CommonUtils.getMetaDataValue(this, "quicksdk_product_key");
        // init records this activity's Application. A later login from an activity of another
        // Application fails with "SDK not initialised".
        QuickSdk.getInstance().init(this, productCode, productKey, new QuickSdk.InitListener() {
            @Override
            public void onSuccess() {
                // Unity hears onInit only on success. A failed init shows a toast and leaves Unity
                // waiting.
                initSDKFinish();
            }

            @Override
            public void onFailed(String message) {
                CommonUtils.showToast("初始化失败: " + message);
            }
        });
    }

    @Override
    public void initSDKFinish() {
        // An empty JSON object keeps the "name|json" shape when there is no data to pass.
        Unity2Android.callUnity("onInit|{}");
    }

    @Override
    public void onPrivacyAgreed() {
        InitSdk();
    }

    @Override
    public void showSDKLogin() {
        QuickSdk.getInstance().login(this, new QuickSdk.LoginListener() {
            @Override
            public void onSuccess(String userId, String token) {
                // The arguments go token first, then userId, which is the order sendLogin takes
                // them.
                sendLogin(token, userId);
            }

            @Override
            public void onFailed(String message) {
                CommonUtils.showToast("登录失败: " + message);
            }
        });
    }

    @Override
    public void onPay(String payload) throws JSONException {
        // Malformed JSON or a missing key throws here, before pay is called, so Unity gets no
        // onPay message. An amount such as 6 is read as the double 6.0.
        JSONObject order = new JSONObject(payload);
        QuickSdk.getInstance().pay(this, order.getString("order_id"), order.getString("goods_id"),
                order.getString("goods_name"), order.getDouble("amount"), new QuickSdk.PayListener() {
                    @Override
                    public void onResult(String orderId, boolean paid) {
                        // The reply echoes the SDK's order id, e.g.
                        // onPay|{"order_id":"o1","paid":false}. It is sent even if a put fails,
                        // with whatever fields were set.
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("order_id", orderId);
                            jo.put("paid", paid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Unity2Android.callUnity("onPay|" + jo.toString());
                    }
                });
    }

    /**
     * Every key is required and role_level must be an integer. Only onPlayerCreate passes created
     * as true.
     */
    private void setRoleInfo(String payload, boolean created) throws JSONException {
        JSONObject role = new JSONObject(payload);
        QuickSdk.getInstance().setRoleInfo(this, role.getString("role_id"), role.getString("role_name"),
                role.getInt("role_level"), role.getString("server_id"), role.getString("server_name"), created);
    }

    @Override
    public void onPlayerCreate(String creatPlayer) throws JSONException {
        setRoleInfo(creatPlayer, true);
    }

    @Override
    public void onPlayerLvUp(String lvupInfo) throws JSONException {
        setRoleInfo(lvupInfo, false);
    }

    @Override
    public void onPlayerLoginSuccess(String payload) throws JSONException {
        setRoleInfo(payload, false);
    }

    @Override
    public void onFloatingOn() {
        QuickSdk.getInstance().showToolBar(this);
    }

    @Override
    public void onFloatingOff() {
        QuickSdk.getInstance().hideToolBar(this);
    }

    @Override
    public void onLoginOut() {
        QuickSdk.getInstance().logout(this);
        // Unity is told at once, since logout reports no result of its own.
        Unity2Android.callUnity("onLogout|{}");
    }

    @Override
    public void onExit() {
        new AlertDialog.Builder(this)
                .setMessage("确定退出游戏吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish() runs first so the activity is marked finishing, then the
                        // process is killed. The cancel button has no listener and only dismisses
                        // the dialog.
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onGameLoginSuccess(String payload) throws JSONException {
        // The payload must hold user_id, or JSONException reaches the caller.
        Tracking.setLoginSuccessBusiness(new JSONObject(payload).getString("user_id"));
    }

    @Override
    public void onOrderSuccess(String orderInfo) throws JSONException {
        JSONObject order = new JSONObject(orderInfo);
        // amount is narrowed to float, so 6 becomes 6.0f. The channel label and the "CNY" currency
        // are fixed strings.
        Tracking.setPayment(order.getString("order_id"), "channel", "CNY", (float) order.getDouble("amount"));
    }

    @Override
    public void onCheckApkUpdate(final String versionInfo) {
        // The HTTP post runs off the main thread, because Android forbids network I/O there.
        new Thread() {
            public void run() {
                List<NameValuePair> pair = new ArrayList<NameValuePair>();
                pair.add(new BasicNameValuePair("version", versionInfo));
                // The body is form-encoded in this order, e.g.
                // version=1.10.6&version_code=...&package=..., and packageName comes from the base
                // class.
                pair.add(new BasicNameValuePair("version_code", String.valueOf(BuildConfig.VERSION_CODE)));
                pair.add(new BasicNameValuePair("package", packageName));
                String answer = CommonUtils.postHttpData(versionUrl, pair);
                // postHttpData returns null when the server cannot be reached. Unity then gets
                // nothing and the user only sees a toast.
                if (answer == null) {
                    CommonUtils.showToast("版本检测失败");
                } else {
                    Unity2Android.callUnity("onCheckApkUpdate|" + answer);
                }
            }
        }.start();
    }
}
