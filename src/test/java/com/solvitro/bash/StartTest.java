/*
 * Checks that the first launch leaves the quote data in place and clears hasVisit, and that a
 * later launch keeps edits made to the database and reopens on the saved page.
 */
package com.solvitro.bash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrodex.auxiliari.SQLHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstLaunchCopiesTheDatabaseAndLaterLaunchesRestoreTheSavedPage() {
		MainActivity first = App.start();
		// ten newest uncensored quotes: 18 is censored
		assertEquals(Arrays.asList(25, 24, 23, 22, 21, 20, 19, 17, 16, 15), App.shown(first));
		assertEquals("1", App.label(first));
		assertFalse(App.prefs(first).getBoolean("hasVisit", true));

		// A copy on the second launch would bring back the row changed here.
		SQLiteDatabase db = new SQLHelper(first).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(SQLHelper.R_CENZ, 1);
		db.update(SQLHelper.TABLE_N, cv, "id = 14", null);
		db.close();
		App.prefs(first).edit().putInt("page", 2).commit();

		MainActivity second = App.start();
		assertEquals("2", App.label(second));
		// Page 2 starts at 13 rather than 14. Page 1 holds 25 down to 15 without 18, and 14 is now
		// censored, so a fresh copy of the database would have put 14 first.
		assertEquals(Arrays.asList(13, 12, 11, 9, 8, 7, 6, 5, 3, 2), App.shown(second));
	}
}
