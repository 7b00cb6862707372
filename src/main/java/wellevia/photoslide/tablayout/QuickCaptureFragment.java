/*
 * Plays the chosen video and saves single frames on demand. Its views go into static fields and
 * VideoApp so that other classes can pause or reset this player, and resetCapture works only after
 * onCreateView has filled them. Play toggles the player and a handler loop that moves the seek
 * bar, while dragging the bar seeks. Capture has HomeTab make the project folder, then extract and
 * save the current frame, and keeps the returned path.
 */
package wellevia.photoslide.tablayout;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.videotopicture.video.videotoimage.R;

import java.util.ArrayList;

import telnotro.videoto.photo.select.VideoApp;

/**
 * Page 1 of HomeTab: plays the video, and each capture saves the frame at the player's position
 * into the project folder.
 */
public class QuickCaptureFragment extends Fragment {

	/**
	 * These statics hold the views of the latest onCreateView, so a new view replaces them for
	 * every reader.
	 */
	public static VideoView quickVideoView;
	public static ImageButton quickPlayButton;
	public static boolean paused = true;
	public static Handler handler;
	public static Runnable updateRunnable;
	// Paths of the pictures captured since the screen opened
	public static ArrayList<String> capturedImages = new ArrayList<String>();

	private static SeekBar quickSeekBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_quickcapture, container, false);

		quickVideoView = (VideoView) view.findViewById(R.id.quick_video);
		quickPlayButton = (ImageButton) view.findViewById(R.id.btn_quick_play);
		quickSeekBar = (SeekBar) view.findViewById(R.id.quick_seek);

		VideoApp.secondVideoView = quickVideoView;
		VideoApp.pauseButton = quickPlayButton;

		handler = new Handler();
		// While the video plays, the seek bar follows it
		updateRunnable = new Runnable() {

			@Override
			public void run() {

				// Re-posts only while playing, so after a pause or the video's end the 100 ms loop
				// stops on its own.
				quickSeekBar.setProgress(quickVideoView.getCurrentPosition());
				if (quickVideoView.isPlaying()) {
					handler.postDelayed(this, 100);
				}
			}
		};

		// readDuration also stores the length in VideoApp.videoDuration; the bar counts ms, as
		// getCurrentPosition does.
		quickSeekBar.setMax(TimeCaptureFragment.readDuration());
		quickSeekBar.setOnSeekBarChangeListener(new TimeCaptureFragment.SeekBarListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Without this check, the loop's setProgress calls would seek the player on every
				// tick.
				if (fromUser) {
					quickVideoView.seekTo(progress);
				}
			}
		});

		quickPlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (quickVideoView.isPlaying()) {
					quickVideoView.pause();
					handler.removeCallbacks(updateRunnable);
					quickPlayButton.setBackgroundResource(R.mipmap.play_button);
				} else {
					quickVideoView.start();
					handler.post(updateRunnable);
					quickPlayButton.setBackgroundResource(android.R.drawable.ic_media_pause);
				}
				// Read after the toggle, so it reflects the player's actual state.
				paused = !quickVideoView.isPlaying();
			}
		});

		view.findViewById(R.id.btn_capture).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HomeTab homeTab = (HomeTab) getActivity();
				homeTab.createProjectDirectory();
				// ms times 1000: 3200 ms becomes 3,200,000; the long literal keeps a position such
				// as 3,900,000 ms from overflowing int.
				capturedImages.add(homeTab.saveBitmap(homeTab.extractFrame(VideoApp.videoPath,
						quickVideoView.getCurrentPosition() * 1000L)));
			}
		});

		resetCapture();
		return view;
	}

	/** Makes the player ready to play again from the start, as after stopPlayback. */
	public static void resetCapture() {

		// Drops a pending seek-bar update so it cannot move the bar off 0 after the reset.
		handler.removeCallbacks(updateRunnable);
		quickVideoView.setVideoPath(VideoApp.videoPath);
		quickSeekBar.setProgress(0);
		quickPlayButton.setBackgroundResource(R.mipmap.play_button);
	}
}
