/*
 * Callback with no arguments that signals a pager change.
 */
package com.veldaria.android.inter;

public interface ViewPagerChange {
	void isChange();
}
