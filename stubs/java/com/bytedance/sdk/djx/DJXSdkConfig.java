// Stand-in for the short-drama content SDK (not available here): the start-up configuration.
// The app only builds an empty one, so it carries nothing.
package com.bytedance.sdk.djx;

public final class DJXSdkConfig {

    private DJXSdkConfig() {
    }

    public static final class Builder {
        public Builder() {
        }

        public DJXSdkConfig build() {
            return new DJXSdkConfig();
        }
    }
}
