package kankan.wheel.widget;

/**
 * Stand-in for the kankan Android wheel widget (not served here): told when a drag starts and ends.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
