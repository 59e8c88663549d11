/*
 * Inflates chat_menu_layout into this LinearLayout and turns taps on its customer-service and
 * help-center text views into calls on a MenuClickListener. Every constructor runs initView, which
 * inflates the layout, looks up both views and only then attaches click handlers, because the
 * handlers need those views. The listener is read at tap time, so it can be set or replaced at any
 * point after construction, and taps made before that are dropped.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.uikit.R;

/**
 * 聊天菜单布局
 */
public class MenuLayout extends LinearLayout {
    /**
     * Holds the hosting activity. The cast in initView requires the view's context to be an
     * AppCompatActivity; any other context makes construction throw ClassCastException.
     */
    public AppCompatActivity mActivity;
    public TextView         mCustomerServiceText;
    public TextView         mHelpCenterText;
    /**
     * Null until setMenuClickListener is called, which is why both click handlers check it first.
     */
    private MenuClickListener mListener;

    public MenuLayout(Context context) {
        super(context);
        initView();
    }

    public MenuLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        final LayoutInflater mInflater = LayoutInflater.from(getContext());
        mActivity = (AppCompatActivity) getContext();
        mInflater.inflate(R.layout.chat_menu_layout, this);
        mCustomerServiceText = findViewById(R.id.chat_menu_customer_service);
        mHelpCenterText = findViewById(R.id.chat_menu_help_center);
        initListener();
    }

    private void initListener() {
        mCustomerServiceText.setOnClickListener((view) -> {
            if (mListener != null) {
                mListener.onCustomerServiceClick();
            }
        });
        mHelpCenterText.setOnClickListener((view) -> {
            if (mListener != null) {
                mListener.onHelpCenterClick();
            }
        });
    }

    public void setMenuClickListener(MenuClickListener listener) {
        mListener = listener;
    }

    /**
     * Callback pair for the two menu entries, each fired once per tap on its text view.
     */
    public interface MenuClickListener {
        /**
         * 客服中心点击方法
         */
        void onCustomerServiceClick();

        /**
         * 帮助中心点击方法
         */
        void onHelpCenterClick();
    }

    private void handleCustomerServiceClick(View view) {
        if (mListener != null) {
            mListener.onCustomerServiceClick();
        }
    }

    private void handleHelpCenterClick(View view) {
        if (mListener != null) {
            mListener.onHelpCenterClick();
        }
    }
}
