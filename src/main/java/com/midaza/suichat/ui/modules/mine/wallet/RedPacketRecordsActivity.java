/*
 * Lists red-packet records in a pull-to-refresh RecyclerView, fetching one page at a time from
 * PaymentAPI.getRedPacketRecords. The records list is shared: loadRecords appends each page to it,
 * and RecordAdapter reads it for every row, so the adapter must be notified after each change. A
 * refresh resets the page to 1 and empties the list before loading again, while load-more asks for
 * whatever page is stored. Each success takes the next page from the response and shows the empty
 * layout only when no rows have arrived at all.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.RedPackData;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import app.ui.listeners.wallet.RedPacketDetailOpener;
import app.ui.listeners.wallet.RedPacketRecordsFinishListener;
import shared.app.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包记录: the red packets sent and received, a page at a time; a row opens the packet's detail.
 */
public class RedPacketRecordsActivity extends BaseActivity {

    @BindView(R.id.act_red_packet_records_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_red_packet_records_list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.act_red_packet_records_refresh_layout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.act_red_packet_records_empty_layout)
    public EmptyLayout mEmptyLayout;

    /**
     * Owned by the activity and read directly by RecordAdapter; rows keep the order in which pages
     * arrive, each page appended at the end.
     */
    private final List<RedPackData> records = new ArrayList<>();
    /**
     * Created with the activity so initView can attach it before the first load starts.
     */
    private final RecordAdapter adapter = new RecordAdapter();
    /** The page to ask for next; -1 once the last page has come. */
    private int page = 1;

    public static void start(Activity from) {
        from.startActivity(new Intent(from, RedPacketRecordsActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_packet_records;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(R.string.red_packet_records);
        mTitleBarLayout.setOnLeftClickListener(new RedPacketRecordsFinishListener(this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // Order matters: page and records are reset before loadRecords, so the new first page
        // replaces the old rows instead of being appended after them.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            records.clear();
            loadRecords();
        });
        // Load-more reuses the page stored by the last success, so before any success it asks for
        // page 1 again.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadRecords());
        // The first page is loaded as soon as the view is set up, without waiting for a refresh
        // gesture.
        loadRecords();
    }

    private void loadRecords() {
        PaymentAPI.getRedPacketRecords(page, new SimpleCallBack<ResultsWrapper<RedPackData>>() {
            @Override
            public void onError(ApiException e) {
                // The callback cannot tell a refresh from a load-more, so both indicators are
                // stopped and marked as failed; page and records keep their values, so the next
                // attempt asks for the same page.
                mRefreshLayout.finishRefresh(false);
                mRefreshLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccess(ResultsWrapper<RedPackData> result) {
                mRefreshLayout.finishRefresh();
                // On the last page the footer is finished in its no-more-data state instead of the
                // normal one.
                if (result.isLast()) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
                // The page number is taken from the response rather than incremented here, so the
                // server decides what load-more asks for next.
                page = result.next;
                records.addAll(result.data);
                adapter.notifyDataSetChanged();
                // Checked on the whole list after appending, so an empty later page does not hide
                // rows already shown; the empty layout appears only when every page so far was
                // empty.
                mEmptyLayout.setVisible(records.isEmpty());
            }
        });
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
        @NonNull
        @Override
        public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_red_packet_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
            RedPackData data = records.get(position);
            // payType 1 is a packet I sent, shown as money out; 2 one I received from nickname.
            if (data.payType == 1) {
                holder.titleText.setText(R.string.red_packet_sent);
                // money is shown as received with only a sign in front, e.g. 8.88 becomes -8.88
                // here and +8.88 in the other branch.
                holder.amountText.setText("-" + data.money);
            } else {
                holder.titleText.setText(getString(R.string.red_packet_from, data.nickname));
                holder.amountText.setText("+" + data.money);
            }
            holder.timeText.setText(TimeUtils.formatBillTime(data.createdate));
            // A new opener is set on every bind because holders are reused, and the click must
            // open the record now at this position, not the one bound before.
            holder.itemView.setOnClickListener(new RedPacketDetailOpener(RedPacketRecordsActivity.this, data));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    /**
     * Looks up the three text views once per inflated row so that binding does not search the row
     * again.
     */
    private static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView timeText;
        final TextView amountText;

        RecordHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_red_packet_title);
            timeText = itemView.findViewById(R.id.item_red_packet_time);
            amountText = itemView.findViewById(R.id.item_red_packet_amount);
        }
    }
}
