/*
 * Callback pair that reports a failed or finished operation, each carrying the Message.
 */
package com.veldaria.android.inter;

import android.os.Message;

public interface DateDeteleFinish {
	 void error(Message msg)  ;
	 void finish(Message msg);
}
