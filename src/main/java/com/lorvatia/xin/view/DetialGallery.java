/*
 * A Gallery subclass that adds only a one-argument Context constructor.
 */
package com.lorvatia.xin.view;

import android.content.Context;
import android.widget.Gallery;

public class DetialGallery extends Gallery {

	public DetialGallery(Context context) {
		super(context);
	}
}
