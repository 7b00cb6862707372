/*
 * Turns a list of video items into list rows showing name, duration, size and a thumbnail loaded
 * through the shared ImageLoader. Rows are recycled through a ViewHolder kept in each view's tag.
 * Each bind sets the texts, starts an asynchronous thumbnail load and attaches a click listener
 * that calls back into the host with the row's position. The host context must therefore be a
 * SelectVideo.
 */
package telnotro.videoto.photo.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vid.phvid.model.VideoItem;

import java.util.ArrayList;

public final class VideoListAdapter extends BaseAdapter 
{
	Context context;
	ArrayList<VideoItem> videos;
	ImageLoader imageLoader = null;
	Typeface typeface;
	public class ViewHolder
	{
		TextView nameView;
		ImageView thumbnailView;
		LinearLayout backgroundLayout;
		TextView durationView,sizeView;

	}
	/**
	 * Copies the caller's list, so later changes to that list are not reflected in the rows.
	 */
	public VideoListAdapter(Context context, ArrayList<VideoItem> videos,
			ImageLoader imageLoader)
	{
		super();
		this.context = context;
		this.imageLoader = imageLoader;

		this.videos = new ArrayList<VideoItem>();
		this.videos.addAll(videos);
		this.inflater = LayoutInflater.from(this.context);
	}

	LayoutInflater inflater;

	public VideoItem getVideo(final int videoIndex) 
	{
		return this.videos.get(videoIndex);
	}

	public int getCount()
	{
		return this.videos.size();
	}

	public Object getItem(final int videoIndex)
	{
		return getVideo(videoIndex);
	}

	/**
	 * The position doubles as the row id.
	 */
	public long getItemId(final int videoIndex)
	{
		return videoIndex;
	}

	public View getView(final int videoIndex, View videoItemView, final ViewGroup parent) 
	{
		VideoListAdapter.ViewHolder holder;

		// A row is inflated and its child views are looked up only when there is no recycled view;
		// a recycled view reuses the holder stored in its tag.
		if (videoItemView == null)
		{
			holder = new VideoListAdapter.ViewHolder();

			final View item = this.inflater.inflate(com.videotopicture.video.videotoimage.R.layout.row_select_videolist, null);
			
			holder.nameView = (TextView) item.findViewById(com.videotopicture.video.videotoimage.R.id.tv_videoName);
			holder.thumbnailView = (ImageView) item.findViewById(com.videotopicture.video.videotoimage.R.id.img_thumbnail);
			holder.backgroundLayout = (LinearLayout) item.findViewById(com.videotopicture.video.videotoimage.R.id.ll_background);
	
			holder.durationView = (TextView) item.findViewById(com.videotopicture.video.videotoimage.R.id.fileduration);
			holder.sizeView = (TextView) item.findViewById(com.videotopicture.video.videotoimage.R.id.filesize);

			holder.nameView.setTypeface(typeface);
			holder.sizeView.setTypeface(typeface);
			holder.durationView.setTypeface(typeface);
			item.setTag(holder);

			videoItemView = item;
		}
		else
		{
			holder = (VideoListAdapter.ViewHolder) videoItemView.getTag();
		}
		holder.nameView.setText(this.videos.get(videoIndex).getName());
		holder.durationView.setText("Time : "+this.videos.get(videoIndex).getDuration());
		holder.sizeView.setText("Size : "+this.videos.get(videoIndex).getSize());

		// Options are rebuilt on each bind. A transparent color shows while loading, and decoding
		// uses power-of-two sampling after a 100 ms delay. The post-processor then stretches every
		// loaded bitmap to 150 by 150 pixels without keeping its aspect ratio.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(com.videotopicture.video.videotoimage.R.color.trans)
		.cacheOnDisk(true).cacheInMemory(true).cacheInMemory().cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
		.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).postProcessor(new com.nostra13.universalimageloader.core.process.BitmapProcessor()
		{
			@Override
			public Bitmap process(Bitmap bitmap)
			{
				bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, false);
				return bitmap;
			}
		}).build();
		this.imageLoader.displayImage(this.videos.get(videoIndex).getUri(), holder.thumbnailView, options);

		// The listener is replaced on every bind, so a recycled view reports its current position
		// rather than the one it was created for.
		videoItemView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				((SelectVideo)context).playVideo(videoIndex);
			}
		});
		return videoItemView;
	}
}
