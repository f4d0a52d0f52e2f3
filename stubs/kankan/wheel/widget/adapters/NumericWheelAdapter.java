package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for the kankan Android wheel widget (not served here): the numbers from min to max as items.
 */
public class NumericWheelAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public CharSequence getItemText(int index) {
        return Integer.toString(minValue + index);
    }
}
