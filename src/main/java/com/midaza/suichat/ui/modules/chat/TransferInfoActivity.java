/*
 * Shows the details of one transfer message: its amount, its text and its formatted time, all read
 * from a CustomMessageBean passed in the launch intent. initData takes the bean out of the intent.
 * initView closes the screen when the bean is absent and otherwise fills the three text views.
 */
package com.midaza.suichat.ui.modules.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.qcloud.tim.uikit.bean.CustomMessageBean;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import shared.app.common.utils.TimeUtils;

public class TransferInfoActivity extends BaseActivity {

    private CustomMessageBean messageBean;

    @BindView(R.id.transfer_info_title_bar) public TitleBarLayout mTransferInfoTitleBar;
    @BindView(R.id.transfer_info_tv_msg) public TextView mTransferInfoTvMsg;
    @BindView(R.id.transfer_info_tv_money) public TextView mTransferInfoTvMoney;
    @BindView(R.id.transfer_info_tv_time) public TextView mTransferInfoTvTime;

    public static void start(Context context, CustomMessageBean message) {
        Intent intent = new Intent(context, TransferInfoActivity.class);
        intent.putExtra("extra_custom_message", message);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_info;
    }

    @Override
    public void initData() {
        // A missing extra yields null; an extra of another Serializable type makes the cast throw
        // ClassCastException.
        messageBean = (CustomMessageBean) getIntent().getSerializableExtra("extra_custom_message");
    }

    @Override
    public void initView() {
        // Launching without a message closes the screen before any view is filled.
        if(messageBean == null){
            finish();
            return;
        }
        mTransferInfoTitleBar.setTitle(R.string.transfer_to_friend);
        mTransferInfoTitleBar.setOnLeftClickListener(v -> onTitleBackClick(v));
        // The amount goes through the same formatter the transfer screen uses.
        mTransferInfoTvMoney.setText(StringUtil.transformMoney(messageBean.getMoney()));
        String content = messageBean.getContent();
        mTransferInfoTvMsg.setText(content);
        // A fixed label is placed before the formatted date and time.
        String time = "转账时间："+ TimeUtils.formatDateTime(messageBean.getDateTime());
        mTransferInfoTvTime.setText(time);
    }

    private void onTitleBackClick(View v) {
        finish();
    }

    public void onBackClick(View view) {
        finish();
    }
}
