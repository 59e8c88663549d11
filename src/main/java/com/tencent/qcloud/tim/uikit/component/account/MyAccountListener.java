package com.tencent.qcloud.tim.uikit.component.account;

import android.app.Activity;
import android.content.Context;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ActivityStackManager;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;

public class MyAccountListener extends IMEventListener {

    /**
     * 被踢下线
     */
    @Override
    public void onForceOffline() {
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        Context context = activity;

        // Uses the application context when there is no foreground activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            context = TXApplication.getAppContext();
        }

        Context finalContext = context;
        // Only the positive button logs out, using the context chosen above. Cancelling or tapping
        // outside closes the dialog without logging out.
        new TUIKitDialog(context)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(context.getString(R.string.msg_offline_notification1))
                .setDialogWidth(0.75f)
                .setPositiveButton(context.getResources().getString(R.string.sure), (view) ->
                        LoginManagerKit.instance()
                                .logout(finalContext)).show();
    }
}
