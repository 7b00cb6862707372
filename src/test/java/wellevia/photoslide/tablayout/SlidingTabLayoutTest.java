/*
 * Robolectric tests of SlidingTabLayout as HomeTab sets it up: rebinding the pager, the colour
 * setters against a custom colorizer, and the forwarding of page events. The indicator is checked
 * by drawing the strip into a bitmap and sampling one pixel.
 */
package wellevia.photoslide.tablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import telnotro.videoto.photo.select.DeviceTest;

public class SlidingTabLayoutTest extends DeviceTest {

	private HomeTab home;
	private TabStrip strip;

	@Before
	public void open() throws Exception {
		home = openCaptureScreen();
		strip = (TabStrip) home.slidingTabs.getChildAt(0);
	}

	/** The colour drawn at the bottom of the first tab, where the indicator lies. */
	private int indicatorColour() {
		Bitmap drawn = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
		strip.draw(new Canvas(drawn));
		// Bottom row at the middle of tab 0, the selected page, where the indicator is drawn.
		return drawn.getPixel(strip.getChildAt(0).getWidth() / 2, strip.getHeight() - 1);
	}

	private static boolean blueOverRed(int colour) {
		// Enough to tell the colours apart: amber is red 255 over blue 7, while Color.BLUE and
		// #33B5E5 (red 51, blue 229) go the other way.
		return Color.blue(colour) > Color.red(colour);
	}

	@Test
	public void setViewPagerAgainKeepsOneTabAPage() {
		home.slidingTabs.setViewPager(home.viewPager);
		// Two tabs for two pages: the second call replaced the tabs instead of adding more.
		assertEquals(2, strip.getChildCount());
	}

	@Test
	public void theColourSettersReplaceTheCustomColorizer() {
		SlidingTabLayout.TabColorizer amber = new SlidingTabLayout.TabColorizer() {
			public int getIndicatorColor(int position) {
				return Color.rgb(255, 193, 7);
			}

			public int getDividerColor(int position) {
				return Color.rgb(255, 193, 7);
			}
		};
		home.slidingTabs.setCustomTabColorizer(amber);
		assertTrue(!blueOverRed(indicatorColour()));

		home.slidingTabs.setSelectedIndicatorColors(Color.BLUE);
		assertTrue(blueOverRed(indicatorColour()));

		// Setting the divider colours also brings back the default indicator, #33B5E5
		home.slidingTabs.setCustomTabColorizer(amber);
		home.slidingTabs.setDividerColors(Color.RED);
		assertTrue(blueOverRed(indicatorColour()));
	}

	@Test
	public void pageEventsReachTheListenerSet() {
		final List<String> events = new ArrayList<>();
		home.slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				events.add("scrolled");
			}

			public void onPageSelected(int position) {
				events.add("selected " + position);
			}

			public void onPageScrollStateChanged(int state) {
				events.add("state " + state);
			}
		});
		home.viewPager.setCurrentItem(1);
		// No smooth scroll, so page 0 is selected at once.
		home.viewPager.setCurrentItem(0, false);

		// State 2 is SCROLL_STATE_SETTLING from the smooth move to page 1; containsAll ignores
		// order and extra events, and the list is printed on failure.
		assertTrue(events.toString(), events.containsAll(
				Arrays.asList("state 2", "selected 1", "scrolled", "selected 0")));
	}
}
