/*
 * Shows a user's moments feed as a paged pull-to-refresh list, under a header with avatar,
 * nickname and background image. initView builds the list and header, wires listeners, then starts
 * the profile load and the first page load. loadDynamics and updateEmptyState share the dynamics
 * list and the page cursor. Like and collect taps call the server and change the item only on
 * success. Reload events only raise refreshSignal, whose observer starts an automatic refresh. On
 * the own feed, tapping the header background picks one image and uploads it as the new
 * background.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.lifecycle.LiveBoolean;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.FriendAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.UploadFileAPI;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.Dynamic;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.components.base.BaseFragment;
import com.midaza.suichat.ui.modules.contact.ProfileActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import app.kit.view.util.ViewUtils;
import app.main.core.media.image.PickerImageEngine;
import app.discovery.DiscoveryApi;
import app.main.core.ui.list.listener.OnItemClickListener;
import app.menu.actions.AddMenuPopup;
import lib.common.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryFragment extends BaseFragment implements OnItemClickListener<Dynamic>, View.OnClickListener {
    private static final int TYPE_DEFAULT = 2;
    /**
     * Key into the list response's custom info that holds another user's background URL; it is
     * read only when the feed is not the current account's.
     */
    private static final String BG_INFO_KEY = "dongtaibeijing";

    @BindView(R.id.discovery_header_bg)
    public SimpleDraweeView mHeaderBg;
    @BindView(R.id.discovery_moments)
    public RecyclerView mRecyclerView;
    @BindView(R.id.discovery_refresh_layout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.discovery_empty_layout)
    public EmptyLayout mEmptyLayout;
    @BindView(R.id.discovery_title_bar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.discovery_station_view)
    public View mStationView;
    public SimpleDraweeView avatarView;
    public TextView nicknameView;
    public TextView topBgView;
    public View headerDivider;

    private LinearLayoutManager layoutManager;
    private MomentsAdapter adapter;
    private String userId;
    private boolean isSelf, applyMode;
    private AddMenuPopup publishMenu;
    /**
     * Set once in initView: the measured title bar height, and the header height minus it, which
     * the scroll fade uses as its span.
     */
    private int titleBarHeight;
    private int scrollRange;
    /**
     * RGB part of the title bar background with zero alpha; the scroll listener ORs an alpha byte
     * on top, so it becomes white at that opacity.
     */
    private int titleBarColor = 0x00ffffff;
    /**
     * True once the fully opaque white state has been applied, so that branch runs once per entry
     * rather than on every scroll event.
     */
    private boolean titleBarOpaque = false;

    private List<Dynamic> dynamics = new ArrayList<>();
    private int page = 1;

    /**
     * Stores the target user id and apply flag under the keys readArguments reads back.
     */
    public static DiscoveryFragment newInstance(String userId, boolean apply) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_user_id", userId);
        bundle.putBoolean("extra_apply_fragment_state", apply);
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Event handlers only raise this flag. The refresh runs in onLiveRefresh through the observer
     * added in bindViewListeners.
     */
    private final LiveBoolean refreshSignal = new LiveBoolean();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void readArguments() {
        // initView depends on isSelf and applyMode set here; without arguments both stay false and
        // userId stays null.
        if (getArguments() != null) {
            userId = getArguments().getString("extra_user_id");
            // An empty or null id means the own feed; otherwise the id must equal the current
            // account id.
            isSelf = TextUtils.isEmpty(userId) || AccountManager.instance().getUserId().equals(userId);
            applyMode = getArguments().getBoolean("extra_apply_fragment_state", false);
        }
    }

    @Override
    public void initView() {
        publishMenu = new AddMenuPopup(getHostActivity(), mTitleBar, 3);
        FragmentActivity activity = getHostActivity();
        // With no host activity the rest of setup is skipped, leaving the list, header and
        // listeners unset.
        if (activity == null) return;
        // Both own-feed branches get the publish button; the non-apply own feed and other users'
        // feeds get a back button that finishes the host activity.
        if (isSelf && applyMode) {
            // 自己的朋友圈 隐藏返回键，显示发布按钮
            mTitleBar.getLeftIcon().setVisibility(View.GONE);
            mTitleBar.setRightIcon(R.drawable.icon_new_moment);
            mTitleBar.setTitle(R.string.publish, ITitleBarLayout.POSITION.RIGHT);
            mTitleBar.setOnRightClickListener(v -> togglePublishMenu());
        } else if (isSelf && !applyMode) {
            // 自己的朋友圈 显示返回键和发布按钮
            mTitleBar.setLeftIcon(R.drawable.vd_icon_back_white);
            mTitleBar.setOnLeftClickListener(v -> activity.finish());
            mTitleBar.setRightIcon(R.drawable.icon_new_moment);
            mTitleBar.setTitle(R.string.publish, ITitleBarLayout.POSITION.RIGHT);
            mTitleBar.setOnRightClickListener(v -> togglePublishMenu());
        } else {
            // 其他朋友的朋友圈 显示返回键
            mTitleBar.setLeftIcon(R.drawable.vd_icon_back_white);
            mTitleBar.setOnLeftClickListener(v -> activity.finish());
        }

        int headerImageHeight = ResUtils.getPixelSize(R.dimen.discovery_header_size);
        // Measuring with zero (unspecified) specs gives the natural height before layout; with a
        // 600 px header and a 100 px bar, scrollRange is 500.
        mTitleBar.measure(0, 0);
        titleBarHeight = mTitleBar.getMeasuredHeight();
        scrollRange = headerImageHeight - titleBarHeight;

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setRecycleChildrenOnDetach(true);
        mRecyclerView.setLayoutManager(layoutManager);

        // The header becomes adapter position 0; its child views must be found here before
        // bindViewListeners attaches click listeners to them.
        View header = ViewUtils.inflate(mRecyclerView,
                R.layout.layout_discovery_header);
        avatarView = header.findViewById(R.id.discovery_my_avatar);
        nicknameView = header.findViewById(R.id.discovery_my_nickname);
        topBgView = header.findViewById(R.id.discovery_top_bg);
        headerDivider = header.findViewById(R.id.discovery_top_divider);

        adapter = new MomentsAdapter((BaseActivity) getHostActivity(), dynamics, isSelf);
        adapter.addHeaderView(header);
        adapter.setOnItemActionListener(this);
        mRecyclerView.setAdapter(adapter);

        // Listeners need the header views found above, and the loads below report into the adapter
        // and refresh layout set up here.
        bindViewListeners();

        loadUserProfile();

        // Both flags true: page 1 replaces the list, and only this load notifies the adapter and
        // updates the empty state when it finishes.
        loadDynamics(true, true);
    }

    private void setHeaderBackground(String uri) {
        // An empty or null URL leaves the current background image unchanged.
        if (TextUtils.isEmpty(uri)) return;
        mHeaderBg.setImageURI(uri);
    }

    @Override
    public void onItemClick(View view, Dynamic item, int position) {
        // Dispatches on the id of the view tapped inside the row: like, collect, comment area or
        // avatar.
        switch (view.getId()) {
            case R.id.moment_cb_like:
                // Sends 2 when the item is already liked and 1 otherwise; likeDynamic treats 1 as
                // adding a like and any other value as removing one.
                likeDynamic(view, item, item.isLiked() ? 2 : 1, position);
                break;
            case R.id.moment_cb_collect:
                // Requests the opposite of the item's current collect state.
                collectDynamic(view, item, !item.isCollect(), position);
                break;
            case R.id.moment_ll_comment:
                // The comment area opens the detail screen with the item and its list position.
                DynamicDetailsActivity.start(getHostActivity(), item, position);
                break;
            case R.id.moment_sdv_avatar:
                // The own avatar opens the own moments screen; any other avatar builds a friend
                // contact from the item's fields and opens its profile.
                String myUserId = AccountManager.instance().getUserId();
                if (TextUtils.equals(item.getUserId(), myUserId)) {
                    // 点自己的头像, 打开我的朋友圈
                    MomentsActivity.start(getHostActivity(), myUserId);
                } else {
                    // 打开用户资料页
                    ContactItemBean contactInfo = new ContactItemBean(item.getTxCode())
                            .setLocalId(item.getUserId())
                            .setAvatarurl(item.getPic())
                            .setNickname(item.getNickname())
                            .setFriend(true);
                    ProfileActivity.start(getHostActivity(), contactInfo, 3);
                }
                break;
        }
    }

    /**
     * Shows loading until the server answers. On error the row is rebound from the unchanged
     * Dynamic so the checkbox matches the model again. On success the model is updated first and
     * the checkbox is set from it; a failed response only toasts the server message.
     */
    private void collectDynamic(final View view, final Dynamic dynamic, final boolean newState, final int position) {
        showLoading();
        DiscoveryApi.setDynamicCollect(dynamic.getId(), newState, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
                adapter.notifyItemChangedAt(position);
            }

            @Override
            public void onSuccess(BaseResult t) {
                hideLoading();
                if (t.isSuccess()) {
                    dynamic.setCollect(newState);
                    ((CheckBox) view).setChecked(dynamic.isCollect());
                } else {
                    ToastUtil.toastLongMessage(t.msg);
                }
            }
        });
    }

    /**
     * Must run after initView has found the header views, since their click listeners are attached
     * here.
     */
    private void bindViewListeners() {
        avatarView.setOnClickListener(this);
        topBgView.setOnClickListener(this);
        mRefreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps the current page cursor; refresh resets it to 1.
                loadDynamics(false, false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadDynamics(true, false);
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean isDragging) {
                // After the header or footer finishes, the empty state is redrawn, and the adapter
                // is notified only when isDragging is true.
                updateEmptyState(isDragging);
            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean isDragging) {
                updateEmptyState(isDragging);
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {
                // While the footer is pulled, the background moves half the offset and the empty
                // layout the full offset; updateEmptyState moves the empty layout back to 0.
                mHeaderBg.setTranslationY(offset / 2);
                mEmptyLayout.setTranslationY(offset);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int headerOffset = computeHeaderScrollOffset();
                // 根据头部的滚动位置渐变标题栏
                if (headerOffset > titleBarHeight) {
                    // With titleBarHeight 100 and scrollRange 500: an offset of 600 gives ratio 0
                    // (transparent bar, white tint), 350 gives ratio 0.5 and alpha 127, and an
                    // offset of 100 or less takes the opaque branch.
                    float ratio = 1 - (headerOffset - titleBarHeight) * 1f / scrollRange;
                    int alpha = (int) (0xFF * ratio);
                    int tintColor = ColorUtils.blendARGB(Color.WHITE, Color.BLACK, ratio);
                    mTitleBar.getRightTitle().setTextColor(tintColor);
                    // The back icon is tinted only on other users' feeds.
                    if (!isSelf) {
                        mTitleBar.getLeftIcon().getDrawable().setTint(tintColor);
                    }
                    // Combines the computed alpha with titleBarColor's RGB into one ARGB colour.
                    mTitleBar.setBackgroundColor((alpha << 24) | titleBarColor);
                    topBgView.setVisibility((ratio <= 1) ? View.VISIBLE : View.GONE);
                    // The bar is clickable only while it is at least partly opaque.
                    mTitleBar.setClickable(ratio > 0);
                    titleBarOpaque = false;
                } else if (!titleBarOpaque) {
                    // Runs when the header is under the title bar or scrolled off; titleBarOpaque
                    // stops it repeating until the fade branch runs again.
                    mTitleBar.setBackgroundColor(Color.WHITE);
                    topBgView.setVisibility(View.GONE);
                    mTitleBar.setClickable(true);
                    titleBarOpaque = true;
                }
            }
        });
        // Observed with this fragment as the lifecycle owner, so raised flags reach onLiveRefresh.
        refreshSignal.observe(this, this::onLiveRefresh);
    }

    private void onLiveRefresh(Boolean result) {
        if (result) {
            // The flag is cleared before autoRefresh so a later reload event can raise it again; a
            // false value does nothing.
            refreshSignal.set(false);
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * While the header (position 0) is the first visible item, returns the top of the first moment
     * below it, or the full header size if that row is not laid out. Once the header is off screen
     * it returns 0, which the scroll listener treats as fully opaque.
     */
    private int computeHeaderScrollOffset() {
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position == 0) {
            // 头部之后第一条的顶部位置
            View child = layoutManager.findViewByPosition(position + 1);
            if (child != null)
                return child.getTop();
            else {
                return ResUtils.getPixelSize(R.dimen.discovery_header_size);
            }
        }
        return 0;
    }

    private void togglePublishMenu() {
        if (publishMenu.isShowing()) {
            publishMenu.dismiss();
        } else {
            publishMenu.show();
        }
    }

    /**
     * Adds one like when newState is 1 and removes one otherwise, clamped at 0, so unliking an
     * item that shows 0 likes leaves 0. Errors rebind the row from the unchanged Dynamic; a failed
     * response only toasts the server message.
     */
    private void likeDynamic(View view, final Dynamic dynamic, final int newState, final int position) {
        showLoading();
        DiscoveryApi.likeDynamic(dynamic.getId(), newState, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
                adapter.notifyItemChangedAt(position);
            }

            @Override
            public void onSuccess(BaseResult t) {
                hideLoading();
                if (t.isSuccess()) {
                    dynamic.setLikedState(newState);
                    int likes = newState == 1 ? dynamic.getLikes() + 1 : dynamic.getLikes() - 1;
                    dynamic.setLikes(Math.max(0, likes));
                    ((CheckBox) view).setText(dynamic.getLikes() + "");
                    ((CheckBox) view).setChecked(dynamic.isLiked());
                } else {
                    ToastUtil.toastLongMessage(t.msg);
                }
            }
        });
    }

    /**
     * page holds the next page to request. It is 1 after a reset, then whatever next the server
     * returns, and -1 once there is no more data. Page 1 replaces the list and later pages append.
     * Items whose getSureUsers contains the current account id are left out, and getSureUsers must
     * not be null. Only the first load from initView passes true for initialLoad,
     * so only that load notifies the adapter and updates the empty state here.
     */
    private void loadDynamics(boolean reset, boolean initialLoad) {
        // Only a reset moves the cursor back; load-more requests whatever page the last response
        // set.
        if (reset) page = 1;
        SimpleCallBack<ResultsWrapper<Dynamic>> callback =
                new SimpleCallBack<ResultsWrapper<Dynamic>>() {
                    @Override
                    public void onError(ApiException e) {
                        // page still holds the requested page here, so a failed page 1 ends the
                        // refresh and any other page ends load-more.
                        if (page == 1) {
                            mRefreshLayout.finishRefresh(false);
                        } else {
                            mRefreshLayout.finishLoadMore(false);
                        }
                        ToastUtil.toastLongMessage(R.string.msg_network_error);
                        if (initialLoad) updateEmptyState(false);
                    }

                    @Override
                    public void onSuccess(ResultsWrapper<Dynamic> t) {
                        List<Dynamic> list = t.data;
                        // Checked before page is overwritten below, so it refers to the page just
                        // requested.
                        if (page == 1) {
                            dynamics.clear();
                            mRefreshLayout.finishRefresh(true);
                        }
                        if (t.next == -1) {
                            // 没有更多数据
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mRefreshLayout.finishLoadMore(true);
                        }
                        // The own feed gets its background from the account's UserInfo in
                        // bindUserInfo instead.
                        if (!isSelf) {
                            String url = t.getCustomInfo(BG_INFO_KEY);
                            setHeaderBackground(url);
                        }
                        // Becomes -1 when there is no more data; updateEmptyState then disables
                        // load-more.
                        page = t.next;
                        for (Dynamic item : list) {
                            if (!item.getSureUsers().contains(AccountManager.instance().getUserId())) {
                                dynamics.add(item);
                            }
                        }
                        if (initialLoad) updateEmptyState(true);
                    }
                };
        // The own feed and another user's feed use different endpoints; only the latter needs
        // userId.
        if (isSelf) {
            DiscoveryApi.getPersonalDynamicList(page, callback);
        } else {
            DiscoveryApi.getOthersDynamicList(userId, page, callback);
        }
    }

    /**
     * Resets the footer-drag offset of the empty layout and notifies the adapter only when asked.
     * Load-more stays enabled only while page is 1 or more. Then it switches between the empty
     * layout and the station view, with a matching divider colour.
     */
    private void updateEmptyState(boolean callAdapter) {
        mEmptyLayout.setTranslationY(0);
        if (callAdapter) adapter.notifyDataSetChanged();
        mRefreshLayout.setEnableLoadMore(page >= 1);
        if (dynamics.isEmpty()) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mStationView.setVisibility(View.GONE);
            headerDivider.setBackgroundColor(getResources().getColor(R.color.color_white_F4));
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mStationView.setVisibility(View.VISIBLE);
            headerDivider.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    private void loadUserProfile() {
        // The own profile uses the cached account info when present and fetches it otherwise;
        // another user's profile is fetched by id, and a null result is ignored.
        if (isSelf) {
            UserInfo info = AccountManager.instance().getUserInfo();
            if (info != null) {
                bindUserInfo(info);
            } else {
                AccountManager.instance().loadUserInfo(new SimpleCallBack<UserInfo>() {
                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.toastShortMessage(R.string.msg_network_error);
                    }

                    @Override
                    public void onSuccess(UserInfo result) {
                        bindUserInfo(result);
                    }
                });
            }
        } else {
            FriendAPI.getFriendInfo(userId, new SimpleCallBack<ResultWrapper<LocalUserInfo>>() {
                @Override
                public void onError(ApiException e) {
                    ToastUtil.toastShortMessage(R.string.msg_network_error);
                }

                @Override
                public void onSuccess(ResultWrapper<LocalUserInfo> result) {
                    if (result.data != null) bindUserInfo(result.data);
                }
            });
        }
    }

    /**
     * Only a UserInfo instance supplies the background here; for other users it comes from the
     * list response in loadDynamics.
     */
    private void bindUserInfo(LocalUserInfo info) {
        nicknameView.setText(info.nickname);
        avatarView.setImageURI(info.avatarUrl);
        if (info instanceof UserInfo)
            setHeaderBackground(((UserInfo) info).dynamicBgUrl);
    }

    @Override
    public void onClick(View v) {
        // Header taps do nothing on other users' feeds.
        if (!isSelf)
            return;
        if (v.getId() == R.id.discovery_top_bg) {
            // Opens the image picker for a single image with camera capture enabled; the result
            // comes back to onActivityResult under request code 517.
            Matisse.from(this)
                    .choose(MimeType.ofImage(), false)
                    .countable(true)
                    .capture(true)
                    .theme(R.style.Matisse_Dracula)
                    .captureStrategy(new CaptureStrategy(true, TXApplication.APP_FileProvider, "test"))
                    .maxSelectable(1)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new PickerImageEngine())
                    .showSingleMediaType(true)
                    .originalEnable(true)
                    .maxOriginalSize(1)
                    .autoHideToolbarOnSingleTap(true)
                    .forResult(517);
        } else if (v.getId() == R.id.discovery_my_avatar) {
            // The avatar opens the own moments screen.
            MomentsActivity.start(getHostActivity(), AccountManager.instance().getUserId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first non-empty path of a result with request code 517 is uploaded; other
        // results are ignored.
        if (requestCode == 517 && data != null) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths != null && paths.size() > 0) {
                String path = paths.get(0);
                if (!TextUtils.isEmpty(path)) {
                    // 选择图片后立即上传
                    uploadBackground(path);
                }
            }
        }
    }

    /**
     * On success the cached UserInfo, if loaded, gets the new URL, so later bindUserInfo calls
     * show it.
     * result.data must be a String. The server message is toasted on any response.
     */
    private void uploadBackground(String imgPath) {
        showLoading();
        UploadFileAPI.uploadDynamicBg(imgPath, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.upload_failed);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                ToastUtil.toastShortMessage(result.msg);
                if (result.isSuccess() && result.data != null) {
                    String url = (String) result.data;
                    UserInfo info = AccountManager.instance().getUserInfo();
                    if (info != null) {
                        info.dynamicBgUrl = url;
                    }
                    setHeaderBackground(url);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. With sticky delivery, a reload event posted before
        // registration is received right after register.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent<?> event) {
        // Both reload codes do the same thing: raise refreshSignal, which leads to a full list
        // refresh.
        if (event.getWhat() == EventConstants.CODE_RELOAD_DYNAMIC) {
            refreshSignal.set(true);
        } else if (event.getWhat() == EventConstants.CODE_RELOAD_DYNAMIC_ITEM) {
            refreshSignal.set(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback on the shared AudioPlayer whenever the fragment pauses.
        AudioPlayer.getInstance().stopPlay();
    }
}
