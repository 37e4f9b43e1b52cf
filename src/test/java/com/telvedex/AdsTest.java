/*
 * Checks where the GDT ads land. Each screen's banner container holds one UnifiedBannerView, and
 * the search and poem screens each hold one NativeExpressADView as wide as its container. The poem
 * screen empties both containers on destroy. The interstitial follows a show, then request, then
 * show cycle across poem renders driven by the down and up buttons. assertHolds is the shared
 * one-child, right-class check.
 */
package com.telvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static void assertHolds(Activity screen, int containerId, Class<?> ad) {
        ViewGroup container = screen.findViewById(containerId);
        // Exactly one child, so a second ad in the same container fails here just as a missing one
        // does.
        assertEquals(1, container.getChildCount());
        assertTrue(ad.isInstance(container.getChildAt(0)));
    }

    /** The native ad is as wide as its container once the screen is laid out. */
    private static void assertNativeAdFillsWidth(Activity screen, int containerId) {
        // Layout runs on the main looper; without idling, both widths could still be 0 and compare
        // equal, which the width > 0 check rules out.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = screen.findViewById(containerId);
        assertTrue(container.getWidth() > 0);
        assertEquals(container.getWidth(), container.getChildAt(0).getWidth());
    }

    @Test
    public void everyScreenShowsOneBanner() {
        CoverActivity cover = Screens.cover();
        assertHolds(cover, R.id.adLayout_cover_gdt, UnifiedBannerView.class);
        assertHolds(Screens.tap(cover, R.id.qhabout, AboutActivity.class), R.id.adLayout_about_gdt,
                UnifiedBannerView.class);
        MainActivity list = Screens.list(R.id.midpoemtv);
        assertHolds(list, R.id.adLayout_poemmain_gdt, UnifiedBannerView.class);
        SearchActivity search = Screens.tap(list, R.id.searchButton1, SearchActivity.class);
        assertHolds(search, R.id.adLayout_search_gdt, UnifiedBannerView.class);
        assertHolds(search, R.id.ads_search_native_container, NativeExpressADView.class);
        assertNativeAdFillsWidth(search, R.id.ads_search_native_container);
    }

    @Test
    public void poemScreenKeepsOneBannerAndOneNativeAdAndReleasesThemOnDestroy() {
        MainActivity list = Screens.list(R.id.midpoemtv);
        ((ViewGroup) list.findViewById(R.id.dirLayout)).getChildAt(0).performClick();
        // The list's click only records an intent; setup() runs create, start and resume. The
        // controller is kept so the test can later drive pause, stop and destroy.
        ActivityController<DetailActivity> poem = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        DetailActivity detail = poem.get();
        // Moving to the next poem gives the screen a second render before the ad containers are
        // checked.
        detail.findViewById(R.id.downButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertHolds(detail, R.id.adLayout_pmdetail_gdt, UnifiedBannerView.class);
        assertHolds(detail, R.id.ads_native_container, NativeExpressADView.class);
        assertNativeAdFillsWidth(detail, R.id.ads_native_container);

        // The lifecycle runs in order up to destroy; the two zero counts that follow show both ad
        // views were taken out of their containers.
        poem.pause().stop().destroy();
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.adLayout_pmdetail_gdt)).getChildCount());
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.ads_native_container)).getChildCount());
    }

    @Test
    public void receivedInterstitialIsShownOnTheNextRenderThenANewOneIsAskedFor() {
        DetailActivity detail = Screens.poem(Screens.list(R.id.midpoemtv), R.id.dirLayout, 1);
        // Counted from the dialogs already shown once the poem screen is open, so earlier dialogs
        // do not shift the expected totals.
        int shownBefore = ShadowDialog.getShownDialogs().size();

        detail.findViewById(R.id.downButton).performClick();
        assertEquals(shownBefore + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The render after a show asks for a new interstitial, and the one after shows it.
        detail.findViewById(R.id.upButton).performClick();
        assertEquals(shownBefore + 1, ShadowDialog.getShownDialogs().size());
        // Idling runs the main looper's posted work before the next render is asked to show a
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.downButton).performClick();
        assertEquals(shownBefore + 2, ShadowDialog.getShownDialogs().size());
        // Worked count: down, up, down gives shownBefore + 2 dialogs, and the flag reads false
        // because the last render used up the interstitial it showed.
        assertFalse(AdConfig.isInterstitialReady());
    }
}
