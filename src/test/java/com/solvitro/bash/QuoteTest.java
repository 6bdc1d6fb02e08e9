/*
 * Exercises the per-quote actions on MainActivity: voting with the + and - buttons, sharing
 * through a chosen app, and the rate-the-app menu, which leads either to the market or to a
 * feedback post. It also calls SQLHelper.setFavor directly and checks the double-back exit. Votes
 * and dialog presses go through App.settle, so started tasks finish before anything is asserted.
 * The helpers read a quote's rating from the middle text of the button row beneath it.
 */
package com.solvitro.bash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calrodex.auxiliari.SQLHelper;
import com.ir.bash.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuoteTest {
	/**
	 * Child 1 of the button row is the rating text. Children 0 and 2 are the + and - buttons.
	 */
	private static String rating(MainActivity activity, int position) {
		return ((TextView) App.buttons(activity, position).getChildAt(1)).getText().toString();
	}

	/**
	 * Settling after the click lets any task the vote started finish before the caller reads the
	 * rating.
	 */
	private static void vote(MainActivity activity, int position, boolean plus) {
		App.buttons(activity, position).getChildAt(plus ? 0 : 2).performClick();
		App.settle();
	}

	/**
	 * With update off, a vote only brings up a notice and the rating stays at 63.
	 */
	@Test
	public void withUpdateOffAVoteShowsTheNoticeUntilItIsTurnedOff() {
		MainActivity activity = App.start();
		vote(activity, 0, true);
		AlertDialog notice = App.dialog();
		assertTrue(notice.isShowing());
		assertEquals("63", rating(activity, 0));

		((CheckBox) notice.findViewById(R.id.dcbShow)).setChecked(true);
		App.press(notice, AlertDialog.BUTTON_POSITIVE);
		vote(activity, 0, false);
		// assertSame shows that no new notice was built once dcbShow was ticked, and the rating
		// still does not move.
		assertSame(notice, App.dialog());
		assertEquals("63", rating(activity, 0));
	}

	@Test
	public void withUpdateOnAVoteMovesTheRatingOnceAndASwitchMovesItByTwo() {
		MainActivity activity = App.start();
		// commit writes synchronously, so the next vote already sees update as on.
		App.prefs(activity).edit().putBoolean("update", true).commit();
		vote(activity, 0, true);
		assertEquals("64", rating(activity, 0));

		// A fresh start still shows 64, which proves the vote was stored.
		activity = App.start();
		assertEquals("64", rating(activity, 0));
		vote(activity, 0, false);
		// Switching from plus to minus takes 64 down to 62: the plus is removed and a minus is
		// added. A repeated minus changes nothing.
		assertEquals("62", rating(activity, 0));
		vote(activity, 0, false);
		assertEquals("62", rating(activity, 0));
		assertEquals("62", rating(App.start(), 0));
	}

	@Test
	public void shareOffersTheNamedAppWithTheQuoteAndTheStoreLink() {
		MainActivity activity = App.start();
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.android.Share";
		// Registering a handler for ACTION_SEND with text/plain gives the share code the named
		// package to target.
		shadowOf(activity.getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);

		App.buttons(activity, 0).getChildAt(3).performClick();
		// The activity starts a chooser that wraps the share intent. The share intent carries the
		// package, the store link as its subject, and the quote text followed by the link as its
		// body.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String url = "https://play.google.com/store/apps/details?id=com.ir.bash";
		assertEquals("com.twitter.android", share.getPackage());
		assertEquals(url, share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("<kim> 404: motivation not found\n\n" + url, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Opens the rate menu, sets the stars and confirms. Which dialog appears next depends on the
	 * star count.
	 */
	private static void rate(MainActivity activity, float stars) {
		App.menu(activity, R.id.menu_item_like);
		AlertDialog dialog = App.dialog();
		((RatingBar) dialog.findViewById(R.id.drb)).setRating(stars);
		App.press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void rateTheAppLeadsHighRatingsToTheMarketAndSendsOtherFeedback() throws Exception {
		MainActivity activity = App.start();
		rate(activity, 5);
		// After five stars, confirming the follow-up dialog opens the app's market page.
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.ir.bash"), market.getData());

		List<String> received = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
		server.createContext("/todo", exchange -> {
			received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			// Only the second text reaches the server, so input as short as "x" is not posted.
			for (String text : new String[] { "x", "More quotes, please" }) {
				rate(activity, 3);
				AlertDialog todo = App.dialog();
				((EditText) todo.findViewById(R.id.dedt)).setText(text);
				App.press(todo, AlertDialog.BUTTON_POSITIVE);
			}
		} finally {
			// App.press has already settled the posting task, so received is complete before the
			// server stops.
			server.stop(0);
		}
		assertEquals(List.of("More quotes, please"), received);
	}

	@Test
	public void setFavorMarksOnlyThatRow() {
		MainActivity activity = App.start();
		SQLHelper sql = new SQLHelper(activity);
		SQLiteDatabase db = sql.getWritableDatabase();
		sql.setFavor(7, true, db);
		// Exactly one row, id 7, has favor set, so setFavor updates only that id. Clearing it
		// leaves no marked rows.
		Cursor c = db.rawQuery("SELECT id FROM funes WHERE favor = 1", null);
		assertTrue(c.moveToFirst());
		assertEquals(7, c.getInt(0));
		assertEquals(1, c.getCount());
		c.close();
		sql.setFavor(7, false, db);
		c = db.rawQuery("SELECT id FROM funes WHERE favor = 1", null);
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}

	@Test
	public void backOnceShowsTheHintAndTwiceWithinTwoSecondsExits() {
		MainActivity activity = App.start();
		// The first back press only shows the hint toast and keeps the activity running.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.msg_more_once_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		SecurityManager before = System.getSecurityManager();
		// This manager turns System.exit into a catchable exception and allows every other
		// permission check.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			// The second press within two seconds calls System.exit(1), as the message shows.
			// isFinishing is true afterwards, so finish ran first.
			activity.onBackPressed();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 1", e.getMessage());
		} finally {
			// Restoring the previous manager lets the JVM exit normally afterwards.
			System.setSecurityManager(before);
		}
		assertTrue(activity.isFinishing());
	}
}
