/*
 * Base activity that Unity talks to. command turns a numeric id into a Unity2AndroidType and calls
 * the matching handler with the payload string, and sendLogin reports back through
 * Unity2Android.callUnity as "onLogin|" followed by JSON. Subclasses supply the abstract SDK
 * steps, and InitSdk runs sdkInit on the UI thread. onCreate must run before anything reads the
 * static context and packageName fields. Helpers read device identifiers, start the Tracking SDK
 * from a JSON config, show toasts through a main-looper handler and restart the app, while the
 * back key is routed to onExit.
 */
package com.sy.xiyou;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ActivityBase extends UnityPlayerActivity {

    public static String packageName;
    /**
     * Holds the most recently created instance; it is set in onCreate, so it stays null until an
     * activity of this type has been created.
     */
    public static ActivityBase context;
    public static int isDebug = 0;

    public static String apkUpdateUrl = "http://203.0.113.10:8888/test/version/";
    public static String platform ;
    // 是否需要用户协议
    public static int isNeedUserAgreement = 1;
    public static String channelName ;

    // 版本检测地址
    public static String versionUrl = "https://api.app.example/version.php";

    // 服务器地址
    public static String apiUrl = "https://api.app.example/";

    /**
     * Bound to the main looper, so runnables posted to it from any thread run on the UI thread;
     * showToast relies on this.
     */
    public Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Unity调用Android指令的类型
     *
     */
    public enum Unity2AndroidType {
        /**
         * 登录
         */
        SDK_LOGIN(1),
        /**
         * 充值 (订单)
         */
        SDK_PAY(2),
        /**
         * 角色创建
         */
        SDK_PLAYER_CREATE(3),
        /**
         * 角色等级提升
         */
        SDK_LVUP(4),
        /**
         * 打开浮标
         */
        SDK_FLOATING_ON(5),
        /**
         * 关闭浮标
         */
        SDK_FLOATING_OFF(6),
        /**
         * 安装版本检测
         */
        SDK_CHECK_APK_UPDATE(7),
        /**
         * 注销登录
         */
        SDK_LOGINOUT(9),
        /**
         * 退出游戏
         */
        SDK_EXIT(10),
        /**
         * 登录成功
         */
        SDK_LOGIN_SUCCESS(12),
        /**
         * 角色登录成功
         */
        SDK_PLAYER_LOGIN_SUCCESS(13),
        /**
         * 上报游戏打点信息
         */
        SDK_GAME_STEP(14),
        /**
         * 充值成功
         */
        SDK_ORDER_SUCCESS(15),
        /**
         * 注销账号
         */
        SDK_DELETE_ACCOUNT(16),
        /**
         * 同步账号数据
         */
        SDK_SYNC_USER(18),
        /**
         * 用户协议（已同意）
         */
        SDK_POLICY(19);

        /**
         * The numeric id Unity sends; the ids are not contiguous, since 8, 11 and 17 have no
         * constant.
         */
        private int mValue;

        Unity2AndroidType(int iValue) {
            mValue = iValue;
        }

        public int value() {
            return mValue;
        }

        /**
         * Built on the first getType call and reused after that.
         */
        private static Map<Integer, Unity2AndroidType> valueTypes = null;

        /**
         * Looks a type up by its id, e.g. 9 gives SDK_LOGINOUT; an id with no constant, such as 8,
         * gives null, which command treats as an unknown command.
         */
        public static Unity2AndroidType getType(int index) {
            if (valueTypes == null) {
                valueTypes = new HashMap<Integer, ActivityBase.Unity2AndroidType>();
                for (Unity2AndroidType valueType : values()) {
                    valueTypes.put(valueType.value(), valueType);
                }
            }
            return valueTypes.get(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically so code without an activity reference can reach the current activity.
        context = this;
        packageName = getPackageName();
    }

    public void InitSdk() {
        CommonUtils.showLog("初始化SDK");
        // sdkInit runs on the UI thread, so InitSdk may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInit();
            }
        });
    }

    public void sendLogin(String token, String userId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("token", token);
            jo.put("user_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even if filling the JSON failed; e.g. token "abc" and user "7" give
        // onLogin|{"token":"abc","user_id":"7"}.
        Unity2Android.callUnity("onLogin|" + jo.toString());
    }

    public void initTracking(String configString) throws JSONException {

        // The config must be a JSON object with string fields appkey and channel; a missing field
        // throws JSONException out of this method before Tracking is started, and a value that is
        // not an object fails the cast.
        JSONObject config = (JSONObject)new JSONTokener(configString).nextValue();
        String appkey = config.getString("appkey");
        String channel = config.getString("channel");

        CommonUtils.showLog("sdk 热云appkey="+appkey+"channel="+channel);

        // Debug mode is switched off before initialisation.
        Tracking.setDebugMode(false);
        InitParameters initParameters = new InitParameters();

        initParameters.appKey = appkey;  //appKey热云游戏身份标识
        initParameters.channelId = channel; //热云channel值,用于区分包渠道

        Tracking.initWithKeyAndChannelId(getApplication(), initParameters);
    }

    public String GetDeviceId()
    {
        // If Tracking throws, the literal text "null" is returned rather than a Java null.
        try {
            return Tracking.getDeviceId();
        }catch (Exception ex)
        {
            // 异常
           return "null";
        }
    }

    public String GetAndroidid() {

        try {
            // Same rule as GetDeviceId: any exception gives the text "null".
            return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception ex)
        {
            // 异常
            return "null";
        }
    }



    /**
     * 获取Mac地址
     */
    public static String GetLocalMacAddress() {
        String macAddress = null;
        StringBuffer buf = new StringBuffer();
        NetworkInterface networkInterface = null;
        try {
            // Finds the interface owning the address chosen by getLocalInetAddress; if that
            // address is null or the interface has no hardware address, the exception is swallowed
            // and null is returned.
            networkInterface = NetworkInterface.getByInetAddress(getLocalInetAddress());
            byte[] addr = networkInterface.getHardwareAddress();
            for (byte b : addr) {
                // Each byte becomes two hex digits and a colon, with negative bytes printed
                // unsigned, so bytes 0x0A and 0xFF end as "0A:FF" once the trailing colon is
                // removed below.
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            macAddress = buf.toString().toUpperCase();
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * 获取移动设备本地IP
     */
    private static InetAddress getLocalInetAddress() {
        // Scans interfaces in order and keeps the first address that is not loopback and has no
        // colon, which leaves out IPv6 text forms; null if none matches or listing fails.
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//是否还有元素
                NetworkInterface ni = en_netInterface.nextElement();//得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // A rejected address resets ip to null, so after the inner loop ip holds a
                    // match or null, and the check below uses that to stop the outer loop.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1) break;
                    else ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 重新启动程序
     */
    public void restartApp() {
        // The new task is started before the process is killed, because nothing after killProcess
        // runs.
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

	protected void showToast(final String tip) {
		Runnable mRunnable = new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ActivityBase.this, tip, Toast.LENGTH_SHORT).show();
			}
		};
		// The toast is posted through the main-looper handler, so it shows on the UI thread
		// whichever thread calls this; the extra thread only performs the post.
		new Thread() {
			public void run() {
				m_Handler.post(mRunnable);
			}
		}.start();

	}
	/**
	 * 初始化SDK回调
	 */
	public abstract void initSDKFinish();

	/**
	 * 登陆回调
	 */
	public abstract void onGameLoginSuccess(String payload) throws JSONException;

	/**
     * 角色创建
     */
    public abstract void onPlayerCreate(String creatPlayer) throws JSONException;

    /**
     * 提升角色等级
     */
    public abstract void onPlayerLvUp(String lvupInfo) throws JSONException;

    /**
     * 调用sdk 支付
     */
    public abstract void onPay(String payload) throws JSONException;

    /**
     * 退出账号
     */
    public abstract void onLoginOut();

    /**
     * 退出游戏
     */
    public abstract void onExit();

	/**
	 * 打开浮标
	 */
	public abstract void onFloatingOn();
	
	/**
	 * 关闭浮标
	 */
	public abstract void onFloatingOff();

	/**
	 * 删除账号
	 */
	public void onDeleteAccount(String payload) throws JSONException{

	}

    /**
     * 角色信息上报
     */
    public void onGameStep(String infoJson) throws JSONException {
    };

	/**
	 * 同步账号config数据
	 */
	public void onSyncUser(String userJson) throws JSONException {
	};

	/**
	 * 已同意用户协议
	 * {@link Unity2AndroidType}
	 */
	public abstract void onPrivacyAgreed();

    /**
     * 玩家登陆成功 角色信息
     */
    public abstract void onPlayerLoginSuccess(String payload) throws JSONException;

	/**
	 * 内购成功后回调管理
	 */
    public abstract void onOrderSuccess(String orderInfo) throws JSONException;

    /**
     * 安装版本检测
     */
    public abstract void onCheckApkUpdate(String versionInfo);

    /**
     * 执行相关指令{@link Unity2AndroidType}
     */

    public void command(int commandId, String payload) {
        // Unknown ids give null from getType and are dropped without any message.
        Unity2AndroidType type = Unity2AndroidType.getType(commandId);
        // 未知指令忽略
        if (type == null) {
            return;
        }
        // JSONException from each payload-reading handler is caught and printed here, so a bad
        // payload never reaches the caller; handlers with no parameter ignore the payload.
        switch (type) {
            case SDK_DELETE_ACCOUNT:
                try {
                    onDeleteAccount(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SDK_GAME_STEP:
                try {
                    onGameStep(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SDK_SYNC_USER:
                try {
                    onSyncUser(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SDK_POLICY:
                onPrivacyAgreed();
                break;
            case SDK_LOGIN:
                // The payload is not passed on to the login screen.
                showSDKLogin();
                break;
            case SDK_PAY:
                try {
                    onPay(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SDK_PLAYER_CREATE:
                try {
                    onPlayerCreate(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
           case SDK_LVUP:
            	try {
            		onPlayerLvUp(payload);
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
                break;
            case SDK_FLOATING_ON:
            	onFloatingOn();
            	break;
            case SDK_FLOATING_OFF:
            	onFloatingOff();
            	break;
            case SDK_CHECK_APK_UPDATE:
                onCheckApkUpdate(payload);
                break;
            case SDK_LOGINOUT:
                onLoginOut();
                break;
            case SDK_EXIT:
                onExit();
                break;
            case SDK_LOGIN_SUCCESS:
                try {
                    onGameLoginSuccess(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SDK_PLAYER_LOGIN_SUCCESS:
                try {
                    onPlayerLoginSuccess(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SDK_ORDER_SUCCESS:
                try {
                    onOrderSuccess(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 显示SDK登陆界面
     */
    public abstract void showSDKLogin();
            
    /**
     * Called by InitSdk on the UI thread.
     */
    public abstract void sdkInit();

	public String GetOaid()
	{
		// Returns an empty string unless a subclass overrides it.
		return "";
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press calls onExit and is not passed to the superclass; every other key goes
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onExit();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is checked, and only the first result: anything but PERMISSION_GRANTED
        // there means the permission was denied.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
            showToast("亲，拒绝该权限，会导致部分功能无法正常使用，您后面可以在设置中开启该权限");
        }
    }
}
