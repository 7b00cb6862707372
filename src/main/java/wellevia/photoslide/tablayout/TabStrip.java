/*
 * Draws the tab row, with a selection indicator under the chosen title, a full-width bottom border
 * and dividers between tabs. Callers report pager scrolling through setScrollPosition. onDraw then
 * slides the indicator toward the next tab and blends its color by the scroll offset. Colors come
 * from a custom TabColorizer when one is set, otherwise from the built-in IndicatorColors. Setting
 * explicit indicator or divider colors drops any custom colorizer.
 */
package wellevia.photoslide.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class TabStrip extends LinearLayout {

    private final int selectedIndicatorThickness;
    private final Paint indicatorPaint;
    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;
    private final int borderColor;
    private final float dividerHeight;
    private final Paint dividerPaint;
    private final IndicatorColors defaultColorizer;
    private SlidingTabLayout.TabColorizer tabColorizer;
    private int selectedPosition;
    private float selectionOffset;

    TabStrip(Context context) {
        this(context, null);
    }

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw unless this is cleared, so without it no indicator, border or
        // dividers would appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int foregroundColor = outValue.data;
        // The border is the theme foreground color at alpha 0x26 out of 0xFF.
        borderColor = withAlpha(foregroundColor, (byte) 0x26);

        defaultColorizer = new IndicatorColors();
        defaultColorizer.setTabColors(new int[]{0xFF33B5E5});
        defaultColorizer.setDividerColors(new int[]{withAlpha(foregroundColor, (byte) 0x20)});

        // Two dp are converted to pixels, so a density of 3 gives 6 px.
        bottomBorderThickness = (int) (2 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(borderColor);

        selectedIndicatorThickness = (int) (2 * density);
        indicatorPaint = new Paint();

        // With a height of zero, dividerHeightPx is zero in onDraw, so the divider lines drawn
        // there have no length.
        dividerHeight = 0;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (density * dividerHeight));
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * The ratio weights color1 and the remainder weights color2; alpha is dropped, so the result
     * is opaque. Red values of 200 and 100 at a ratio of 0.25 give 0.25*200 + 0.75*100 = 125.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Selected title text turns white and others light grey; children that are not TextViews are
     * left alone.
     */
    public void highlightTab(int tab) {
        for (int i = 0; i < getChildCount(); i++) {
            if (TextView.class.isInstance(getChildAt(i))) {
                ((TextView) getChildAt(i)).setTextColor(
                        (tab == i) ? Color.parseColor("#ffffff") : Color.parseColor("#E1E1E1"));
            }
        }
    }

    void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    void setTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        tabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        tabColorizer = null;
        defaultColorizer.setTabColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        tabColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // dividerHeight is treated as a fraction of the strip height, clamped to the range 0 to 1.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight), 1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer != null ? this.tabColorizer : defaultColorizer;

        if (childCount > 0) {
            // selectedPosition must be a valid child index here, or getChildAt returns null.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation happens only while scrolling toward an existing next tab. At offset
            // 0.5, a current tab spanning 0 to 100 and a next tab spanning 100 to 220 give an
            // indicator from 50 to 160.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The next color is passed first, so offset 0 keeps the current tab's color
                    // and offset 1 reaches the next one.
                    color = blendColors(nextColor, color, selectionOffset);
                }
                View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);
            }

            indicatorPaint.setColor(color);

            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, indicatorPaint);
        }

        // The border covers the same bottom band as the indicator and is drawn after it, so its
        // translucent color lies over the indicator.
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(),
                height, bottomBorderPaint);

        // Dividers are centred vertically and drawn at the right edge of every tab except the
        // last.
        int separatorTop = (height - dividerHeightPx) / 2;
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Colors cycle by position modulo the array length, so with two colors position 3 uses index
     * 1.
     */
    private static class IndicatorColors implements SlidingTabLayout.TabColorizer {

        private int[] tabColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return tabColors[position % tabColors.length];
        }

        void setTabColors(int... colors) {
            tabColors = colors;
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }
    }
}
