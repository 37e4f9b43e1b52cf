// Stand-in for the ad SDK's native express ad view (the SDK is not served by a registry): a blank
// ad that renders as a grey block.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        setMinimumHeight(200);
        setBackgroundColor(0xFFDDDDDD);
        listener.onRenderSuccess(this);
    }

    /** Releases the ad: it leaves its container. */
    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
