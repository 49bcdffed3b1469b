// Stand-in for the Baidu novel (mobads) SDK (not available here): the request parameters of the
// novel view.
package com.baidu.mobads.sdk.api;

public class CPUWebAdRequestParam {

    private final String customUserId;

    private CPUWebAdRequestParam(Builder builder) {
        this.customUserId = builder.customUserId;
    }

    public static class Builder {

        private String customUserId;

        public Builder setCustomUserId(String customUserId) {
            this.customUserId = customUserId;
            return this;
        }

        public CPUWebAdRequestParam build() {
            return new CPUWebAdRequestParam(this);
        }
    }
}
