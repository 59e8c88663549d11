/*
 * Lists who left one group: start puts the group id in the intent, onCreate builds the title bar
 * and an adapter over mList, and loadData fetches the records with the loading dialog shown, then
 * refills mList and toggles the empty view.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXBaseActivity;
import com.tencent.qcloud.tim.uikit.bean.QuitGroupData;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The members who left a group, for its owner and admins (from GroupManagementActivity).
 */
public class QuitGroupListActivity extends TXBaseActivity {
    /**
     * The adapter reads this list by position; it is final and only its contents are replaced, so
     * the adapter always sees the current rows.
     */
    private final List<QuitGroupData> mList = new ArrayList<>();
    private EmptyLayout mEmptyLayout;
    private RecyclerView.Adapter<Holder> mAdapter;

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, QuitGroupListActivity.class);
        // onCreate reads the same key; without it the request is made with a null group id.
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_group_list);
        TitleBarLayout titleBar = findViewById(R.id.quit_group_title_bar);
        titleBar.setTitle(R.string.group_quit_records);
        titleBar.setOnLeftClickListener(v -> finish());
        mEmptyLayout = findViewById(R.id.quit_group_empty_layout);
        RecyclerView recyclerView = findViewById(R.id.quit_group_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerView.Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quit_group, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                QuitGroupData data = mList.get(position);
                holder.name.setText(data.nickname);
                holder.time.setText(data.time);
                // Glide.with(view) ties the request to the view, and the default head shows until
                // the avatar loads or when no avatar is given.
                Glide.with(holder.avatar).load(data.avatar).placeholder(R.drawable.default_head).into(holder.avatar);
            }

            @Override
            public int getItemCount() {
                return mList.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
        // The request starts after the adapter is set, so the result always has an adapter to
        // notify.
        loadData(getIntent().getStringExtra("groupId"));
    }

    private void loadData(String groupId) {
        showLoading();
        GroupAPI.getQuitGroupList(groupId, new SimpleCallBack<ResultsWrapper<QuitGroupData>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(e.getMessage());
                // On failure any earlier rows stay and the empty view shows as well; on a first
                // load the list is simply empty.
                mEmptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResultsWrapper<QuitGroupData> result) {
                hideLoading();
                // Clearing and adding keeps the same list object the adapter reads;
                // notifyDataSetChanged then rebinds every row.
                mList.clear();
                mList.addAll(result.data);
                mAdapter.notifyDataSetChanged();
                // The empty view shows only when the server returned no rows.
                mEmptyLayout.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Static, so a holder keeps no reference to the activity.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name, time;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_quit_group_avatar);
            name = itemView.findViewById(R.id.item_quit_group_name);
            time = itemView.findViewById(R.id.item_quit_group_time);
        }
    }
}
