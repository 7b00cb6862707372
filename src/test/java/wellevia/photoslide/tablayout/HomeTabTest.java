/*
 * Robolectric tests of HomeTab, the two-page capture screen, each on a freshly opened screen for
 * the 15 s clip. They cover tab titles and colours and stopping the page left behind, time
 * captures across the cut, the checks on the interval, quick captures with the player's position
 * and seek bar, Done without captures, and Back with its delete dialog. Saved pictures are read
 * back in index order as seconds of the clip.
 */
package wellevia.photoslide.tablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.videotopicture.video.videotoimage.R;
import com.videotopicture.video.videotoimage.ShowSnapImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Start;
import telnotro.videoto.photo.select.DeviceTest;
import telnotro.videoto.photo.select.VideoApp;

public class HomeTabTest extends DeviceTest {

	private HomeTab home;

	@Before
	public void open() throws Exception {
		// capturedImages is static and outlives the fragment, so leftover paths would change what
		// Done and Back do.
		QuickCaptureFragment.capturedImages.clear();
		home = openCaptureScreen();
	}

	private TextView tab(int position) {
		// The layout's first child is the TabStrip, which holds one title view per page.
		return (TextView) ((TabStrip) home.slidingTabs.getChildAt(0)).getChildAt(position);
	}

	private List<Integer> secondsSaved() throws Exception {
		List<Integer> seconds = new ArrayList<>();
		// Walks IMG0.jpg, IMG1.jpg, and so on, and stops at the first missing index.
		for (int i = 0; new File(projectFolder("clip"), "IMG" + i + ".jpg").exists(); i++) {
			seconds.add(secondShown(new File(projectFolder("clip"), "IMG" + i + ".jpg")));
		}
		return seconds;
	}

	private void assertViewerOpened() {
		Intent viewer = shadowOf(home).getNextStartedActivity();
		assertEquals(ShowSnapImageActivity.class.getName(), viewer.getComponent().getClassName());
		// projname is the video's base name, clip.
		assertEquals("clip", viewer.getStringExtra("projname"));
		assertTrue(home.isFinishing());
	}

	@Test
	public void tapAndSwipeSwitchTabsRecolourTitlesAndStopThePlayerLeft() {
		assertEquals("Time Capture", tab(0).getText());
		assertEquals("Quick Capture", tab(1).getText());
		TimeCaptureFragment.playButton.performClick();
		assertTrue(TimeCaptureFragment.previewVideo.isPlaying());

		tab(1).performClick();
		assertEquals(1, home.viewPager.getCurrentItem());
		assertEquals(Color.WHITE, tab(1).getCurrentTextColor());
		// The selected title turns white and the other #E1E1E1.
		assertEquals(Color.parseColor("#E1E1E1"), tab(0).getCurrentTextColor());
		assertFalse(TimeCaptureFragment.previewVideo.isPlaying());

		QuickCaptureFragment.quickPlayButton.performClick();
		home.viewPager.setCurrentItem(0);
		assertEquals(Color.WHITE, tab(0).getCurrentTextColor());
		assertFalse(QuickCaptureFragment.quickVideoView.isPlaying());
	}

	@Test
	public void timeCaptureSavesOneFrameAnIntervalApartInTheCut() throws Exception {
		((SeekBar) home.findViewById(R.id.cut_start)).setProgress(5000);
		TimeCaptureFragment.snapTimeInput.setText("2");
		HomeTab.doneButton.performClick();
		Start.waitFor(home::isFinishing);

		// Cut from 5 s to 15 s in 2 s steps: the first frame is one step after the start, and 15,
		// the end, is not reached.
		assertEquals(Arrays.asList(7, 9, 11, 13), secondsSaved());
		assertViewerOpened();
	}

	@Test
	public void anEmptyIntervalMeansTwoSeconds() throws Exception {
		TimeCaptureFragment.snapTimeInput.setText("");
		HomeTab.doneButton.performClick();
		Start.waitFor(home::isFinishing);

		// Cut from 0 to 15 s: seven frames, from 2 to 14.
		assertEquals(Arrays.asList(2, 4, 6, 8, 10, 12, 14), secondsSaved());
	}

