// Stand-in for the ttshell ad SDK's TTRewardVideoOb: only the member the bidding module calls.
package com.ttshell.sdk.api;

import java.util.Map;

public interface TTRewardVideoOb {
    Map<String, Object> getMediaExtraInfo();
}
