/*
 * Stand-in for the kankan wheel library's StrericWheelAdapter: the String items of a WheelView.
 */
package kankan.whee.view;

public class StrericWheelAdapter {
	private final String[] mItems;

	public StrericWheelAdapter(String[] items) {
		mItems = items;
	}

	public int getItemsCount() {
		return mItems.length;
	}

	public String getItem(int index) {
		return mItems[index];
	}
}
