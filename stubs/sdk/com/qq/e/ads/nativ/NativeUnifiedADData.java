// Stand-in for the GDT ad SDK's NativeUnifiedADData: only the member the bidding module calls.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
    int getECPM();
}
