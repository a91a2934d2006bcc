/*
 * A custom view whose layout pass copies the bounds it receives into three rectangles: top line,
 * circle and bottom line. Its draw pass then hands the canvas to one hook per shape. The
 * rectangles are created once with their fields and rewritten on every layout, so drawing reads
 * whatever the latest onLayout stored.
 */
package com.ixnotix.electricitytohire.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轨迹里程指示器
 */
public class TraceIndictor extends View {
    /**
     * Kept as fields so each layout overwrites the same objects instead of allocating new ones.
     */
    Rect mTraceBottomLine =new Rect();
    Rect mTraceTopLine = new Rect();
    Rect mCircleRect = new Rect();
    Paint mPaint;
    boolean showTopTraceLine;
    boolean showBottomTraceLine;
    int disabledColor;
    int activeColor;

    public TraceIndictor(Context context) {
        this(context, null);
    }

    public TraceIndictor(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, with a null attribute set and a zero style attribute
     * filled in.
     */
    public TraceIndictor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * All three rectangles receive identical bounds here. Any per-shape geometry has to be applied
     * in the individual set methods.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setTopLineLayout(left, top, right, bottom);
        setCircleLayout(left, top, right, bottom);
        setBottomLineLayout(left, top, right, bottom);
    }

    /**
     * The order matters: the bottom line is drawn last, so it paints over the circle and the top
     * line wherever they overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTopLine(canvas);
        drawCircle(canvas);
        drawBottomLine(canvas);
    }

    void drawTopLine(Canvas canvas) {

    }

    void drawBottomLine(Canvas canvas) {

    }

    void drawCircle(Canvas canvas) {
    }

    void setCircleLayout(int left, int top, int right, int bottom) {
        setInnerLineSize(mCircleRect, left, top, right, bottom);
    }

    void setTopLineLayout(int left, int top, int right, int bottom) {
        setInnerLineSize(mTraceTopLine, left, top, right, bottom);

    }

    void setBottomLineLayout(int left, int top, int right, int bottom) {
       setInnerLineSize(mTraceBottomLine, left, top, right, bottom);

    }

    /**
     * Copies the four edges into the given rectangle, or does nothing for null. For example,
     * bounds (0, 10, 40, 90) make rect.width() 40 and rect.height() 80.
     */
    void setInnerLineSize(Rect rect, int left, int top, int right, int bottom) {
        if(rect== null) return;
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
    }
}
