/*
 * Lists the device's videos from the media store and passes the chosen one to the home tab screen.
 * onCreate wires the back button and banner ad, sets up the shared image loader, then starts a
 * background task that fills videoList from a media store cursor. When the task finishes,
 * onPostExecute wraps the list in an adapter whose row clicks call playVideo. playVideo writes the
 * chosen item's uri and base name into static fields of VideoApp before starting HomeTab, which is
 * how the selection reaches the next screen.
 */
package telnotro.videoto.photo.select;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.vid.phvid.model.VideoItem;
import com.vid.phvid.model.VideoUriHelper;

import wellevia.photoslide.tablayout.HomeTab;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SelectVideo extends Activity {
	ListView videoListView;
	ImageButton backButton;
	ArrayList<VideoItem> videoList;
	private InterstitialAd interstitialAd;
	AdView adView;
	ImageLoader imageLoader; 

	/**
	 * Picks the largest unit not above the size via a logarithm, then scales to one decimal. For
	 * 1,500,000 with si, exp is 2, the label is 'M' and the result is "1.5 MB"; for 2048 without
	 * si, exp is 1, giving "2.0 KiB". Sizes below one unit, including negatives, are returned as
	 * plain bytes, and a positive long never needs a label past 'E'.
	 */
	public static String formatFileSize(long size, boolean si) {
		String DEFAULT_LABELS = "kMGTPE"; // Byte + Kilo + Mega + ... 
		int unit = si ? 1000 : 1024;
		if (size < unit) return  size + " B";
		int exp = (int) (Math.log(size) / Math.log(unit));
		String pre = ((si ? DEFAULT_LABELS : DEFAULT_LABELS.toUpperCase()).charAt(exp - 1) + ((si) ? "" : "i"));
		return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
	}

	/**
	 * Configures the ImageLoader singleton with defaults of memory and disc caching, RGB_565
	 * bitmaps and a 400 ms fade-in; the adapter passes its own options per row, which take the
	 * place of these defaults.
	 */
	private void initImageLoader()
	{
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400))
		.build();

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
		config.memoryCache(new WeakMemoryCache());
		config.defaultDisplayImageOptions(defaultOptions);
		ImageLoaderConfiguration configure = config.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configure);
	}

	/**
	 * Index is a position in videoList, which the adapter's copy shares. The interstitial is shown
	 * only if it has finished loading by the time HomeTab is started; otherwise nothing is shown.
	 */
	public void playVideo(int index) 
	{
		Log.e("","== video path"+videoList.get(index).uri);
		VideoApp.videoPath = videoList.get(index).uri;
		VideoApp.videoName = VideoApp.getBaseName(videoList.get(index).path);
		startActivity(new Intent(SelectVideo.this,HomeTab.class));

		if (interstitialAd.isLoaded()) 
		{
			interstitialAd.show();
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.videotopicture.video.videotoimage.R.layout.act_videoselect);
		backButton = (ImageButton) findViewById(com.videotopicture.video.videotoimage.R.id.btn_back);
	
		backButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				finish();			
			}
		});

		adView = (AdView) findViewById(com.videotopicture.video.videotoimage.R.id.adView);
		AdRequest adrequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
		adView.loadAd(adrequest);

		initImageLoader();
		
		videoListView = (ListView) findViewById(com.videotopicture.video.videotoimage.R.id.listview);
		// The list is created before the task starts because doInBackground appends to it.
		videoList = new ArrayList<VideoItem>();
		
		new LoadVideosTask().execute();

		// The interstitial is created synchronously here, so it already exists before any row can
		// be clicked and call playVideo.
		interstitialAd = new InterstitialAd(SelectVideo.this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequestInter = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
		interstitialAd.loadAd(adRequestInter);
	}

	/**
	 * Shows a non-cancelable progress dialog while the media store query runs off the main thread,
	 * then builds the adapter on the main thread once every row has been read.
	 */
	class LoadVideosTask extends AsyncTask<Void, Void, Boolean> 
	{
		ProgressDialog progressDialog = null;
		Cursor cursor = null;

		@Override
		protected void onPreExecute() 
		{
			progressDialog = new ProgressDialog(SelectVideo.this);
			progressDialog.setMessage("Loading Video...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			final String[] VIDEO_COLUMNS = {MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.DATE_ADDED};
			// Sorting by date taken in descending order puts the newest videos first.
			cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,VIDEO_COLUMNS,null,null,"datetaken DESC");

			// If the cursor has no rows, the loop is skipped and the adapter is built over an
			// empty list.
			if (cursor.moveToFirst())
			{
				do
				{
					Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					// Builds a per-video content uri by appending the row's id to the external
					// video uri; this string is what the thumbnail loader and playVideo use.
					Uri uri = Uri.withAppendedPath(baseUri, VideoUriHelper.getVideoId(cursor));
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
					String videoName = cursor.getString(column_index);
					int pathColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
					String videoFilePath = cursor.getString(pathColumn);
					int duration_columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
					long lDuration = cursor.getLong(duration_columnIndex);

					// Minutes are not capped at 60: 125,000 ms gives "02:05", and 3,700,000 ms
					// gives "61:40".
					String duration = String.format("%02d:%02d", 
							TimeUnit.MILLISECONDS.toMinutes(lDuration),
							TimeUnit.MILLISECONDS.toSeconds(lDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(lDuration)));

					int size_columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
					long sizeBytes = cursor.getLong(size_columnIndex);
					String fileSize = formatFileSize(sizeBytes, true);

					// The thumbnail slot is left null; the adapter loads thumbnails from the uri
					// instead.
					VideoItem oItem = new VideoItem(videoName, uri.toString(), videoFilePath, duration, fileSize, null);
					videoList.add(oItem);
				} 
				while (cursor.moveToNext());
			}
			return true;
		}

		protected void onPostExecute(Boolean result)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			// The adapter copies videoList, so rows read after this point would not appear.
			VideoListAdapter adapter = new VideoListAdapter(SelectVideo.this, videoList,imageLoader);
			videoListView.setAdapter(adapter);
		}
	}
}
