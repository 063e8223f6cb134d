package com.sy.xiyou;

import android.app.Application;

import com.unity3d.player.UnityPlayer;

/**
 * Android 与 Unity 之间的桥: 保存 Application, 并把消息发给 Unity.
 */
public class Unity2Android {

    // Unity 场景中接收消息的对象和方法
    public static final String UNITY_OBJECT = "SDKManager";
    /**
     * These must name a GameObject and its method in the loaded Unity scene, or messages never
     * arrive.
     */
    public static final String UNITY_METHOD = "OnAndroidMessage";

    private static Application application;

    /**
     * Set when the Application is created; getAppLication returns null before that.
     */
    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getAppLication() {
        return application;
    }

    /**
     * The message is a command name, a '|' separator, then the JSON, e.g. onInit|{}.
     */
    public static void callUnity(String message) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, message);
    }
}
