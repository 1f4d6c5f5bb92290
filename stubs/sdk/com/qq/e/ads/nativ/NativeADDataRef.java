// Stand-in for the GDT ad SDK's NativeADDataRef: only the member the bidding module calls.
package com.qq.e.ads.nativ;

public interface NativeADDataRef {
    int getECPM();
}
