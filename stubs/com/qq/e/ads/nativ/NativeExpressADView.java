// Stand-in for the ad SDK's native express ad view (the SDK is not served by a registry): a blank
// ad that renders as a grey block of the asked size (-1 and -2 are MATCH_PARENT and WRAP_CONTENT).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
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
