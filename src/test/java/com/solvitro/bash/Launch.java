/*
 * Launches MainActivity through App.start and prints the page label and each shown quote's id,
 * date, rating and text. It then draws the window's decor view into an ARGB bitmap and writes it
 * out as a PNG. The test makes no assertions.
 */
package com.solvitro.bash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ir.bash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app as a phone would, prints the shown page and saves the window as target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		MainActivity activity = App.start();
		System.out.println("Page " + App.label(activity));
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.llList);
		for (int i = 0; i < list.getChildCount(); i++) {
			View q = list.getChildAt(i);
			System.out.println(((TextView) q.findViewById(R.id.itvId)).getText() + "  "
					+ ((TextView) q.findViewById(R.id.itvDate)).getText() + "  rating "
					+ ((TextView) q.findViewById(R.id.itvRate)).getText() + "\n"
					+ ((TextView) q.findViewById(R.id.itvText)).getText() + "\n");
		}
		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's current width and height, and createBitmap throws if
		// either is zero.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The path is relative to the working directory. The try-with-resources block closes the
		// stream even if compress throws. For PNG, which is lossless, the quality value of 100 is
		// ignored.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
