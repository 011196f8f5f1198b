package com.veldaria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row container of the swipe-to-delete lists: a horizontal LinearLayout whose first child fills
 * the row and whose last child (the delete button) lies off its right edge. ScrollListviewDelete
 * scrolls it sideways to show the button.
 */
public class ListItemDelete extends LinearLayout {

	public ListItemDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Width that lies past the right edge, i.e. the delete button. */
	int getMaxScroll() {
		return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
	}

	void moveTo(int x) {
		scrollTo(Math.max(0, Math.min(x, getMaxScroll())), 0);
	}

	/** Closes the row, so a recycled row never shows up swiped open. */
	public void setMoTo() {
		scrollTo(0, 0);
	}
}
