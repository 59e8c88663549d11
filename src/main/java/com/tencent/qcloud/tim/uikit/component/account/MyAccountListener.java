package com.tencent.qcloud.tim.uikit.component.account;

import android.app.Activity;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ActivityStackManager;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class MyAccountListener extends IMEventListener {

    /**
     * 被踢下线
     */
    @Override
    public void onForceOffline() {
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();

        // A dialog needs a live activity's window. Without a foreground activity, or when it is
        // finishing, the message is a toast and the logout follows at once.
        if (activity == null || activity.isFinishing()) {
            ToastUtil.toastLongMessage(R.string.msg_offline_notification1);
            LoginManagerKit.instance().logout(TXApplication.getAppContext());
            return;
        }

        // Only the positive button logs out, using the activity. Cancelling or tapping outside
        // closes the dialog without logging out.
        new TUIKitDialog(activity)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(activity.getString(R.string.msg_offline_notification1))
                .setDialogWidth(0.75f)
                .setPositiveButton(activity.getResources().getString(R.string.sure), (view) ->
                        LoginManagerKit.instance()
                                .logout(activity)).show();
    }
}
