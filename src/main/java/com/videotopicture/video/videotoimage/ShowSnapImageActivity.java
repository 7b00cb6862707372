/*
 * Lists one project folder once in onCreate and shows its files as a grid of pictures. The folder
 * is external storage, then the app folder name, then the "projname" extra. The sorted files go to
 * an ArrayAdapter whose cells the shared ImageLoader fills asynchronously, and Back only finishes
 * the screen.
 */
package com.videotopicture.video.videotoimage;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.Arrays;

/** Shows the pictures saved in the folder of the project named by the extra "projname". */
public class ShowSnapImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_showsnap);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		File[] pictures = new File(Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name) + "/"
				+ getIntent().getStringExtra("projname")).listFiles();
		// listFiles gives null when the folder is missing, as for a project with no pictures; the
		// empty array keeps sort and the adapter working and leaves the grid empty.
		if (pictures == null) {
			pictures = new File[0];
		}
		// File compares by path text, so IMG10.jpg sorts before IMG2.jpg.
		Arrays.sort(pictures);

		final ImageLoader imageLoader = ImageLoader.getInstance();
		// The list screen sets the loader up, unless this screen is the first of the process
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		// 150 dp in pixels: at density 2.0 each cell is 300 px tall.
		final int cellHeight = (int) (150 * getResources().getDisplayMetrics().density);

		GridView grid = (GridView) findViewById(R.id.grid_images);
		// Resource id 0 is never inflated, since getView below builds the cells itself.
		grid.setAdapter(new ArrayAdapter<File>(this, 0, pictures) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ImageView cell = (ImageView) convertView;
				// Recycled cells already have their size and crop set; only new ones need them.
				if (cell == null) {
					cell = new ImageView(getContext());
					cell.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
					cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				imageLoader.displayImage(Uri.fromFile(getItem(position)).toString(), cell);
				return cell;
			}
		});
	}
}
