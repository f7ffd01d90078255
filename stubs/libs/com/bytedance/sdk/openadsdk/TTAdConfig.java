/*
 * Plain stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written for this project. No
 * ad service is rebuilt: a load hands over an ad on the main thread's next pass (the SDK too
 * answers later, on the main thread), and showing it reports show, video complete and close
 * without displaying anything.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private String appName;

    public static class Builder {

        private final TTAdConfig config = new TTAdConfig();

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
