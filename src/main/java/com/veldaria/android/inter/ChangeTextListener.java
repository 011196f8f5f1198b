/*
 * Callback with no arguments that tells a listener some text has changed.
 */
package com.veldaria.android.inter;

public interface ChangeTextListener {

	void changeText();

}
