/*
 * Shows a paged, filterable list of bills along with totals for spending and income. Every query
 * depends on three inputs: the bill type picked in a dialog (billTypeId), the date range picked in
 * the spinner (dateType) and the page cursor. A change to the type or date, or a pull refresh,
 * calls requestBills with reload set, which clears the list and starts again at page 1; load-more
 * asks for the next page instead. Each reply goes to setupDataList, which appends rows, stores the
 * server's next-page value, updates the totals and shows or hides the empty layout. Bill types are
 * fetched in initData and kept for the filter dialog.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.bean.BillData;
import com.tencent.qcloud.tim.uikit.bean.BillTypeData;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.dialog.BillTypeDialog;
import com.midaza.suichat.ui.modules.mine.adapter.BillAdapter;
import app.ui.mine.adapters.SpinnerAdapter;

import com.scwang.smart.refresh.layout.util.SmartUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 账单列表页面
 */
public class MyBillActivity extends BaseActivity {
    @BindView(R.id.bill_list_titlebar)
    public TitleBarLayout mTitleBarLayout;

    @BindView(R.id.act_bill_total_disburse_amount)
    public TextView txt_disburse_amount;
    @BindView(R.id.act_bill_total_disburse_num)
    public TextView txt_disburse_num;

    @BindView(R.id.act_bill_total_income_amount)
    public TextView txt_income_amount;
    @BindView(R.id.act_bill_total_income_num)
    public TextView txt_income_num;

    @BindView(R.id.act_bill_date_spinner)
    public Spinner mDateSpinner;

