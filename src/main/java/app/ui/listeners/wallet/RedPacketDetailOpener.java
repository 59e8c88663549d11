/*
 * Click listener that opens the red packet detail screen for one RedPackData entry, launched from
 * the records activity.
 */
package app.ui.listeners.wallet;

import android.view.View;

import com.tencent.qcloud.tim.uikit.bean.RedPackData;
import com.midaza.suichat.ui.modules.chat.RedPackDetailActivity;
import com.midaza.suichat.ui.modules.mine.wallet.RedPacketRecordsActivity;

import java.util.Objects;

public final class RedPacketDetailOpener implements View.OnClickListener {

    public final RedPacketRecordsActivity activity;

    public final RedPackData redPackData;

    public RedPacketDetailOpener(RedPacketRecordsActivity activity, RedPackData redPackData) {

        this.activity = activity;

        this.redPackData = redPackData;

    }

    @Override

    public final void onClick(View v) {

        // Throws NullPointerException here if no activity was given, before any detail screen is
        // started.
        Objects.requireNonNull(activity);

        // Id and type are read from the stored entry at click time; a null entry would throw here.
        RedPackDetailActivity.start(activity, redPackData.getRedPackId(), redPackData.getType(), true);

    }

}
