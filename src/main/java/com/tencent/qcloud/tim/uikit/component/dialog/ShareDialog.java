/*
 * Shows a full-width dialog at the bottom of the screen with three share options, each answered
 * with a short toast naming its target. The constructor first inflates the layout and sizes the
 * window in initView, then binds one shared click listener to the three option views in initData.
 * That order matters, because the views must be in the content before findViewById can return
 * them.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.OnMultiClickListener;
import com.tencent.qcloud.tim.uikit.component.widgets.CustomTextView;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class ShareDialog extends Dialog {

    private Context mContext;
    private CustomTextView txt_wechat;
    private CustomTextView txt_circle;
    private CustomTextView txt_collection;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        initView();
        initData();
    }

    private void initData() {
        findViewById(R.id.dialog_share_wechat).setOnClickListener(clickListener);
        findViewById(R.id.dialog_share_wechat_circle).setOnClickListener(clickListener);
        findViewById(R.id.dialog_share_wechat_collection).setOnClickListener(clickListener);
    }

    private void initView(){
        // Inflated without a parent; the dialog window takes the view once it is set as content.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null));
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_radius_white_b);
        // 获取屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width matches the display's pixel width, and the gravity pins the window to the
        // bottom of the screen.
        layoutParams.width = metrics.widthPixels;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        setCancelable(true);
        // Back press and taps outside both dismiss the dialog.
        setCanceledOnTouchOutside(true);
    }

    /**
     * One listener serves all three options and tells them apart by view id; a click on any other
     * view does nothing. As a field initializer it is assigned before the constructor body calls
     * initData.
     */
    private View.OnClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (v.getId() == R.id.dialog_share_wechat){
                ToastUtil.toastShortMessage(R.string.share_to_wechat);
            }else if (v.getId() == R.id.dialog_share_wechat_circle){
                ToastUtil.toastShortMessage(R.string.share_to_wechat_circle);
            }else if (v.getId() == R.id.dialog_share_wechat_collection){
                ToastUtil.toastShortMessage(R.string.share_to_wechat_collection);
            }
        }
    };

}
