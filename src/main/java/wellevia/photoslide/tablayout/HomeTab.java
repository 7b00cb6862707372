/*
 * Hosts two capture pages, one for timed capture and one for quick capture, in a ViewPager under a
 * SlidingTabLayout, and handles the back and done buttons for whichever page is showing. On the
 * timed page, done validates the interval, reads the video size, then runs a background task that
 * grabs one frame per interval across the cut range and saves each as a JPEG in a per-video folder
 * on external storage. It then opens ShowSnapImageActivity and clears the shared VideoApp state.
 * On the quick page, done opens the viewer only if images were captured, and back can delete the
 * project folder. Most state is shared through static fields of VideoApp, TimeCaptureFragment,
 * QuickCaptureFragment and TabState.
 */
package wellevia.photoslide.tablayout;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.videotopicture.video.videotoimage.R;
import com.videotopicture.video.videotoimage.ShowSnapImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import telnotro.videoto.photo.select.VideoApp;

public class HomeTab extends android.support.v7.app.AppCompatActivity {

	SlidingTabLayout slidingTabs;
	ViewPager viewPager;
	ImageButton backButton;
	/**
	 * Static, so it holds the button from the most recently created instance of this activity.
	 */
	public static ImageButton doneButton;

	/**
	 * Interval text in seconds. It is set by the done listener and shown in the progress message.
	 */
	String snapInterval;
	ProgressDialog progressDialog;

