package com.telvedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** Walks the app as a user does: from the cover screen through the screens each tap starts. */
final class Screens {
    private Screens() {
    }

    static CoverActivity cover() {
        return Robolectric.buildActivity(CoverActivity.class).setup().get();
    }

    /** The screen that the last tap on from started, checked to be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return next(from, type);
    }

    /** The category's poem list, opened from the cover screen. */
    static MainActivity list(int coverEntry) {
        return tap(cover(), coverEntry, MainActivity.class);
    }

    /** The poem screen of the list's row (1-based), as a tap opens it. */
    static DetailActivity poem(Activity list, int layoutId, int row) {
        ViewGroup rows = list.findViewById(layoutId);
        rows.getChildAt(2 * (row - 1)).performClick();
        return next(list, DetailActivity.class);
    }

    /** The texts of a row: its number or id, then "<<title>>---author". */
    static String rowText(Activity list, int layoutId, int row) {
        ViewGroup line = (ViewGroup) ((ViewGroup) list.findViewById(layoutId)).getChildAt(2 * (row - 1));
        return ((TextView) line.getChildAt(0)).getText() + "" + ((TextView) line.getChildAt(1)).getText();
    }

    static String text(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