    @BindView(R.id.bill_list_recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.bill_list_refresh_layout)
    public SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.bill_list_empty_layout)
    public EmptyLayout mEmptyLayout;

    /**
     * Backing list shared with BillAdapter. It is cleared on reload and appended to on each reply,
     * so the adapter must be notified after every change.
     */
    private final List<BillData> billList = new ArrayList<>();
    private BillAdapter adapter;
    /**
     * Choices for BillTypeDialog, with the "全部" entry of id 0 placed first by fillBillTypes.
     */
    private final List<BillTypeData> billTypeList = new ArrayList<>();
    private BillTypeDialog filterDialog;

    /**
     * Page to ask for next. It is reset to 1 on reload and otherwise replaced by the reply's next
     * value, where -1 marks the end.
     */
    private int page = 1;
    /**
     * Counts the reloads, so that the answer to a request made before the latest reload is
     * dropped.
     */
    private int reloadCount;
    /**
     * 0 matches the all-types entry that fillBillTypes puts at index 0.
     */
    private int billTypeId = 0;
    /**
     * Position in the bill_date_type array, sent to getBillList unchanged.
     */
    private int dateType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill;
    }

    @Override
    public void initView() {
        setupTitleBar();
        setupDateSpinner();
        mRecyclerView.setHasFixedSize(true);
        // Pull refresh reloads without the loading dialog. Load-more keeps the current rows and
        // page.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> requestBills(true, true));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> requestBills(false, false));
        // First query, using type 0 and date position 0.
        requestBills(true, false);
    }

    /**
     * 加载账单类型列表.
     */
    private void loadBillTypes() {
        // If this fails, billTypeList keeps whatever it already holds, which may be nothing, and
        // the filter dialog shows that.
        PaymentAPI.getBillTypeList(new SimpleCallBack<Map<String, String>>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(Map<String, String> result) {
                fillBillTypes(result);
            }
        });
    }

    /**
     * 账单查询日期类型spinner
     */
    private void setupDateSpinner() {
        String[] items = getResources().getStringArray(R.array.bill_date_type);
        SpinnerAdapter adapter = new SpinnerAdapter(this, items);
        mDateSpinner.setAdapter(adapter);
        // Both the adapter's highlight and the spinner's selection are set from dateType, so they
        // agree before the listener is attached.
        adapter.setSelectedPosition(dateType);
        mDateSpinner.setSelection(dateType, true);
        mDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                adapter.setSelectedPosition(pos);
                // The position itself becomes the query's date type, so reordering bill_date_type
                // changes what is queried.
                dateType = pos;
                requestBills(true, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setupTitleBar() {
        mTitleBarLayout.setTitle(R.string.my_bill);
        mTitleBarLayout.setOnLeftClickListener((view) -> {
            finish();
        });

        mTitleBarLayout.setTitle(R.string.all, ITitleBarLayout.POSITION.RIGHT);

        Drawable drawable = getDrawable(R.drawable.icon_drop_down);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is sized
        // to its minimum width and height here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        TextView billTypeTxt = mTitleBarLayout.getRightTitle();
        billTypeTxt.setCompoundDrawables(null, null, drawable, null);
        // SmartUtil.dp2px(8f) supplies the gap between the title text and the drop-down icon.
        billTypeTxt.setCompoundDrawablePadding(SmartUtil.dp2px(8f));
        billTypeTxt.setTextColor(getResources().getColor(R.color.color_black_1F));
        mTitleBarLayout.setOnRightClickListener((view) -> {
            showBillTypeFilter();
        });

    }

    public void onBackClicked(View view) {
        finish();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void onRightTitleClicked(View view) {
        showBillTypeFilter();
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        requestBills(true, true);
    }

    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        requestBills(false, false);
    }

    private void onBillTypeSelected(Object item, boolean isCancel) {
        // A cancelled dialog leaves the filter and the list untouched. A picked type triggers a
        // full reload.
        if (!isCancel) {
            billTypeId = ((BillTypeData) item).getId();
            requestBills(true, false);
        }
    }

    @Override
    public void initData() {
        // The adapter is created only once, so a repeat call keeps the same adapter bound to
        // billList.
        if (adapter == null) {
            adapter = new BillAdapter(this, billList);
            mRecyclerView.setAdapter(adapter);
        }
        loadBillTypes();
    }

    /**
     * 填充账单类型列表.
     *
     * @param billTypeMap 账单类型列表数据.
     */
    private void fillBillTypes(Map<String, String> billTypeMap) {
        for (Map.Entry<String, String> entry: billTypeMap.entrySet()) {
            String id = entry.getKey();
            String name = entry.getValue();
            // Keys must be decimal integers, because Integer.parseInt throws NumberFormatException
            // otherwise.
            billTypeList.add(new BillTypeData(Integer.parseInt(id), name));
        }
        // Inserted after the loop so the all-types entry always ends up at index 0.
        billTypeList.add(0, new BillTypeData(0, "全部"));
    }

    /**
     * 请求账单数据
     * @param reload 重新加载
     * @param isRefresh 刷新
     */
    private void requestBills(final boolean reload, boolean isRefresh) {
        // A reload bumps reloadCount so that replies to earlier requests are ignored, and empties
        // the list at once. resetNoMoreData turns load-more back on after an earlier end of data.
        if (reload) {
            reloadCount++;
            page = 1;
            billList.clear();
            adapter.notifyDataSetChanged();
            mRefreshLayout.resetNoMoreData();
        }
        // The loading dialog is shown only when the request does not come from a pull refresh.
        if (!isRefresh) {
            showLoading();
        }

        // Captured for each request. The callbacks compare it with the field to spot a stale
        // reply.
        final int reloadNumber = reloadCount;
        PaymentAPI.getBillList(billTypeId, dateType, page, new SimpleCallBack<ResultsWrapper<BillData>>() {
            @Override
            public void onError(ApiException e) {
                // The stale check comes before hideLoading, so an old reply cannot hide the
                // loading shown for a newer request.
                if (reloadNumber != reloadCount) return;
                hideLoading();
                if (isFinishing()) return;

                // page still holds the requested page here, because only a success moves it
                // forward. A value of 1 means a refresh failed; any other value means a load-more
                // failed.
                if (page == 1) {
                    mRefreshLayout.finishRefresh(false);
                } else {
                    mRefreshLayout.finishLoadMore(false);
                }
                updateLayout();
            }

            @Override
            public void onSuccess(ResultsWrapper<BillData> result) {
                if (reloadNumber != reloadCount) return;
                hideLoading();
                if (isFinishing()) return;
                setupDataList(result);
            }
        });
    }

    /**
     * 显示账单类型过滤器
     */
    private void showBillTypeFilter() {
        // A new dialog is built on each open and given the current billTypeId.
        filterDialog = new BillTypeDialog(this, billTypeList, billTypeId);
        filterDialog.setOnSelectListener((item, isCancel) -> {
            onBillTypeSelected(item, isCancel);
        });
        if (!filterDialog.isShowing()) {
            filterDialog.show();
        }
    }

    public static void start(Activity from) {
        Intent intent = new Intent(from, MyBillActivity.class);
        from.startActivity(intent);
    }

    private synchronized void setupDataList(ResultsWrapper<BillData> response) {
        List<BillData> newData = response.data;
        int[] rangePos = {0, 0};
        // Where the new rows start, taken before appending. For example, with 20 rows held and 10
        // arriving, positions 20 to 29 are reported as inserted.
        rangePos[0] = billList.size();
        if (page == 1) {
            mRefreshLayout.finishRefresh();
        }
        // A next value of -1 marks the last page and switches off further load-more.
        if (response.next == -1) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
        if (newData != null && !newData.isEmpty()) {
            billList.addAll(newData);
            rangePos[1] = newData.size();
        } else {
            rangePos[1] = 0;
        }

        // Stores the server's cursor, so the next load-more asks for exactly the page the server
        // named.
        page = response.next;
        // setup account statistics.
        txt_disburse_amount.setText(getString(R.string.bill_disburse_amount, StringUtil.transformAmount(response.getCustomInfo("zhichuMoney"))));
        txt_disburse_num.setText(getString(R.string.bill_disburse_num, response.getCustomInfo("zhichu")));

        txt_income_amount.setText(getString(R.string.bill_income_amount, StringUtil.transformAmount(response.getCustomInfo("shoudaoMoney"))));
        txt_income_num.setText(getString(R.string.bill_income_num, response.getCustomInfo("shoudao")));

        // If the list was empty before this reply, as after a reload, the whole list is redrawn
        // instead of a range being inserted.
        if (rangePos[0] > 0) {
            adapter.notifyItemRangeInserted(rangePos[0], rangePos[1]);
        } else {
            adapter.notifyDataSetChanged();
        }

        updateLayout();
    }

    /**
     * 更新页面布局可见性
     */
    private void updateLayout() {
        // The empty layout replaces the list when there is no adapter or no rows, which includes a
        // failed first load.
        if (adapter == null || adapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyLayout.setVisible(true);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisible(false);
        }
    }

    @Override
    public int statusBarType() {
        return 0;
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }
}
