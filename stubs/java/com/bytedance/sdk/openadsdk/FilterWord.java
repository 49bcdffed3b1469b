// Stand-in for the Pangle (CSJ) ad SDK (not available here): one "not interested" reason.
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
