/*
 * Plain stand-in for the JPush Android client (cn.jpush.android.api), written for this project. No
 * push service is rebuilt: init gives this device a registration id (made once, then kept in a
 * file of this stand-in's own in the app's files folder) and sends the app the registration
 * broadcast the service would send. No messages ever arrive.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String ID_FILE = "jpush_registration_id";
    private static boolean debugMode;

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
