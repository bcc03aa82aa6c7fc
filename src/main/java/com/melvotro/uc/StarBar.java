/*
 * A five-star rating view that draws stars as a single path and fills them by the current mark.
 * onMeasure asks for five square cells of 20dp plus padding. onDraw paints every star grey, then
 * clips to the first cell × starMark pixels and paints the same path orange, so a fractional mark
 * fills part of a star. When a listener is set, onTouchEvent turns the touch x into a whole mark
 * from 1 to 5, stores it through setStarMark and reports it. starMark is the one value shared by
 * drawing and touch.
 */
package com.melvotro.uc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a mark from 0 to 5 (fractions are drawn as part of a star). With an
 * OnStarChangeListener set, a touch picks 1..5 stars from the x position.
 */
public class StarBar extends View {

    /**
     * Used for the desired width, the cell width, the mark clamp and the number of stars drawn, so
     * changing it changes all four together.
     */
    private static final int STAR_COUNT = 5;

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    /**
     * Kept within 0..STAR_COUNT by setStarMark, and used directly as the number of cells the
     * orange clip spans.
     */
    private float starMark;
    private OnStarChangeListener onStarChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw instead of allocating a new path; onDraw resets it first.
     */
    private final Path starPath = new Path();
    // 每颗星默认 20dp
    private final int starSize;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 20dp to pixels and rounds to nearest: at density 1.5, 20 × 1.5 + 0.5 = 30.5,
        // which truncates to 30 px.
        starSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setStarMark(float mark) {
        // Clamps before redrawing: 7 becomes 5, -1 becomes 0, and 3.5 stays 3.5 for a partly
        // filled star.
        starMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps this desired size unless the parent's spec is exact or smaller.
        int width = resolveSize(starSize * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    // 一颗星占的宽度
    private float cellSize() {
        // Takes the smaller of one fifth of the inner width and the inner height so the cells stay
        // square. For example, 300×40 without padding gives min(60, 40) = 40, and the stars then
        // end 100 px short of the right edge.
        float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        // Before layout the size is zero, so there is nothing to draw.
        if (cell <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Without the reset, each redraw would append five more stars to the path.
        starPath.reset();
        for (int i = 0; i < STAR_COUNT; i++) {
            // A radius of 0.48 of the cell leaves a small gap between neighbouring stars.
            addStar(starPath, left + cell * i + cell / 2, top + cell / 2, cell * 0.48f);
        }
        // 先画灰色，再按分数裁剪画橙色
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawPath(starPath, paint);
        canvas.save();
        // With cell 40 and mark 3.5 the clip is 140 px wide, so three stars are filled and the
        // fourth is half filled; save and restore keep the clip from affecting later drawing.
        canvas.clipRect(left, top, left + cell * starMark, top + cell);
        paint.setColor(Color.parseColor("#FF7F00"));
        canvas.drawPath(starPath, paint);
        canvas.restore();
    }

    // 五角星：外半径 r，内半径 0.4r，顶点朝上
    private void addStar(Path path, float cx, float cy, float r) {
        // Ten vertices at 36° steps starting at -90°, which points up because screen y grows
        // downward. Even steps use the outer radius and odd steps use 0.4r.
        for (int i = 0; i < 10; i++) {
            double angle = Math.toRadians(-90 + i * 36);
            float radius = (i % 2 == 0) ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 只显示分数的星条不响应触摸（列表行的点击照常）
        if (onStarChangeListener == null || !isEnabled()) {
            // Display-only bars fall back to View's default handling, so a list row containing the
            // bar still gets its click.
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float cell = cellSize();
            if (cell <= 0) {
                return true;
            }
            // Rounds up to a whole star. With cell 40, x = 95 gives 2.375 and becomes 3; x at the
            // left edge gives 0 and is clamped to 1, and x past the last star is clamped to 5.
            float mark = (float) Math.ceil((event.getX() - getPaddingLeft()) / cell);
            mark = Math.max(1, Math.min(STAR_COUNT, mark));
            // DOWN always reports, while MOVE reports only when the mark changes, so dragging
            // inside one star does not repeat the callback.
            if (action == MotionEvent.ACTION_DOWN || mark != starMark) {
                setStarMark(mark);
                onStarChangeListener.onStarChange(mark);
            }
        }
        // Consuming every event keeps the MOVE events coming to this view.
        return true;
    }
}
