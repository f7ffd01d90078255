/*
 * Plain stand-in for the Tencent player SDK (com.tencent.rtmp), written for this project. No
 * player is rebuilt: this only lets the app's code run.
 */
package com.tencent.rtmp;

public class TXLiveBase {

    public static String getSDKVersionStr() {
        return "stand-in";
    }
}
