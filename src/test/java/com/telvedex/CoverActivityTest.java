package com.telvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
        File copy = new File(app.getFilesDir() + "database/tangsongpm1.db3");

        Robolectric.buildActivity(CoverActivity.class).setup();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cur = db.rawQuery("select count(*) from StuPoem", null);
        cur.moveToFirst();
        assertTrue(cur.getInt(0) > 0);
        cur.close();
        db.close();
        assertEquals("1.11", app.getSharedPreferences("midpmprivate", Context.MODE_PRIVATE)
                .getString("DBVersion", null));

        copy.setLastModified(1000);
        Robolectric.buildActivity(CoverActivity.class).setup();
        assertEquals(1000, copy.lastModified());
    }
}
