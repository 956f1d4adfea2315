/*
 * Watches global layouts of the activity's decor view to tell when the soft keyboard shows or
 * hides. It resizes the given view and reports the change. init() must run first to attach the
 * layout listener. releaseContext() detaches it and drops every reference, after which resizeView
 * does nothing. Three fields carry state between layouts: the last usable height, the view's
 * original height, and whether the keyboard is shown.
 */
package com.valtavo.msdk.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In a full-screen activity the soft keyboard covers the view instead of resizing it: while the
 * keyboard shows, the view's height is cut to the visible part of the window.
 */
public class KeyBoardListener {

    private Activity mActivity;
    private View mView;
    private OnChangeHeightListener mListener;
    private ViewTreeObserver mObserver;
    /**
     * Starts at 0, so the first layout is always examined.
     */
    private int mUsableHeightPrevious;
    /**
     * The view's layout height from before the keyboard showed, restored on hide.
     */
    private int mOriginalHeight;
    private boolean mShown;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            resizeView();
        }
    };

    private KeyBoardListener(Activity activity, View view, OnChangeHeightListener listener) {
        mActivity = activity;
        mView = view;
        mListener = listener;
    }

    /**
     * Creates a new instance on every call; nothing is shared.
     */
    public static KeyBoardListener getInstance(Activity activity, View view, OnChangeHeightListener listener) {
        return new KeyBoardListener(activity, view, listener);
    }

    public void init() {
        if (mActivity != null && mView != null) {
            mObserver = mActivity.getWindow().getDecorView().getViewTreeObserver();
            mObserver.addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    private void resizeView() {
        if (mActivity == null || mView == null || mView.getLayoutParams() == null) {
            return;
        }
        Rect r = new Rect();
        mView.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Repeated layouts with the same visible frame are ignored.
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeightNow;
        int fullHeight = mView.getRootView().getHeight();
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        // The keyboard counts as shown when it takes over a quarter of the root height. For
        // example, root 2000 and usable 1200 leaves a gap of 800, over 500, so it is shown. Usable
        // 1900, a gap of only 100, is not.
        if (fullHeight - usableHeightNow > fullHeight / 4) {
            if (!mShown) {
                mShown = true;
                // Saved only on the first show, so resizes while shown never overwrite the
                // original with a cut height.
                mOriginalHeight = lp.height;
            }
            // Every further change of usable height while shown resizes again and calls onShow
            // again.
            lp.height = usableHeightNow;
            mView.requestLayout();
            if (mListener != null) {
                mListener.onShow(usableHeightNow);
            }
        } else if (mShown) {
            mShown = false;
            lp.height = mOriginalHeight;
            mView.requestLayout();
            if (mListener != null) {
                mListener.onHidden();
            }
        }
    }

    public void releaseContext() {
        // A dead observer throws when its listeners are removed, so that case is skipped.
        if (mObserver != null && mObserver.isAlive()) {
            mObserver.removeOnGlobalLayoutListener(mLayoutListener);
        }
        mObserver = null;
        mActivity = null;
        mView = null;
        mListener = null;
    }

    public interface OnChangeHeightListener {
        void onShow(int usableHeightNow);

        void onHidden();
    }
}
