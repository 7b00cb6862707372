/*
 * Previews the video and lets the user drag two bars to set the cut and a third to set the snap
 * interval. Cut bar changes go straight to VideoApp and seek the preview; the interval bar only
 * writes seconds into snapTimeInput. The views are published in static fields and VideoApp, so
 * resetPreview works only after onCreateView. readDuration and SeekBarListener are shared with
 * QuickCaptureFragment.
 */
package wellevia.photoslide.tablayout;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.videotopicture.video.videotoimage.R;

import telnotro.videoto.photo.select.VideoApp;

/**
 * Page 0 of HomeTab: previews the video and picks the cut and the snap interval that Done uses.
 * The cut's start and end, in ms, are kept in VideoApp.cutStartTime and VideoApp.cutEndTime.
 */
public class TimeCaptureFragment extends Fragment {

	/**
	 * Static, so code outside this page reads and drives these views; each onCreateView replaces
	 * them.
	 */
	public static EditText snapTimeInput;
	public static SeekBar snapSeekBar;
	public static VideoView previewVideo;
	public static boolean previewPlaying;
	public static ImageButton playButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_timecapture, container, false);

		previewVideo = (VideoView) view.findViewById(R.id.preview_video);
		playButton = (ImageButton) view.findViewById(R.id.btn_play);
		snapTimeInput = (EditText) view.findViewById(R.id.snap_time);
		snapSeekBar = (SeekBar) view.findViewById(R.id.snap_seek);
		final SeekBar cutStart = (SeekBar) view.findViewById(R.id.cut_start);
		SeekBar cutEnd = (SeekBar) view.findViewById(R.id.cut_end);

		VideoApp.firstVideoView = previewVideo;
		VideoApp.playButton = playButton;

		// The cut starts as the whole video
		VideoApp.cutStartTime = 0;
		// readDuration must run first: it also fills VideoApp.videoDuration, which the setMax
		// calls below read.
		VideoApp.cutEndTime = readDuration();
		cutStart.setMax(VideoApp.videoDuration);
		cutEnd.setMax(VideoApp.videoDuration);
		// Set before the listeners are attached, so this neither moves cutEndTime nor seeks the
		// preview.
		cutEnd.setProgress(VideoApp.videoDuration);

		SeekBar.OnSeekBarChangeListener cutListener = new SeekBarListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// One listener serves both bars by identity; with no fromUser check, a setProgress
				// from code also moves the cut. Nothing here keeps the start below the end.
				if (seekBar == cutStart) {
					VideoApp.cutStartTime = progress;
				} else {
					VideoApp.cutEndTime = progress;
				}
				previewVideo.seekTo(progress);
			}
		};
		cutStart.setOnSeekBarChangeListener(cutListener);
		cutEnd.setOnSeekBarChangeListener(cutListener);

		// The seek bar counts tenths of a second: progress 20 writes "2.0"
		snapSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 25 gives "2.5" and 0 gives "0.0"; typed text is not fed back to the
				// bar.
				snapTimeInput.setText(String.valueOf(progress / 10f));
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (previewVideo.isPlaying()) {
					previewVideo.pause();
					playButton.setBackgroundResource(R.mipmap.play_button);
				} else {
					previewVideo.start();
					playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
				}
				previewPlaying = previewVideo.isPlaying();
			}
		});

		resetPreview();
		return view;
	}

	/** Makes the preview ready to play again from the cut start, as after stopPlayback. */
	public static void resetPreview() {

		previewVideo.setVideoPath(VideoApp.videoPath);
		// Rewinds to the cut start, 0 on a fresh page, so the next play begins inside the cut.
		previewVideo.seekTo(VideoApp.cutStartTime);
		previewPlaying = false;
		playButton.setBackgroundResource(R.mipmap.play_button);
	}

	/** Reads the video's length in ms into VideoApp.videoDuration. */
	static int readDuration() {

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(VideoApp.videoPath);
		// extractMetadata yields null when there is no duration, and parseInt(null) then throws
		// NumberFormatException.
		VideoApp.videoDuration = Integer.parseInt(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		// release is declared to throw IOException here, hence the catch; a failure there is only
		// printed and the duration is still returned.
		try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
		return VideoApp.videoDuration;
	}

	/**
	 * Empty tracking callbacks, so each listener here and in QuickCaptureFragment overrides only
	 * onProgressChanged.
	 */
	abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}
