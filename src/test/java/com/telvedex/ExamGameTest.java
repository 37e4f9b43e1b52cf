/*
 * Drives the exam and game modes of the poem screen on the first poem of category "T", whose four
 * sentences QUIET_NIGHT holds in order. Blanks and slots are reached through DetailActivity's
 * fields and by view id: an exam blank's id is 100 plus its sentence index, game slots start at
 * 301 and tiles at 401. press finds a button by its label, and rewardColor tells the rewards apart
 * by the centre pixel of the last toast's image.
 */
package com.telvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExamGameTest {
    /**
     * Indexed by sentence position, so a blank's id minus 100 picks its expected text, e.g. id 101
     * gives the second sentence.
     */
    private static final String[] QUIET_NIGHT = {"床前明月光，", "疑是地上霜。", "举头望明月，", "低头思故乡。"};

    private static DetailActivity quietNight(int modeButton) {
        DetailActivity detail = Screens.poem(Screens.list(R.id.midpoemtv), R.id.dirLayout, 1);
        detail.findViewById(modeButton).performClick();
        return detail;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<EditText> blanks(DetailActivity detail) {
        // Copied into a typed list so the test iterates a snapshot; the unchecked conversion of
        // the raw field is what the annotation silences.
        return new ArrayList<EditText>(detail.blankViews);
    }

    private static void press(DetailActivity detail, String label) {
        ArrayList<View> found = new ArrayList<>();
        detail.findViewById(R.id.detail_Layout).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The colour at the middle of the reward image that the last toast shows. */
    private static int rewardColor() {
        ImageView image = (ImageView) ShadowToast.getLatestToast().getView();
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The all-right reward is expected to have colour 0x2E9E44 at its centre, which is enough
        // to tell the two images apart.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void examBlanksHalfTheSentencesAndGradesThemOnce() {
        DetailActivity detail = quietNight(R.id.examButton);
        assertEquals("古诗", ((Button) detail.findViewById(R.id.examButton)).getText().toString());
        ArrayList<EditText> blanks = blanks(detail);
        assertEquals(2, blanks.size());

        // Spaces and punctuation aside, the characters decide.
        String first = QUIET_NIGHT[blanks.get(0).getId() - 100];
        // A leading space and the dropped final comma must not matter: this blank is still graded
        // right.
        blanks.get(0).setText(" " + first.substring(0, first.length() - 1));
        blanks.get(1).setText("错");
        press(detail, "答案");

        assertEquals(Color.BLUE, blanks.get(0).getCurrentTextColor());
        assertEquals(Color.RED, blanks.get(1).getCurrentTextColor());
        // A wrong blank is both turned red and overwritten with its sentence.
        assertEquals(QUIET_NIGHT[blanks.get(1).getId() - 100], blanks.get(1).getText().toString());
        // One wrong blank is enough for the other reward, so the centre pixel differs from the
        // all-right colour.
        assertTrue(rewardColor() != Color.rgb(0x2E, 0x9E, 0x44));
        int toasts = ShadowToast.shownToastCount();
        press(detail, "答案");
        // No new toast on a second press, so an exam is graded once.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Each mode button resets the other's label; pressed again it returns to the poem.
        detail.findViewById(R.id.gameButton).performClick();
        assertEquals("测验", ((Button) detail.findViewById(R.id.examButton)).getText().toString());
        detail.findViewById(R.id.gameButton).performClick();
        assertEquals("游戏", ((Button) detail.findViewById(R.id.gameButton)).getText().toString());
        assertTrue(Screens.text(detail.findViewById(R.id.detail_Layout)).contains("作者简介"));
    }

    @Test
    public void examAllRightTurnsBlueAndShowsTheRightReward() {
        DetailActivity detail = quietNight(R.id.examButton);
        for (EditText blank : blanks(detail)) {
            blank.setText(QUIET_NIGHT[blank.getId() - 100]);
        }
        press(detail, "答案");
        for (EditText blank : blanks(detail)) {
            assertEquals(Color.BLUE, blank.getCurrentTextColor());
        }
        assertEquals(Color.rgb(0x2E, 0x9E, 0x44), rewardColor());
    }

    @Test
    public void lookFillsTheFirstEmptyBlankOnly() {
        DetailActivity detail = quietNight(R.id.examButton);
        ArrayList<EditText> blanks = blanks(detail);
        detail.findViewById(R.id.lookButton).performClick();
        assertEquals(QUIET_NIGHT[blanks.get(0).getId() - 100], blanks.get(0).getText().toString());
        assertEquals("", blanks.get(1).getText().toString());
        detail.findViewById(R.id.lookButton).performClick();
        assertEquals(QUIET_NIGHT[blanks.get(1).getId() - 100], blanks.get(1).getText().toString());
    }

    @Test
    public void gameTileFillsTheFirstSlotAndTheSlotGivesItBack() {
        DetailActivity detail = quietNight(R.id.gameButton);
        // Tile 401 holds the first source character and slot 301 is the first target.
        TextView tile = detail.findViewById(401);
        TextView firstSlot = detail.findViewById(301);
        String character = tile.getText().toString();
        // Ten characters of the two blank sentences, padded to two rows of six.
        assertNotNull(detail.findViewById(412));
        // Two rows of six give tile ids 401 to 412, so a thirteenth id, 413, must not exist.
        assertNull(detail.findViewById(413));

        tile.performClick();
        assertEquals(character, firstSlot.getText().toString());
        assertEquals("", tile.getText().toString());
        detail.findViewById(402).performClick();
        // With 301 taken, the second tile's character goes to slot 302.
        assertFalse(((TextView) detail.findViewById(302)).getText().toString().isEmpty());

        // Tapping a filled slot returns its character to the tile it came from and empties the
        // slot.
        firstSlot.performClick();
        assertEquals(character, tile.getText().toString());
        assertEquals("", firstSlot.getText().toString());
    }

    @Test
    public void gameCheckShowsTheRightCharacterInRedInWrongSlots() {
        DetailActivity detail = quietNight(R.id.gameButton);
        press(detail, "答案");
        // Nothing placed: every slot is wrong and now shows its character in red.
        for (int i = 0; i < detail.wordSlotIds.size(); i++) {
            TextView slot = detail.findViewById((Integer) detail.wordSlotIds.get(i));
            // wordSlotIds and answerChars run in parallel, so index i pairs a slot with its
            // expected character.
            assertEquals(detail.answerChars.get(i), slot.getText().toString());
            assertEquals(Color.RED, slot.getCurrentTextColor());
        }
        assertEquals(10, detail.wordSlotIds.size());
    }

    @Test
    public void longPoemIsPlayedInSectionsWithTheEarlierTextAbove() {
        // Row 3 is 月下独酌, long enough that the game splits it into sections.
        DetailActivity detail = Screens.poem(Screens.list(R.id.midpoemtv), R.id.dirLayout, 3);
        detail.findViewById(R.id.gameButton).performClick();
        View content = detail.findViewById(R.id.detail_Layout);
        // At the first section there is no earlier text, so the parent of the section text stays
        // hidden.
        assertEquals(View.GONE, ((View) detail.sectionTextView.getParent()).getVisibility());
        assertTrue(Screens.text(content).contains("继续"));

        press(detail, "继续");
        // After one continue, the finished section's two sentences appear joined above the game
        // and their parent becomes visible.
        assertEquals("花间一壶酒，独酌无相亲。举杯邀明月，对影成三人。", detail.sectionTextView.getText().toString());
        assertEquals(View.VISIBLE, ((View) detail.sectionTextView.getParent()).getVisibility());
        press(detail, "继续");
        // The second continue reaches the last section, which has no continue control.
        assertFalse(Screens.text(content).contains("继续"));
    }
}
