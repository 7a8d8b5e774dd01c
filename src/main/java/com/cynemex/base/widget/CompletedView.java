/*
 * Text view that draws its own progress dial: a filled circle, a full background ring, a progress
 * arc from the top and centred text. Sizes and colours come once from XML attributes in the
 * constructor, which then builds one Paint per part. Each setter updates the matching field or
 * Paint and calls invalidate, and onDraw recomputes the centre from the current size on every
 * pass.
 */
package com.cynemex.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cynemex.base.R;

public class CompletedView extends AppCompatTextView {


    private Paint circlePaint;
    private Paint ringPaint;

    private int circleColor;
    private int ringColor;

    private float radius;
    private float strokeWidth;

    private int centerX;
    private int centerY;
    private int progress;
    /**
     * Full-circle value, so with the default a progress of 90 draws half the ring.
     */
    private int totalProgress = 180;
    /**
     * The stroke is centred on this radius, so the ring covers radius to radius plus strokeWidth;
     * radius 80 and stroke 10 give arcRadius 85 and a ring from 80 to 90.
     */
    private float arcRadius;

    // 圆环背景的颜色
    private int ringBgColor;
    private Paint ringBgPaint;

    // 中间进度百分比的字符串的颜色
    private int textColorValue;
    private Paint textPaint;
    private float textHeight;
    private float textWidth;
    /**
     * Drawn only while progress is zero or more.
     */
    public String textContent = "";

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        initPaints();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Defaults are 80 px radius, 10 px stroke and opaque white for all four colours.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
        radius = typedArray.getDimension(R.styleable.TasksCompletedView_radius_, 80);
        strokeWidth = typedArray.getDimension(R.styleable.TasksCompletedView_stroke_Width, 10);
        circleColor = typedArray.getColor(R.styleable.TasksCompletedView_circleColor, 0xFFFFFFFF);
        ringColor = typedArray.getColor(R.styleable.TasksCompletedView_ringColor, 0xFFFFFFFF);
        textColorValue = typedArray.getColor(R.styleable.TasksCompletedView_textColor, 0xFFFFFFFF);
        ringBgColor = typedArray.getColor(R.styleable.TasksCompletedView_ringBgColor, 0xFFFFFFFF);
        arcRadius = radius + strokeWidth / 2;
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        ringBgPaint = new Paint();
        ringBgPaint.setAntiAlias(true);
        ringBgPaint.setColor(ringBgColor);
        ringBgPaint.setStyle(Paint.Style.STROKE);
        ringBgPaint.setStrokeWidth(strokeWidth);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColorValue);
        // Text starts at half the radius, 40 px with the default radius.
        textPaint.setTextSize(radius / 2);
        textPaint.setFakeBoldText(true);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Measured from the initial text size. setTextSize measures it again.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // Three pixels over the radius so the fill runs under the ring's inner edge with no gap.
        canvas.drawCircle(centerX, centerY, radius + 3, circlePaint);

        RectF oval1 = new RectF();
        oval1.left = centerX - arcRadius;
        oval1.top = centerY - arcRadius;
        // Equals centerX plus arcRadius, giving a square box around the centre.
        oval1.right = centerX - arcRadius + arcRadius * 2;
        oval1.bottom = centerY - arcRadius + arcRadius * 2;
        canvas.drawArc(oval1, 0, 360, false, ringBgPaint);

        // A negative progress hides both arc and text; zero still draws the text with an empty
        // arc.
        if (progress >= 0) {
            RectF oval = new RectF();
            oval.left = centerX - arcRadius;
            oval.top = centerY - arcRadius;
            oval.right = centerX - arcRadius + arcRadius * 2;
            oval.bottom = centerY - arcRadius + arcRadius * 2;
            // Starts at 12 o'clock (-90 degrees) and sweeps clockwise by progress over total; 45
            // of 180 gives 90 degrees.
            canvas.drawArc(oval, -90, ((float) progress / totalProgress) * 360, false, ringPaint);
            textWidth = textPaint.measureText(textContent, 0, textContent.length());
            // Centred horizontally by measured width; adding a quarter of the text height lowers
            // the baseline to roughly centre the glyphs.
            canvas.drawText(textContent, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);

        }
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        circlePaint.setColor(circleColor);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setRingBgColor(int ringBgColor) {
        this.ringBgColor = ringBgColor;
        ringBgPaint.setColor(ringBgColor);
        invalidate();
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        ringPaint.setColor(ringColor);
        invalidate();
    }

    /**
     * Recolours only the dial's text paint; super is not called, so the TextView's own text colour
     * stays as it was.
     */
    @Override
    public void setTextColor(int textColorValue) {
        textPaint.setColor(textColorValue);
        invalidate();
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
        invalidate();
    }

    /**
     * An int argument reaches this overload rather than TextView's float one and sets the paint
     * size in pixels; textHeight is measured again so the baseline offset matches.
     */
    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        invalidate();
    }

    /**
     * Rescales the arc for the current progress without changing progress itself.
     */
    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        invalidate();
    }

}
