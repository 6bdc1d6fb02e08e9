/*
 * Shows a paged list of quotes read from a SQLite database, with page buttons, a sort dialog and a
 * settings dialog. On start, init restores the saved page and either hands the reload runnable to
 * CopyDBAs or runs it at once. reload counts the filtered rows, sets the page buttons and fills
 * the list. The page number, rows per page ("cip"), sort order and censor flag live in the
 * "option" SharedPreferences, which Filter reads to build its queries and the dialogs edit. The
 * page buttons and the dialogs' OK handlers change the page or those preferences, then rerun the
 * button check and the data load.
 */
package com.solvitro.bash;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ir.bash.R;
import com.calrodex.auxiliari.CopyDBAs;
import com.calrodex.auxiliari.Filter;
import com.calrodex.auxiliari.Mother;
import com.calrodex.auxiliari.QRV;
import com.calrodex.auxiliari.SQLHelper;
import com.calrodex.auxiliari.V;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends Mother implements View.OnClickListener, MenuItem.OnMenuItemClickListener {
	/**
	 * 1-based page number; each page-button click saves it under "page" so it survives a restart.
	 */
	private int page = 1;
	private TextView tvPage;
	private ImageButton ibNext, ibPrev, ibFirst, ibLast;
	private LinearLayout llBodyList;
	private ScrollView sv;
	/**
	 * count is the number of rows the unpaged query returns, cip the rows per page (default 10),
	 * and lastPage the number of pages derived from both in checkForBtn.
	 */
	private int count, cip, lastPage;
	private ArrayList<QRV> array = new ArrayList<QRV>();
	private String dateFormat = "yyyy-MM-dd HH:mm";
	private LayoutInflater inflater;
	private SharedPreferences mSPref;
	/**
	 * Time of the last back press in milliseconds; it starts at 0, so the first press always shows
	 * the toast.
	 */
	private long back_pressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated views use it.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
	}

	/**
	 * Recomputes the row count, then the page buttons, then the visible page. The order matters
	 * because checkForBtn needs count, and loadData needs the cip that checkForBtn reads.
	 */
	Runnable reload = new Runnable() {

		@Override
		public void run() {
			loadCount();
			checkForBtn();
			loadData();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.list, menu);

		menu.findItem(R.id.menu_item_settings).setOnMenuItemClickListener(this);
		menu.findItem(R.id.menu_item_sort).setOnMenuItemClickListener(this);
		menu.findItem(R.id.menu_item_like).setOnMenuItemClickListener(this);

		return true;
	}

	private void init() {
		llBodyList = (LinearLayout) findViewById(R.id.llList);
		tvPage = (TextView) findViewById(R.id.tvPager);
		ibNext = (ImageButton) findViewById(R.id.btnNext);
		ibPrev = (ImageButton) findViewById(R.id.btnPrev);
		ibLast = (ImageButton) findViewById(R.id.btnLast);
		ibFirst = (ImageButton) findViewById(R.id.btnFirst);
		sv = (ScrollView) findViewById(R.id.sv);

		// This placeholder text is replaced a few lines below, once the saved page has been read.
		tvPage.setText(R.string.content_description);

		ibNext.setOnClickListener(this);
		ibPrev.setOnClickListener(this);
		ibLast.setOnClickListener(this);
		ibFirst.setOnClickListener(this);

		mSPref = getSharedPreferences("option", MODE_PRIVATE);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		page = mSPref.getInt("page", 1);
		tvPage.setText(String.valueOf(page));

		// first launch: copy the bundled database before loading
		if (mSPref.getBoolean("hasVisit", true)) {
			new CopyDBAs(this, mSPref, reload).execute();
		} else {
			reload.run();
		}
	}

	/**
	 * Runs the unpaged query from Filter and takes the size of its cursor as count, opening and
	 * closing its own database helper on each call.
	 */
	private void loadCount() {
		SQLHelper sql = new SQLHelper(this);
		SQLiteDatabase db = sql.getWritableDatabase();
		Filter filter = new Filter(mSPref);
		String s = filter.getAll();
		Cursor c = db.rawQuery(s, null);
		count = c.getCount();
		c.close();
		db.close();
		sql.close();
	}

	private void checkForBtn() {
		cip = mSPref.getInt("cip", 10);
		// Pages round up. For count 25 and cip 10, tmp is 5 and lastPage goes from 2 to 3. For
		// count 0, lastPage is 0, and the page-1 branch hides all four buttons.
		int tmp = count % cip;
		lastPage = count / cip;
		if (tmp != 0)
			lastPage++;
		// Page 1 is tested first; Next and Last show there only when there is a later page.
		if (page == 1) {
			ibNext.setVisibility(lastPage > 1 ? View.VISIBLE : View.GONE);
			ibPrev.setVisibility(View.GONE);
			ibLast.setVisibility(lastPage > 1 ? View.VISIBLE : View.GONE);
			ibFirst.setVisibility(View.GONE);
		} else if (page == lastPage) {
			ibNext.setVisibility(View.GONE);
			ibPrev.setVisibility(View.VISIBLE);
			ibLast.setVisibility(View.GONE);
			ibFirst.setVisibility(View.VISIBLE);
		} else {
			ibNext.setVisibility(View.VISIBLE);
			ibPrev.setVisibility(View.VISIBLE);
			ibLast.setVisibility(View.VISIBLE);
			ibFirst.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("SimpleDateFormat")
	void loadData() {
		// Dates are shown in the pattern "yyyy-MM-dd HH:mm" in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		SQLHelper sql = new SQLHelper(this);
		SQLiteDatabase db = sql.getWritableDatabase();
		Filter filter = new Filter(mSPref);
		String s = filter.getAll(page, cip);
		Cursor c = db.rawQuery(s, null);
		// The list is cleared only when the page has rows. On an empty result the previous quotes
		// stay on screen.
		if (c.moveToFirst()) {
			llBodyList.removeAllViews();
			array.clear();
			// Column indexes are looked up once, then reused for every row.
			int idColumn = c.getColumnIndex("id");
			int textColumn = c.getColumnIndex("text");
			int rateColumn = c.getColumnIndex("rate");
			int tagsColumn = c.getColumnIndex("tags");
			int dateColumn = c.getColumnIndex("date");
			int cenzuredColumn = c.getColumnIndex("cenzured");
			// Loops getCount times and moves the cursor forward by hand after building each QRV.
			for (int i = 0; i < c.getCount(); i++) {
				String t = c.getString(textColumn);
				String r = c.getString(rateColumn);
				String tg = c.getString(tagsColumn);

				boolean cen = c.getInt(cenzuredColumn) == 1;
				// The date column is read as a long and passed to Date(long), i.e. milliseconds
				// since the epoch.
				long d = c.getLong(dateColumn);
				String date = sdf.format(new Date(d));
				int id = c.getInt(idColumn);
				QRV q = new QRV(id, t, r, tg, date, cen);
				array.add(q);
				c.moveToNext();
			}
			fillList();
			// Scrolls back to the top so a new page starts at its first quote.
			sv.fullScroll(View.FOCUS_UP);
			sv.scrollTo(0, 0);
		}
		c.close();
		db.close();
		sql.close();
	}

	/**
	 * Appends one inflated row per entry in array without clearing the list; loadData clears both
	 * the views and array first.
	 */
	void fillList() {
		for (QRV quote : array) {
			LinearLayout llText = (LinearLayout) inflater.inflate(
					R.layout.item_quote, null);
			TextView tvText = (TextView) llText.findViewById(R.id.itvText);
			TextView tvRate = (TextView) llText.findViewById(R.id.itvRate);
			TextView tvDate = (TextView) llText.findViewById(R.id.itvDate);
			TextView tvId = (TextView) llText.findViewById(R.id.itvId);
			tvId.setText("#" + quote.id);
			tvText.setText(quote.text);
			tvRate.setText(quote.rate);
			tvDate.setText(quote.date);
			// The buttons are found by position: the row's third child is the button bar, and its
			// children 0, 2 and 3 are plus, minus and share. Reordering item_quote would break
			// these casts.
			LinearLayout llBtn = (LinearLayout) llText.getChildAt(2);
			Button bPlus = (Button) llBtn.getChildAt(0);
			Button bMinus = (Button) llBtn.getChildAt(2);
			ImageButton bShare = (ImageButton) llBtn.getChildAt(3);
			((View) bShare.getParent()).setTag(quote);
			bShare.setOnClickListener(oclShare);
			bPlus.setOnClickListener(oclPlus);
			bMinus.setOnClickListener(oclMinus);
			llText.setId(quote.id);
			llText.setClickable(true);
			llBodyList.addView(llText);
		}
	}

	@Override
	public void onClick(View v) {
		// The page changes with no bounds check. The buttons' visibility from checkForBtn is what
		// keeps it between 1 and lastPage.
		switch (v.getId()) {
		case R.id.btnFirst:
			page = 1;
			break;
		case R.id.btnPrev:
			page--;
			break;
		case R.id.btnNext:
			page++;
			break;
		case R.id.btnLast:
			page = lastPage;
			break;
		default:
			break;
		}
		SharedPreferences.Editor ed = mSPref.edit();
		ed.putInt("page", page);
		ed.commit();
		tvPage.setText(String.valueOf(page));
		// Unlike reload, this path does not recount rows; it reuses the count and lastPage from
		// the last reload.
		checkForBtn();
		loadData();
	}

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms ends the process. Otherwise a toast is shown. Either way
		// the timestamp is refreshed below, so the window restarts from the latest press.
		if (back_pressed + 2000 > System.currentTimeMillis())
			{
				finish();
				moveTaskToBack(true);
				System.gc();
				System.exit(1);
			}
		else
			Toast.makeText(getBaseContext(),
					getString(R.string.msg_more_once_to_exit),
					Toast.LENGTH_SHORT).show();
		back_pressed = System.currentTimeMillis();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_item_like:
			V.showRateDialog(this);
			break;
		case R.id.menu_item_sort:
			showSortDialog(this);
			break;
		case R.id.menu_item_settings:
			showOptionDialog(this);
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Shared between showSortDialog and its OK handler. po and pt hold the sort choices saved
	 * before the dialog opened, 0 or 1.
	 */
	RadioGroup rgObj, rgType;
	SharedPreferences spf;
	int po, pt;

	public void showSortDialog(Context cont) {
		LayoutInflater li = LayoutInflater.from(cont);
		spf = getSharedPreferences("option", MODE_PRIVATE);
		final View viewDialog = li.inflate(R.layout.dialog_sort, null);
		rgObj = (RadioGroup) viewDialog.findViewById(R.id.drgObject);
		rgType = (RadioGroup) viewDialog.findViewById(R.id.drgType);
		// Defaults are sortBy 0 and sortType 1. Only the value 1 checks a button here; for 0, the
		// group keeps whatever the layout checks.
		po = spf.getInt("sortBy", 0);
		pt = spf.getInt("sortType", 1);
		if (po == 1)
			rgObj.check(R.id.dro2);
		if (pt == 1)
			rgType.check(R.id.drt2);

		AlertDialog.Builder adb = new AlertDialog.Builder(cont);

		adb.setView(viewDialog).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// po and pt index these two-element arrays, so the stored values are
						// expected to be 0 or 1.
						int[] objectIds = { R.id.dro1, R.id.dro2 };
						boolean isChangeO = objectIds[po] != rgObj
								.getCheckedRadioButtonId();
						int[] typeIds = { R.id.drt1, R.id.drt2 };
						boolean isChangeT = typeIds[pt] != rgType
								.getCheckedRadioButtonId();

						// Any checked button other than the first maps to 1. For example, dro2
						// gives sortBy 1.
						int newSortBy = R.id.dro1 == rgObj
								.getCheckedRadioButtonId() ? 0 : 1;
						int newSortType = R.id.drt1 == rgType
								.getCheckedRadioButtonId() ? 0 : 1;

						SharedPreferences.Editor ed = spf.edit();
						ed.putInt("sortBy", newSortBy);
						ed.putInt("sortType", newSortType);
						ed.commit();
						// The list is reloaded from page 1 only when either choice differs from
						// what was saved before.
						if (isChangeO | isChangeT) {
							page = 1;
							tvPage.setText(String.valueOf(page));
							reload.run();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null)
				.setTitle(getString(R.string.str_menu_settings));
		adb.create().show();

	}

	/**
	 * bCenzor keeps the value read when the dialog opened, so the OK handler can tell whether the
	 * user changed it.
	 */
	boolean bCenzor, bUpdate;
	CheckBox cbCenzur, cbUpdate;

	public void showOptionDialog(Context cont) {
		LayoutInflater li = LayoutInflater.from(cont);
		spf = getSharedPreferences("option", MODE_PRIVATE);
		final View viewDialog = li.inflate(R.layout.dialog_settings, null);
		cbCenzur = (CheckBox) viewDialog.findViewById(R.id.cbCenzur);
		cbUpdate = (CheckBox) viewDialog.findViewById(R.id.cbUpdate);

		// Defaults are censor on and update off when the preferences have no saved value.
		bCenzor = spf.getBoolean("cenzura", true);
		bUpdate = spf.getBoolean("update", false);

		cbCenzur.setChecked(bCenzor);
		cbUpdate.setChecked(bUpdate);

		TextView tvCenT = (TextView) viewDialog.findViewById(R.id.dtvCenzur);
		TextView tvCenS = (TextView) viewDialog.findViewById(R.id.dstvCenzur);
		TextView tvUpdateT = (TextView) viewDialog.findViewById(R.id.dtvUpdate);
		TextView tvUpdateS = (TextView) viewDialog
				.findViewById(R.id.dstvUpdate);

		RelativeLayout rlCen = (RelativeLayout) viewDialog
				.findViewById(R.id.drowCenzur);
		RelativeLayout rlUpdate = (RelativeLayout) viewDialog
				.findViewById(R.id.drowUpdate);

		// The labels and whole rows are made clickable so a tap anywhere on a row toggles its
		// checkbox through noclCen or noclUpd.
		tvCenT.setClickable(true);
		tvCenS.setClickable(true);
		tvUpdateT.setClickable(true);
		tvUpdateS.setClickable(true);
		rlCen.setClickable(true);
		rlUpdate.setClickable(true);

		tvCenT.setOnClickListener(noclCen);
		tvCenS.setOnClickListener(noclCen);
		rlCen.setOnClickListener(noclCen);
		tvUpdateT.setOnClickListener(noclUpd);
		tvUpdateS.setOnClickListener(noclUpd);
		rlUpdate.setOnClickListener(noclUpd);

		AlertDialog.Builder adb = new AlertDialog.Builder(cont);

		adb.setView(viewDialog).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a change to the censor flag reloads the list. The update flag is
						// saved but does not change what is shown. page is reset to 1, saved and
						// shown in tvPage.
						boolean isChange = bCenzor != cbCenzur.isChecked();

						bUpdate = cbUpdate.isChecked();
						bCenzor = cbCenzur.isChecked();

						SharedPreferences.Editor ed = spf.edit();
						ed.putBoolean("cenzura", bCenzor);
						ed.putBoolean("update", bUpdate);
						ed.commit();
						if (isChange) {
							page = 1;
							spf.edit().putInt("page", page).commit();
							tvPage.setText(String.valueOf(page));
							reload.run();
						}
					}

				}).setNegativeButton(android.R.string.cancel, null)
				.setTitle(getString(R.string.str_menu_settings));
		adb.create().show();

	}

	/**
	 * Flips cbCenzur, which showOptionDialog assigns; it acts on the most recently opened settings
	 * dialog.
	 */
	View.OnClickListener noclCen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cbCenzur.setChecked(!cbCenzur.isChecked());
		}
	};

	/**
	 * Flips cbUpdate in the same way for the update row.
	 */
	View.OnClickListener noclUpd = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cbUpdate.setChecked(!cbUpdate.isChecked());
		}
	};
}
