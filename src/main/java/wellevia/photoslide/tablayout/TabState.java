/*
 * Static holders that share the home screen's pager and its adapter between classes.
 */
package wellevia.photoslide.tablayout;

import android.support.v4.view.ViewPager;

public class TabState {

    public static ViewPager homeViewPager;
    public static HomeTab.HomeTabPagerAdapter homeTabAdapter;
}
