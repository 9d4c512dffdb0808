/*
 * Draws a horizontal line under the text of an EditText: a thin line in one color while unfocused,
 * and a thicker line in another color while focused.
 */
package com.evsazo.iplay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evsazo.iplay.R;

/**
 * @Description: 在EditText下方绘制线段
 *
 */
public class MyEditText extends EditText {
	private Paint paint;
	private String hint = "";
	int height;
	

	public MyEditText(Context context) {
		this(context, null);
	}

	@SuppressLint("ResourceAsColor")
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.d3_3));
		paint.setStrokeWidth(1.0f);
		paint.setAntiAlias(true);
		hint = getHint() == null ? "" : getHint().toString();
		height = getHeight();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lineHeight = getLineHeight();
		// The line sits 35 pixels below one text line height, measured from the top of the view,
		// and spans the full view width.
		canvas.drawLine(0, lineHeight + 35, this.getWidth(), lineHeight + 35,
				paint);
		// Paint changes made here take effect on the next draw, which the invalidate calls
		// request.
		if(this.isFocused()){
			paint.setColor(getResources().getColor(R.drawable.green));
			paint.setStrokeWidth(2.0f);
			invalidate();
		}else{
			paint.setColor(getResources().getColor(R.color.d3_3));
			paint.setStrokeWidth(1.0f);
			invalidate();
		}
	}

}
