// Stand-in for the Pangle (CSJ) ad SDK (not available here): the "not interested" reasons of an
// ad. A stand-in ad has none.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class DislikeInfo {

    private final List<FilterWord> filterWords = new ArrayList<>();

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }
}
