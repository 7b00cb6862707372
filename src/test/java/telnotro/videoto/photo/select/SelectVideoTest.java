/*
 * Robolectric tests of the video list against MediaStoreStandIn: order, row texts, thumbnails, the
 * empty case, the back button, and what a tapped row leaves in VideoApp. The helpers
 * formatFileSize and getBaseName are tested directly.
 */
package telnotro.videoto.photo.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vid.phvid.model.VideoItem;
import com.videotopicture.video.videotoimage.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Start;
import stubs.VideoDecoder;
import wellevia.photoslide.tablayout.HomeTab;

public class SelectVideoTest extends DeviceTest {

	private SelectVideo screen;

	private ListView openList() throws Exception {
		screen = Robolectric.buildActivity(SelectVideo.class).setup().get();
		ListView list = screen.findViewById(R.id.listview);
		// Rows count as shown once the adapter is set and every thumbnail is drawn, since both
		// arrive asynchronously.
		Start.waitFor(() -> list.getAdapter() != null && Start.thumbnailsShown(list));
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheVideosNewestFirstWithTheirThumbnails() throws Exception {
		// Dates of 3e12 > 2e12 > 1e12 ms put party, beach, lecture first to last, unlike their
		// name order beach, lecture, party.
		video("beach.mp4", 15000, 500, 2_000_000_000_000L);
		video("party.mp4", 125000, 1_500_000, 3_000_000_000_000L);
		video("lecture.final.mp4", 3_900_000, 3_000_000_000L, 1_000_000_000_000L);
		ListView list = openList();

		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.tv_videoName) + ", " + text(row, R.id.fileduration) + ", "
					+ text(row, R.id.filesize));
			BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) row.findViewById(R.id.img_thumbnail)).getDrawable();
			// Second 0: each thumbnail is the video's first frame.
			assertEquals(0, VideoDecoder.secondOf(thumbnail.getBitmap().getPixel(5, 5)));
		}
		// 125000 ms is 2 min 5 s, "02:05"; 3,900,000 ms is 65 minutes, shown as "65:00" with no
		// hours field; sizes step by 1000, so 1,500,000 B is "1.5 MB".
		assertEquals(Arrays.asList("party.mp4, Time : 02:05, Size : 1.5 MB",
				"beach.mp4, Time : 00:15, Size : 500 B",
				"lecture.final.mp4, Time : 65:00, Size : 3.0 GB"), rows);
		assertEquals("party.mp4", ((VideoItem) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void noVideosGiveAnEmptyList() throws Exception {
		assertEquals(0, openList().getAdapter().getCount());
	}

	@Test
	public void theBackButtonClosesTheList() throws Exception {
		openList();
		screen.findViewById(R.id.btn_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void tappingARowOpensTheCaptureScreenForThatVideo() throws Exception {
		video("party.mp4", 125000, 1000, 2_000_000_000_000L);
		video("lecture.final.mp4", 3_900_000, 1000, 1_000_000_000_000L);
		// Child 1 is lecture, the older video; its id is 1 because lecture.final.mp4 sorts first
		// by name, and its name stops at the first dot.
		openList().getChildAt(1).performClick();

		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(HomeTab.class.getName(), opened.getComponent().getClassName());
		assertEquals("content://media/external/video/media/1", VideoApp.videoPath);
		assertEquals("lecture", VideoApp.videoName);
	}

	@Test
	public void formatFileSizeStepsByTheUnitAndPrintsSmallSizesAsBytes() {
		// With true the unit is 1000, with false 1024: 1000 B stays in bytes in binary, and 1536 /
		// 1024 is 1.5 KiB.
		assertEquals("0 B", SelectVideo.formatFileSize(0, true));
		assertEquals("999 B", SelectVideo.formatFileSize(999, true));
		assertEquals("1.0 kB", SelectVideo.formatFileSize(1000, true));
		assertEquals("1.5 KiB", SelectVideo.formatFileSize(1536, false));
		assertEquals("1000 B", SelectVideo.formatFileSize(1000, false));
		assertEquals("2.5 GB", SelectVideo.formatFileSize(2_500_000_000L, true));
	}

	@Test
	public void getBaseNameDropsTheFolderAndAllFromTheFirstDot() {
		assertEquals("clip", VideoApp.getBaseName("/x/clip.final.mp4"));
		// The first dot is at index 0 here, so nothing remains.
		assertEquals("", VideoApp.getBaseName("/x/.hidden"));
	}
}
