// Stand-in for Android-PickerView TimePickerView: with isDialog(true), a Dialog (getDialog()) holding a
// bottom panel with a cancel/title/submit bar and one number wheel per shown field (year, month, day,
// hours, minutes, seconds) from 1900 to 2100; submit hands the chosen Date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Unlike the library's picker, this stub has no show(), dismiss(), setDate() or isShowing(), so a
 * caller opens it with getDialog().show(), and without isDialog(true) it cannot be shown at all.
 * Its wheels are platform NumberPickers, not the library's own wheel view.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final TimePickerBuilder options;
    private final LinearLayout container;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar start = Calendar.getInstance(), end = Calendar.getInstance(), current = Calendar.getInstance();
    private Dialog dialog;

    public TimePickerView(TimePickerBuilder builder) {
        options = builder;
        start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);

        FrameLayout root = new FrameLayout(builder.context);
        container = new LinearLayout(builder.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(builder.context);
        bar.addView(text("取消", 0xff057dff, 16, v -> dialog.dismiss()));
        TextView title = text(builder.titleText, Color.BLACK, 18, null);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(text("确定", 0xff057dff, 16, v -> {
            // Passes null as the view, whereas the library hands the listener the view that was
            // given to show(View).
            if (options.listener != null) options.listener.onTimeSelect(current.getTime(), null);
            dialog.dismiss();
        }));
        container.addView(bar);

        LinearLayout row = new LinearLayout(builder.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            final int field = i;
            wheels[i] = new NumberPicker(builder.context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                    builder.context.getResources().getDisplayMetrics()));
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> pick(field, newVal));
            if (i < builder.type.length && builder.type[i]) {
                row.addView(wheels[i]);
                row.addView(text(LABELS[i], Color.BLACK, 18, null));
            }
        }
        container.addView(row);
        sync();

        if (builder.dialog) {
            dialog = new Dialog(builder.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private TextView text(String value, int color, int sp, View.OnClickListener click) {
        TextView view = new TextView(options.context);
        int pad = (int) (12 * options.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        if (click != null) view.setOnClickListener(click);
        return view;
    }

    /** A wheel moved: take its value, keep the day inside the month, then clamp into the range. */
    private void pick(int field, int value) {
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) values[i] = current.get(FIELDS[i]);
        values[field] = field == 1 ? value - 1 : value;
        current.set(values[0], values[1], 1, values[3], values[4], values[5]);
        current.set(Calendar.DAY_OF_MONTH, Math.min(values[2], current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        sync();
    }

    /** Clamps the date into the range and gives every wheel its bounds and value. */
    private void sync() {
        if (current.before(start)) current.setTimeInMillis(start.getTimeInMillis());
        if (current.after(end)) current.setTimeInMillis(end.getTimeInMillis());
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int f = FIELDS[i], shift = i == 1 ? 1 : 0, value = current.get(f);
            int min = atStart ? start.get(f) : current.getActualMinimum(f);
            int max = atEnd ? end.get(f) : current.getActualMaximum(f);
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(max + shift);
            wheels[i].setMinValue(min + shift);
            wheels[i].setValue(value + shift);
            wheels[i].setWrapSelectorWheel(false);
            atStart &= value == start.get(f);
            atEnd &= value == end.get(f);
        }
    }

    /** The dialog holding the picker; null unless the builder asked for isDialog(true). */
    public Dialog getDialog() {
        return dialog;
    }

    /** The panel itself (a child of a FrameLayout), for its layout params. */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
