/*
 * Shows one post (a "dynamic") fetched by id, with its paged comment list and a reply box, and
 * lets the user like, collect, delete or reply to it. The id and a type value arrive through the
 * start intent. initView binds the header through DynamicViewHolder and calls loadDynamic(true),
 * whose success path renders the header and then starts loadComments. Like, collect and reply
 * calls change the local Dynamic or Comment only after the server succeeds, then re-sync the views
 * from that model. Leaving and deleting both post EventBus events. handleEvent listens for comment
 * reload requests while the screen is not finishing.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.dialog.CommonDialog;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.video.VideoViewActivity;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.Comment;
import com.midaza.suichat.bean.Dynamic;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.components.photoviewer.PhotoViewer;
import app.discovery.DiscoveryApi;
import app.discovery.views.DynamicViewHolder;
import app.main.core.ui.list.listener.OnItemClickListener;
import i.e.c.e.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicDetailsActivity extends BaseActivity {

    @BindView(R.id.dynamic_detail_root_layout)
    public View mRootView;
    @BindView(R.id.dynamic_detail_titlebar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.dynamic_detail_refresh_layout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.dynamic_detail_rv_comments)
    public RecyclerView mRVComments;
    @BindView(R.id.dynamic_detail_content_layout)
    public LinearLayout mContentLayout;
    @BindView(R.id.dynamic_detail_comments_title)
    public TextView mCommentsTitle;
    @BindView(R.id.reply_et_input)
    public EditText mEtComment;
    @BindView(R.id.dynamic_detail_reply_layout)
    public View root_reply;

    /**
     * Post id read from the intent extras; 0 when the extra is absent, and used by every request
     * this screen makes.
     */
    private int dynamicId;
    private int type;
    /**
     * Stays null until loadDynamic succeeds, so every handler that reads it must run after the
     * first successful load.
     */
    private Dynamic dynamic;
    private CommentAdapter commentAdapter;
    /**
     * Comments accumulated across pages: cleared when page 1 arrives and appended to for later
     * pages, then handed whole to the adapter.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * Next page to request. It is reset to 1 once the server reports no further pages, and before
     * reloads that follow a sent reply.
     */
    private int page = 1;
    /**
     * Id of the comment being answered; only read when replyMode is 2.
     */
    private int replyTargetId;
    // 1：评论动态，2：回复评论
    private int replyMode = 1;
    private DynamicViewHolder binding;

    /**
     * Only the id and the type go into the intent, so the detail screen fetches the post again
     * rather than reusing the caller's object.
     */
    public static void start(Context context, Dynamic dynamic, int type) {
        context.startActivity(new Intent(context, DynamicDetailsActivity.class)
                .putExtra("extra_id", dynamic.getId())
                .putExtra("extra_type_int", type)
        );
    }

    @Override
    public void initData() {
        // Missing extras fall back to 0 for both values.
        dynamicId = getIntent().getIntExtra("extra_id", 0);
        type = getIntent().getIntExtra("extra_type_int", 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_details;
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.dynamic_detail_titlebar);
        mTitleBar.setTitle(R.string.dynamic_details);
        mTitleBar.setOnLeftClickListener(this::onTitleBackClick);
        // The header view is bound once here and later filled by renderDynamic when the post
        // arrives.
        binding = new DynamicViewHolder(this, mContentLayout);
        commentAdapter = new CommentAdapter(this);
        commentAdapter.setListener(commentListener);
        mRVComments.setAdapter(commentAdapter);
        // Only load-more is wired; the first page of comments is requested by renderDynamic after
        // the post loads.
        mRefreshLayout.setOnLoadMoreListener(this::onRefreshRequested);
        loadDynamic(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onBackClick so the reload-item event is posted before the
        // activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onTitleBackClick(View view) {
        onBackClick();
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        loadComments();
    }

    private void onDeleteDialogClick(DialogInterface dialog, int which) {
        // One listener serves both dialog buttons, and the button index decides the action. Only
        // the positive button triggers a delete.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.cancel();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                deleteDynamic();
                break;
        }
    }

    @OnClick({R.id.reply_tv_send})
    public void onClick(View view) {
        // Before the post has loaded, a tap on send is ignored.
        if (dynamic == null) {
            return;
        }
        if (view.getId() == R.id.reply_tv_send) {
            if (TextUtils.isEmpty(mEtComment.getText())) {
                ToastUtil.toastShortMessage(R.string.input_hint_reply);
                return;
            }
            KeyboardUtils.hideSoftInput(this);
            // replyMode is set to 2 only by tapping a comment's text; a sent reply sets it back to 1.
            if (replyMode == 1) {
                replyToDynamic();
            } else if (replyMode == 2) {
                replyToComment();
            }
        }
    }

    private void onMoreClick(View view) {
        showDeleteDialog();
    }

    private void onCollectChecked(CompoundButton view, boolean checked) {
        // isPressed filters out checked changes made in code, such as setChecked in updateStats,
        // so only a real tap sends a request.
        if (!view.isPressed()) {
            return;
        }
        // The new value is the inverse of the model's flag, not the checkbox's reported state, so
        // the box's visual toggle is corrected later by updateStats.
        collectDynamic(dynamic, !dynamic.isCollect());
    }

    private void onLikeChecked(CompoundButton view, boolean checked) {
        if (!view.isPressed()) {
            return;
        }
        // State 1 means like and 2 means unlike; the request asks for the opposite of the current
        // model state.
        int state = dynamic.isLiked() ? 2 : 1;
        likeDynamic(dynamic, state);
    }

    private void onRightIconClick(View view) {
        showDeleteDialog();
    }

    private void showImage(String url, View view) {
        PhotoViewer.INSTANCE.setSingleImage(url, view)
                .setImageLoader((view1, url1) -> Glide.with(view1).load(url1).error(R.mipmap.image_error).into(view1)).start(this);
    }

    private void showPhotoViewer(View view, Dynamic dynamic, int position) {
        try {
            // Any exception while building the viewer is printed and the tap opens nothing.
            PhotoViewer.INSTANCE.setData((ArrayList<String>) dynamic.getImageList()).setCurrentPage(position).setImageContainer(binding.picRecycler).setImageLoader((view1, url) -> {
                Glide.with(view1).load(url).error(R.mipmap.image_error).into(view1);
            }).start(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The like count and state are flipped from the item's current flag on success, not from the
     * state argument. Example: liked with 5 likes becomes unliked with 4. On error or a refused
     * request the checkbox is reset to the unchanged model state.
     */
    private void sendCommentLike(View view, Comment item, int state) {
        DiscoveryApi.likeComment(dynamicId, item.getId(), state, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
                ((CheckBox) view).setChecked(item.isLiked());
            }

            @Override
            public void onSuccess(BaseResult t) {
                hideLoading();
                if (t.isSuccess()) {
                    if (item.isLiked()) {
                        item.setLikedState(2);
                        item.setLikes(item.getLikes() - 1);
                    } else {
                        item.setLikedState(1);
                        item.setLikes(item.getLikes() + 1);
                    }
                    CheckBox checkBox = (CheckBox) view;
                    checkBox.setChecked(item.isLiked());
                    checkBox.setText(String.valueOf(item.getLikes()));
                } else {
                    ToastUtil.toastLongMessage(t.msg);
                    ((CheckBox) view).setChecked(item.isLiked());
                }
            }
        });
    }

    private void likeDynamic(Dynamic dynamic, int state) {
        DiscoveryApi.likeDynamic(dynamic.getId(), state, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
                updateStats();
            }

            @Override
            public void onSuccess(BaseResult t) {
                hideLoading();
                if (t.isSuccess()) {
                    dynamic.setLikedState(state);
                    // Example: 0 likes and state 2 gives -1, which Math.max turns into 0.
                    int likes = state == 1 ? dynamic.getLikes() + 1 : dynamic.getLikes() - 1;
                    dynamic.setLikes(Math.max(0, likes));
                    updateStats();
                } else {
                    ToastUtil.toastLongMessage(t.msg);
                    updateStats();
                }
            }
        });
    }

    /**
     * The full-screen loader appears only for page 1; later pages rely on the refresh layout's
     * load-more footer, which is closed with a success or failure flag.
     */
    private void loadComments() {
        if (page == 1) {
            showLoading();
        }
        DiscoveryApi.requestComments(dynamicId, page, new SimpleCallBack<ResultsWrapper<Comment>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                // The load-more footer is only finished with failure on later pages, since page 1
                // is not started by the footer.
                if (page > 1) {
                    mRefreshLayout.finishLoadMore(false);
                }
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultsWrapper<Comment> t) {
                hideLoading();
                if (!t.isSuccess()) {
                    mRefreshLayout.finishLoadMore(false);
                    ToastUtil.toastLongMessage(t.msg);
                    return;
                }

                // A next value of -1 marks the last page. Example: page 1 answers next 2, so page
                // becomes 2; page 2 answers next -1, the footer shows no more data and page resets
                // to 1.
                if (t.next == -1) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore(true);
                }

                if (page == 1) {
                    comments.clear();
                }
                comments.addAll(t.data);
                commentAdapter.setComments(comments);
                page = t.next == -1 ? 1 : t.next;
            }
        });
    }

    /**
     * With render true the whole header is bound and comments load; with false only counters and
     * check states are refreshed, as after a reply.
     */
    private void loadDynamic(boolean render) {
        showLoading();
        DiscoveryApi.getDynamicDetail(dynamicId, new SimpleCallBack<ResultWrapper<Dynamic>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultWrapper<Dynamic> t) {
                hideLoading();
                if (!t.isSuccess() || t.data == null) {
                    ToastUtil.toastLongMessage(t.msg);
                    return;
                }

                // The model is stored before the finishing check so later callbacks see it, but
                // the views are only touched while the screen is alive.
                dynamic = t.data;
                if (isFinishing()) {
                    return;
                }
                if (render) {
                    renderDynamic();
                } else {
                    updateStats();
                }
            }
        });
    }

    private void deleteDynamic() {
        showLoading();
        DiscoveryApi.deleteDynamic(dynamicId, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult t) {
                hideLoading();
                ToastUtil.toastLongMessage(t.msg);
                if (t.isSuccess()) {
                    // Event CODE_RELOAD_DYNAMIC is posted after finish so that other screens update their lists
                    // while handleEvent here, seeing the screen finishing, reloads nothing.
                    finish();
                    // The event is posted after finish so that handleEvent on this screen, seeing
                    // it finishing, loads nothing.
                    MessageEvent event = MessageEvent.obtain(EventConstants.CODE_RELOAD_DYNAMIC);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    private void collectDynamic(Dynamic dynamic, boolean collect) {
        DiscoveryApi.setDynamicCollect(dynamic.getId(), collect, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
                updateStats();
            }

            @Override
            public void onSuccess(BaseResult t) {
                hideLoading();
                if (t.isSuccess()) {
                    // The flag changes only on server success; updateStats then makes the checkbox
                    // match the model in every outcome.
                    dynamic.setCollect(collect);
                } else {
                    ToastUtil.toastLongMessage(t.msg);
                }
                updateStats();
            }
        });
    }

    private void playVideo(View view) {
        // The first entry of the image list is taken as the video address, and the cover is passed
        // alongside it.
        Uri uri = Uri.parse(dynamic.getImageList().get(0));
        Intent intent = new Intent(this, VideoViewActivity.class);
        intent.putExtra("camera_image_path", dynamic.getVideoCover());
        intent.putExtra("camera_video_path", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void playAudio(View view) {
        // A tap while audio plays stops it instead of restarting; onPause also stops playback.
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stopPlay();
            return;
        }
        // The animated image shows while playing and is swapped back to the static icon when the
        // player reports completion.
        Glide.with(this).asGif().load(R.drawable.audio_play2).into(binding.audioImage);
        AudioPlayer.getInstance().startPlay(dynamic.getImageList().get(0), new AudioPlayer.Callback() {
            @Override
            public void onCompletion(Boolean success) {
                binding.audioImage.setImageResource(R.drawable.img_audio);
            }
        });
    }

    private void showDeleteDialog() {
        // The same listener goes to both buttons; onDeleteDialogClick tells them apart by the
        // button index.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> onDeleteDialogClick(dialog, which);
        new CommonDialog.Builder(this)
                .setMessage(getString(R.string.title_dynamic_delete))
                .setNegativeButtonColor("#999999")
                .setPositiveButtonColor("#FF4040")
                .setNegativeButton(onClickListener)
                .setPositiveButton(onClickListener)
                .create()
                .show();
    }

    private void replyToComment() {
        showLoading();
        String content = mEtComment.getText().toString();
        // The target comment id comes from replyTargetId, set when a comment's text was tapped.
        DiscoveryApi.replyComment(replyTargetId, content, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult t) {
                hideLoading();
                ToastUtil.toastLongMessage(t.msg);
                if (t.isSuccess()) {
                    mEtComment.setText("");
                    // After a sent reply the box returns to commenting on the post, and both the
                    // counters and the comment list are reloaded from page 1.
                    replyMode = 1;
                    loadDynamic(false);
                    page = 1;
                    loadComments();
                }
            }
        });
    }

    private void replyToDynamic() {
        showLoading();
        String content = mEtComment.getText().toString();
        // A new top-level comment goes to the post id; on success the input is cleared and
        // counters and comments reload from page 1.
        DiscoveryApi.updateComment(dynamicId, content, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult t) {
                hideLoading();
                ToastUtil.toastLongMessage(t.msg);
                if (t.isSuccess()) {
                    mEtComment.setText("");
                    loadDynamic(false);
                    page = 1;
                    loadComments();
                }
            }
        });
    }

    private void onBackClick() {
        // The event carries the type received in the start intent.
        MessageEvent event = MessageEvent.obtain(EventConstants.CODE_RELOAD_DYNAMIC_ITEM, type);
        EventBus.getDefault().post(event);
        finish();
    }

    /***
     * 渲染动态内容
     */
    private void renderDynamic() {
        //如果禁用评论，不能点击
        root_reply.setVisibility(dynamic.isSupportComment() ? View.VISIBLE : View.GONE);

        // The comment count is formatted into the section heading string.
        mCommentsTitle.setText(getString(R.string.all_comments, dynamic.getComments()));
        binding.bind(dynamic);
        // Ownership for the delete button is decided by phone number, while the title bar check
        // below uses the user id. Without the account's info loaded the button stays hidden.
        if (AccountManager.instance().getUserInfo() != null
                && AccountManager.instance().getUserInfo().userPhone.equals(dynamic.getUserPhone())) {
            // The delete entry is shown and wired only when the stored account phone matches the
            // post's phone.
            binding.deleteView.setVisibility(View.VISIBLE);
            binding.deleteView.setOnClickListener(this::onMoreClick);
        } else {
            binding.deleteView.setVisibility(View.GONE);
        }
        binding.collectCheckBox.setOnCheckedChangeListener((view1, checked) -> onCollectChecked(view1, checked));
        binding.likeCheckBox.setOnCheckedChangeListener((view, checked) -> onLikeChecked(view, checked));
        binding.videoLayout.setOnClickListener(this::playVideo);
        binding.audioLayout.setOnClickListener(this::playAudio);

        // The right icon is set and wired only for the post's own author, then set to GONE.
        if (TextUtils.equals(dynamic.getUserId(), AccountManager.instance().getUserId())) {
            mTitleBar.setRightIcon(R.drawable.icon_more_action);
            mTitleBar.setOnRightClickListener(this::onRightIconClick);
            mTitleBar.getRightIcon().setVisibility(View.GONE);
        }

        List<String> urls = dynamic.getImageList();
        DynamicPicAdapter adapter = binding.picAdapter;
        // When the header has a picture adapter, taps open the full viewer at the tapped position;
        // otherwise a non-empty list makes the single picture open its first URL.
        if (urls != null && adapter != null) {
            adapter.setPicClickListener(this::showPhotoViewer);
        } else if (urls != null && urls.size() > 0) {
            String imageUrl = urls.get(0);
            binding.singlePicView.setOnClickListener(view -> showImage(imageUrl, view));
        }
        // Comments load only after the post has rendered, starting from the current page value.
        loadComments();
    }

    /**
     * Rewrites every counter and check state from the model, so it is also how failed requests
     * undo a checkbox the user already toggled.
     */
    private void updateStats() {
        binding.commentView.setText(String.valueOf(dynamic.getComments()));
        binding.likeCheckBox.setText(String.valueOf(dynamic.getLikes()));
        binding.likeCheckBox.setChecked(dynamic.isLiked());
        binding.collectCheckBox.setChecked(dynamic.isCollect());
        mCommentsTitle.setText(getString(R.string.all_comments, dynamic.getComments()));
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.getInstance().stopPlay();
    }

    /**
     * Clicks inside comment rows are told apart by the clicked view's id. A tap on the content
     * switches the reply box to answer that comment and opens the keyboard.
     */
    private OnItemClickListener<Comment> commentListener = (view, item, position) -> {
        switch (view.getId()) {
            case R.id.comment_cb_like:
                int state = item.isLiked() ? 2 : 1;
                sendCommentLike(view, item, state);
                break;
            case R.id.comment_sdv_avatar:
            case R.id.comment_tv_replies_more:
                RepliesActivity.start(this, dynamicId, item);
                break;
            case R.id.comment_tv_content:
                replyMode = 2;
                // The target is taken from the comments list by adapter position, so that list and
                // the adapter must hold the same order.
                replyTargetId = comments.get(position).getId();
                KeyboardUtils.showSoftInput(this, mEtComment);
                break;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        // The finishing check keeps the event that this screen posts after its own delete from
        // starting a load.
        if (event.getWhat() == EventConstants.CODE_RELOAD_DYNAMIC && !isFinishing()) {
            loadComments();
        }
    }
}
