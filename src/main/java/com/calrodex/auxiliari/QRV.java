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
	public boolean isCenzured;

	/**
	 * The isCenzured argument is not stored, so the field always stays false.
	 */
	public QRV(int id, String text, String rate, String tags, String date, boolean isCenzured) {
		super();
		this.id = id;
		this.text = text;
		this.rate = rate;
		this.tags = tags;
		this.date = date;
	}
}
