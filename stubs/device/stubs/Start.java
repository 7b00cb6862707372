/*
 * The start, the host's part only: runs the app in Robolectric from its launcher activity on the
 * stand-in device, whose external storage is the folder given as -Dvideos=, prints the rows that
 * the video list shows and saves the screen as target/start.png.
 * Run it with: mvn test -Dtest=Start -Dvideos=FOLDER
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.videotopicture.video.videotoimage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		MediaStoreStandIn.install(new File(System.getProperty("videos")).getAbsoluteFile());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		ListView list = screen.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && thumbnailsShown(list));

		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println(text(row, R.id.tv_videoName) + " | " + text(row, R.id.fileduration)
					+ " | " + text(row, R.id.filesize));
		}
		System.out.println(list.getAdapter().getCount() + " videos");
		System.out.println("Screen saved as " + saveScreen(screen, "start.png"));
	}

	/** Lets the main looper and the app's own threads run until done holds, 20 s at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	public static boolean thumbnailsShown(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (!(((ImageView) list.getChildAt(i).findViewById(R.id.img_thumbnail))
					.getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
		}
		return true;
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}

	/** Draws the activity's window into target/NAME as a PNG. */
	public static File saveScreen(Activity activity, String name) throws Exception {
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		File png = new File("target", name).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}
