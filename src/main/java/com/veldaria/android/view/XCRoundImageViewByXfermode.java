/*
 * A RoundImageView subtype that only forwards its XML-inflation constructor and adds no drawing of
 * its own.
 */
package com.veldaria.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Circular avatar of the baby and post screens; draws as RoundImageView does.
 */
public class XCRoundImageViewByXfermode extends RoundImageView {

	public XCRoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
