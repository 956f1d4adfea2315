/*
 * Draws a single line of text at a moving x offset instead of using TextView's own drawing. A
 * self-reposting Runnable steps the offset left each frame until the text is gone. startScroll and
 * stopScroll share the mScrolling flag with that Runnable and with onDraw, which decides where the
 * text is drawn.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * One line of text that startScroll() moves once from the right edge until it has left on the
 * left; then the listener's onStop() is called.
 */
public class MarqueeTextView extends TextView {

    /**
     * About 60 frames a second.
     */
    private static final int FRAME_MS = 16;

    private String mContent = "";
    /**
     * Left edge of the text in pixels while scrolling; it falls from the view width towards minus
     * the text width.
     */
    private float mX;
    private float mStep;
    private boolean mScrolling;
    private onMarqueeStatusListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mScrolling) {
                return;
            }
            mX -= mStep;
            invalidate();
            // Ends once the text's right edge passes x 0. For example, width 500, text 300 px and
            // step 2: 500 - 2n + 300 <= 0 at n = 400 ticks, about 6.4 seconds.
            if (mX + getPaint().measureText(mContent) <= 0) {
                mScrolling = false;
                if (mListener != null) {
                    mListener.onStop();
                }
            } else {
                // Reposts itself, so exactly one chain of ticks runs per pass.
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
        // about 60dp a second
        mStep = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the text to scroll.
     */
    public void setContent(String content) {
        mContent = content == null ? "" : content;
        setText(mContent);
    }

    public void setMarqueeListener(onMarqueeStatusListener listener) {
        mListener = listener;
    }

    public void startScroll() {
        // Removing pending ticks first keeps a restart from running two chains at double speed.
        removeCallbacks(mTick);
        // Before layout getWidth() is 0, so the text then starts at the left edge.
        mX = getWidth();
        mScrolling = true;
        post(mTick);
    }

    /**
     * Ends a pass without calling onStop() and puts the text back.
     */
    public void stopScroll() {
        mScrolling = false;
        removeCallbacks(mTick);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Vertically centres the text: ascent is negative, so the baseline sits half the glyph
        // height below the middle.
        float baseline = (getHeight() - fm.ascent - fm.descent) / 2;
        // super.onDraw is not called, so only mContent is drawn, at mX or at the left padding.
        canvas.drawText(mContent, mScrolling ? mX : getPaddingLeft(), baseline, paint);
    }

    public interface onMarqueeStatusListener {
        void onStop();
    }
}
