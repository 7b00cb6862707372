package wellevia.photoslide.tablayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videotopicture.video.videotoimage.R;

import telnotro.videoto.photo.select.VideoApp;

/**
 * To be used with ViewPager to provide a tab indicator component which give
 * constant feedback as to the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or {@link android.support.v4.app.Fragment} call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is
 * being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to
 * provide an array of colors via {@link #setSelectedIndicatorColors(int...)}
 * and {@link #setDividerColors(int...)}. The alternative is via the
 * {@link TabColorizer} interface which provides you complete control over which
 * color is used for any individual position.
 */

@SuppressLint("NewApi")
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Allows complete control over the colors drawn in the tab layout. Set with
	 * {@link #setCustomTabColorizer(TabColorizer)}.
	 */
	public interface TabColorizer {

		/**
		 * @return return the color of the indicator used when {@code position}
		 *         is selected.
		 */
		int getIndicatorColor(int position);

		int getDividerColor(int position);

	}

	private static final int TITLE_OFFSET_DIPS = 24;

	private final TabStrip tabStrip;

	private int tabViewResId;
	private int tabViewTextId;
	private int tabScrollOffset;

	private boolean distributeEvenly;

	private ViewPager.OnPageChangeListener pageChangeListener;

	private ViewPager viewPager;

	private SparseArray<String> tabContentDescriptions = new SparseArray<String>();

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		// 24 dp in pixels. On a display with density 2.0 this is 48 px.
		tabScrollOffset = (int) (TITLE_OFFSET_DIPS * getResources()
				.getDisplayMetrics().density);

		tabStrip = new TabStrip(context);

		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabStrip.highlightTab(0);

	}

	/**
	 * Create a default view to be used for tabs.
	 */
	protected TextView createDefaultTabView(Context context) {

		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TypedValue outValue = new TypedValue();

		// Below Honeycomb the attribute is not resolved, resourceId stays 0, and the tab gets no
		// background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			getContext()
					.getTheme()
					.resolveAttribute(
							android.R.attr.selectableItemBackground, outValue,
							true);

		}

		textView.setBackgroundResource(outValue.resourceId);
		textView.setTextColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			textView.setAllCaps(false);
		}

		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		Log.e("", "====pading in time " + padding);
		// The bottom inset drops by 7 raw pixels, not dp. At density 2.0 this gives 32 px on three
		// sides and 25 px at the bottom.
		textView.setPadding(padding, padding, padding, padding - 7);

		return textView;
	}

	/**
	 * The current page's tab is highlighted
	 */

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (viewPager != null) {
			scrollToTab(viewPager.getCurrentItem(), 0);
			tabStrip.highlightTab(viewPager.getCurrentItem());
		}

	}

	/**
	 * Set the custom {@link TabColorizer} to be used.
	 * 
	 * If you only require simple custmisation then you can use
	 * {@link #setSelectedIndicatorColors(int...)} to achieve similar effects.
	 */
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setTabColorizer(tabColorizer);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	/**
	 * Sets the colors which will be used for the dividers in the tab
	 * layout.
	 * 
	 * @param colors
	 *            - array of colors
	 */
	public void setDividerColors(int... colors) {
		tabStrip.setDividerColors(colors);
	}

	/**
	 * Set the page change listener. Set here so we can forward the
	 * events on to our own listener allowing customisation.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * Set the color used for the tab indicators. Provided values are used as
	 * {@link TabColorizer#getIndicatorColor(int)}.
	 */
	public void setSelectedIndicatorColors(int... colors) {

		tabStrip.setSelectedIndicatorColors(colors);

	}

	/**
	 * Sets the associated view pager. Note that the assumption here is that the
	 * pager content (number of tabs and tab titles) does not change after this
	 * call has been made.
	 */
	public void setViewPager(ViewPager viewPager) {

		// Clearing first lets setViewPager be called again without duplicating tabs. A null pager
		// leaves the strip empty.
		tabStrip.removeAllViews();

		this.viewPager = viewPager;

		if (viewPager != null) {

			// The pager's own listener is replaced. Outside code gets page events by registering
			// through this class, which forwards them.
			viewPager.setOnPageChangeListener(new PageChangeListener());
			populateTabStrip();
		}

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			int tabCount = tabStrip.getChildCount();

			if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
				// Nothing to do
				return;
			}

			tabStrip.setScrollPosition(position, positionOffset);

			View selectedChild = tabStrip.getChildAt(position);
			// Follows the drag. Halfway through a swipe from a 300 px wide tab, the strip is
			// shifted by an extra 150 px.
			int extraOffset = (selectedChild != null) ? (int) (positionOffset * selectedChild
					.getWidth()) : 0;
			scrollToTab(position, extraOffset);

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.setScrollPosition(position, 0f);
				scrollToTab(position, 0);
			}

			for (int i = 0; i < tabStrip.getChildCount(); ++i) {

				tabStrip.getChildAt(i).setSelected(position == i);

			}

			tabStrip.highlightTab(position);

			if (pageChangeListener != null)
				pageChangeListener.onPageSelected(position);

			Log.e("", "==Change is calling " + position);

			// Every page change stops the player on the page being left before pausing the shared
			// video views.
			HomeTab.pauseOtherPlayers(position);

			if (position == 0) {

				TimeCaptureFragment.previewPlaying = false;

				if (VideoApp.firstVideoView.isPlaying()) {

					VideoApp.firstVideoView.pause();
					VideoApp.playButton
							.setBackgroundResource(R.mipmap.play_button);
					VideoApp.playButton.setVisibility(View.VISIBLE);
				}

			} else {

				QuickCaptureFragment.paused = !QuickCaptureFragment.paused;

				if (VideoApp.secondVideoView.isPlaying()) {

					VideoApp.secondVideoView.pause();
					// Pending updateRunnable posts are dropped so they do not run while the video
					// is paused.
					QuickCaptureFragment.handler
							.removeCallbacks(QuickCaptureFragment.updateRunnable);
					VideoApp.pauseButton
							.setBackgroundResource(R.mipmap.play_button);
					VideoApp.pauseButton.setVisibility(View.VISIBLE);
				}

			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			// Kept so that the page-selected callback knows whether a scroll is still running.
			scrollState = state;

			if (pageChangeListener != null)
				pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	private void populateTabStrip() {

		final PagerAdapter adapter = viewPager.getAdapter();

		final TabClickListener tabClickListener = new TabClickListener();

		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;

			// A custom layout must either contain tabViewTextId or be a TextView itself, since the
			// title is set unconditionally.
			if (tabViewResId != 0) {
				// If there is a custom tab view layout id set, try and inflate
				// it
				tabView = LayoutInflater.from(getContext()).inflate(
						tabViewResId, tabStrip, false);
				tabTitleView = (TextView) tabView.findViewById(tabViewTextId);
			}

			if (tabView == null) {
				tabView = createDefaultTabView(getContext());
			}

			if (tabTitleView == null && TextView.class.isInstance(tabView)) {
				tabTitleView = (TextView) tabView;
			}

			// Width 0 with weight 1 makes every tab take an equal share of the strip. This
			// requires LinearLayout.LayoutParams, which the default tab view sets.
			if (distributeEvenly) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView
						.getLayoutParams();
				lp.width = 0;
				lp.weight = 1;
			}

			tabTitleView.setText(adapter.getPageTitle(i));
			tabView.setOnClickListener(tabClickListener);
			String desc = tabContentDescriptions.get(i, null);

			if (desc != null) {
				tabView.setContentDescription(desc);
			}

			tabStrip.addView(tabView);

			if (i == viewPager.getCurrentItem()) {

				tabView.setSelected(true);

			}

		}
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();

		if (tabStripChildCount == 0 || tabIndex < 0
				|| tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			// Only the first tab at rest scrolls flush to 0. Every other position keeps
			// tabScrollOffset of the previous content visible. A tab left of 300 px with an offset
			// of 48 px scrolls to 252.
			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make
				// sure we obey the offset
				targetScrollX -= tabScrollOffset;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				// Tabs are matched by view identity. A view outside the strip changes nothing.
				if (v == tabStrip.getChildAt(i)) {

					viewPager.setCurrentItem(i);
					break;
				}
			}
		}
	}
}
