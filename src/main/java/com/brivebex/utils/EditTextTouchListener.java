/*
 * Lets a multi-line EditText scroll its own text inside a scrolling parent. On down the parent is
 * blocked from intercepting. On move, the gesture goes back to the parent when the drag is
 * horizontal, when the text fits, or when the text is already at its edge in the drag direction.
 * The down position is kept in fields so that later move and up events can measure the drag.
 */
package com.brivebex.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.EditText;

public class EditTextTouchListener implements View.OnTouchListener {

    boolean isMove;
    float x1, y1, x2, y2, dx, dy;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        ViewParent parent = v.getParent();

        // Blocking interception before the switch keeps the parent from taking the gesture until
        // the move logic has decided.
        parent.requestDisallowInterceptTouchEvent(true);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                x1 = event.getX();
                y1 = event.getY();
                isMove = false;

                break;

            case MotionEvent.ACTION_MOVE:

                x2 = event.getX();
                y2 = event.getY();
                dx = x2 - x1;
                dy = y2 - y1;

                isMove = true;

                if (v instanceof EditText) {
                    EditText text = (EditText) v;

                    // Scrolling is handled here only when the text has more lines than fit;
                    // otherwise the parent gets the gesture.
                    if (text.getLineCount() > text.getMaxLines()) {

                        if (Math.abs(dx) > Math.abs(dy)) {
                            if (dx > 0)
                                parent.requestDisallowInterceptTouchEvent(false);
                            else
                                parent.requestDisallowInterceptTouchEvent(false);
                        } else {
                            // Vertical: keep the touch while the text can still scroll in that direction
                            if (dy > 0) {
                                if (text.getScrollY() > 0)
                                    parent.requestDisallowInterceptTouchEvent(true);
                                else
                                    parent.requestDisallowInterceptTouchEvent(false);
                            } else {
                                // Dragging up reveals lower text. The view keeps the touch while
                                // its visible bottom, height plus scroll offset, is still above
                                // the laid-out text height plus vertical padding.
                                if (text != null && (text.getHeight() + text.getScrollY() < text.getLayout().getHeight() + text.getPaddingBottom() + text.getPaddingTop()))
                                    parent.requestDisallowInterceptTouchEvent(true);
                                else
                                    parent.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }

                break;

            case MotionEvent.ACTION_UP:

                // A drag past the touch slop turns the up into a cancel, so the view does not take
                // the end of a scroll as a tap.
                if (isMove && (Math.abs(dx) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop() || Math.abs(dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop())) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }

                parent.requestDisallowInterceptTouchEvent(false);
                break;

        }

        // Returning false lets the EditText's own touch handling still run.
        return false;
    }
}
