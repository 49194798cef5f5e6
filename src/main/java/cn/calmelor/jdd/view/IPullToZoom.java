package cn.calmelor.jdd.view;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for a view whose header zooms when pulled. T is the type returned by getPullRootView.
 * The flags here are expected to be read from the TypedArray in handleStyledAttributes.
 */
public interface IPullToZoom<T extends View> {

    /**
     * Get HeaderView
     *
     * @return HeaderView
     */
    public View getHeaderView();

    /**
     * Get PullRootView
     *
     * @return PullRootView
     */
    public T getPullRootView();

    /**
     * Get ZoomView
     *
     * @return ZoomView
     */
    public View getZoomView();

    /**
     * Handle custom attrs
     *
     * @param a - TypedArray
     */
    public void handleStyledAttributes(TypedArray a);

    /**
     * Is Hide Header View
     *
     * @return True if hide
     */
    public boolean isHideHeader();

    /**
     * Test that whether header is parallax
     *
     * @return return true if is Parallax
     */
    public boolean isParallax();

    /**
     * Test that whether header can zoom
     *
     * @return return true if can zoom
     */
    public boolean isPullToZoomEnabled();

    /**
     * Test that whether header is zooming
     *
     * @return return true if zooming
     */
    public boolean isZooming();

}
