// Stand-in for Android-PickerView TimePickerView: a bottom panel with a cancel/title/submit bar and
// one number wheel per shown field (year, month, day, hours, minutes, seconds), kept inside the
// builder's date range; submit hands the chosen Date to the OnTimeSelectListener. With isDialog(true)
// the panel lives in a Dialog (getDialog()), otherwise show() lays it over the activity's content.
package com.bigkoo.pickerview.view;

import android.app.Activity;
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

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder options;
    private final FrameLayout root;
    private final LinearLayout container;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar start = Calendar.getInstance(), end = Calendar.getInstance(), current = Calendar.getInstance();
    private Dialog dialog;

    public TimePickerView(TimePickerBuilder builder) {
        options = builder;
        if (builder.startDate != null) start.setTimeInMillis(builder.startDate.getTimeInMillis());
        else start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        if (builder.endDate != null) end.setTimeInMillis(builder.endDate.getTimeInMillis());
        else end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        if (builder.date != null) current.setTimeInMillis(builder.date.getTimeInMillis());

        root = new FrameLayout(builder.context);
        container = new LinearLayout(builder.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(builder.context);
        bar.addView(text(builder.cancelText, builder.cancelColor, 16, v -> dismiss()));
        TextView title = text(builder.titleText, builder.titleColor, builder.titleSize, null);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(text(builder.submitText, builder.submitColor, 16, v -> {
            if (options.listener != null) options.listener.onTimeSelect(current.getTime(), null);
            dismiss();
        }));
        container.addView(bar);

        LinearLayout row = new LinearLayout(builder.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            final int field = i;
            wheels[i] = new NumberPicker(builder.context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                    builder.context.getResources().getDisplayMetrics()));
            if (Color.alpha(builder.dividerColor) == 0) wheels[i].setSelectionDividerHeight(0);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> pick(field, newVal));
            if (i < builder.type.length && builder.type[i]) {
                row.addView(wheels[i]);
                row.addView(text(builder.labels[i], Color.BLACK, builder.contentTextSize, null));
            }
        }
        container.addView(row);
        sync();

        if (builder.dialog) {
            dialog = new Dialog(builder.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            root.setBackgroundColor(0x60000000);
        }
        root.setOnClickListener(v -> {
            if (options.outSideCancelable) dismiss();
        });
        container.setClickable(true);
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
            wheels[i].setWrapSelectorWheel(options.cyclic);
            atStart &= value == start.get(f);
            atEnd &= value == end.get(f);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        } else if (root.getParent() == null) {
            ((ViewGroup) ((Activity) options.context).findViewById(android.R.id.content)).addView(root,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void dismiss() {
        if (dialog != null) dialog.dismiss();
        else if (root.getParent() != null) ((ViewGroup) root.getParent()).removeView(root);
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
