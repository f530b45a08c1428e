/*
 * A counter widget showing a non-negative number with minus and plus buttons that step it by an
 * interval. Two instances can be linked as hour and minute fields. Every value change goes through
 * setText, which refreshes button visibility and reports the combined minutes to the listener. A
 * linked minute view carries into its hour view at 60, and with a max limit set, the plus buttons
 * of this view and its linked views are hidden once the total reaches it. The configuration
 * setters only store values, so visibility is recomputed on the next setText or click.
 */
package com.brivebex.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivebex.R;
import com.brivebex.callback_interface.TimeChangeListener;

public class TimeView extends FrameLayout {

    private static final int MINUTES_60 = 60;
    private TextView tvText;
    /**
     * Step applied by each plus or minus click; defaults to 1.
     */
    private int interval = 1;
    private boolean haveOnlyOneSlot = false;
    /**
     * Zero or less turns off the max-limit check on the plus buttons.
     */
    private int maxLimitInMinutes;
    private TimeChangeListener listener;
    private TimeView hourView;
    private TimeView minuteView;
    private ImageView ivMinus, ivPlus;

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.TimeView, 0, 0);
        // Attribute index 0 is the title and index 1 the optional starting value, parsed as an
        // integer.
        String hintText = ta.getString(0);
        String text = ta.getString(1);
        ta.recycle();
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = li.inflate(R.layout.layout_time_view, this, true);
        ((TextView) child.findViewById(com.iaccessapp.R.id.tvTitle)).setText(hintText);
        ivMinus = child.findViewById(R.id.ivMinus);
        ivPlus = child.findViewById(R.id.ivPlus);
        tvText = child.findViewById(R.id.tvText);
        // No listener can be set yet, so the starting value is not reported.
        if (text != null)
            setText(Integer.valueOf(text));
        handleButtonVisibility();
        setListeners();
    }

    public int getTime() {
        return Integer.parseInt(tvText.getText().toString());
    }

    public void setTime(int time) {
        // Splits a minute count across the linked views, e.g. 135 gives 2 to the hour view and 15
        // to the minute view; with neither link, the second setText overwrites the first, leaving
        // the minute part.
        int hrs = time / MINUTES_60;
        int min = time % MINUTES_60;
        if (hourView != null) {
            hourView.setText(hrs);
        } else {
            setText(hrs);
        }
        if (minuteView != null) {
            minuteView.setText(min);
        } else {
            setText(min);
        }
    }

    public void setText(int text) {
        // Negative values are dropped, so pressing minus at 0 changes nothing and notifies no one.
        if (text < 0)
            return;
        tvText.setText(String.valueOf(text));
        handleButtonVisibility();
        if (listener != null) {
            listener.onTimeChanged(getTotalTime());
        }
    }

    public void setTimeChangeListener(TimeChangeListener timeChangeListener) {
        this.listener = timeChangeListener;
    }

    public void setHourView(TimeView hourView) {
        this.hourView = hourView;
    }

    public void setMinuteView(TimeView minuteView) {
        this.minuteView = minuteView;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void haveOneSlot(boolean haveOneSlot) {
        this.haveOnlyOneSlot = haveOneSlot;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimitInMinutes = maxLimit;
    }

    public ImageView getPlusImageView() {
        return ivPlus;
    }

    public ImageView getMinusImageView() {
        return ivMinus;
    }

    public TextView getTextView() {
        return tvText;
    }

    private void setListeners() {
        ivMinus.setOnClickListener(v -> {
            // buttonsClick runs even when setText rejected a negative result.
            setText(getTime() - interval);
            buttonsClick();
        });

        ivPlus.setOnClickListener(v -> {
            setText(getTime() + interval);
            buttonsClick();
        });
    }

    private void handleButtonVisibility() {
        if (haveOnlyOneSlot) {
            ivMinus.setVisibility(INVISIBLE);
            ivPlus.setVisibility(INVISIBLE);
            return;
        }
        if (getTime() > 0) {
            ivMinus.setVisibility(VISIBLE);
        } else {
            ivMinus.setVisibility(INVISIBLE);
        }
        // Without a max limit, the plus button's visibility is left unchanged.
        if (needToHandleMaxLimit()) {
            if (getTotalTime() < maxLimitInMinutes) {
                ivPlus.setVisibility(VISIBLE);
                if (hourView != null)
                    hourView.getPlusImageView().setVisibility(VISIBLE);
                if (minuteView != null)
                    minuteView.getPlusImageView().setVisibility(VISIBLE);
            } else {
                handleButtons();
            }
        }
    }

    private void handleButtons() {
        ivPlus.setVisibility(INVISIBLE);
        if (hourView != null)
            hourView.getPlusImageView().setVisibility(INVISIBLE);
        if (minuteView != null)
            minuteView.getPlusImageView().setVisibility(INVISIBLE);
    }

    private void handleHoursView() {
        // Carry for a minute view: 55 plus an interval of 10 gives 65, so the hour view goes up by
        // 1 and this view shows 5.
        if (hourView != null && getTime() >= MINUTES_60) {
            hourView.setText(hourView.getTime() + 1);
            setText(getTime() % MINUTES_60);
        }
    }

    private void buttonsClick() {
        // The carry runs first so the visibility refresh sees the wrapped minute value.
        handleHoursView();
        handleButtonVisibility();
    }

    private boolean isHourView() {
        // True when no hour view is linked, which means this view itself holds hours.
        return hourView == null;
    }

    private boolean needToHandleMaxLimit() {
        return maxLimitInMinutes > 0;
    }

    private int getTotalTime() {
        int time = 0;
        if (hourView != null)
            time += hourView.getTime() * MINUTES_60;
        if (minuteView != null) {
            time += minuteView.getTime();
        }
        // A view without an hour link counts its own value as hours: an hour view at 1 with a
        // linked minute view at 15 totals 75, while a minute view at 30 linked to an hour view at
        // 2 totals 150.
        time += isHourView() ? getTime() * MINUTES_60 : getTime();
        return time;
    }
}
