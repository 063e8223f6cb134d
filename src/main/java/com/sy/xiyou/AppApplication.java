/*
 * Registers this application with Unity2Android after QuickSdkApplication's own startup.
 */
package com.sy.xiyou;

import com.quicksdk.QuickSdkApplication;

public class AppApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();

		// 初始化 context
		Unity2Android.setApplication(this);
	}
}
