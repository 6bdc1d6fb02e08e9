/*
 * Preference key strings and a constant debug flag; Filter reads the cenzura and sort keys, V
 * reads showDNotUpdate, and the values of opt and update match the file name and key that V reads
 * as literals.
 */
package com.calrodex.auxiliari;

public class C {
	public static final String page = "page";
	public static final String countInPage = "cip";
	public static final String cenzura = "cenzura";
	public static final String sortBy = "sortBy";
	public static final String sortType = "sortType";
	public static final String opt = "option";
	public static final String showDNotUpdate = "showDNotUpdate";
	public static final String update = "update";

	public static final boolean debug = true;
}
