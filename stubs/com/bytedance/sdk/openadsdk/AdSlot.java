// Stand-in for the Headline ad SDK (not the real SDK): what this library calls, and nothing more.
package com.bytedance.sdk.openadsdk;

/** One ad request for a code ID. */
public class AdSlot {

    private String mCodeId;

    public String getCodeId() {
        return mCodeId;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        /**
         * Ignored in this stub, like the next two settings; the real builder stores them.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
