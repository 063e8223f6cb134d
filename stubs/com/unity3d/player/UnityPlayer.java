// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): the engine is not
// rebuilt here. It is a plain view, and UnitySendMessage logs what Unity would receive.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
    }

    /**
     * Only logs; Unity invokes that method on the GameObject.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + ": " + message);
    }
}
