package com.sy.xiyou;

import org.json.JSONException;

/**
 * 游戏主界面, 对接渠道 SDK.
 */
public class CustomActivityNew extends ActivityBase {

    @Override
    public void initSDKFinish() {
    }

    @Override
    public void onGameLoginSuccess(String payload) throws JSONException {
    }

    @Override
    public void onPlayerCreate(String creatPlayer) throws JSONException {
    }

    @Override
    public void onPlayerLvUp(String lvupInfo) throws JSONException {
    }

    @Override
    public void onPay(String payload) throws JSONException {
    }

    @Override
    public void onLoginOut() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onFloatingOn() {
    }

    @Override
    public void onFloatingOff() {
    }

    @Override
    public void onPrivacyAgreed() {
    }

    @Override
    public void onPlayerLoginSuccess(String payload) throws JSONException {
    }

    @Override
    public void onOrderSuccess(String orderInfo) throws JSONException {
    }

    @Override
    public void onCheckApkUpdate(String versionInfo) {
    }

    @Override
    public void showSDKLogin() {
    }

    @Override
    public void sdkInit() {
    }
}
