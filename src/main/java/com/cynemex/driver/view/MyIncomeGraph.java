/*
 * Draws a line chart of integers. Each value becomes a filled circle with its number above it, and
 * neighbouring circles are joined by lines. setNumbers copies the values, records their count,
 * minimum and range, and asks for layout and a redraw. onMeasure keeps the view size, and onDraw
 * places values in equal columns at heights scaled by that range. Colors and sizes come from
 * styled attributes read once in the constructor.
 */
package com.cynemex.driver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cynemex.base.R;
import com.cynemex.base.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MyIncomeGraph extends View {

    private List<Integer> values = new ArrayList<>();

    private int count;

    private int minValue;
    private int maxValue;

    private int valueRange;

    private int circleColor;
    private int circleRadius;
    private int lineColor;
    private int strokeWidth;
    private int backgroundColor;
    private int gridStrokeWidth;
    private int textSize;

    private int spare;
    private Paint linePaint;
    private Paint textPaint;
    private Paint circlePaint;

    private int viewWidth, viewHeight;

    public MyIncomeGraph(Context context) {
        this(context, null);
    }

    private void initPaints(Context context)
    {
        linePaint=new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);

        circlePaint=new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);

        textPaint=new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(context.getResources().getColor(R.color.black));
        textPaint.setTextSize(DisplayUtils.dp2px(11,getContext()));
    }

    public MyIncomeGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyIncomeGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                szaz.taxi.driver.R.styleable.MyIncomeGraph);

        // Each attribute falls back to its default when absent, for example 3 dp circles and 2 dp
        // lines.
        circleColor = typedArray.getColor(5, 0xFFEEBF53);
        circleRadius = (int) typedArray.getDimension(6, DisplayUtils.dp2px(3, context));
        lineColor = typedArray.getColor(2, 0x80FFFFFF);
        strokeWidth = (int) typedArray.getDimension(6, DisplayUtils.dp2px(2, context));
        backgroundColor = typedArray.getColor(0, 0xFFFFFFFF);
        gridStrokeWidth = (int) typedArray.getDimension(1, DisplayUtils.dp2px(0.5f, context));
        textSize = (int) typedArray.getDimension(4, DisplayUtils.dp2px(11, context));

        // This call must come after the attribute reads, because the paints take lineColor,
        // strokeWidth and circleColor when they are created and do not follow later changes.
        initPaints(context);
    }


    /**
     * Returns the center of column index when the width is cut into count equal columns. A width
     * of 300 with 3 values gives 50, 150 and 250.
     */
    private int indexToX(int index)
    {
        return (int)((index+0.5f)*viewWidth/count);
    }

    /**
     * A zero range, which happens when all values are equal, returns mid-height instead of
     * dividing by zero. Otherwise value times height is divided by the range as integers before
     * the 0.6 factor. With height 200 and range 50, value 0 maps to 180 and value 50 maps to 60.
     */
    private int valueToY(int value)
    {
        if(valueRange==0){
            return viewHeight/2;
        }

        // scaled to 60% of the height, lifted 10% above the bottom
        return (int)(viewHeight-(value*viewHeight/valueRange*0.6f)-0.1*viewHeight);
    }

    /**
     * The label is centered roughly by allowing 5 dp per character, and it is lifted 5 dp above
     * the circle's center.
     */
    private void drawLabel(Canvas canvas, int x, int y, String number)
    {
        canvas.drawCircle(x,y,circleRadius,circlePaint);
        canvas.drawText(number,x-number.length()*DisplayUtils.dp2px(5,getContext())/2,y-DisplayUtils.dp2px(5,getContext()),textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(count<=0) {
            return;
        }

        // A single value sits at the view's center, with no line and no range scaling.
        if(count==1){
            drawLabel(canvas,viewWidth/2,viewHeight/2,""+values.get(0));
            return;
        }

        for(int i=0;i<count;i++){
            // Subtracting the minimum puts the lowest value 10% above the bottom and the highest
            // value about 70% up.
            drawLabel(canvas,(int)((0.5f+i)*viewWidth/count),valueToY(values.get(i)-minValue),""+values.get(i));

            if(i>0){
                //不是第一个
                canvas.drawLine(indexToX(i-1),valueToY(values.get(i-1)-minValue),indexToX(i),valueToY(values.get(i)-minValue),linePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth=getMeasuredWidth();
        viewHeight=getMeasuredHeight();
    }

    public void setNumbers(List<Integer> list)
    {
        // The list is copied, so later changes to the caller's list do not reach the chart. An
        // empty list leaves count at zero, and onDraw then draws nothing.
        values.clear();
        values.addAll(list);

        minValue=Integer.MAX_VALUE;
        maxValue=Integer.MIN_VALUE;

        count=values.size();

        for(int i=0;i<count;i++){
            minValue=Math.min(list.get(i),minValue);
            maxValue=Math.max(list.get(i),maxValue);
        }

        valueRange=maxValue-minValue;

        requestLayout();
        invalidate();
    }
}
