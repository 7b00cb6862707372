/*
 * Holds app-wide playback and selection state in static fields that screens read and write
 * directly, plus a helper that strips an extension from a file name.
 */
package telnotro.videoto.photo.select;

import android.app.Application;
import android.widget.ImageButton;
import android.widget.VideoView;

import java.io.File;

public class VideoApp extends Application 
{
	public static VideoView firstVideoView;
	public static VideoView secondVideoView;
	public static ImageButton playButton;
	public static ImageButton pauseButton;
	public static String videoPath = null;
	public static String snapTime = "2";
	public static int videoDuration;
	public static int currentPosition;
	public static int cutStartTime;
	public static int cutEndTime;
	public static int videoWidth = 0;
	public static int videoHeight = 0; 
	public static String videoName;

	/**
	 * Cuts the file name at its first dot, so "/movies/clip.v2.mp4" gives "clip".
	 */
	public static String getBaseName(String path) 
	{
		File p = new File(path);
		String name = p.getName();
		int index = name.indexOf(".");
		name = name.substring(0, index);
		return name;
	}
}
