package com.ypx.envsteward.widget.tabStyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * 底部导航的普通按钮：图标在上、文字在下，右上角可显示消息小红点或消息数
 */
public class SpecialTab extends BaseTabItem {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mBadge;
    private Drawable mDefaultDrawable;
    private Drawable mCheckedDrawable;
    private int mDefaultTextColor = Color.GRAY;
    private int mCheckedTextColor = 0xFF009688;
    private boolean mChecked;
    private boolean mHasMessage;
    private int mMessageNumber;

    public SpecialTab(Context context) {
        this(context, 24);
    }

    /** @param iconDp 图标边长（dp） */
    protected SpecialTab(Context context, int iconDp) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        box.addView(mIcon, new LinearLayout.LayoutParams(dp(iconDp), dp(iconDp)));
        mTitle = new TextView(context);
        mTitle.setTextSize(12);
        mTitle.setSingleLine(true);
        box.addView(mTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mBadge = new TextView(context);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setTextSize(9);
        mBadge.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dp(8));
        mBadge.setBackground(bg);
        mBadge.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.leftMargin = dp(iconDp / 2f);
        lp.topMargin = dp(2);
        addView(mBadge, lp);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @param drawableRes        未选中时的图标
     * @param checkedDrawableRes 选中时的图标
     * @param title              文字，空串时不显示
     */
    public void initialize(int drawableRes, int checkedDrawableRes, String title) {
        mDefaultDrawable = ContextCompat.getDrawable(getContext(), drawableRes);
        mCheckedDrawable = ContextCompat.getDrawable(getContext(), checkedDrawableRes);
        setTitle(title);
        refresh();
    }

    public void setTextDefaultColor(int color) {
        mDefaultTextColor = color;
        refresh();
    }

    public void setTextCheckedColor(int color) {
        mCheckedTextColor = color;
        refresh();
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        refresh();
    }

    public void setMessageNumber(int number) {
        mMessageNumber = number;
        refreshBadge();
    }

    public void setHasMessage(boolean hasMessage) {
        mHasMessage = hasMessage;
        refreshBadge();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setDefaultDrawable(Drawable drawable) {
        mDefaultDrawable = drawable;
        refresh();
    }

    public void setSelectedDrawable(Drawable drawable) {
        mCheckedDrawable = drawable;
        refresh();
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    private void refresh() {
        mIcon.setImageDrawable(mChecked ? mCheckedDrawable : mDefaultDrawable);
        mTitle.setTextColor(mChecked ? mCheckedTextColor : mDefaultTextColor);
    }

    /** 有消息数时显示数字（超过 99 显示 99+），否则有消息时显示小圆点 */
    private void refreshBadge() {
        boolean number = mMessageNumber > 0;
        mBadge.setText(number ? (mMessageNumber > 99 ? "99+" : String.valueOf(mMessageNumber)) : "");
        mBadge.setMinWidth(number ? dp(16) : 0);
        mBadge.setPadding(number ? dp(4) : 0, 0, number ? dp(4) : 0, 0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBadge.getLayoutParams();
        lp.width = number ? FrameLayout.LayoutParams.WRAP_CONTENT : dp(8);
        lp.height = number ? dp(16) : dp(8);
        mBadge.setLayoutParams(lp);
        mBadge.setVisibility(number || mHasMessage ? View.VISIBLE : View.GONE);
    }
}
