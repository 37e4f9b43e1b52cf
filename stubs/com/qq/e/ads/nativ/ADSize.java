// Stand-in for the ad SDK's ADSize (the SDK is not served by a registry): the size asked for the
// blank native ad of this stand-in, in pixels, -1 for its container's full width and -2 for an
// automatic height.
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
