/*
 * Plain stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written for this project. No
 * ad service is rebuilt: a load hands over an ad on the main thread's next pass (the SDK too
 * answers later, on the main thread), and showing it reports show, video complete and close
 * without displaying anything.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private String codeId;
    private boolean supportDeepLink;
    private int orientation;

    public static class Builder {

        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
