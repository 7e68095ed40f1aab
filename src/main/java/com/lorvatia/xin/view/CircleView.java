/*
 * Draws one grey, anti-aliased circle centred in the view, outlined by default. setSolid and
 * setStroke switch the paint style and redraw.
 */
package com.lorvatia.xin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CircleView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleView(Context context) {
		super(context);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		setStroke();
	}

	public void setSolid() {
		paint.setStyle(Paint.Style.FILL);
		invalidate();
	}

	public void setStroke() {
		paint.setStyle(Paint.Style.STROKE);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The 2-pixel stroke width is taken off half the shorter side, so on a 20×30 view r = 10 −
		// 2 = 8.
		float r = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
	}
}
