package com.calrodex.auxiliari;

/**
 * Holder for one row passed through view tags; rate and date stay as text as read.
 */
public class QRV {
	public int id;
	public String text;
	public String rate;
	public String tags;
	public String date;
	public boolean isHUY;

	/**
	 * The isHU argument is not stored, so isHUY always stays false.
	 */
	public QRV(int id, String text, String rate, String tags, String date, boolean isHU) {
		super();
		this.id = id;
		this.text = text;
		this.rate = rate;
		this.tags = tags;
		this.date = date;
	}
}
