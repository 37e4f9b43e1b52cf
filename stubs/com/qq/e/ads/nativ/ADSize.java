// Stand-in for the ad SDK's ADSize (the SDK is not served by a registry). The blank native ad of
// this stand-in takes the size of its container, so the asked size is not kept.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
