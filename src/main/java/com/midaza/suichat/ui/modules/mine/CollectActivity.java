/*
 * Shows the user's collected dynamics as a paged list with pull-to-refresh and load-more, and lets
 * the user remove an entry after confirming in a dialog. initView attaches CollectAdapter to the
 * shared dynamicList, registers the refresh and load-more listeners and starts the first load.
 * loadData requests the current page; its callback replaces or extends dynamicList, stores the
 * server's next page number and either redraws the list with the empty view or announces the
 * inserted range. deleteCollect asks the server to clear the collect flag and, on success, removes
 * the entry and redraws. onPause stops audio playback.
 */
package com.midaza.suichat.ui.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.Dynamic;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.discovery.CollectAdapter;

import app.discovery.DiscoveryApi;
import app.main.core.ui.list.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity
{

	@BindView(R.id.act_collect_title_bar)
	public TitleBarLayout          mTitleBarLayout;
	@BindView(R.id.act_collect_refresh_layout)
	public SmartRefreshLayout      mRefreshLayout;
	@BindView(R.id.act_collect_recycler_view)
	public RecyclerView            mRecyclerView;
	@BindView(R.id.act_collect_empty_layout)
	public EmptyLayout             mEmptyLayout;
	private CollectAdapter         adapter;
	/**
	 * The adapter holds this same list object, and loadData and deleteCollect change it in place
	 * before notifying the adapter, so it must not be replaced by a new list.
	 */
	private List<Dynamic>          dynamicList  = new ArrayList<>();
	/**
	 * Page sent with the next request: reset to 1 on refresh and otherwise taken from the server's
	 * next value, which is -1 after the last page.
	 */
	private int                    page         = 1;
	private OnItemClickListener<Dynamic> itemClickListener = new OnItemClickListener<Dynamic>()
	{
		@Override
		public void onItemClick(View view, Dynamic dynamic, int position)
		{
			// Only clicks on the row's delete view open the confirmation dialog; any other click
			// reaching this listener does nothing. Confirming calls deleteCollect, and cancelling
			// runs an empty action.
			if(view.getId() == R.id.item_collect_delete)
			{
				new TUIKitDialog(CollectActivity.this)
					.builder()
					.setCancelable(true)
					.setCancelOutside(true)
					.setTitle(getString(R.string.title_delete_collect))
					.setDialogWidth(0.75f)
					.setPositiveButton(getString(R.string.sure),
						v -> deleteCollect(dynamic, position))
					.setNegativeButton(getString(R.string.cancel),
						v -> { })
					.show();
			}
		}
	};

	public static void start(Activity activity)
	{
		Intent intent = new Intent(activity, CollectActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_collect;
	}

	@Override
	public void initView()
	{

		mTitleBarLayout.setOnLeftClickListener(view -> finish());
		mTitleBarLayout.setTitle(R.string.my_collection);

		LinearLayoutManager manager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(manager);
		adapter = new CollectAdapter(this, dynamicList);
		adapter.setListener(itemClickListener);
		mRecyclerView.setAdapter(adapter);

		// Load-more keeps the current page and passes refreshEmpty false, so new rows are
		// announced as an inserted range instead of a full redraw.
		mRefreshLayout.setOnLoadMoreListener(refreshLayout
			-> loadData(false, false));

		// Pull-to-refresh, like the first load below, restarts from page 1, clears the list and
		// redraws it together with the empty view.
		mRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true, true));

		loadData(true, true);
    }

	@Override
	public void initData()
	{

	}

	/**
	 * Deletes the collected dynamic from the list of the activity that shows it (the activity of
	 * the row's holder).
	 */
	public static void deleteDynamic(BaseActivity activity, Dynamic dynamic, int position)
	{
		((CollectActivity) activity).deleteCollect(dynamic, position);
	}

	private void deleteCollect(Dynamic dynamic, int position)
	{
		showLoading();
		// Sends false as the collect flag for this dynamic's id; the list changes only after the
		// server reports success.
		DiscoveryApi.setDynamicCollect(dynamic.getId(), false, new SimpleCallBack<BaseResult>() {
			@Override
			public void onError(ApiException error)
			{
				hideLoading();
				ToastUtil.toastLongMessage(R.string.msg_network_error);
			}

			@Override
			public void onSuccess(BaseResult baseResult)
			{
                hideLoading();
				if(baseResult.isSuccess())
				{
					// Removes by object equality through List.remove(Object), then redraws the
					// whole list and shows the empty view if this was the last entry.
					dynamicList.remove(dynamic);
					refreshEmptyView(true);
				}
                else
				{
					ToastUtil.toastLongMessage(baseResult.msg);
				}
			}
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops the shared AudioPlayer singleton so nothing keeps playing once this screen is
		// paused.
		AudioPlayer.getInstance().stopPlay();
	}

	private void loadData(boolean resetPage, boolean refreshEmpty)
	{

		if(resetPage)
		{
			page = 1;
		}

		SimpleCallBack<ResultsWrapper<Dynamic>>
			callback = new SimpleCallBack<ResultsWrapper<Dynamic>>()
		{
			@Override
			public void onError(ApiException error)
			{
				// page is reset before a refresh request, so page 1 here means a refresh failed
				// and closes the refresh header; any other page closes the load-more footer.
				if(page == 1)
				{
					mRefreshLayout.finishRefresh(false);
				}
				else
				{
					mRefreshLayout.finishLoadMore(false);
				}
				ToastUtil.toastLongMessage(R.string.msg_network_error);

				if(refreshEmpty)    refreshEmptyView(false);

			}

            @Override
            public void onSuccess(ResultsWrapper<Dynamic> data)
			{

				List<Dynamic> datas = data.data;
				// The first page replaces the list contents instead of appending to them.
				if(page == 1)
				{
					dynamicList.clear();
					mRefreshLayout.finishRefresh(true);
				}

				// A next value of -1 marks the last page, so the footer shows no-more-data instead
				// of offering another load.
				if(data.next == -1)
				{
					mRefreshLayout.finishLoadMoreWithNoMoreData();
				}
				else
				{
					mRefreshLayout.finishLoadMore(true);
				}

				// size is read before addAll so the inserted range starts at the first new row.
				// Example: a refresh gets 10 items with next 2, so the list holds 10 and page
				// becomes 2; a load-more then gets 5 items with next -1, so
				// notifyItemRangeInserted(10, 5) runs and page becomes -1.
				int size = dynamicList.size();
				page = data.next;
				dynamicList.addAll(datas);

				if(refreshEmpty)
				{
						refreshEmptyView(true);
				}
                else
				{
						adapter.notifyItemRangeInserted(size, datas.size());
				}
			}
		};

		DiscoveryApi.getCollectList(page, callback);
	}

	private void refreshEmptyView(boolean refreshAdapter)
	{
		// A full redraw is optional because load-more already sends a range insert; the empty view
		// is recomputed on every call.
		if(refreshAdapter)    adapter.notifyDataSetChanged();

		if(dynamicList.isEmpty())
		{
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mEmptyLayout.setVisibility(View.GONE);
		}
	}
}
