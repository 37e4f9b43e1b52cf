/*
 * Checks the About screen reached from the cover. Its text begins with the version line, its
 * privacy dialog writes to the "myprivate" preferences on a confirm but not on a decline, and its
 * return button finishes it with a cancelled result. The helper reopens the dialog for each
 * answer.
 */
package com.telvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Opens the privacy dialog from its button and presses one of the dialog's buttons. */
    private static void answerPrivacyDialog(AboutActivity about, int which) {
        ArrayList<View> found = new ArrayList<>();
        about.findViewById(R.id.reply_Layout).findViewsWithText(found, "用户政策及隐私协议",
                View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text holds the dialog title is taken as its opening button; with no
        // match, get(0) throws.
        found.get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper lets the click's posted work finish before the caller reads the
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutShowsTheVersionAndThePrivacyDialogStoresOnlyAConfirm() {
        AboutActivity about = Screens.tap(Screens.cover(), R.id.qhabout, AboutActivity.class);
        assertTrue(Screens.text(about.findViewById(R.id.reply_Layout)).startsWith("版本：1.0\n"));
        SharedPreferences prefs = about.getSharedPreferences("myprivate", Context.MODE_PRIVATE);

        // Declining comes first, so a null here shows nothing was written, and "Y" can then come
        // only from the confirm.
        answerPrivacyDialog(about, DialogInterface.BUTTON_NEGATIVE);
        assertNull(prefs.getString("hasRead", null));
        answerPrivacyDialog(about, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Y", prefs.getString("hasRead", null));

        about.findViewById(R.id.about_rtnButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(about).getResultCode());
        assertTrue(about.isFinishing());
    }
}
