/* Stand-in for android-wheel (ArrayWheelAdapter): the rows of a wheel from an array. */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
    }
}
