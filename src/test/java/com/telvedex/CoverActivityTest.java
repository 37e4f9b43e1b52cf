/*
 * Checks the cover screen's start-up work and its entries. The first start copies the poem
 * database into the files directory and records version "1.11"; a later start leaves the copy
 * alone. Each entry opens its screen with its category letter, and a music volume below half its
 * maximum is raised to half.
 */
package com.telvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    @Test
    public void firstStartCopiesTheDatabaseOnceAndStoresItsVersion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The files directory and the relative name are joined without a slash, so the test looks
        // for the copy at exactly that concatenated path.
        File copy = new File(app.getFilesDir() + "database/tangsongpm1.db3");

        Robolectric.buildActivity(CoverActivity.class).setup();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cur = db.rawQuery("select count(*) from StuPoem", null);
        cur.moveToFirst();
        // A positive row count shows the copy is a readable database with StuPoem filled, not just
        // an empty file.
        assertTrue(cur.getInt(0) > 0);
        cur.close();
        db.close();
        assertEquals("1.11", app.getSharedPreferences("midpmprivate", Context.MODE_PRIVATE)
                .getString("DBVersion", null));

        // If the second start copied again, the modification time would change, so an unchanged
        // 1000 shows the copy was skipped.
        copy.setLastModified(1000);
        Robolectric.buildActivity(CoverActivity.class).setup();
        assertEquals(1000, copy.lastModified());
    }

    @Test
    public void eachEntryOpensItsScreenWithItsCategory() {
        CoverActivity cover = Screens.cover();
        int[] entries = {R.id.midpoemtv, R.id.midarticletv, R.id.midbesttv, R.id.qhdalei};
        String[] types = {"T", "S", "B", "P"};
        for (int i = 0; i < entries.length; i++) {
            cover.findViewById(entries[i]).performClick();
            Intent opened = shadowOf(cover).getNextStartedActivity();
            // The first three entries open MainActivity and the fourth, qhdalei, opens
            // SPFillActivity; the letter travels in the "pType" extra.
            assertEquals(i < 3 ? MainActivity.class.getName() : SPFillActivity.class.getName(),
                    opened.getComponent().getClassName());
            assertEquals(types[i], opened.getStringExtra("pType"));
        }
        Screens.tap(cover, R.id.qhabout, AboutActivity.class);

        SPFillActivity fill = Screens.tap(cover, R.id.qhdalei, SPFillActivity.class);
        assertEquals("1   <<游子吟>>---孟郊", Screens.rowText(fill, R.id.dirLayout, 1));
        assertEquals("2   <<江雪>>---柳宗元", Screens.rowText(fill, R.id.dirLayout, 2));
        DetailActivity poem = Screens.poem(fill, R.id.dirLayout, 2);
        assertTrue(Screens.text(poem.findViewById(R.id.detail_Layout)).startsWith("江雪"));
    }

    @Test
    public void startRaisesALowMusicVolumeToHalfAndLeavesAHighOne() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        // Worked example: if the maximum were 15, half would be 7 by integer division; a volume of
        // 1 is raised to 7, while 7 + 2 = 9 is left as it is.
        int half = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        CoverActivity cover = Screens.cover();
        assertEquals(half, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, half + 2, 0);
        Screens.cover();
        assertEquals(half + 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The poem list raises it too.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        // The list's own start repeats the volume check, so a volume lowered after the cover
        // opened is raised again.
        Screens.tap(cover, R.id.midpoemtv, MainActivity.class);
        assertEquals(half, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
