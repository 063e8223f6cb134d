/*
 * Runs the app under Robolectric as a console. It opens the game the way the launcher does, reads
 * one call per line from standard input and turns each into a key press, a dialog click, a static
 * field assignment or a reflective method call. After each line it pumps the main looper until any
 * threads the line started have ended. It then prints only what is new since the previous line:
 * tagged log entries, the latest toast, dialog changes and started activities. The counters and
 * dialogSeen carry that state from line to line.
 */
package com.sy.xiyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.quicksdk.QuickSdk;
import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the app under Robolectric, then passes Unity calls read from standard input
 * to the game activity, one a line: "command 2 {json}", "InitSdk", "back", "ok", "cancel",
 * "versionUrl=http://127.0.0.1:8000/version.php". Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The property is set before JUnit starts so Robolectric reads it when the test runner
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 when the run succeeded and 1 otherwise, after failure traces are
        // printed to stderr.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * These are cursors into Robolectric's logs, toasts and dialogs, so each report prints only
     * what the latest line caused.
     */
    private int logsSeen;
    private int toastsSeen;
    private Dialog dialogSeen;

    @Test
    public void run() throws Exception {
        ActivityBase game = GameRun.openGame();
        System.out.println("splash finished, started " + game.getClass().getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // Threads are counted before the call so report can wait for threads the call starts,
            // such as the version check.
            int threads = Thread.activeCount();
            try {
                call(game, line);
            } catch (Exception e) {
                // Reflective calls wrap the method's own exception in InvocationTargetException,
                // so its cause is printed instead when there is one.
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            report(threads);
            // Reading stops once a confirmed exit has finished the activity.
            if (game.isFinishing()) {
                System.out.println("activity finished");
                break;
            }
        }
    }

    private void call(ActivityBase game, String line) throws Exception {
        if (line.equals("back")) {
            game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (line.equals("ok") || line.equals("cancel")) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(line.equals("ok") ? DialogInterface.BUTTON_POSITIVE
                    : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else if (line.matches("\\w+=.*")) {
            // This only matches when a bare word is followed directly by "=", so "command 2 {...}"
            // never lands here. getField finds public fields only, and set(null, ...) needs the
            // field to be static.
            Field field = ActivityBase.class.getField(line.substring(0, line.indexOf('=')));
            String value = line.substring(line.indexOf('=') + 1);
            field.set(null, field.getType() == int.class ? Integer.valueOf(value) : value);
        } else {
            // The method name is the first word, and only public methods are searched, matched by
            // name alone.
            String[] parts = line.split(" ", 2);
            for (Method method : game.getClass().getMethods()) {
                if (method.getName().equals(parts[0])) {
                    Class<?>[] types = method.getParameterTypes();
                    // The limit keeps spaces inside the last argument. "command 2 {\"a\": 1}" with
                    // two parameters splits into "2" and "{\"a\": 1}".
                    String[] values = types.length == 0 ? new String[0]
                            : (parts.length > 1 ? parts[1] : "").split(" ", types.length);
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        // Missing arguments become "". For an int parameter, Integer.valueOf("")
                        // throws, and the loop prints that as an error.
                        String value = i < values.length ? values[i] : "";
                        args[i] = types[i] == int.class ? Integer.valueOf(value) : value;
                    }
                    Object answer = method.invoke(game, args);
                    if (method.getReturnType() != void.class) {
                        System.out.println("returned: " + answer);
                    }
                    return;
                }
            }
            // This is reached only when no public method of that name exists.
            System.out.println("no such call: " + parts[0]);
        }
    }

    /** Lets the main looper run until the line's background threads end, then prints what came of it. */
    private void report(int threads) throws InterruptedException {
        // The loop runs at least five rounds, waiting at most 500 × 20 ms = 10 s, and stops once
        // the thread count falls back to its earlier value.
        for (int i = 0; i < 500 && (i < 5 || Thread.activeCount() > threads); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // logsSeen advances over every entry, printed or not, so filtered-out tags are not
        // rechecked.
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            // Only Unity, the SDK and tracking tags are printed, and other log traffic is skipped.
            if (item.tag.equals(UnityPlayer.TAG) || item.tag.equals(QuickSdk.TAG) || item.tag.equals(Tracking.TAG)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        // If several toasts appeared during one line, only the latest text is printed.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog not seen before is announced with its message, and a seen dialog that is no
        // longer showing is reported closed once.
        if (dialog != null && dialog != dialogSeen) {
            dialogSeen = dialog;
            System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
        } else if (dialog != null && !dialog.isShowing() && dialogSeen != null) {
            dialogSeen = null;
            System.out.println("dialog closed");
        }
        Intent started;
        // Every queued start is drained so each is printed once, with its flags in hex.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started: " + started.getComponent().getClassName() + " flags=0x"
                    + Integer.toHexString(started.getFlags()));
        }
    }
}
