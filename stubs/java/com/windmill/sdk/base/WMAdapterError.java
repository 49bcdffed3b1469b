// Stand-in for the WindMill ad SDK (not available here): an error from one ad source (network).
package com.windmill.sdk.base;

public class WMAdapterError {

    private final int errorCode;
    private final String message;

    public WMAdapterError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "WMAdapterError{errorCode=" + errorCode + ", message=" + message + "}";
    }
}
