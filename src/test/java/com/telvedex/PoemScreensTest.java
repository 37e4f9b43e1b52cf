/*
 * Checks the category list and the poem screen it opens. The list shows one category's poems in id
 * order, and a tap starts DetailActivity with the poem number and category. The poem screen steps
 * through its category with up and down, category "B" poems get a background and working audio
 * buttons, and a permission result other than a granted code 1024 opens the app's settings page
 * and finishes the list.
 */
package com.telvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PoemScreensTest {

    @Test
    public void listShowsTheCategoryInIdOrderAndATapOpensThePoem() {
        MainActivity list = Screens.list(R.id.midpoemtv);

        ViewGroup rows = list.findViewById(R.id.dirLayout);
        // Six children for three poems: each row is followed by a second child, which is why row n
        // sits at child 2 × (n − 1).
        assertEquals(6, rows.getChildCount());
        assertEquals("1   <<静夜思>>---李白", Screens.rowText(list, R.id.dirLayout, 1));
        assertEquals("2   <<登鹳雀楼>>---王之涣", Screens.rowText(list, R.id.dirLayout, 2));
        assertEquals("3   <<月下独酌>>---李白", Screens.rowText(list, R.id.dirLayout, 3));

        // Child 2 is the second poem's row, and its number reaches the intent as the string "2".
        rows.getChildAt(2).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("num"));
        assertEquals("T", detail.getStringExtra("pType"));

        list.findViewById(R.id.mainRtnButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
    }

    @Test
    public void poemScreenShowsThePoemAndStepsThroughTheCategory() {
        // The first poem of category "S", 如梦令, is laid out left-aligned, unlike the centred "T"
        // poem in a later test.
        DetailActivity detail = Screens.poem(Screens.list(R.id.midarticletv), R.id.dirLayout, 1);
        View content = detail.findViewById(R.id.detail_Layout);
        String shown = Screens.text(content);
        assertTrue(shown.startsWith("如梦令"));
        assertTrue(shown.contains("昨夜雨疏风骤，浓睡不消残酒。\n"));
        assertTrue(shown.contains("作者简介"));
        assertTrue(shown.contains("古诗今译"));
        assertEquals(Gravity.LEFT, detail.bodyView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        detail.findViewById(R.id.downButton).performClick();
        assertTrue(Screens.text(content).startsWith("浣溪沙"));
        detail.findViewById(R.id.downButton).performClick();
        // A second down from the last poem stays on 浣溪沙, so stepping stops at the category's end
        // instead of wrapping.
        assertTrue(Screens.text(content).startsWith("浣溪沙"));
        detail.findViewById(R.id.upButton).performClick();
        assertTrue(Screens.text(content).startsWith("如梦令"));

        detail.findViewById(R.id.rtnButton).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void selectedPoemHasItsBackgroundAndPlaysItsAudio() {
        // The shadow MediaPlayer needs media info for a source before it can prepare; this one
        // reports a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        DetailActivity detail = Screens.poem(Screens.list(R.id.midbesttv), R.id.dirLayout, 1);

        assertEquals(R.drawable.chunxiao,
                shadowOf(detail.findViewById(R.id.detailmainView1).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.startButton).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.stopButton).getVisibility());

        detail.findViewById(R.id.startButton).performClick();
        assertTrue(detail.mediaPlayer.isPlaying());
        detail.findViewById(R.id.stopButton).performClick();
        assertFalse(detail.mediaPlayer.isPlaying());
    }

    @Test
    public void otherCategoriesHideTheAudioButtonsAndCentredLinesStayCentred() {
        DetailActivity detail = Screens.poem(Screens.list(R.id.midpoemtv), R.id.dirLayout, 1);
        assertEquals(View.GONE, detail.findViewById(R.id.startButton).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.stopButton).getVisibility());
        // Masking keeps only the horizontal part of the gravity, so any vertical gravity on the
        // view does not affect the check.
        assertEquals(Gravity.CENTER_HORIZONTAL, detail.bodyView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void deniedOrUnknownPermissionResultsOpenTheAppSettingsAndFinish() {
        MainActivity list = Screens.list(R.id.midpoemtv);
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // Request code 1024 with a grant leaves the list open and starts nothing.
        list.onRequestPermissionsResult(1024, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());

        // A granted result under any other request code is handled as a refusal.
        list.onRequestPermissionsResult(7, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSettingsOpened(list);

        // A fresh list is needed, since the first one is already finishing.
        MainActivity other = Screens.list(R.id.midpoemtv);
        other.onRequestPermissionsResult(1024, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertSettingsOpened(other);
    }

    private static void assertSettingsOpened(MainActivity list) {
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app through a "package:" URI.
        assertEquals("package:com.telvedex", settings.getDataString());
        assertTrue(ShadowToast.showedToast("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。"));
        assertTrue(list.isFinishing());
    }
}
