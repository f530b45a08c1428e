// Stand-in for AndroidSwipeLayout (com.daimajia.swipe): a horizontal drag slides the surface (last child) left to reveal the bottom (first child).
package com.daimajia.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode {LayDown, PullOut}

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private int offset, dragStartOffset;
    private float downX, downY;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    /**
     * Snaps straight to fully open with no animation, whereas the library's open() slides there
     * smoothly; close() likewise jumps to zero.
     */
    public void open() {
        moveTo(getBottomWidth());
    }

    public void close() {
        moveTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView == null) return;
        int width = bottomView.getMeasuredWidth();
        int start = showMode == ShowMode.PullOut ? getWidth() : getWidth() - width;
        bottomView.layout(start, bottomView.getTop(), start + width, bottomView.getBottom());
        offset = Math.min(offset, width);
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getBottomView() == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(event);
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getBottomView() == null) return super.onTouchEvent(event);
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(event)) moveTo(dragStartOffset - (int) (event.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float xvel = velocityTracker.getXVelocity(), yvel = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    for (SwipeListener listener : new ArrayList<>(swipeListeners)) listener.onHandRelease(this, xvel, yvel);
                    // Only the halfway mark decides here and the release velocity is ignored,
                    // while the library also opens or closes on a fast enough fling.
                    if (offset > getBottomWidth() / 2) open();
                    else close();
                }
                return true;
        }
        return true;
    }

    private boolean checkDrag(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        if (!dragging && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        dragStartOffset = offset;
        dragging = false;
    }

    private void moveTo(int target) {
        int width = getBottomWidth();
        target = Math.max(0, Math.min(width, target));
        if (target == offset) return;
        List<SwipeListener> listeners = new ArrayList<>(swipeListeners);
        if (offset == 0) for (SwipeListener listener : listeners) listener.onStartOpen(this);
        else if (offset == width) for (SwipeListener listener : listeners) listener.onStartClose(this);
        offset = target;
        applyOffset();
        for (SwipeListener listener : listeners) listener.onUpdate(this, -offset, 0);
        if (offset == 0) for (SwipeListener listener : listeners) listener.onClose(this);
        else if (offset == width) for (SwipeListener listener : listeners) listener.onOpen(this);
    }

    private void applyOffset() {
        getChildAt(getChildCount() - 1).setTranslationX(-offset);
        View bottomView = getBottomView();
        if (bottomView != null) bottomView.setTranslationX(showMode == ShowMode.PullOut ? -offset : 0);
    }

    /**
     * The first of two or more children is the only bottom view, revealed from the right edge; the
     * library can also attach bottom views to the left, top and bottom edges.
     */
    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int getBottomWidth() {
        View bottomView = getBottomView();
        return bottomView == null ? 0 : bottomView.getMeasuredWidth();
    }
}
