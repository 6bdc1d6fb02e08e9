/*
 * Static helpers for the rate-the-app dialogs, for sharing an item and for per-item voting.
 * showRateDialog leads to the store page after a high rating and to a feedback dialog otherwise.
 * changeRate records each vote in the rates table and returns the change the caller should add to
 * the shown rating, which the caller then saves through updateRates. Dialog widgets are kept in
 * static fields so the button listeners can read them, and each new dialog overwrites them.
 */
package com.calrodex.auxiliari;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ir.bash.R;

import java.util.ArrayList;
import java.util.List;

public class V {

	/**
	 * These hold the widgets of the most recently inflated dialog, and listeners read them when
	 * pressed, so only the latest dialog of each kind is seen.
	 */
	static RatingBar rateBar;
	static EditText todoEditText;
	static CheckBox showCheckBox;

	/**
	 * Opens this package's store page; if no app handles the market scheme, the error is logged
	 * and nothing else happens.
	 */
	public static void gotoMarket(final Context context) {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Log.e(context.getPackageName(), e.toString());
		}
	}

	private static void showMsgDialog(final Context context) {
		AlertDialog.Builder adb = new AlertDialog.Builder(context).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				gotoMarket(context);
			}
		}).setNegativeButton(android.R.string.cancel, null).setTitle(R.string.str_rate_as_on_market);
		adb.create().show();
	}

	private static void showToDoDialog(final Context context) {
		LayoutInflater ltn = LayoutInflater.from(context);
		View viewDialog = ltn.inflate(R.layout.dialog_todo, null);
		todoEditText = (EditText) viewDialog.findViewById(R.id.dedt);
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setView(viewDialog).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String str = todoEditText.getText().toString();
				// Feedback shorter than two characters is dropped without notice.
				if (str.length() > 1) {
					new GoToDo(str).execute();
				}
			}
		}).setNegativeButton(android.R.string.cancel, null).setTitle(R.string.str_what_do_you_want);
		adb.create().show();
	}

	public static void showRateDialog(final Context context) {
		LayoutInflater ltn = LayoutInflater.from(context);
		View viewDialog = ltn.inflate(R.layout.dialog_rate, null);
		rateBar = (RatingBar) viewDialog.findViewById(R.id.drb);
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setView(viewDialog).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				float f = rateBar.getRating();
				// A rating of 4.0 fails this test and opens the feedback dialog; only higher
				// ratings lead to the store prompt.
				if (f > 4.1) {
					showMsgDialog(context);
				} else {
					showToDoDialog(context);
				}
			}
		}).setNegativeButton(android.R.string.cancel, null).setTitle(R.string.str_rate_as);
		adb.create().show();
	}

	public static void shareIt(Context context, String text, String URL) {
		// The query covers apps that accept a plain-text ACTION_SEND, and only the four package
		// names matched below get an intent added to this list.
		final List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "string of text more text! Get the app at http://someapp.com";
		final PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(sharingIntent, 0);
		String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
		for (final ResolveInfo app : activityList) {
			String packageName = app.activityInfo.packageName;
			final Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
			targetedShareIntent.setType("text/plain");
			// This app gets the item text as subject and the store page as body; the next three
			// get the store page as subject, and as body the text, a blank line and the store
			// page.
			if (TextUtils.equals(packageName, "com.vkontakte.android")) {
				targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
				targetedShareIntent.putExtra(Intent.EXTRA_TEXT, url);
				targetedShareIntent.setPackage(packageName);
				targetedShareIntents.add(targetedShareIntent);
			} else if (TextUtils.equals(packageName, "com.facebook.katana")) {
				targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, url);
				targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + url);
				targetedShareIntent.setPackage(packageName);
				targetedShareIntents.add(targetedShareIntent);
			} else if (TextUtils.equals(packageName, "com.twitter.android")) {
				targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, url);
				targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + url);
				targetedShareIntent.setPackage(packageName);
				targetedShareIntents.add(targetedShareIntent);
			} else if (TextUtils.equals(packageName, "ru.ok.android")) {
				targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, url);
				targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + url);
				targetedShareIntent.setPackage(packageName);
				targetedShareIntents.add(targetedShareIntent);
			} else {
				targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				targetedShareIntent.setPackage(packageName);
				targetedShareIntents.remove(targetedShareIntent);
			}
		}
		// The first collected intent becomes the chooser's target and the rest are offered as
		// extra entries; the list must not be empty, since remove(0) throws on an empty list.
		Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), context.getString(R.string.str_share));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
		context.startActivity(chooserIntent);
	}

	/**
	 * Stores r as the rate of the main-table row with this id, opening and closing its own helper.
	 */
	public static void updateRates(int id, Context cont, long r) {
		SQLHelper sql = new SQLHelper(cont);
		SQLiteDatabase db = sql.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(SQLHelper.R_RATE, r);
		db.update(SQLHelper.TABLE_N, cv, "id = ?", new String[] { String.valueOf(id) });
		db.close();
		sql.close();
	}

	// Returns the change to apply to the shown rating, or -3 if it must stay unchanged
	public static int changeRate(final Context cont, int id, boolean isPlus) {
		final SharedPreferences mSPref = cont.getSharedPreferences("option", Context.MODE_PRIVATE);
		LayoutInflater ltn = LayoutInflater.from(cont);
		View viewDialog = ltn.inflate(R.layout.dialog_alert, null);
		// The dialog is inflated on every call, though only the disabled branch shows it.
		showCheckBox = (CheckBox) viewDialog.findViewById(R.id.dcbShow);
		int i = -3;
		// Voting works only when the update flag in the option preferences is true; otherwise the
		// result stays -3.
		if (mSPref.getBoolean("update", false)) {
			SQLHelper sql = new SQLHelper(cont);
			SQLiteDatabase db = sql.getWritableDatabase();
			String q = "SELECT * FROM " + SQLHelper.TABLE_RATES + " WHERE " + SQLHelper.ID + " = " + id;
			Cursor c = db.rawQuery(q, null);
			if (c.moveToFirst()) {
				int value = c.getInt(c.getColumnIndex(SQLHelper.VALUE));
				// A stored value of 1 means an up vote. A plus after a down vote returns 2, which
				// undoes the -1 and adds +1; a repeated vote returns -3.
				if (isPlus) {
					if (value == 1) {
						i = -3;
					} else {
						i = 2;
					}
				} else {
					// A minus after an up vote returns -2; for example, a shown 12 with stored
					// value 1 becomes 10, and the stored value becomes -1.
					if (value == 1) {
						i = -2;
					} else {
						i = -3;
					}
				}
				// The stored vote is overwritten even when the result is -3, which leaves its
				// value as it was.
				ContentValues cv1 = new ContentValues();
				if (isPlus) {
					cv1.put(SQLHelper.VALUE, 1);
				} else {
					cv1.put(SQLHelper.VALUE, -1);
				}
				db.update(SQLHelper.TABLE_RATES, cv1, "id = ?", new String[] { String.valueOf(id) });
				c.close();
				db.close();
				sql.close();
			} else {
				ContentValues cv = new ContentValues();
				cv.put(SQLHelper.ID, id);
				if (isPlus) {
					cv.put(SQLHelper.VALUE, 1);
				} else {
					cv.put(SQLHelper.VALUE, -1);
				}
				db.insert(SQLHelper.TABLE_RATES, null, cv);
				c.close();
				db.close();
				sql.close();
				if (isPlus) {
					i = 1;
				} else {
					i = -1;
				}
			}
		} else {
			// When voting is off, an alert explains this; checking its box stores showDNotUpdate
			// as false, so the alert is not shown again.
			if (mSPref.getBoolean(C.showDNotUpdate, true)) {
				new AlertDialog.Builder(cont).setCancelable(false).setView(viewDialog).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						SharedPreferences.Editor edit = mSPref.edit();
						edit.putBoolean(C.showDNotUpdate, !(showCheckBox.isChecked()));
						edit.commit();
					}
				}).setTitle(R.string.str_atanshion).setMessage(R.string.str_alert).create().show();
			}
		}
		return i;
	}
}
