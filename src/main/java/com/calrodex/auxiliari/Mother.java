/*
 * Base activity that opens a crash-report session and analytics tracking while it is visible, and
 * supplies click listeners for item rows. Each listener expects its button's parent LinearLayout
 * to carry a QRV as its tag. The share listener passes the item text to V.shareIt; the plus and
 * minus listeners ask V.changeRate for a rating change, then store and show the new value.
 */
package com.calrodex.auxiliari;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;

@SuppressLint("Registered")
public class Mother extends SherlockActivity {
	public View.OnClickListener oclShare = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout vp = (LinearLayout) v.getParent();
			QRV d = (QRV) vp.getTag();
			V.shareIt(Mother.this, d.text, "_");
		}

	};
	public View.OnClickListener oclPlus = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout vp = (LinearLayout) v.getParent();
			QRV d = (QRV) vp.getTag();
			int code = V.changeRate(Mother.this, d.id, true);
			// A code of -3 means no change. Any other code is added to the number shown in child
			// 1, which must hold a plain integer for parseLong, and the sum is written back to the
			// database.
			if (code != -3) {
				TextView tv = (TextView) vp.getChildAt(1);
				if (tv != null) {
					long rate = Long.parseLong(tv.getText().toString());
					rate = rate + code;
					V.updateRates(d.id, Mother.this, rate);
					tv.setText(String.valueOf(rate));
				}
			}
		}
	};
	public View.OnClickListener oclMinus = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout vp = (LinearLayout) v.getParent();
			QRV d = (QRV) vp.getTag();
			int code = V.changeRate(Mother.this, d.id, false);
			if (code != -3) {
				TextView tv = (TextView) vp.getChildAt(1);
				if (tv != null) {
					long rate = Long.parseLong(tv.getText().toString());
					rate = rate + code;
					V.updateRates(d.id, Mother.this, rate);
					tv.setText(String.valueOf(rate));
				}
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		BugSenseHandler.initAndStartSession(Mother.this, "YOUR_BUGSENSE_API_KEY");
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		BugSenseHandler.closeSession(Mother.this);
	}
}
