/*
 * Runs the whole lifecycle of one activity under Robolectric with native graphics, waits a fixed
 * time for background work, then dumps the visible text and a PNG of the window. It asserts
 * nothing, so it fails only on exceptions, for example an unknown or non-Activity class name or a
 * window with zero width or height.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalix.stand.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric is the host. Starts the stand-ins, builds the activity named by
 * -Dactivity (default the launcher), prints the texts the screen shows and writes target/screen.png.
 * Run: mvn -q test -Dtest=Launch [-Dactivity=com.fenvifen.evcallsdk.activity.MainActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		PortalServer.start();
		// The static field is set before the activity is built, so code that reads it during
		// creation already sees the loopback address.
		com.fenvifen.evcallsdk.activity.MainActivity.ip = "127.0.0.1";
		String name = System.getProperty("activity", "com.callalix.xf.MainActivity");
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		// Thirty rounds of a 100 ms sleep, each followed by draining the main looper, give
		// background threads about three seconds to post results back to the UI thread before the
		// screen is read.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name);
		print(root);
		// The bitmap takes the decor view's laid-out size from setup().
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== target/screen.png " + bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	/**
	 * A view that is not VISIBLE is skipped with its whole subtree, and a TextView is printed only
	 * when its text is non-blank after trimming.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
