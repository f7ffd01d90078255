/*
 * Plain stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written for this project. No
 * ad service is rebuilt: a load hands over an ad on the main thread's next pass (the SDK too
 * answers later, on the main thread), and showing it reports show, video complete and close
 * without displaying anything.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    int VERTICAL = 1;

    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
