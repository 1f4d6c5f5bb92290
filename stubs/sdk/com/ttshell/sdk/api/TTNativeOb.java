// Stand-in for the ttshell ad SDK's TTNativeOb: only the member the bidding module calls.
package com.ttshell.sdk.api;

import java.util.Map;

public interface TTNativeOb {
    Map<String, Object> getMediaExtraInfo();
}
