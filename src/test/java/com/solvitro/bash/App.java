package com.solvitro.bash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ir.bash.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Starts MainActivity as the host does and works its screen as a user would; shared by the tests. */
final class App {
	static MainActivity start() {
		// setup() runs the lifecycle through resume and shows the window; settle then lets the
		// startup tasks finish.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/** Runs what waits on the main thread, waits for the AsyncTasks it started, then runs what they posted. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor reaches this only after all tasks queued before it; tasks sent to
		// another executor are not awaited.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		try {
			done.await();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Runs onPostExecute and whatever else the tasks posted back.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs(Context context) {
		// The app keeps page, sort and settings here; tests read and seed them through it.
		return context.getSharedPreferences("option", Context.MODE_PRIVATE);
	}

	/** The ids of the shown quotes, top to bottom. */
	static List<Integer> shown(Activity activity) {
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.llList);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getChildCount(); i++) {
			ids.add(list.getChildAt(i).getId());
		}
		return ids;
	}

	static String label(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tvPager)).getText().toString();
	}

	/** The row of +, rating, - and share under the shown quote at that position. */
	static LinearLayout buttons(Activity activity, int position) {
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.llList);
		// Child 2 of each quote row holds its buttons.
		return (LinearLayout) ((LinearLayout) list.getChildAt(position)).getChildAt(2);
	}

	static void menu(Activity activity, int item) {
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
		// Runs the item's handler, so the dialog exists before dialog() reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		settle();
	}
}
