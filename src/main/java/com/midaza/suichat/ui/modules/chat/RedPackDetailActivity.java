/*
 * Shows a red packet's detail, fetched from the server. start puts the packet id into the intent,
 * initData reads it back, and initView binds the views and then calls loadDetail, so the id is set
 * before the request goes out. loadDetail shows a loading state and asks PaymentAPI for the
 * detail. On success it fills the sender line, remark and amount, then rebuilds the claims list
 * with one inflated row per claim.
 */
package com.midaza.suichat.ui.modules.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.RedPackDetail;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

/**
 * A red packet's detail: sender, greeting, amount, and who claimed how much and when. Opened from
 * the chat (a packet or its notice) and from the red-packet records.
 */
public class RedPackDetailActivity extends BaseActivity {
    /**
     * Read from the extra_id extra in initData. It is always held as a String because the int
     * start converts the id first.
     */
    private String redPackId;

    public TitleBarLayout mTitleBar;
    public TextView mSender;
    public TextView mRemark;
    public TextView mMoney;
    public LinearLayout mClaims;

    /** chatType 1 one-to-one, 2 group; fromRecords when the records list opens it. */
    public static void start(Activity activity, int redPackId, int chatType, boolean fromRecords) {
        // Converts the numeric id with String.valueOf, so 42 becomes "42". Both entry points then
        // put the same extra type, and initData can read it with getStringExtra.
        start(activity, String.valueOf(redPackId), chatType, fromRecords);
    }

    public static void start(Activity activity, String redPackId, int chatType, boolean fromRecords) {
        Intent intent = new Intent(activity, RedPackDetailActivity.class);
        // These keys must match the ones read back in initData; a renamed key would leave
        // redPackId null.
        intent.putExtra("extra_id", redPackId);
        intent.putExtra("extra_type", chatType);
        intent.putExtra("extra_from_records", fromRecords);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_pack_detail;
    }

    @Override
    public void initData() {
        redPackId = getIntent().getStringExtra("extra_id");
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.red_pack_detail_title_bar);
        mSender = findViewById(R.id.red_pack_detail_sender);
        mRemark = findViewById(R.id.red_pack_detail_remark);
        mMoney = findViewById(R.id.red_pack_detail_money);
        mClaims = findViewById(R.id.red_pack_detail_list);
        mTitleBar.setTitle(R.string.red_pack_detail);
        mTitleBar.setOnLeftClickListener(v -> finish());
        // Called last, after every view field is bound, because the success callback writes into
        // mSender, mRemark, mMoney and mClaims.
        loadDetail();
    }

    private void loadDetail() {
        // Each callback below calls hideLoading, so this loading state ends on both success and
        // error.
        showLoading();
        PaymentAPI.getRedPacketDetail(redPackId, new SimpleCallBack<ResultWrapper<RedPackDetail>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(e.getMessage());
            }

            @Override
            public void onSuccess(ResultWrapper<RedPackDetail> result) {
                hideLoading();
                RedPackDetail data = result.data;
                // The sender's nickname is formatted into the red_pack_sender string resource.
                mSender.setText(getString(R.string.red_pack_sender, data.nickname));
                mRemark.setText(data.remark);
                mMoney.setText(data.money);
                // Clearing first keeps a repeated load from stacking rows. When the list is null,
                // the view stays empty after this step.
                mClaims.removeAllViews();
                if (data.list == null) {
                    return;
                }
                for (RedPackDetail.Claim claim : data.list) {
                    // attachToRoot is false, so mClaims supplies the layout params but the row is
                    // added explicitly below. The record item layout is reused to show the
                    // claimer's name, time and amount.
                    View row = LayoutInflater.from(RedPackDetailActivity.this)
                            .inflate(R.layout.item_red_packet_record, mClaims, false);
                    ((TextView) row.findViewById(R.id.item_red_packet_title)).setText(claim.nickname);
                    ((TextView) row.findViewById(R.id.item_red_packet_time)).setText(claim.createdate);
                    ((TextView) row.findViewById(R.id.item_red_packet_amount)).setText(claim.money);
                    mClaims.addView(row);
                }
            }
        });
    }
}
