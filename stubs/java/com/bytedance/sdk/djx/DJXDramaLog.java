// Stand-in for the short-drama content SDK (not available here): a drama-home log record.
// The app only passes it through IDJXService.uploadDramaHomeLog, so it carries nothing.
package com.bytedance.sdk.djx;

public class DJXDramaLog {
}