	@Test
	public void anIntervalOutOfTheCutShowsItsToastAndResetsTheControls() {
		((SeekBar) home.findViewById(R.id.cut_start)).setProgress(5000);
		// Zero is rejected, and so is 10, the whole length of the 10 s cut: the interval must be
		// strictly shorter than the cut.
		String[][] cases = {{"0", "Snap time greater than Zero.."},
				{"10", "Snap time value lower than cutting duration.."}};
		for (String[] c : cases) {
			// Moves the bar away from the reset values first, so the checks below prove that a
			// reset happened.
			TimeCaptureFragment.snapSeekBar.setProgress(50);
			assertEquals("5.0", TimeCaptureFragment.snapTimeInput.getText().toString());
			TimeCaptureFragment.snapTimeInput.setText(c[0]);
			HomeTab.doneButton.performClick();

			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertEquals("2.0", TimeCaptureFragment.snapTimeInput.getText().toString());
			assertEquals(20, TimeCaptureFragment.snapSeekBar.getProgress());
			// list() returns an array here, so the project folder exists but holds nothing.
			assertEquals(0, projectFolder("clip").list().length);
			assertFalse(home.isFinishing());
		}
	}

	private void capture(int positionMs) {
		QuickCaptureFragment.quickVideoView.seekTo(positionMs);
		home.findViewById(R.id.btn_capture).performClick();
	}

	@Test
	public void quickCaptureSavesTheFrameWhereThePlayerStands() throws Exception {
		home.viewPager.setCurrentItem(1);
		capture(3200);
		capture(8000);
		// 3200 ms shows second 3, since only whole seconds are compared.
		assertEquals(Arrays.asList(3, 8), secondsSaved());
		QuickCaptureFragment.quickPlayButton.performClick();
		// Runs the posted update once, moving the bar to the player's position.
		ShadowLooper.idleMainLooper();
		assertEquals(8000, ((SeekBar) home.findViewById(R.id.quick_seek)).getProgress());
		assertEquals(2, QuickCaptureFragment.capturedImages.size());

		HomeTab.doneButton.performClick();
		// Done empties the static list before leaving.
		assertTrue(QuickCaptureFragment.capturedImages.isEmpty());
		assertViewerOpened();
	}

	@Test
	public void quickDoneWithNoCaptureAsksForOne() {
		home.viewPager.setCurrentItem(1);
		HomeTab.doneButton.performClick();

		assertEquals("Sorry , Capture Image?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, projectFolder("clip").list().length);
		assertFalse(home.isFinishing());
	}

	@Test
	public void backClosesUnlessQuickCapturesAreLeft() throws Exception {
		home.findViewById(R.id.btn_back).performClick();
		assertTrue(home.isFinishing());

		// The first screen is finishing, so a new one is opened for the quick page case.
		home = openCaptureScreen();
		home.viewPager.setCurrentItem(1);
		home.findViewById(R.id.btn_back).performClick();
		assertTrue(home.isFinishing());
	}

	private AlertDialog backWithCaptures() throws Exception {
		home.viewPager.setCurrentItem(1);
		// One capture makes Back ask before leaving.
		capture(1000);
		home.findViewById(R.id.btn_back).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete this images ?",
				shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void backWithCapturesAndYesDeletesTheProjectFolder() throws Exception {
		backWithCaptures().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.waitFor(home::isFinishing);

		assertFalse(projectFolder("clip").exists());
		assertTrue(home.isFinishing());
	}

	@Test
	public void backWithCapturesAndNoKeepsTheFiles() throws Exception {
		backWithCaptures().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.waitFor(home::isFinishing);

		// No keeps the one picture, yet the screen still closes.
		assertEquals(1, projectFolder("clip").list().length);
		assertTrue(home.isFinishing());
	}
}
