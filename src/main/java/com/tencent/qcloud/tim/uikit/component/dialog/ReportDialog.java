/*
 * Shows a full-width list of report reasons anchored to the bottom of the screen and sends the
 * tapped reason to the server. setParams must be called before showing: it stores the target id
 * and whether the target is a group, then fills the list with the four group or four friend
 * reasons; until then the list is empty. A tap passes the reason to sendReport, which starts
 * loading through MessageEventHelper and calls the group or friend report API. Success shows the
 * server's message and closes the dialog, while failure shows a generic toast and leaves it open.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.FriendAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportDialog extends Dialog {

    private final ListView mListView;
    /**
     * Backs the adapter and is refilled in place by updateData, so the adapter keeps reading the
     * same list.
     */
    private List<String> mList = new ArrayList<>();
    private ReportAdapter mAdapter;
    private Context mContext;
    /**
     * Set only by setParams; before that call targetId is null and isGroup is false.
     */
    private String targetId;
    private boolean isGroup;

    public ReportDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        // Inflated with no parent, because the dialog window takes the view once it is set as
        // content.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_group_report, null));
        Window window = getWindow();
        // Replaces the theme's window background with a shape drawable.
        window.setBackgroundDrawableResource(R.drawable.shape_radius_top_a);
        // 获取屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window takes the display's full pixel width and is pinned to the bottom of the
        // screen.
        layoutParams.width = metrics.widthPixels;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        setCancelable(true);
        // Back press and taps outside close the dialog without sending a report.
        setCanceledOnTouchOutside(true);

        mListView = findViewById(R.id.dialog_group_report_list);
        mAdapter = new ReportAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this::onReportItemClick);
    }

    private void onReportItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList directly, because the adapter shows the list in order with
        // one row per entry.
        sendReport(mList.get(position));
    }

    private void sendReport (String reason){
        SimpleCallBack<BaseResult> callBack = new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                // On failure the loading stops and the dialog stays open, so another reason can be
                // picked.
                MessageEventHelper.onStopLoading();
                ToastUtil.toastLongMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult result) {
                MessageEventHelper.onStopLoading();
                // The toast text is the server's result message, and only success closes the
                // dialog.
                ToastUtil.toastLongMessage(result.msg);
                ReportDialog.this.dismiss();
            }
        };
        // Loading starts before the request, and each callback stops it.
        MessageEventHelper.onStartLoading();
        if (isGroup){
            // Group reports also pass the current user's id from AccountManager; friend reports
            // send only the target and the reason.
            GroupAPI.groupReport(AccountManager.instance().getUserId(), targetId, reason, callBack);
        }else {
            FriendAPI.reportFriend(targetId, reason, callBack);
        }
    }

    private void updateData() {
        // Clearing first keeps repeated setParams calls from appending a second set of reasons.
        mList.clear();
        if (isGroup) {
            mList.add(getContext().getResources().getString(R.string.group_report_a));
            mList.add(getContext().getResources().getString(R.string.group_report_b));
            mList.add(getContext().getResources().getString(R.string.group_report_c));
            mList.add(getContext().getResources().getString(R.string.group_report_d));
        } else {
            mList.add(getContext().getResources().getString(R.string.friend_report_a));
            mList.add(getContext().getResources().getString(R.string.friend_report_b));
            mList.add(getContext().getResources().getString(R.string.friend_report_c));
            mList.add(getContext().getResources().getString(R.string.friend_report_d));
        }
        // Makes the ListView redraw its rows from the refilled list.
        mAdapter.notifyDataSetChanged();
    }

    public ReportDialog setParams(String targetId, boolean isGroup) {
        this.targetId = targetId;
        this.isGroup = isGroup;
        updateData();
        return this;
    }

    public class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no other identity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag instead of calling findViewById
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_txt, null);
                holder = new ViewHolder();
                holder.content = convertView.findViewById(R.id.item_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String content = getItem(position);
            holder.content.setText(content);
            return convertView;
        }

        public class ViewHolder {
            public TextView content;
        }
    }

}
