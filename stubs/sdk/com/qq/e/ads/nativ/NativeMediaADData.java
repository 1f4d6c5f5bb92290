// Stand-in for the GDT ad SDK's NativeMediaADData: only the member the bidding module calls.
package com.qq.e.ads.nativ;

public interface NativeMediaADData {
    int getECPM();
}
