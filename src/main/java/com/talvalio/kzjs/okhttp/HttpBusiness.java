/*
 * Sends the app's HTTP calls through OkHttp against BASE_URL, either as GETs whose query string
 * comes from getUrl or as multipart form POSTs, each carrying device headers and, in the Login
 * variants, the token in x-token-id. Each call builds its own client, enqueues the request, reads
 * the body on OkHttp's callback thread, logs it, and posts the handling through runOnUiThread on a
 * fresh BaseActivity. Bodies containing "code": are parsed into BaseBean; code 1 goes to
 * HttpCallBack.onResponse and code 4001 removes a fixed set of SpUtils keys, while other codes
 * differ by method. Transport failures and bodies without that marker go to onError. encryptParams
 * separately turns a parameter map into one encrypted "param" entry.
 */
package com.talvalio.kzjs.okhttp;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.system.Base64Utils;
import com.talvalio.kzjs.utils.system.RSUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpBusiness {
    /**
     * Read once when the class is initialized, so setting the system property later has no effect.
     * Paths are appended directly with no separator, so with a base ending in "/" the url argument
     * should not begin with one.
     */
    public static final String BASE_URL = System.getProperty("kzjs.base_url", "https://app.example/");


    /**
     * Epoch milliseconds as decimal text, fixed at class initialization and the same for the rest
     * of the process.
     */
    private static final String currentTimeStamp = new Date().getTime() + "";//时间戳

    /**
     * Authenticated GET. This is the only method here that calls onLogin, on code 4001.
     */
    public static void GetLoginAsynHttp(final Activity activity, String url, Map<String, String> map, final String token, final int device_type, final String device_name, final int app_version, final String registration, String device_os, final HttpCallBack httpCallBack) {
        // This instance serves only as the runOnUiThread target and as the context handed to SpUtils
        // (which reads the application's preferences); toasts use the calling activity.
        final BaseActivity baseActivity = new BaseActivity();
        // A new client per call, so calls share no connection pool. Connect waits 15 seconds; read
        // and write each wait 5 minutes.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES);//设置读取超时时间
        OkHttpClient client = builder.build();
        // A null or empty map adds no query string. OkHttp's addHeader rejects null values, so
        // token, device_name and registration must be non-null.
        Request request = new Request.Builder().url(BASE_URL + url + getUrl(map))
                .addHeader("x-token-id", token)
                .addHeader("x-device-type", device_type + "")
                .addHeader("x-device-name", device_name)
                .addHeader("x-app-version", app_version + "")
                .addHeader("x-registration", registration)
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once; both callback methods run on an OkHttp worker thread, which is
        // why every HttpCallBack call and toast is posted through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ErrorGetUrl", e.toString());
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        httpCallBack.onError();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Only status 200 counts as success. Any other status, other 2xx codes included,
                // goes down the failure path below.
                if (code == 200) {
                    // The whole body is read here, off the UI thread, and captured as text for the
                    // posted Runnable.
                    final String result = response.body().string();
                    // Logs the full request URL and response body at error level.
                    Log.e("RequestGetUrl", BASE_URL + url + getUrl(map) + "" + "\n" + result + "");
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            /** 返回4001时清除本地登录信息 */
                            if (result.contains("\"code\":")) {
                                // Reached only when the text holds the literal "code": with no
                                // space before the colon; otherwise the else branch calls onError
                                // and shows a toast.
                                Gson gson = new Gson();
                                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                                if (baseBean.code == 4001) {
                                    // onLogin fires before the keys are removed, so a callback
                                    // that reads stored login values still sees the old ones.
                                    httpCallBack.onLogin();
                                    // The same twelve keys are removed in all four request
                                    // methods, so a newly stored login key has to be added to each
                                    // list.
                                    SpUtils.remove(baseActivity, "shopName");
                                    SpUtils.remove(baseActivity, "shopData");
                                    SpUtils.remove(baseActivity, "jpush");
                                    SpUtils.remove(baseActivity, "token");
                                    SpUtils.remove(baseActivity, "shopNameOther");
                                    SpUtils.remove(baseActivity, "classData");
                                    SpUtils.remove(baseActivity, "shopId");
                                    SpUtils.remove(baseActivity, "stepNum");
                                    SpUtils.remove(baseActivity, "shopIdOther");
                                    SpUtils.remove(baseActivity, "classId");
                                    SpUtils.remove(baseActivity, "userInfo");
                                    SpUtils.remove(baseActivity, "cardPosition");
                                } else if (baseBean.code == 1) {
                                    // Codes other than 1 and 4001 produce no callback in the GET
                                    // methods.
                                    httpCallBack.onResponse(result);
                                }
                            } else {
                                // onError runs first, then the toast is shown on the calling
                                // activity rather than on baseActivity.
                                httpCallBack.onError();
                                Toast.makeText(activity, "当前网络不佳,请重新操作", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } else {
                    // Closing releases the unread body. onFailure then logs and posts onError; a
                    // 404, for example, logs "java.io.IOException: HTTP 404".
                    response.close();
                    onFailure(call, new IOException("HTTP " + code));
                }
            }
        });
    }

    /**
     * Same flow as GetLoginAsynHttp, but without the x-token-id header. On code 4001 it removes
     * the stored keys but calls no callback method.
     */
    public static void GetAsynHttp(final Activity activity, String url, Map<String, String> map, final int device_type, final String device_name, final int app_version, final String registration, String device_os, final HttpCallBack httpCallBack) {
        final BaseActivity baseActivity = new BaseActivity();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES);//设置读取超时时间
        OkHttpClient client = builder.build();
        Request request = new Request.Builder().url(BASE_URL + url + getUrl(map))
                .addHeader("x-device-type", device_type + "")
                .addHeader("x-device-name", device_name)
                .addHeader("x-app-version", app_version + "")
                .addHeader("x-registration", registration)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ErrorGetUrl", e.toString());
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        httpCallBack.onError();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    final String result = response.body().string();
                    Log.e("RequestGetUrl", BASE_URL + url + getUrl(map) + "" + "\n" + result + "");
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            /** 返回4001时清除本地登录信息 */
                            if (result.contains("\"code\":")) {
                                Gson gson = new Gson();
                                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                                if (baseBean.code == 4001) {
                                    SpUtils.remove(baseActivity, "shopName");
                                    SpUtils.remove(baseActivity, "shopData");
                                    SpUtils.remove(baseActivity, "jpush");
                                    SpUtils.remove(baseActivity, "token");
                                    SpUtils.remove(baseActivity, "shopNameOther");
                                    SpUtils.remove(baseActivity, "classData");
                                    SpUtils.remove(baseActivity, "shopId");
                                    SpUtils.remove(baseActivity, "stepNum");
                                    SpUtils.remove(baseActivity, "shopIdOther");
                                    SpUtils.remove(baseActivity, "classId");
                                    SpUtils.remove(baseActivity, "userInfo");
                                    SpUtils.remove(baseActivity, "cardPosition");
                                } else if (baseBean.code == 1) {
                                    httpCallBack.onResponse(result);
                                }
                            } else {
                                httpCallBack.onError();
                                Toast.makeText(activity, "当前网络不佳,请重新操作", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } else {
                    response.close();
                    onFailure(call, new IOException("HTTP " + code));
                }
            }
        });
    }

    /***
     * Post请求
     */
    public static void PostLoginMapHttp(final Activity activity, String url, HashMap<String, Object> map, final String token, final int device_type, final String device_name, final int app_version, final String registration, String device_os, final HttpCallBack httpCallBack)
    {
        // Authenticated multipart POST. Unlike the GETs, it shows the server's msg as a toast for
        // every code except 1.
        final BaseActivity baseActivity = new BaseActivity();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (map != null) {
            Set<String> strings = map.keySet();
            for (String s : strings) {
                Object s1 = map.get(s);
                // File values become file parts named after file.getName() and typed image/png
                // whatever their content; other values are sent as toString() text. For example,
                // {"avatar"=File a.jpg, "name"="x"} gives a file part "avatar" with filename a.jpg
                // and a text part name=x.
                if (s1 instanceof File) {
                    File file = (File) s1;
                    builder.addFormDataPart(s, file.getName(), RequestBody.create(MediaType.parse("image/png"),
                            file));
                } else {
                    builder.addFormDataPart(s, s1.toString());
                }
            }
        }
        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder().url(BASE_URL + url)
                .addHeader("x-token-id", token)
                .addHeader("x-device-type", device_type + "")
                .addHeader("x-device-name", device_name)
                .addHeader("x-app-version", app_version + "")
                .addHeader("x-registration", registration)
                .post(multipartBody).build();
        // Connect, write and read are each limited to 20 seconds. That is much shorter than the
        // GET methods' 5 minutes, which matters for large file parts.
        OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
        builder1.connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);//设置读取超时时间
        OkHttpClient client = builder1.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ErrorPostUrl", e.toString());
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        httpCallBack.onError();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status code is not checked here. Any HTTP response's body is read and goes
                // through the same "code" test.
                final String result = response.body().string();
                // The map is logged through its toString, so File values appear as their paths.
                Log.e("RequestPostUrl", BASE_URL + url + "" + "\n" + map + "" + "\n" + result + "");
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /** 返回4001时清除本地登录信息 */
                        if (result.contains("\"code\":")) {
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                            if (baseBean.code == 4001) {
                                SpUtils.remove(baseActivity, "shopName");
                                SpUtils.remove(baseActivity, "shopData");
                                SpUtils.remove(baseActivity, "jpush");
                                SpUtils.remove(baseActivity, "token");
                                SpUtils.remove(baseActivity, "shopNameOther");
                                SpUtils.remove(baseActivity, "classData");
                                SpUtils.remove(baseActivity, "shopId");
                                SpUtils.remove(baseActivity, "stepNum");
                                SpUtils.remove(baseActivity, "shopIdOther");
                                SpUtils.remove(baseActivity, "classId");
                                SpUtils.remove(baseActivity, "userInfo");
                                SpUtils.remove(baseActivity, "cardPosition");
                                // After clearing the keys, this method shows the server msg but
                                // calls no callback method.
                                Toast.makeText(activity, baseBean.msg, Toast.LENGTH_SHORT).show();
                            } else if (baseBean.code == 1) {
                                httpCallBack.onResponse(result);
                            } else {
                                Toast.makeText(activity, baseBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // No toast here, unlike the GET methods.
                            httpCallBack.onError();
                        }

                    }
                });
            }
        });
    }

    /**
     * Unauthenticated multipart POST. File parts are typed application/octet-stream and the same
     * 20-second limits apply.
     */
    public static void PostMapHttp(final Activity activity, String url, HashMap<String, Object> map, int device_type, String device_name, int app_version, String registration, String device_os, final HttpCallBack httpCallBack)
    {
        final BaseActivity baseActivity = new BaseActivity();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        Set<String> strings = map.keySet();
        for (String s : strings) {
            Object s1 = map.get(s);
            if (s1 instanceof File) {
                File file = (File) s1;
                builder.addFormDataPart(s, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"),
                        file));
            } else {
                builder.addFormDataPart(s, s1.toString());
            }
        }
        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder().url(BASE_URL + url)
                .addHeader("x-device-type", device_type + "")
                .addHeader("x-device-name", device_name)
                .addHeader("x-app-version", app_version + "")
                .addHeader("x-registration", registration)
                .post(multipartBody).build();
        OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
        builder1.connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);//设置读取超时时间
        OkHttpClient client = builder1.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ErrorPostUrl", e.toString());
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        httpCallBack.onError();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.e("RequestPostUrl", BASE_URL + url + "" + "\n" + map + "" + "\n" + result + "");
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /** 返回4001时清除本地登录信息 */
                        if (result.contains("\"code\":")) {
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                            // Here code 4001 only clears the stored keys: no toast and no
                            // callback.
                            if (baseBean.code == 4001) {
                                SpUtils.remove(baseActivity, "shopName");
                                SpUtils.remove(baseActivity, "shopData");
                                SpUtils.remove(baseActivity, "jpush");
                                SpUtils.remove(baseActivity, "token");
                                SpUtils.remove(baseActivity, "shopNameOther");
                                SpUtils.remove(baseActivity, "classData");
                                SpUtils.remove(baseActivity, "shopId");
                                SpUtils.remove(baseActivity, "stepNum");
                                SpUtils.remove(baseActivity, "shopIdOther");
                                SpUtils.remove(baseActivity, "classId");
                                SpUtils.remove(baseActivity, "userInfo");
                                SpUtils.remove(baseActivity, "cardPosition");
                            } else if (baseBean.code == 1) {
                                httpCallBack.onResponse(result);
                            } else {
                                // Any code other than 1 or 4001 shows msg and calls no callback
                                // method.
                                Toast.makeText(activity, baseBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            httpCallBack.onError();
                        }

                    }
                });
            }
        });
    }

    /**
     * Builds a query string from the map; for example {"page"="2","size"="10"} gives
     * "?page=2&size=10". Keys are appended as given and values URL-encoded, in the map's
     * iteration order. A null or empty map gives "".
     */
    private static String getUrl(Map<String, String> map) {
        String url = "";
        if (map != null) {
            // Stays null until the first entry, which is how an empty map ends up returning "".
            StringBuffer stringBuffer = null;
            Set<String> strings = map.keySet();
            for (String s : strings) {
                String s1 = map.get(s);
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append("?");
                } else {
                    stringBuffer.append("&");
                }
                stringBuffer.append(s);
                stringBuffer.append("=");
                // Only values go through Uri.encode, so "a b" becomes "a%20b"; a key containing
                // "&" or "=" would change how the query splits.
                stringBuffer.append(Uri.encode(s1));
            }
            if (stringBuffer != null) {
                url = "" + stringBuffer.toString();
            }
        }
        // Every built query is logged at error level, including "".
        Log.e("URL:", "getUrl: " + url);
        return url;
    }

    /**
     * 加密
     * 对msgJsonObj加密
     *
     * @param msgJsonObj
     * @return 只含加密后 "param" 的参数表
     **/
    public static Map<String, Object> encryptParams(Map<String, Object> msgJsonObj) {
        JSONArray jsonArray = new JSONArray();//json数组
        JSONObject jsonObject = new JSONObject();//json对象
        Map<String, Object> param = new HashMap<>();//待上传参数
        try {
            // A null or empty map leaves the object empty, so "{}" is what gets encrypted.
            if (msgJsonObj != null && msgJsonObj.size() > 0) {
                Set<String> keySet = msgJsonObj.keySet();
                for (String key : keySet) {
                    // Insertion follows the map's iteration order, and a repeated put of the same
                    // key keeps the last value.
                    jsonObject.put(key, msgJsonObj.get(key));
                }
            }
            jsonArray.put(jsonObject);
            //加密参数
            byte[] encryptByPublicKeyForSpilt = RSUtils.encryptByPublicKeyForSpilt(jsonArray.toString().substring(1, jsonArray.toString().length() - 1).getBytes("utf-8"));
            // The encrypted bytes are Base64-encoded so they can travel as a text form value.
            String encryptString = Base64Utils.encode(encryptByPublicKeyForSpilt);
            // Reached only after encryption succeeds. If anything above throws, the empty map from
            // the declaration is returned and callers get no "param" key rather than an exception.
            param = new HashMap<>();
            param.put("param", encryptString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }
}
