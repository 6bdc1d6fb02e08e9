/*
 * Posts one piece of text to a fixed HTTP endpoint as a UTF-8 plain-text body on a background
 * thread, and logs either the response code or the I/O error.
 */
package com.calrodex.auxiliari;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the text typed in the "what do you want" dialog to the feedback address in the background.
 */
public class GoToDo extends AsyncTask<String, String, String> {
	private static final String URL_TODO = "http://localhost:8080/todo";
	/**
	 * The request body is fixed at construction and read once in doInBackground.
	 */
	private String text;

	public GoToDo(String text) {
		this.text = text;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(URL_TODO).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream os = con.getOutputStream();
			os.write(text.getBytes("UTF-8"));
			os.close();
			// Reading the response code waits for the server's reply before the connection is
			// released.
			Log.d("GoToDo", "answer " + con.getResponseCode());
			con.disconnect();
		} catch (IOException e) {
			// A failure to connect, write or read ends up here and is only logged, so the task
			// never throws.
			Log.e("GoToDo", e.toString());
		}
		return null;
	}
}
