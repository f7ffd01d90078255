/*
 * Plain stand-in for the JPush Android client (cn.jpush.android.api), written for this project. No
 * push service is rebuilt: init gives this device a registration id (made once, then kept in a
 * file of this stand-in's own in the app's files folder) and sends the app the registration
 * broadcast the service would send. Messages come from the backend stand-in: when the JVM setting
 * kzjs.base_url names it, a daemon thread fetches the messages queued there for this device's id
 * (push/messages) about once a second and delivers each as the service's MESSAGE_RECEIVED
 * broadcast.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String ID_FILE = "jpush_registration_id";
    private static boolean debugMode;
    /** The app and id of the latest init, which the fetching thread delivers to. */
    private static volatile Context appContext;
    private static volatile String registrationId;
    private static Thread poller;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (id.isEmpty()) {
            // 19 hex digits, the length of the service's ids.
            StringBuilder sb = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 19; i++) {
                sb.append(Character.forDigit(random.nextInt(16), 16));
            }
            id = sb.toString();
            try (FileOutputStream out = new FileOutputStream(idFile(context))) {
                out.write(id.getBytes("UTF-8"));
            } catch (IOException e) {
                Log.e(TAG, "registration id not saved", e);
            }
        }
        if (debugMode) {
            Log.d(TAG, "registration id " + id);
        }
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", id);
        send(context, intent);
        appContext = context.getApplicationContext();
        registrationId = id;
        synchronized (JPushInterface.class) {
            if (poller == null && System.getProperty("kzjs.base_url") != null) {
                poller = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        poll();
                    }
                }, "jpush-stand-in");
                poller.setDaemon(true);
                poller.start();
            }
        }
    }

    /** Fetches the messages queued for this device about once a second and delivers each. */
    private static void poll() {
        while (true) {
            try {
                Thread.sleep(1000);
                URL url = new URL(System.getProperty("kzjs.base_url") + "push/messages?registration=" + registrationId);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = url.openStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                JSONArray messages = new JSONObject(body.toString("UTF-8")).optJSONArray("data");
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    deliver(appContext, messages.getString(i));
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                Log.w(TAG, "messages not fetched: " + e);
            }
        }
    }

    /** The broadcast the push service sends the app for a custom message, on the main thread. */
    private static void deliver(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
                intent.putExtra("cn.jpush.android.EXTRA", message);
                send(context, intent);
            }
        });
    }

    /** Sent as the push service sends it: to this app, in its category. */
    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** The id init gave this device, or "" before the first init. */
    public static String getRegistrationID(Context context) {
        File file = idFile(context);
        if (!file.exists()) {
            return "";
        }
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = in.read(bytes);
            return n <= 0 ? "" : new String(bytes, 0, n, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static File idFile(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), ID_FILE);
    }
}
