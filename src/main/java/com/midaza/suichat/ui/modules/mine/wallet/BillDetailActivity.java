/*
 * Shows the details of one bill record handed over by start. start stores the BillData under the
 * key "extra_data", and initData reads it back from the intent. initView then renders the type,
 * the signed amount, the formatted creation time and the source from that record, so initData must
 * run before initView.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.qcloud.tim.uikit.bean.BillData;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import app.ui.listeners.wallet.BillDetailFinishListener;
import shared.app.common.utils.TimeUtils;

public class BillDetailActivity extends BaseActivity {

    @BindView(R.id.act_bill_detail_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_bill_detail_type_txt)
    public TextView txt_type;
    @BindView(R.id.act_bill_detail_amount_txt)
    public TextView txt_amount;
    @BindView(R.id.act_bill_detail_time_layout)
    public LineControllerView root_time;
    @BindView(R.id.act_bill_detail_source_layout)
    public LineControllerView root_source;

    private BillData billData;

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * The record must not be null, because initView reads its fields without checking.
     */
    public static void start(Context context, BillData data) {
        Intent starter = new Intent(context, BillDetailActivity.class);
        starter.putExtra("extra_data", data);
        context.startActivity(starter);
    }

    @Override
    public void initData() {
        billData = (BillData) getIntent().getSerializableExtra("extra_data");
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(R.string.bill_detail);
        mTitleBarLayout.setOnLeftClickListener(new BillDetailFinishListener(this));
        String str = "";
        // payType 1 is shown as money going out with a minus sign, and any other value as incoming
        // with a plus; for example, payType 1 and money 50 give "-50".
        if (billData.payType == 1) {
            str += "-" + billData.money;
        } else {
            str += "+" + billData.money;
        }
        // The same type name fills both the type label and the source row.
        txt_type.setText(billData.leixingname);
        txt_amount.setText(str);
        root_time.setContent(TimeUtils.formatDate(billData.createdate));
        root_source.setContent(billData.leixingname);
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_detail;
    }
}
