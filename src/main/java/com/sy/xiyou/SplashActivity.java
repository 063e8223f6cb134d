/*
 * Splash screen that, once the splash ends, opens CustomActivityNew and finishes itself; its
 * background is white.
 */
package com.sy.xiyou;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

	@Override
	public void onSplashStop() {
		// 启动页结束后回调


		Intent intent = new Intent(SplashActivity.this, CustomActivityNew.class);
		startActivity(intent);
		finish();
	}

	// 启动页的背景颜色
	public int getBackgroundColor() {
		return Color.WHITE;
	}

}
