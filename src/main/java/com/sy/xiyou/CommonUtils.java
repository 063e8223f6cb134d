/*
 * Static helpers shared by the activities: debug logging under a fixed tag, toasts posted to the
 * main looper, a blocking form POST that returns the response body as text, URL encoding and
 * reading manifest meta-data. showToast uses the Application registered through
 * Unity2Android.setApplication, which both application classes call in onCreate.
 */
package com.sy.xiyou;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CommonUtils {

    public static String LOG_TAG = "================================>SDK交互Android:";

    public static void showLog(String msg) {
        android.util.Log.d(LOG_TAG, msg);
    }

    public static void showLog(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    /**
     * Created on the first showToast and bound to the main looper, so every later toast reuses it.
     */
    public static Handler m_Handler;

    public static void showToast(final String msg) {
        Runnable mRunnable = new Runnable() {

            @Override
            public void run() {
                CommonUtils.showLog(msg);
                android.widget.Toast.makeText(Unity2Android.getAppLication(), msg, android.widget.Toast.LENGTH_SHORT).show();
            }
        };
        // The handler is created and used on a new thread, but because it is bound to the main
        // looper the toast itself still runs on the UI thread.
        new Thread() {
            public void run() {
                if (m_Handler == null) {
                    m_Handler = new Handler(Looper.getMainLooper());
                }

                m_Handler.post(mRunnable);
            }
        }.start();

    }

    /**
     * A new client is made for every call and shut down after it; any failure is logged with the
     * url as its tag and returns null, so callers must check for null.
     */
    public static String postHttpData(String url, List<NameValuePair> pair) {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);

        try {
            // Name-value pairs are form-encoded as UTF-8.
            UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pair, "UTF-8");
            post.setEntity(p_entity);

            // Blocks until the server answers, so this must not run on the UI thread.
            HttpResponse response = client.execute(post); // 发送请求
            HttpEntity entity = response.getEntity(); // 获取响应实体

            // 得到最终的返回值
            return EntityUtils.toString(entity);
        } catch (UnsupportedEncodingException e) {
            Log.d(url, "UnsupportedEncodingException");
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            Log.d(url, "ClientProtocolException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(url, "IOException");
            e.printStackTrace();
        } finally {
            // Runs on every path, including after the successful return above.
            client.getConnectionManager().shutdown();
        }

        return null;
    }

    public static String urlEncoded(String data) {
        try {
            // Null and empty input both give an empty string, as does any encoding failure below.
            if (data == null || data.equals("")) {
                return "";
            }
            // The text is turned into bytes in the platform default charset and read back as UTF-8
            // before encoding.
            data = new String(data.getBytes(), "UTF-8");
            // Form-style URL encoding, e.g. "a b&c" becomes "a+b%26c".
            data = URLEncoder.encode(data, "UTF-8");
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads a manifest meta-data entry as text, e.g. a numeric value 123 comes back as "123"; a
     * missing entry or an unreadable package throws RuntimeException instead of returning null.
     */
    public static String getMetaDataValue(Context context, String name) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = null;
            if (info != null && info.metaData != null) {
                value = info.metaData.get(name);
            }
            if (value == null) {
                throw new RuntimeException("The name '" + name + "' is not defined in the manifest file's meta data.");
            }
            return value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not read the name in the manifest file.", e);
        }
    }
}
