/*
 * An EditText that draws a light horizontal rule under each laid-out line of text, over its normal
 * drawing.
 */
package com.cynemex.drivercommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {
	private Paint paint = new Paint();

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		paint.setColor(-1710619);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int hightHeight = getLineHeight();
		int lineNum = getLineCount();
		for (int i = 0; i < lineNum; i++) {
			// Line i is drawn (i+1) line heights from the top; with a 40px line height the rules
			// fall at 40, 80, 120.
			canvas.drawLine(0, hightHeight * (i + 1), getWidth(), hightHeight
					* (i + 1), paint);
		}
	}
}
