// Stand-in for the short-drama content SDK (not available here): a payment protocol. The app only names it as a
// callback type of IDJXService, so it carries nothing.
package com.bytedance.sdk.djx.model;

public class DJXProtocol {
}
