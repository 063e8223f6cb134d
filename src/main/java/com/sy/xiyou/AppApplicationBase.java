/*
 * Registers this plain Application with Unity2Android once startup has run.
 */
package com.sy.xiyou;

import android.app.Application;

public class AppApplicationBase extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

		// 初始化 context
		Unity2Android.setApplication(this);
	}
}
