/*
 * Robolectric tests of the picture grid: one opens it with the very intent HomeTab starts after a
 * time capture, the other with a project that has no folder.
 */
package com.videotopicture.video.videotoimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.Start;
import telnotro.videoto.photo.select.DeviceTest;
import wellevia.photoslide.tablayout.HomeTab;

public class ShowSnapImageActivityTest extends DeviceTest {

	private Activity viewer;

	private GridView openViewer(Intent intent) throws Exception {
		viewer = Robolectric.buildActivity(ShowSnapImageActivity.class, intent).setup().get();
		GridView grid = viewer.findViewById(R.id.grid_images);
		// Waits until every laid-out cell holds a decoded bitmap, since the image loader fills
		// cells asynchronously.
		Start.waitFor(() -> picturesShown(grid));
		return grid;
	}

	private static boolean picturesShown(GridView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			// A cell whose load is still pending has a null drawable, which fails instanceof.
			if (!(((ImageView) grid.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void showsThePicturesThatATimeCaptureSaved() throws Exception {
		HomeTab home = openCaptureScreen();
		((SeekBar) home.findViewById(R.id.cut_start)).setProgress(5000);
		HomeTab.doneButton.performClick();
		Start.waitFor(home::isFinishing);
		GridView grid = openViewer(shadowOf(home).getNextStartedActivity());

		// Four pictures are saved for the cut from 5 s; count and children agreeing means every
		// picture got a cell.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(4, grid.getChildCount());
		assertTrue(picturesShown(grid));
		viewer.findViewById(R.id.btn_back).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aProjectWithNoPicturesShowsAnEmptyScreen() throws Exception {
		// No folder named none exists, so listFiles returns null and the activity falls back to an
		// empty array.
		GridView grid = openViewer(new Intent().putExtra("projname", "none").putExtra("fromlist", false));
		assertEquals(0, grid.getAdapter().getCount());
	}
}
