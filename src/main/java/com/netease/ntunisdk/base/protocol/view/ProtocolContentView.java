/*
 * Draws one prepared text page and turns touches into page turns or link taps for the owning
 * ProtocolDialog. That dialog must be attached with setDialog before any touch ends. A finger
 * lifted at least 50 pixels sideways from where it went down flips the page. A shorter movement
 * counts as a tap, which is mapped to a character offset within the page and handed to the dialog.
 */
package com.netease.ntunisdk.base.protocol.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.ntunisdk.base.UniSdkUtils;

public class ProtocolContentView extends View implements View.OnTouchListener {

    private static final String TAG = "UniSDK-protocol-view";

    private ProtocolDialog mDialog;

    private StaticLayout mPLayout;

    /**
     * Cached height of mPLayout, so that taps below the last line are rejected without querying
     * the layout.
     */
    private int mPLayoutHeight;

    private float mTouchX;

    private static final int MIN_MOVE_SIZE = 50;

    public ProtocolContentView(Context context) {
        super(context);
        init();
    }

    public ProtocolContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProtocolContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        setOnTouchListener(this);
    }

    public void setDialog(ProtocolDialog dialog) {
        this.mDialog = dialog;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (mPLayout != null) {
            mPLayout.draw(canvas, null, null, 0);
        }
        canvas.restore();
    }

    /**
     * 设置页面
     */
    public void setLayout(StaticLayout layout) {
        // A null layout is not accepted here because its height is read at once; postInvalidate
        // schedules the redraw.
        this.mPLayout = layout;
        mPLayoutHeight = mPLayout.getHeight();
        postInvalidate();
    }

    public StaticLayout getLayout() {
        return mPLayout;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X keeps the swipe distance independent of where the view sits.
                mTouchX = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at 300 and up at 220 gives -80, a left swipe to the next page; up
                // at 320 gives 20, which is a tap.
                float offx = ev.getRawX() - mTouchX;
                if (Math.abs(offx) >= MIN_MOVE_SIZE) {
                    if (offx > 0) {
                        // 右滑动
                        mDialog.prePage();
                    } else {
                        // 左滑动
                        mDialog.nextPage();
                    }
                } else {
                    int stringOffset = findTouchCharAt((int) ev.getX(), (int) ev.getY());
                    if (stringOffset >= 0) {
                        mDialog.handleLinkClick(stringOffset);
                    }
                }
                break;
            default:
                break;
        }
        // Consuming ACTION_DOWN is what keeps ACTION_UP arriving here.
        return true;
    }

    /**
     * Returns the index into the current page's text under a point in view coordinates, or -1 when
     * the point is below the text or past its last character.
     */
    @SuppressLint("DefaultLocale")
    private int findTouchCharAt(int x, int y) {
        UniSdkUtils.i(TAG, String.format("Touch : [%d,%d]", x, y));
        int out = -1;
        if (y < mPLayoutHeight) {
            int line = mPLayout.getLineForVertical(y);
            int stringOffset = mPLayout.getOffsetForHorizontal(line, x);
            CharSequence text = mPLayout.getText();
            if (stringOffset < text.length()) {
                UniSdkUtils.i(TAG, "click   :  " + text.charAt(stringOffset));
                out = stringOffset;
            }
        }
        return out;
    }

}
