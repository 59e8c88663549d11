/*
 * Builds a themed dialog from a layout with a title, a message or custom content area, and up to
 * two buttons. CommonDialog itself sets a ready-inflated view as its content, looks up the fixed
 * child views by id and bolds the title. All configuration is gathered by Builder, whose create()
 * inflates the layout and shows, hides or fills each part depending on whether its value was set.
 * A button is shown only when it has a listener, and clicking it calls that listener and then
 * dismisses the dialog.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.tencent.qcloud.tim.uikit.R;

import i.e.c.e.KeyboardUtils;

public class CommonDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvMessage;
    private LinearLayout mContentLayout;
    private TextView mBtnPositive;
    private TextView mBtnNegative;
    private View mButtonDivider;

    /**
     * Private so that instances only come from Builder.create(), which supplies the inflated
     * layout and then fills in the views through the fields below.
     */
    private CommonDialog(Context context, @StyleRes int themeId, View contentView) {
        super(context, themeId); // 设置自定义主题
        setupViews(contentView);
    }

    /**
     * Every id looked up here must exist in the supplied layout, including one passed through
     * Builder.setLayoutID, because the title is used at once below and create() reads every field
     * without null checks.
     */
    private void setupViews(View contentView) {
        setContentView(contentView); // 设置自定义布局

        mTvTitle = contentView.findViewById(R.id.common_dialog_tv_title);
        mTvMessage = contentView.findViewById(R.id.common_dialog_tv_message);
        mContentLayout = contentView.findViewById(R.id.common_dialog_content);
        mBtnPositive = contentView.findViewById(R.id.common_dialog_btn_positive);
        mBtnNegative = contentView.findViewById(R.id.common_dialog_btn_negative);
        mButtonDivider = contentView.findViewById(R.id.common_dialog_button_divider);

        // The title is bolded through its paint, on top of whatever text style the layout sets.
        mTvTitle.getPaint().setFakeBoldText(true); // 标题字体加粗
    }

    /**
     * The views are returned as built, so changes made after create() override what the builder
     * set, such as showing a button again after the builder hid it.
     */
    public View getButtonDivider() {
        return mButtonDivider;
    }

    public LinearLayout getContentLayout() {
        return mContentLayout;
    }

    public TextView getMessage() {
        return mTvMessage;
    }

    public TextView getNegativeButton() {
        return mBtnNegative;
    }

    public TextView getPositiveButton() {
        return mBtnPositive;
    }

    public TextView getTitle() {
        return mTvTitle;
    }

    /**
     * 对话框构建类
     */
    public static class Builder {
        /**
         * Serves as the dialog's context and resolves string resources at the moment each int
         * setter is called, not at create().
         */
        private final Activity mActivity;
        private final int mThemeId;
        /**
         * Custom content, used only when no message is set, because create() prefers the message.
         */
        private View mContentView;
        /**
         * Defaults to the common layout; a replacement must carry the same view ids, including the
         * bottom divider.
         */
        private int mLayoutID = R.layout.layout_dialog_common;
        private String mTitle;
        private String mMessage;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private String mPositiveText;
        private String mNegativeText;
        /**
         * The color strings are parsed only in create() with Color.parseColor, so a value it
         * cannot parse fails there rather than in the setter.
         */
        private String mPositiveColor;
        private String mNegativeColor;

        public Builder(@NonNull Activity activity) {
            this(activity, R.style.MyDialog); // 默认主题
        }

        public Builder(@NonNull Activity activity, @StyleRes int themeId) {
            mActivity = activity;
            mThemeId = themeId;
        }

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public Builder setLayoutID(@LayoutRes int layoutId) {
            mLayoutID = layoutId;
            return this;
        }

        public Builder setTitle(@StringRes int title) {
            mTitle = mActivity.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            mMessage = mActivity.getString(message);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            mPositiveText = mActivity.getString(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButtonColor(String color) {
            mPositiveColor = color;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = mActivity.getString(textId);
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /**
         * Keeps any text set earlier, or the layout's own text when none was set; only the
         * listener decides whether the button is shown.
         */
        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButtonColor(String color) {
            mNegativeColor = color;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            mPositiveListener = listener;
            return this;
        }

        /**
         * The listener runs before dismiss() and receives BUTTON_POSITIVE as its which argument.
         */
        private void onPositiveClick(CommonDialog dialog, View clickedView) {
            mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            dialog.dismiss();
        }

        private void onNegativeClick(CommonDialog dialog, View clickedView) {
            mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            dialog.dismiss();
        }

        public CommonDialog create() {
            // The root view group serves only as the inflation parent with attachToRoot false, so
            // the layout's params are resolved against it without the view being added to it.
            ViewGroup decorView = KeyboardUtils.getRootViewGroup(mActivity);
            View contentView = LayoutInflater.from(mActivity).inflate(mLayoutID, decorView, false);
            // Each create() inflates a fresh layout, so the builder's settings reach the new
            // dialog only through the steps below.
            final CommonDialog dialog = new CommonDialog(mActivity, mThemeId, contentView);

            // 设置标题
            if (mTitle != null) {
                // Without a title, the view keeps the visibility the layout gives it.
                dialog.mTvTitle.setVisibility(View.VISIBLE);
                dialog.mTvTitle.setText(mTitle);
            }

            // 设置内容
            if (mMessage != null) {
                // A message takes precedence: when both a message and a content view are set, the
                // content view is ignored; with neither, both views stay as laid out.
                dialog.mTvMessage.setText(mMessage);
            } else if (mContentView != null) {
                dialog.mTvMessage.setVisibility(View.GONE);
                dialog.mContentLayout.setVisibility(View.VISIBLE);
                // Clears whatever the layout placed in the content area, so only the builder's
                // view remains, at full width and at its own height.
                dialog.mContentLayout.removeAllViews();
                dialog.mContentLayout.addView(mContentView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // 无按钮时隐藏底部分隔线
            if (mPositiveListener == null && mNegativeListener == null) {
                // The bottom divider is looked up through the dialog rather than a field, so the
                // layout must contain it too.
                dialog.findViewById(R.id.common_dialog_bottom_divider).setVisibility(View.GONE);
            }

            // 设置确定按钮
            if (mPositiveListener != null) {
                // Text and color are both optional; without them the button keeps the layout's
                // defaults.
                if (mPositiveText != null) {
                    dialog.mBtnPositive.setText(mPositiveText);
                }
                if (mPositiveColor != null) {
                    dialog.mBtnPositive.setTextColor(Color.parseColor(mPositiveColor));
                }
                dialog.mBtnPositive.setOnClickListener(v -> onPositiveClick(dialog, v));
            } else {
                // The divider between the buttons is hidden whenever either button is missing. For
                // example, with only a positive listener, the negative button and that divider are
                // hidden while the bottom divider stays.
                dialog.mBtnPositive.setVisibility(View.GONE);
                dialog.mButtonDivider.setVisibility(View.GONE);
            }

            // 设置取消按钮
            if (mNegativeListener != null) {
                if (mNegativeText != null) {
                    dialog.mBtnNegative.setText(mNegativeText);
                }
                if (mNegativeColor != null) {
                    dialog.mBtnNegative.setTextColor(Color.parseColor(mNegativeColor));
                }
                dialog.mBtnNegative.setOnClickListener(v -> onNegativeClick(dialog, v));
            } else {
                dialog.mBtnNegative.setVisibility(View.GONE);
                dialog.mButtonDivider.setVisibility(View.GONE);
            }

            return dialog;
        }
    }

}
