// Stand-in for the WindMill ad SDK (not available here): the reward given after a rewarded video.
package com.windmill.sdk.reward;

import java.util.UUID;

public class WMRewardInfo {

    private final boolean reward;
    private final String transId = UUID.randomUUID().toString();

    public WMRewardInfo(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }

    public String getTrans_id() {
        return transId;
    }

    @Override
    public String toString() {
        return "WMRewardInfo{isReward=" + reward + ", trans_id=" + transId + "}";
    }
}
