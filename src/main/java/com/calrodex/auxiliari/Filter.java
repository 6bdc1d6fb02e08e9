/*
 * Builds SQL query strings over the main table. Censored rows are hidden unless the cenzura
 * preference is false, and the paged form also orders by date or rating, ascending or descending,
 * as the stored preferences choose.
 */
package com.calrodex.auxiliari;

import android.content.SharedPreferences;

public class Filter {
	private SharedPreferences mSPF;

	public Filter(SharedPreferences sp) {
		mSPF = sp;
	}

	public String getAll(int p, int cip) {
		String str = "SELECT * FROM " + SQLHelper.TABLE_N;
		boolean bCenzor = mSPF.getBoolean(C.cenzura, true);
		if (bCenzor) {
			str += " WHERE " + SQLHelper.R_CENZ + "=0 ";
		}
		int ro = mSPF.getInt(C.sortBy, 0);
		int rt = mSPF.getInt(C.sortType, 1);
		if (ro == 0) {
			str += " ORDER BY " + SQLHelper.R_DATE;
		} else {
			str += " ORDER BY " + SQLHelper.R_RATE;
		}
		if (rt == 0) {
			str += " ASC ";
		} else {
			str += " DESC ";
		}
		// pages are numbered from 1
		int lt = p * cip;
		// With p 3 and cip 20, lt is 60 and st is 40, giving LIMIT 20 OFFSET 40.
		int st = lt - cip;
		str += " LIMIT " + cip + " OFFSET " + st;
		return str;
	}

	public String getAll() {
		String str = "SELECT * FROM " + SQLHelper.TABLE_N;
		boolean bCenzor = mSPF.getBoolean(C.cenzura, true);
		if (bCenzor) {
			str += " WHERE " + SQLHelper.R_CENZ + "=0 ";
		}
		return str;
	}
}
