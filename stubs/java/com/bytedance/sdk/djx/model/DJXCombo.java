// Stand-in for the short-drama content SDK (not available here): a paid combo offer. The app only names it as a
// callback type of IDJXService, so it carries nothing.
package com.bytedance.sdk.djx.model;

public class DJXCombo {
}
