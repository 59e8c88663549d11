/*
 * Shows one comment of a dynamic as a fixed header with a like box, a paged list of its replies
 * below, and an input bar for sending a new reply. initData reads the dynamic id and the comment
 * from the Intent, and initView binds the header and requests page 1. Each successful load writes
 * into the replies list, which the adapter reads directly, and stores the server's next page in
 * pageIndex. A like changes the header and the comment object once the server accepts it. A sent
 * reply reloads from page 1 and diffs the result into the list. onBackClick broadcasts a reload
 * event if a like succeeded.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.Comment;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.components.base.BaseViewHolder;
import com.midaza.suichat.components.base.CommonDiffDelegate;

import app.kit.view.util.TextViewUtils;
import app.kit.view.util.ViewUtils;
import app.discovery.DiscoveryApi;
import i.e.c.e.KeyboardUtils;
import shared.app.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RepliesActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.reply_titlebar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.reply_recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.reply_empty_layout)
    public EmptyLayout mEmptyLayout;
    @BindView(R.id.reply_refresh_layout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.reply_et_input)
    public EditText mEtComment;
    @BindView(R.id.reply_bottom_bar)
    public LinearLayout mBottomBar;
    /**
     * Holds the header view, which sits outside the adapter. Its like box is the one place a like
     * can be made, because list rows are bound with bindLikeState false.
     */
    private ReplyViewHolder headerHolder;
    private Comment comment;
    private int dynamicId;
    /**
     * The live list shared by the adapter and the diff delegate. Loads clear it or add to it in
     * place, and never replace it.
     */
    private final List<Comment> replies = new ArrayList<>();
    private RecyclerView.Adapter<ReplyViewHolder> adapter;
    /**
     * The page to request next. It starts at 1 and is overwritten by the server's next value after
     * each successful load.
     */
    private int pageIndex = 1;
    private CommonDiffDelegate<Comment> diffDelegate;
    /**
     * Set only after a like or unlike succeeds. It decides whether leaving the screen broadcasts
     * event CODE_RELOAD_DYNAMIC.
     */
    private boolean dataChanged = false;

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, dynamicId stays 0 and comment stays null, and initView then closes
            // the screen.
            dynamicId = extras.getInt("extra_id");
            comment = extras.getParcelable("extra_data");
        }
    }

    @Override
    public void initView() {
        mTitleBar.setTitle(R.string.comment_details);
        mTitleBar.setOnLeftClickListener((v) -> onBackClick());
        headerHolder = new ReplyViewHolder(findViewById(R.id.reply_header_view));
        if (comment == null) {
            onBackClick();
            return;
        }
        ReplyViewHolder.bindComment(headerHolder, comment, true);
        // The listener is attached after bindComment so that the setChecked call made while
        // binding does not fire it.
        headerHolder.mCbLike.setOnCheckedChangeListener(this);
        mRefreshLayout.setOnLoadMoreListener((refreshLayout) -> loadReplies(false));
        loadReplies(false);
    }

    private void onBackClick() {
        if (dataChanged) {
            MessageEventHelper.sendEmptyEvent(EventConstants.CODE_RELOAD_DYNAMIC);
        }
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only real taps count. The toggle() calls in the like callbacks also fire this listener,
        // and without this check each revert would send another request.
        if (!buttonView.isPressed()) return;
        likeComment(comment);
    }

    private void likeComment(final Comment item) {
        showLoading();
        // 1 = like, 2 = unlike
        int state = item.isLiked() ? 2 : 1;
        DiscoveryApi.likeComment(dynamicId, comment.getId(), state, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                // The box already flipped when it was tapped, so a failure flips it back to match
                // the unchanged item.
                headerHolder.mCbLike.toggle();
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                if (result.isSuccess()) {
                    dataChanged = true;
                    // item still holds the state from before the request. A liked item with 5
                    // likes becomes state 2 with 4 likes.
                    if (item.isLiked()) {
                        item.setLikedState(2);
                        item.setLikes(item.getLikes() - 1);
                    } else {
                        item.setLikedState(1);
                        item.setLikes(item.getLikes() + 1);
                    }
                    // Only the count text needs setting here, since the tap has already set the
                    // checked state.
                    headerHolder.mCbLike.setText(String.valueOf(item.getLikes()));
                } else {
                    headerHolder.mCbLike.toggle();
                    ToastUtil.toastLongMessage(result.msg);
                }
            }
        });
    }

    @OnClick(R.id.reply_tv_send)
    public void onClick(View view) {
        if (view.getId() == R.id.reply_tv_send) {
            Editable editable = mEtComment.getText();
            // Input made only of spaces, such as "   ", trims to empty and shows the hint instead
            // of sending.
            if (editable == null || TextUtils.isEmpty(editable.toString().trim())) {
                ToastUtil.toastShortMessage(R.string.input_hint_reply);
                return;
            }
            KeyboardUtils.hideSoftInput(this);
            sendReply();
        }
    }

    private void loadReplies(boolean update) {
        showLoading();
        // A reload after sending starts again from page 1, which then replaces the list.
        if (update) {
            pageIndex = 1;
        }
        // Captured before the request because onSuccess overwrites pageIndex before it checks
        // which page came back.
        final int requestedPage = pageIndex;
        DiscoveryApi.getCommentReplies(dynamicId, comment.getId(), pageIndex, new SimpleCallBack<ResultsWrapper<Comment>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                // The load-more footer is finished as failed only when pageIndex is above 1.
                if (pageIndex > 1) {
                    mRefreshLayout.finishLoadMore(false);
                }
                ToastUtil.toastLongMessage(R.string.msg_network_error);
                updateLayout();
            }

            @Override
            public void onSuccess(ResultsWrapper<Comment> wrapper) {
                hideLoading();
                if (wrapper.isSuccess()) {
                    // A next of -1 ends paging. Any other value becomes the page the next
                    // load-more requests. For example, asking for page 1 and getting next 2 stores
                    // 2.
                    if (wrapper.next == -1) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mRefreshLayout.finishLoadMore(true);
                        pageIndex = wrapper.next;
                    }
                    // Load-more stays enabled only while next is 1 or higher, so a next of 0 also
                    // turns it off.
                    mRefreshLayout.setEnableLoadMore(wrapper.next >= 1);
                    // Page 1 replaces the list, whatever next page it reports.
                    if (requestedPage == 1) {
                        replies.clear();
                    }
                    replies.addAll(wrapper.data);
                    // update is true only on a reload after sending, so paging rebinds the rows
                    // while a reload animates a diff.
                    updateAdapter(update);
                } else {
                    mRefreshLayout.finishLoadMore(false);
                    ToastUtil.toastLongMessage(wrapper.msg);
                }
                updateLayout();
            }
        });
    }

    private void updateLayout() {
        if (replies.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            // The negated height of the input bar is passed along with showing the empty view.
            mEmptyLayout.setVisible(true, true, -mBottomBar.getHeight());
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisible(false);
        }
    }

    private void updateAdapter(boolean diff) {
        if (adapter == null) {
            // The first call only creates the adapter and the delegate, even when diff is true,
            // because there is no earlier list to compare against.
            adapter = new RecyclerView.Adapter<ReplyViewHolder>() {
                @NonNull
                @Override
                public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View view = ViewUtils.inflate(parent, R.layout.item_reply);
                    return new ReplyViewHolder(view);
                }

                @Override
                public void onBindViewHolder(@NonNull ReplyViewHolder holder, int position) {
                    Comment item = replies.get(position);
                    // The last row hides its divider. When a page is appended, the row that used
                    // to be last must be rebound to show its divider again.
                    if (position == getItemCount() - 1) {
                        holder.mDivider.setVisibility(View.GONE);
                    } else {
                        holder.mDivider.setVisibility(View.VISIBLE);
                    }
                    ReplyViewHolder.bindComment(holder, item, false);
                }

                @Override
                public int getItemCount() {
                    return replies.size();
                }
            };
            mRecyclerView.setAdapter(adapter);
            // The delegate compares a copy of the list taken now with the live replies list. Two
            // comments count as the same item when their ids are equal.
            diffDelegate = new CommonDiffDelegate<Comment>(new ArrayList<>(replies), replies) {
                @Override
                public boolean isSameItem(@NonNull Comment oldItem, @NonNull Comment newItem) {
                    return oldItem.getId() == newItem.getId();
                }
            };
        } else if (diff) {
            // Move detection is off, so reordered rows show up as removals and insertions.
            DiffUtil.calculateDiff(diffDelegate, false).dispatchUpdatesTo(adapter);
            diffDelegate.syncOldList();
        } else {
            // Appended pages rebind every row, and the next diff starts from the rows shown now.
            adapter.notifyDataSetChanged();
            diffDelegate.syncOldList();
        }
    }

    private void sendReply() {
        showLoading();
        String content = TextViewUtils.getText(mEtComment);
        // This call passes only the comment id, unlike the load and like calls, which also pass
        // dynamicId.
        DiscoveryApi.replyComment(comment.getId(), content, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult resultData) {
                hideLoading();
                // The server message is shown whether or not the reply was accepted.
                ToastUtil.toastLongMessage(resultData.msg);
                if (resultData.isSuccess()) {
                    mEtComment.setText("");
                    // Reloading with update true brings back page 1, so the new reply appears
                    // through a diff without the page being rebuilt.
                    loadReplies(true);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_replies;
    }

    /**
     * dynamicId is stored as "extra_id" and the comment as "extra_data". Both keys must match
     * initData.
     */
    public static void start(Activity activity, int dynamicId, Comment comment) {
        Intent intent = new Intent(activity, RepliesActivity.class);
        intent.putExtra("extra_id", dynamicId);
        intent.putExtra("extra_data", comment);
        activity.startActivity(intent);
    }

    public static class ReplyViewHolder extends BaseViewHolder {
        @BindView(R.id.reply_avatar)
        public SimpleDraweeView mAvatar;
        @BindView(R.id.reply_tv_nickname)
        public TextView mNickname;
        @BindView(R.id.reply_cb_like)
        public CheckBox mCbLike;
        @BindView(R.id.reply_tv_message)
        public TextView mMessage;
        @BindView(R.id.reply_tv_time)
        public TextView mTime;
        @BindView(R.id.reply_divider)
        public View mDivider;

        public ReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Every holder draws the nickname in fake bold, the header included.
            mNickname.getPaint().setFakeBoldText(true);
        }

        public static void bindComment(ReplyViewHolder holder, Comment comment, boolean bindLikeState) {
            holder.bindData(comment, bindLikeState);
        }

        private void bindData(@NonNull Comment comment, boolean bindLikeState) {
            mAvatar.setImageURI(comment.getPic());
            mNickname.setText(comment.getNickname());
            mMessage.setText(comment.getContent());
            mTime.setText(TimeUtils.formatTime(comment.getCreateTime()));
            // Only the header passes true. List rows hide the like box entirely, so the like count
            // is shown for the header comment alone.
            if (bindLikeState) {
                mCbLike.setVisibility(View.VISIBLE);
                mCbLike.setChecked(comment.isLiked());
                mCbLike.setText(String.valueOf(comment.getLikes()));
            } else {
                mCbLike.setVisibility(View.GONE);
            }
        }
    }
}
