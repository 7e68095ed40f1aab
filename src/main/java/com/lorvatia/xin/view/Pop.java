/*
 * A popup window whose content is a blue RelativeLayout, sized 400x400 in raw pixels, so its
 * on-screen size varies with screen density.
 */
package com.lorvatia.xin.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class Pop extends PopupWindow{

	public Pop(Context mContext) {
		super(mContext);
		RelativeLayout rl = new RelativeLayout(mContext);
		// Layout params and window size both use the same fixed 400 pixels.
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(400,400);
		
		rl.setBackgroundColor(Color.BLUE);
		rl.setLayoutParams(mainParams);
		this.setContentView(rl);
		this.setWidth(400);
		this.setHeight(400);
	}
}
