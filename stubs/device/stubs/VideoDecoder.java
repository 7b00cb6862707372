/*
 * Stand-in for the device's video decoder under Robolectric: a shadow of MediaMetadataRetriever.
 * A stand-in video is a text file of duration= (ms), width= and height= lines. Each frame has the
 * video's size and one solid colour that tells which whole second it is at (colorOf, secondOf).
 */
package stubs;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;
import java.util.stream.Collectors;

@Implements(MediaMetadataRetriever.class)
public class VideoDecoder {

	private Properties video;

	/** Reads a stand-in video file's three lines; what follows them pads the file to its size. */
	static Properties read(String path) {
		Properties video = new Properties();
		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			video.load(new StringReader(in.lines().limit(3).collect(Collectors.joining("\n"))));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return video;
	}

	/** Takes a file path, or a media store content uri, whose file it looks up. */
	@Implementation
	protected void setDataSource(String path) {
		Uri uri = Uri.parse(path);
		if ("content".equals(uri.getScheme())) {
			try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
					new String[] {MediaStore.Video.Media.DATA}, null, null, null)) {
				if (row == null || !row.moveToFirst()) {
					throw new IllegalArgumentException("No video at " + path);
				}
				path = row.getString(0);
			}
		}
		video = read(path);
	}

	@Implementation
	protected String extractMetadata(int keyCode) {
		switch (keyCode) {
		case MediaMetadataRetriever.METADATA_KEY_DURATION:
			return video.getProperty("duration");
		case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
			return video.getProperty("width");
		case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
			return video.getProperty("height");
		// Every other key gives null in this stub, while the real retriever reports further
		// metadata such as rotation or MIME type.
		default:
			return null;
		}
	}

	/** The frame at timeUs, or null outside the video, as the real decoder gives. */
	@Implementation
	protected Bitmap getFrameAtTime(long timeUs, int option) {
		// The option argument is ignored here, while the real retriever uses it to pick which
		// nearby frame to return.
		if (timeUs < 0 || timeUs >= Long.parseLong(video.getProperty("duration")) * 1000) {
			return null;
		}
		Bitmap frame = Bitmap.createBitmap(Integer.parseInt(video.getProperty("width")),
				Integer.parseInt(video.getProperty("height")), Bitmap.Config.ARGB_8888);
		frame.eraseColor(colorOf((int) (timeUs / 1000000)));
		return frame;
	}

	/**
	 * Empty here, while the real release frees the native decoder.
	 */
	@Implementation
	protected void release() {
	}

	/**
	 * Second s as three base-16 digits, one a channel, each far enough apart to outlive JPEG; 0 is
	 * light grey.
	 */
	public static int colorOf(int second) {
		return Color.rgb(247 - (second >> 8 & 15) * 16, 247 - (second >> 4 & 15) * 16, 247 - (second & 15) * 16);
	}

	public static int secondOf(int color) {
		return (255 - Color.red(color)) / 16 << 8 | (255 - Color.green(color)) / 16 << 4 | (255 - Color.blue(color)) / 16;
	}
}