	// Titles of the tabs
	CharSequence tabTitles[] = { "Time Capture", "Quick Capture" };
	/**
	 * Suffix of the next saved file name. It starts at 0 for each activity instance, so the first
	 * frame is IMG0.jpg.
	 */
	int imageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hometab);

		slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		doneButton = (ImageButton) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(doneClickListener);
		
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Only logged; nothing else reads it.
		final String memoryClass = Integer.toString(activityManager.getLargeMemoryClass());
		
		Log.v("onCreate", "memoryClass:" + memoryClass);

		slidingTabs.setDistributeEvenly(true);

		// Setting Custom Color for the Scroll bar indicator of the Tab View
		slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {

				// The same color is returned for every position, so all tabs share one indicator
				// color.
				return getResources().getColor(R.color.line_color);
			}

			@Override
			public int getDividerColor(int position) {
		
				return getResources().getColor(R.color.line_color);
			}
		});

		// Setting the ViewPager For the SlidingTabsLayout
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter is attached before slidingTabs.setViewPager, because populateTabStrip reads
		// its page count and titles to build the tabs. The adapter and pager are also kept in
		// static TabState fields.
		TabState.homeTabAdapter = new HomeTabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(TabState.homeTabAdapter);
		TabState.homeViewPager = viewPager;

		slidingTabs.setViewPager(viewPager);

		backButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int currentTab = viewPager.getCurrentItem();

				if (currentTab == 0) {

					finish();

				} else if (currentTab == 1) {

					// With no quick captures there is nothing to keep or discard, so the activity
					// closes without asking.
					if (QuickCaptureFragment.capturedImages.size() == 0) {

						finish();

					} else {

						new AlertDialog.Builder(HomeTab.this)
								.setMessage(
										"Are you sure you want to delete this images ?")

								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// Yes removes the whole project folder in the
												// background; the activity closes only after the
												// deletion finishes.
												new DeleteFolderTask().execute();

											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// No keeps the captured files and closes
												// immediately.
												finish();

											}
										}).show();

					}

				}

			}
		});

	}

	public class HomeTabPagerAdapter extends FragmentStatePagerAdapter {

		final int PAGE_COUNT = 2;

		/** Constructor of the class */
		public HomeTabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// POSITION_NONE makes the pager recreate its pages
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/** This method will be invoked when a page is requested to create */
		@Override
		public Fragment getItem(int position) {
			// getCount is 2, so only positions 0 and 1 are requested; any other position would
			// return null.
			Fragment fragment = null;

			switch (position) {

			case 0:

				fragment = new TimeCaptureFragment();
				break;
			case 1:

				fragment = new QuickCaptureFragment();
				break;

			}
			return fragment;

		}

		/** Returns the number of pages */
		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		/** This method returns the title of the tab according to the position. */
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are indexed by the same positions as getItem, so index 0 is the timed page
			// and index 1 is the quick page.
			return tabTitles[position];
		}
	}

	/** Click to Done Snapping Or Quick Click */

	View.OnClickListener doneClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Runs before the tab check, so the folder that saveBitmap writes into exists on both
			// paths.
			createProjectDirectory();

			int currentTab = viewPager.getCurrentItem();

			if (currentTab == 0) {

				VideoApp.snapTime = TimeCaptureFragment.snapTimeInput.getText()
						.toString();

				if (VideoApp.firstVideoView.isPlaying()) {

					VideoApp.firstVideoView.pause();
					VideoApp.playButton
							.setBackgroundResource(R.mipmap.play_button);
					VideoApp.playButton.setVisibility(View.VISIBLE);
				}

				snapInterval = TimeCaptureFragment.snapTimeInput.getText()
						.toString();

				if (snapInterval.equals("")) {
					// If Snap Time Empty Setting Default to 2
					snapInterval = "02";
					VideoApp.snapTime = snapInterval;

				} else {
					float userTime = Float.parseFloat(snapInterval);
					// Each bound is truncated to whole seconds before subtracting. For example, a
					// cut of 5500 to 9900 ms gives 9 - 5 = 4 seconds.
					float userDuration = VideoApp.cutEndTime / 1000
							- VideoApp.cutStartTime / 1000;
					Log.e("", "user timing " + userTime);
					Log.e("", "user  duration " + userDuration);

					// An interval under one millisecond, which extractSnaps truncates to zero, would
					// never advance the extraction loop. An interval as long as the cut leaves no
					// frame to take. In both cases the input and the seek bar are reset together
					// and nothing starts.
					if ((int) (userTime * 1000.0f) <= 0) {
						Toast.makeText(getApplicationContext(),
								"Snap time greater than Zero..",
								Toast.LENGTH_SHORT).show();

						TimeCaptureFragment.snapTimeInput.setText("2.0");
						TimeCaptureFragment.snapSeekBar.setProgress(20);

						return;
					} else if (userTime >= userDuration) {
						Toast.makeText(
								getApplicationContext(),
								"Snap time value lower than cutting duration..",
								Toast.LENGTH_SHORT).show();

						TimeCaptureFragment.snapTimeInput.setText("2.0");
						TimeCaptureFragment.snapSeekBar.setProgress(20);

						return;
					}

				}

				// This is reached only with an interval that is empty, which becomes "02", or one
				// that is positive and shorter than the cut.
				startSnapping();

			} else if (currentTab == 1) {

				if (VideoApp.secondVideoView.isPlaying()) {

					VideoApp.secondVideoView.pause();
					VideoApp.pauseButton
							.setBackgroundResource(R.mipmap.play_button);
					VideoApp.pauseButton.setVisibility(View.VISIBLE);
				}
				Log.e("", " array list  is null"
						+ QuickCaptureFragment.capturedImages.size());

				if (QuickCaptureFragment.capturedImages.size() == 0) {

					new AlertDialog.Builder(HomeTab.this)
							.setMessage("Sorry , Capture Image?")
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();

				} else {

					// The list is emptied before leaving. The files it refers to are already on
					// disk for the viewer.
					QuickCaptureFragment.capturedImages.clear();

					Intent viewImages = new Intent(HomeTab.this,
							ShowSnapImageActivity.class);
					viewImages.putExtra("projname", "" + VideoApp.videoName);
					viewImages.putExtra("fromlist", false);
					startActivity(viewImages);
					finish();

				}

			}

		}
	};

	/**
	 * The dialog is not cancelable, so the screen is blocked while extractSnaps runs on the worker
	 * thread. finishSnapping then runs back on the UI thread.
	 */
	class SnapFramesTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(HomeTab.this);
			progressDialog
					.setMessage("Please wait...Snapping Image every "
							+ snapInterval + " Sec.");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {

			return extractSnaps(voids);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			finishSnapping(result);

		}
	}

	/**
	 * Called by SlidingTabLayout when a page is selected. Selecting page 0 stops and resets the
	 * quick-capture player; selecting page 1 stops and resets the timed preview.
	 */
	public static void pauseOtherPlayers(int position) {

		Log.e("", "calling id" + position);

		if (position == 0) { // it is for quick video..

			if (QuickCaptureFragment.quickVideoView.isPlaying()) {
				QuickCaptureFragment.quickVideoView.stopPlayback();
				QuickCaptureFragment.paused = true;// for toggling to play
				QuickCaptureFragment.quickPlayButton
						.setBackgroundResource(R.mipmap.play_button);
			}
			QuickCaptureFragment.resetCapture();

		} else if (position == 1) { // it is for time video..

			if (TimeCaptureFragment.previewVideo.isPlaying()) {
				TimeCaptureFragment.previewVideo.stopPlayback();
				TimeCaptureFragment.previewPlaying = false;
				TimeCaptureFragment.playButton
						.setBackgroundResource(R.mipmap.play_button);
			}

			TimeCaptureFragment.resetPreview();
		}

	}

	/**
	 * The time is in microseconds. OPTION_CLOSEST asks for the frame nearest that time rather than
	 * the nearest sync frame. A new retriever is opened and released for every frame.
	 */
	Bitmap extractFrame(String videoPath, long frameTimeUs) {

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(videoPath);

		Bitmap frame = retriever.getFrameAtTime(frameTimeUs,
				MediaMetadataRetriever.OPTION_CLOSEST);// retrieve by
														// time

		try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }

		return frame;
	}

	// Save Snap image to SDCARD...

	String saveBitmap(Bitmap bitmap) {

		// The path is the external storage root, then the app folder, then the video name, then
		// IMG plus the index, for example .../IMG3.jpg.
		String pictureName = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name) + "/"
				+ VideoApp.videoName + "/" + "IMG" + imageIndex + ".jpg";

		imageIndex++;

		File imagePath = new File(pictureName);

		// A file left from an earlier run with the same index is replaced, not appended to.
		if (imagePath.exists()) {

			imagePath.delete();
		}

		// JPEG quality is 90. The try-with-resources block closes the stream whether or not
		// compression succeeds.
		try (FileOutputStream fos = new FileOutputStream(imagePath)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

			fos.flush();
		} catch (Exception e) {

			e.printStackTrace();
			// A frame that could not be written leaves no broken file behind.
			imagePath.delete();
		}

		// Notify the media scanner so the image shows up in the gallery

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat on, a single file is scanned; older releases get a media-mounted
			// broadcast for the path instead.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(imagePath));
			sendBroadcast(intent);
		} else {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(imagePath)));
		}
		return pictureName;
	}

	@SuppressLint("SdCardPath")
	private void startSnapping() {

		// Dimensions are read here on the UI thread. The retriever is released before the task
		// starts, and the task opens its own retrievers for each frame.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(VideoApp.videoPath);

		String heightValue = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

		// The video's pixel width and height are parsed into VideoApp.videoWidth and
		// VideoApp.videoHeight before the frame task starts.
		VideoApp.videoWidth = Integer
				.parseInt(retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

		VideoApp.videoHeight = Integer.parseInt(heightValue);
		try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }

		new SnapFramesTask().execute();

	}

	// Saves one frame per snap interval within the selected cut range
	protected Boolean extractSnaps(Void... voids) {

		Log.e("", "Snap Time is user selected " + VideoApp.snapTime);

		String videoPath = VideoApp.videoPath;
		// VideoApp.cutStartTime and VideoApp.cutEndTime are the cut start and end in milliseconds.
		// Integer division drops the fraction, so a start of 5500 ms becomes 5 s.
		int startSec = VideoApp.cutStartTime / 1000;
		// The length is taken from whole-second bounds, so the end used below is cutEndTime
		// truncated to seconds.
		int lengthSec = VideoApp.cutEndTime / 1000 - VideoApp.cutStartTime / 1000;

		long startTimeUs = startSec * 1000L * 1000L;

		int endTime = startSec + lengthSec;

		Log.e("", "Video End Duration " + endTime);

		// Despite its name, this holds the absolute end of the cut in microseconds, not its
		// length.
		long durationUs = endTime * 1000L * 1000L;

		// VideoApp.snapTime holds the snap interval in seconds as text, for example "1.5", which
		// gives 1500 ms.
		int snapTimeMs = (int) (Float.parseFloat(VideoApp.snapTime) * 1000.0f);

		Log.e("", "Selected Time is Micro" + snapTimeMs);

		// Microseconds: "2" gives 2000 ms and then 2,000,000 us.
		long snapTimeUs = snapTimeMs * 1000;
		long lastUserCutTime = durationUs - snapTimeUs;

		long i = startTimeUs;
		// The time is advanced before each grab, so the first frame is one interval after the
		// start. Example: a cut of 0 to 10 s with a 2 s interval gives a last-cut time of 8 s, so
		// frames are taken at 2, 4, 6 and 8 s, saved as four images.
		while (i < lastUserCutTime) {
			i += snapTimeUs;

			Log.e(" ", "current time" + i);
			Log.e(" ", "Testing time" + lastUserCutTime);

			Bitmap extractedBitmap = extractFrame(videoPath, i);

			saveBitmap(extractedBitmap);

		}

		return true;
	}

	protected void finishSnapping(Boolean result) {
		
		progressDialog.dismiss();
		
		// The intent reads VideoApp.videoName before resetSelectState runs; that method does not
		// clear the name.
		Intent viewImages = new Intent(HomeTab.this,ShowSnapImageActivity.class);
		viewImages.putExtra("projname", "" + VideoApp.videoName);
		viewImages.putExtra("fromlist", false);
		startActivity(viewImages);

		// Clears the snap time, cut range, position and shared views so the next selection starts
		// empty.
		resetSelectState();

		finish();
	}

	class DeleteFolderTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Runs off the UI thread, because the folder may hold many images.
			deleteProjectFolder(VideoApp.videoName);
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			onDeleteFinished(result);

		}

		/**
		 * Called from onPostExecute, so the activity finishes on the UI thread after the deletion.
		 */
		protected void onDeleteFinished(Boolean result) {

			finish();

		}
	}

	// Method to Delete the Project Folder...

	private void deleteProjectFolder(String projectName) {

		String folderPath = Environment.getExternalStorageDirectory()
				.getPath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name)
				+ "/"
				+ projectName;

		File folder = new File(folderPath);

		if (folder.exists()) {

			// Nothing happens if the folder was never created.
			deleteRecursively(folder);
		}

	}
