/*
 * Base of the Robolectric tests: each test gets a new temporary folder as external storage, with
 * MediaStoreStandIn serving it as the media store, and the ImageLoader singleton is torn down
 * afterwards. Helpers write video files as a text header padded to a size, open HomeTab as if
 * clip.mp4 had been picked, find a project folder and tell which second a saved picture shows.
 */
package telnotro.videoto.photo.select;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.videotopicture.video.videotoimage.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import stubs.MediaStoreStandIn;
import stubs.VideoDecoder;
import wellevia.photoslide.tablayout.HomeTab;

/** A test on the stand-in device, whose external storage is a new folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {

	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	@Before
	public void installDevice() {
		MediaStoreStandIn.install(storage.getRoot());
	}

	@After
	public void stopImageLoader() {
		// The loader is one per process; destroying it lets the next test's screen init it again
		// against its own context.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Writes a stand-in video file of that length, size and date. */
	protected File video(String name, long durationMs, long size, long modified) throws IOException {
		File video = new File(storage.getRoot(), name);
		Files.write(video.toPath(), ("duration=" + durationMs + "\nwidth=320\nheight=240\n").getBytes());
		try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
			// Pads the file to the given size; a size below the header's length would cut the
			// header off.
			file.setLength(size);
		}
		// Taken as ms since the epoch; MediaStoreStandIn reports it as DATE_TAKEN, and divided by
		// 1000 as DATE_ADDED.
		video.setLastModified(modified);
		return video;
	}

	/** Chooses a 15 s video, clip.mp4, as the video list does, and opens the capture screen. */
	protected HomeTab openCaptureScreen() throws IOException {
		video("clip.mp4", 15000, 100, 0);
		// clip.mp4 is the only file, so it is video 1 in name order.
		VideoApp.videoPath = "content://media/external/video/media/1";
		VideoApp.videoName = "clip";
		return Robolectric.buildActivity(HomeTab.class).setup().get();
	}

	protected File projectFolder(String name) {
		// The same path ShowSnapImageActivity builds: storage root, app folder name, project name.
		return new File(storage.getRoot(),
				RuntimeEnvironment.getApplication().getString(R.string.app_folder_name) + "/" + name);
	}

	/** The whole second of the video that a saved picture shows. */
	protected static int secondShown(File picture) throws IOException {
		try (FileInputStream in = new FileInputStream(picture)) {
			// Samples pixel (5,5), whose colour VideoDecoder.secondOf maps back to a second.
			return VideoDecoder.secondOf(BitmapFactory.decodeStream(in).getPixel(5, 5));
		}
	}
}
