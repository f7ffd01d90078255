/*
 * HttpBusiness posts request outcomes to these methods through runOnUiThread.
 */
package com.talvalio.kzjs.okhttp;

public interface HttpCallBack {
    void onResponse(String response);
    void onError();
    void onLogin();


}