public boolean deleteRecursively(File f) {
		
		boolean isDeleted=false;

		// Children are deleted first, because a directory must be empty before File.delete can
		// remove it. The first child that fails stops the walk and returns false, leaving its
		// parent in place.
		if (f.isDirectory()) {
			String[] files = f.list();
			for (int i = 0; i < files.length; i++) {
				isDeleted = deleteRecursively(new File(f, files[i]));
				if(!isDeleted){
					return isDeleted;
				}
				
			}
		}
		isDeleted = f.delete();
		
		// Each path is sent to the media scanner, whether or not its deletion succeeded.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(f));
		sendBroadcast(intent);
		return isDeleted;
	}

	// method to create project directory...
	void createProjectDirectory() {

		String folderPath = Environment.getExternalStorageDirectory()
				.getPath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name)
				+ "/"
				+ VideoApp.videoName;

		File folder = new File(folderPath);

		if (!folder.exists()) {

			// mkdirs also creates the app folder if it is missing. Its result is not checked.
			folder.mkdirs();
		}

	}

	public void resetSelectState() {

		VideoApp.snapTime = "";

		VideoApp.cutStartTime = 0;
		VideoApp.cutEndTime = 0;
		VideoApp.currentPosition = 0;

		// The video views and buttons are nulled, so anything that reads them afterwards needs a
		// new screen to set them again.
		VideoApp.firstVideoView = null;
		VideoApp.secondVideoView = null;

		VideoApp.playButton = null;
		VideoApp.pauseButton = null;

	}
}
