/*
 * Checks the search screen opened from a category list. The keyword is matched against the field
 * the radio type chooses, a sentence, title or author, and only the current category's poems are
 * searched. A result row opens its poem. search returns the result count as half the result
 * layout's children, matching the two-children-per-row layout of the lists.
 */
package com.telvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Types the keyword, checks the type and presses the search control, as a user does. */
    private static int search(SearchActivity screen, String type, String keyword) {
        ((EditText) screen.findViewById(R.id.keyET)).setText(keyword);
        RadioGroup types = screen.findViewById(R.id.chooseRG);
        for (int i = 0; i < types.getChildCount(); i++) {
            RadioButton button = (RadioButton) types.getChildAt(i);
            // The type is picked by its visible label, so the strings passed in must match the
            // layout's labels exactly.
            if (button.getText().toString().equals(type)) {
                button.performClick();
            }
        }
        ArrayList<View> controls = new ArrayList<>();
        // Looked up from the window's decor view, so the search control is found wherever it sits
        // in the layout.
        screen.getWindow().getDecorView().findViewsWithText(controls, "搜索", View.FIND_VIEWS_WITH_TEXT);
        controls.get(0).performClick();
        return ((ViewGroup) screen.findViewById(R.id.rlt_Layout)).getChildCount() / 2;
    }

    private static SearchActivity open(int coverEntry) {
        return Screens.tap(Screens.list(coverEntry), R.id.searchButton1, SearchActivity.class);
    }

    @Test
    public void eachTypeFindsByItsOwnField() {
        SearchActivity screen = open(R.id.midpoemtv);

        assertEquals(1, search(screen, "诗句", "疑是地上霜"));
        assertEquals("1   <<静夜思>>---唐·李白", Screens.rowText(screen, R.id.rlt_Layout, 1));
        // The same sentence under the title type finds nothing, showing the type chooses the
        // field.
        assertEquals(0, search(screen, "标题", "疑是地上霜"));

        assertEquals(1, search(screen, "标题", "鹳雀楼"));
        assertEquals("2   <<登鹳雀楼>>---唐·王之涣", Screens.rowText(screen, R.id.rlt_Layout, 1));

        // Result rows show the dynasty-prefixed author and keep the poem's own id as their number.
        assertEquals(2, search(screen, "作者", "李白"));
        assertEquals("3   <<月下独酌>>---唐·李白", Screens.rowText(screen, R.id.rlt_Layout, 2));
        assertEquals(0, search(screen, "诗句", "李白"));
    }

    @Test
    public void onlyTheCategoryIsSearchedAndAResultOpensItsPoem() {
        SearchActivity screen = open(R.id.midbesttv);

        // Both "B" results have an author starting with "唐·"; rows keep the poem's id, so the
        // second one is numbered 7.
        assertEquals(2, search(screen, "作者", "唐·"));
        assertEquals("7   <<咏鹅>>---唐·骆宾王", Screens.rowText(screen, R.id.rlt_Layout, 2));

        ((ViewGroup) screen.findViewById(R.id.rlt_Layout)).getChildAt(2).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("num"));
        assertEquals("B", opened.getStringExtra("pType"));

        screen.findViewById(R.id.rtnButton).performClick();
        assertTrue(screen.isFinishing());
    }
}
