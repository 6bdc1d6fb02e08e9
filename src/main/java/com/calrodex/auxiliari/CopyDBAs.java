/*
 * Replaces the app database with the bundled asset copy on a background thread, behind a
 * non-cancelable progress dialog. doInBackground streams the asset into the database path in
 * 2048-byte chunks, and onProgressUpdate turns the copied byte count into a percentage. The task
 * returns null, so onPostExecute reads the success field instead, then dismisses the dialog and
 * runs the callback.
 */
package com.calrodex.auxiliari;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.ir.bash.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyDBAs extends AsyncTask<String, String, String> {
	private ProgressDialog prDi;
	private Context context;
	private Runnable r;
	private boolean success = false;
	private double length = 0;
	private double curent = 0;
	private double all = 0;
	private SharedPreferences mSp;

	public CopyDBAs(Context context, SharedPreferences sp, Runnable r) {
		this.context = context;
		mSp = sp;
		this.r = r;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		prDi = new ProgressDialog(context);
		prDi.setMessage(context.getString(R.string.dialog_load_db));
		prDi.setIndeterminate(false);
		prDi.setMax(100);
		prDi.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		prDi.setCancelable(false);
		prDi.show();
	}

	@SuppressLint("SdCardPath")
	@Override
	protected String doInBackground(String... aurl) {
		OutputStream os = null;
		InputStream is = null;
		try {
			SQLHelper sql = new SQLHelper(context);
			// Opening the helper creates the database file and its folder, so after the delete
			// below the output stream has a directory to write into.
			SQLiteDatabase db = sql.getWritableDatabase();
			if (db != null) {
				db.close();
			}
			if (sql != null) {
				sql.close();
			}
			context.deleteDatabase(SQLHelper.DATABASE_NAME);
			AssetManager am = context.getAssets();
			os = new FileOutputStream(context.getDatabasePath(SQLHelper.DATABASE_NAME));
			byte[] b = new byte[2048];
			int r;
			is = am.open("fun.db");
			this.length = is.available();
			while ((r = is.read(b)) != -1) {
				os.write(b, 0, r);
				curent++;
				// Whole chunks are counted, so a short last read still counts as 2048: a
				// 10,000-byte asset after three reads shows 6144 of 10000, and the bar is set to
				// 61.
				all = curent * 2048;
				this.publishProgress();
			}
			is.close();
			os.close();
			Log.d(context.getPackageName(), "sucsess copy db");
			success = true;
		} catch (FileNotFoundException e) {
			Log.e("FileCopyDB", e.toString());
			success = false;
		} catch (IOException e) {
			Log.e("FileCopyDB", e.toString());
			success = false;
		} finally {
			// closes the streams on the failure paths too; a second close is a no-op
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				Log.e("FileCopyDB", e.toString());
			}
		}
		return null;
	}

	protected void onProgressUpdate(String... progress) {
		// publishProgress passes no values, so this reads the fields that the background thread
		// sets.
		double d = all / length;
		Log.i("t1", String.valueOf(d));
		prDi.setProgress((int) (d * 100));
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPostExecute(String unused) {
		super.onPostExecute(unused);
		// The hasVisit flag is cleared only after a full copy, but the callback below runs whether
		// or not the copy succeeded.
		if (success) {
			SharedPreferences.Editor ed = mSp.edit();
			ed.putBoolean("hasVisit", false);
			ed.commit();
		}
		if (prDi.isShowing()) {
			prDi.dismiss();
		}
		r.run();
	}
}
