/*
 * Linear layout parameters that wrap the content's width and fill the parent's height.
 */
package com.sydario.android.chemistry;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WrapWidthFillHeightParams extends LinearLayout.LayoutParams {	

	public WrapWidthFillHeightParams() {
		super(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}	

}
