/*
 * Drives MainActivity's list screen through its paging buttons, sort dialog and settings dialog.
 * Each test checks which quote ids are shown, the page label, the saved preferences and which
 * navigation buttons are visible. The expected ids depend on the quote data present after
 * App.start: ten quotes fill a page, and censored rows stay hidden until censorship is turned off.
 * Dialogs are opened from the options menu and answered with App.press, which settles background
 * work before the assertions run.
 */
package com.solvitro.bash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.calrodex.auxiliari.SQLHelper;
import com.ir.bash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
	private static int visibility(MainActivity activity, int button) {
		return activity.findViewById(button).getVisibility();
	}

	/**
	 * In the default order the ids run newest first, with gaps where rows are filtered out. Page 3
	 * holds only 2 and 1, which makes it the last page, so Next and Last are hidden there.
	 */
	@Test
	public void pagingMovesThroughThePagesAndShowsOnlyTheButtonsThatLeadSomewhere() {
		MainActivity activity = App.start();
		assertEquals(View.GONE, visibility(activity, R.id.btnPrev));
		assertEquals(View.GONE, visibility(activity, R.id.btnFirst));

		activity.findViewById(R.id.btnNext).performClick();
		assertEquals(Arrays.asList(14, 13, 12, 11, 9, 8, 7, 6, 5, 3), App.shown(activity));
		assertEquals("2", App.label(activity));
		// The new page is already stored under "page" right after the click.
		assertEquals(2, App.prefs(activity).getInt("page", 1));
		assertEquals(View.VISIBLE, visibility(activity, R.id.btnPrev));
		assertEquals(View.VISIBLE, visibility(activity, R.id.btnFirst));

		activity.findViewById(R.id.btnLast).performClick();
		assertEquals(Arrays.asList(2, 1), App.shown(activity));
		assertEquals("3", App.label(activity));
		assertEquals(View.GONE, visibility(activity, R.id.btnNext));
		assertEquals(View.GONE, visibility(activity, R.id.btnLast));

		activity.findViewById(R.id.btnPrev).performClick();
		assertEquals("2", App.label(activity));
		activity.findViewById(R.id.btnFirst).performClick();
		assertEquals(25, (int) App.shown(activity).get(0));
		assertEquals("1", App.label(activity));
	}

	@Test
	public void dataThatFitsOnOnePageLeavesNoButtonToMovePastIt() {
		// This first App.start only supplies a context and lets the app create its database before
		// rows are deleted. The second App.start then builds the screen from the trimmed table.
		SQLiteDatabase db = new SQLHelper(App.start()).getWritableDatabase();
		db.delete(SQLHelper.TABLE_N, "id > 5", null);
		db.close();

		MainActivity activity = App.start();
		// Only four rows remain visible, fewer than the ten that fill a page, so neither forward
		// button appears.
		assertEquals(Arrays.asList(5, 3, 2, 1), App.shown(activity));
		assertEquals(View.GONE, visibility(activity, R.id.btnNext));
		assertEquals(View.GONE, visibility(activity, R.id.btnLast));
	}

	private static RadioGroup group(AlertDialog dialog, int id) {
		return (RadioGroup) dialog.findViewById(id);
	}

	@Test
	public void sortOpensOnTheSavedChoiceAndReloadsOnlyWhenItChanges() {
		MainActivity activity = App.start();
		activity.findViewById(R.id.btnNext).performClick();

		App.menu(activity, R.id.menu_item_sort);
		AlertDialog dialog = App.dialog();
		assertEquals(R.id.dro1, group(dialog, R.id.drgObject).getCheckedRadioButtonId());
		assertEquals(R.id.drt2, group(dialog, R.id.drgType).getCheckedRadioButtonId());
		// Confirming without changing anything keeps page 2 with 14 on top, so no reload from page
		// 1 happened.
		App.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("2", App.label(activity));
		assertEquals(14, (int) App.shown(activity).get(0));

		App.menu(activity, R.id.menu_item_sort);
		dialog = App.dialog();
		group(dialog, R.id.drgObject).check(R.id.dro2);
		// Cancelling discards the changed radio button, so sortBy stays 0 and the page stays 2.
		App.press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, App.prefs(activity).getInt("sortBy", -1));
		assertEquals("2", App.label(activity));

		App.menu(activity, R.id.menu_item_sort);
		dialog = App.dialog();
		group(dialog, R.id.drgObject).check(R.id.dro2);
		group(dialog, R.id.drgType).check(R.id.drt1);
		// Choosing dro2 with drt1 stores sortBy 1 and sortType 0, and the reordered list starts
		// again at page 1.
		App.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, App.prefs(activity).getInt("sortBy", 0));
		assertEquals(0, App.prefs(activity).getInt("sortType", 1));
		assertEquals("1", App.label(activity));
		// ratings -8, -3, -1, 0, 2, 7, 9, 12, 14, 16
		assertEquals(Arrays.asList(16, 6, 24, 20, 9, 3, 14, 1, 12, 22), App.shown(activity));

		App.menu(activity, R.id.menu_item_sort);
		dialog = App.dialog();
		// Reopening the dialog shows it is initialised from the saved preferences.
		assertEquals(R.id.dro2, group(dialog, R.id.drgObject).getCheckedRadioButtonId());
		assertEquals(R.id.drt1, group(dialog, R.id.drgType).getCheckedRadioButtonId());
	}

	@Test
	public void settingsToggleOnTheirRowsAndACensorChangeReloadsFromPageOne() {
		MainActivity activity = App.start();
		activity.findViewById(R.id.btnNext).performClick();

		App.menu(activity, R.id.menu_item_settings);
		AlertDialog dialog = App.dialog();
		CheckBox censor = (CheckBox) dialog.findViewById(R.id.cbCenzur);
		CheckBox update = (CheckBox) dialog.findViewById(R.id.cbUpdate);
		assertTrue(censor.isChecked());
		// Tapping the row or its label toggles the checkbox too, so a tap does not have to land on
		// the box itself.
		dialog.findViewById(R.id.drowCenzur).performClick();
		assertFalse(censor.isChecked());
		dialog.findViewById(R.id.dtvCenzur).performClick();
		assertTrue(censor.isChecked());
		dialog.findViewById(R.id.dstvUpdate).performClick();
		assertTrue(update.isChecked());
		// Only update changed here, so the list stays on page 2 with 14 on top.
		App.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(App.prefs(activity).getBoolean("update", false));
		assertEquals("2", App.label(activity));
		assertEquals(14, (int) App.shown(activity).get(0));

		App.menu(activity, R.id.menu_item_settings);
		dialog = App.dialog();
		// Turning censorship off reloads from page 1, and the list now includes 18.
		dialog.findViewById(R.id.dstvCenzur).performClick();
		App.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(App.prefs(activity).getBoolean("cenzura", true));
		assertEquals("1", App.label(activity));
		assertEquals(Arrays.asList(25, 24, 23, 22, 21, 20, 19, 18, 17, 16), App.shown(activity));
	}
}
