// Stand-in for the channel SDK's Application (com.quicksdk.QuickSdkApplication): the channel
// sign-in and billing SDK is not rebuilt here; this is a plain Application.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
