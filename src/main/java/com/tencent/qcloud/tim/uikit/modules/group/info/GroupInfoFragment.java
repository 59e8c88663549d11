/*
 * Builds the page from the GroupInfo in its arguments, then replaces it with the group loaded
 * fresh through GroupRepository and binds the views from that. Every edit, invite or removal goes
 * to the GroupAPI server calls with the local group id and, on success, reloads the group so
 * counts and texts catch up. Quitting or dissolving broadcasts an event and closes the activity.
 * Invite and remove share one dialog helper that turns ticks into a comma-separated id string.
 * Click handlers read mGroupInfo when clicked, so they act on the latest load.
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.bean.GroupInviteMemberData;
import com.tencent.qcloud.tim.uikit.bean.LocalMemberInfo;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.QueryMemberBean;
import com.tencent.qcloud.tim.uikit.modules.group.manage.GroupManagementActivity;
import com.tencent.qcloud.tim.uikit.modules.group.manage.GroupRepository;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

import app.main.core.media.image.PickerImageEngine;

/**
 * The group's info page in GroupInfoActivity: avatar (picked by the activity, request 1899), name,
 * notice, my name card, QR code, management (owner and admins), invite and remove members, quit or
 * (the owner) dissolve. The group comes fresh from IM; the activity gets it as event CODE_GROUP_INFO.
 */
public class GroupInfoFragment extends BaseFragment {
    /**
     * Role values from the SDK; every role other than ROLE_MEMBER, owner or admin, gets the
     * management controls.
     */
    private static final int ROLE_MEMBER = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER,
            ROLE_OWNER = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER;

    /**
     * Replaced wholesale by each load; null when the arguments carry no group, and then nothing
     * loads.
     */
    private GroupInfo mGroupInfo;
    private ImageView mAvatar;
    private LineControllerView mNameView, mNoticeView, mNameCardView, mMembersView, mManageView;
    private TextView mRemoveView, mQuitView, mDissolveView;

    public static GroupInfoFragment newInstance(Bundle bundle) {
        GroupInfoFragment fragment = new GroupInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.group_info_fragment, container, false);
        TitleBarLayout titleBar = v.findViewById(R.id.group_info_title_bar);
        titleBar.setTitle(R.string.group_detail);
        // Back closes the whole activity, not just this fragment.
        titleBar.setOnLeftClickListener(view -> getActivity().finish());
        mAvatar = v.findViewById(R.id.group_info_avatar);
        mNameView = v.findViewById(R.id.group_info_name);
        mNoticeView = v.findViewById(R.id.group_info_notice);
        mNameCardView = v.findViewById(R.id.group_info_name_card);
        mMembersView = v.findViewById(R.id.group_info_members);
        mManageView = v.findViewById(R.id.group_info_manage);
        mRemoveView = v.findViewById(R.id.group_info_remove);
        mQuitView = v.findViewById(R.id.group_info_quit);
        mDissolveView = v.findViewById(R.id.group_info_dissolve);
        mAvatar.setOnClickListener(view -> pickAvatar());
        // The name and the notice pass their server field key; the name card passes null, which
        // edit routes to a different call.
        mNameView.setOnClickListener(view -> edit(R.string.group_name, mGroupInfo.getGroupName(), "qunming"));
        mNoticeView.setOnClickListener(view -> edit(R.string.group_notice, mGroupInfo.getNotice(), "gonggao"));
        // Starts from the name card shown, which bind fills once its member query answers.
        mNameCardView.setOnClickListener(view -> edit(R.string.group_my_name_card, mNameCardView.getContent(), null));
        v.findViewById(R.id.group_info_qr_code).setOnClickListener(view ->
                GroupQrCodeActivity.start(getActivity(), mGroupInfo.getGroupId(), mGroupInfo.getQrCode()));
        mManageView.setOnClickListener(view -> GroupManagementActivity.start(getActivity(), mGroupInfo));
        v.findViewById(R.id.group_info_invite).setOnClickListener(view -> invite());
        mRemoveView.setOnClickListener(view -> remove());
        // Both ways of leaving share Left, which closes the page on success.
        mQuitView.setOnClickListener(view -> GroupAPI.quitGroup(mGroupInfo.getGroupId(), new Left()));
        mDissolveView.setOnClickListener(view -> GroupAPI.dissolveGroup(mGroupInfo.getGroupId(), new Left()));
        // Read after the listeners are set; this works because they read mGroupInfo only when
        // clicked.
        if (getArguments() != null) {
            mGroupInfo = (GroupInfo) getArguments().getSerializable("group_info");
        }
        if (mGroupInfo != null) {
            loadGroupInfo();
        }
        return v;
    }

    /** The group fresh from IM, then my name card from the member list. */
    private void loadGroupInfo() {
        GroupRepository.instance().loadGroupInfo(mGroupInfo.getId(), new V2TIMValueCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo info) {
                // A reply that comes after isFinishing() reports true is dropped, so no views are
                // touched.
                if (isFinishing()) {
                    return;
                }
                mGroupInfo = info;
                // Sent before bind, so the activity holds the same group the page shows.
                MessageEventHelper.sendEvent(EventConstants.CODE_GROUP_INFO, info);
                bind();
            }
        });
    }

    private void bind() {
        Glide.with(this).load(mGroupInfo.getFaceUrl()).placeholder(R.mipmap.image_head).into(mAvatar);
        mNameView.setContent(mGroupInfo.getGroupName());
        mNoticeView.setContent(mGroupInfo.getNotice());
        mMembersView.setContent(String.valueOf(mGroupInfo.getMemberCount()));
        // ruler means owner or admin, who see manage and remove; the owner sees dissolve instead
        // of quit. For example, an admin sees manage, remove and quit.
        boolean ruler = mGroupInfo.getRole() != ROLE_MEMBER;
        boolean owner = mGroupInfo.getRole() == ROLE_OWNER;
        mManageView.setVisibility(ruler ? View.VISIBLE : View.GONE);
        mRemoveView.setVisibility(ruler ? View.VISIBLE : View.GONE);
        mQuitView.setVisibility(owner ? View.GONE : View.VISIBLE);
        mDissolveView.setVisibility(owner ? View.VISIBLE : View.GONE);
        // Asked on every bind with the IM id and the signed-in user; an error leaves the name card
        // as it was.
        GroupAPI.getGroupMemberData(mGroupInfo.getId(), V2TIMManager.getInstance().getLoginUser(),
                new SimpleCallBack<V2TIMGroupMemberFullInfo>() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(V2TIMGroupMemberFullInfo member) {
                        if (!isFinishing()) {
                            mNameCardView.setContent(member.getNameCard());
                        }
                    }
                });
    }

    /** Shown by the activity once the picked picture is the group's avatar. */
    public void setImageHead(Uri uri) {
        // Loads the local uri directly; mGroupInfo's faceUrl stays unchanged until the next load.
        Glide.with(this).load(uri).placeholder(R.mipmap.image_head).into(mAvatar);
    }

    private void pickAvatar() {
        // Plain members may change the avatar only when the group allows it; owners and admins
        // always may.
        if (mGroupInfo.getRole() == ROLE_MEMBER && !mGroupInfo.isAllowAvatar()) {
            return;
        }
        // Started from the activity, so the picked image arrives in the activity's result handling
        // under request 1899, not here.
        Matisse.from(getActivity())
                .choose(MimeType.ofImage(), false)
                .maxSelectable(1)
                .imageEngine(new PickerImageEngine())
                .forResult(1899);
    }

    /** Edits the name or notice (key), or with no key my name card. */
    private void edit(int title, String content, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(title));
        bundle.putString("init_content", content);
        // One line for the name and the name card, five for the notice: a null key or the name's
        // key gives 1, and the notice's key gives 5.
        bundle.putInt("lines", key == null || key.equals("qunming") ? 1 : 5);
        SelectionActivity.startTextSelection(getActivity(), bundle, res -> {
            // The result is taken as text. For example, a new notice goes to modifyGroupInfo with
            // the notice key and that text.
            String text = res.toString();
            SimpleCallBack<BaseResult> done = new SimpleCallBack<BaseResult>() {
                @Override
                public void onError(ApiException e) {
                    ToastUtil.toastShortMessage(e.getMessage());
                }

                @Override
                public void onSuccess(BaseResult result) {
                    if (!isFinishing()) {
                        // Reloads so the page shows the value the server stored.
                        loadGroupInfo();
                    }
                }
            };
            // No key means the name card, which the server changes through its own call.
            if (key == null) {
                GroupAPI.modifyNameCard(mGroupInfo.getGroupId(), text, done);
            } else {
                GroupAPI.modifyGroupInfo(mGroupInfo.getGroupId(), key, text, done);
            }
        });
    }

    /** My friends not in the group to pick from; the picked ones are invited. */
    private void invite() {
        GroupAPI.getInviteMembers(mGroupInfo.getGroupId(), new SimpleCallBack<ResultsWrapper<GroupInviteMemberData>>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(e.getMessage());
            }

            @Override
            public void onSuccess(ResultsWrapper<GroupInviteMemberData> result) {
                List<String> names = new ArrayList<>(), ids = new ArrayList<>();
                // names and ids are filled in the same order, which choose relies on to map a tick
                // back to an id.
                for (GroupInviteMemberData friend : result.data) {
                    names.add(friend.nickname);
                    // Friend user ids are turned into strings for the comma-joined list.
                    ids.add(String.valueOf(friend.userId));
                }
                choose(names, ids, picked -> GroupAPI.inviteMembers(mGroupInfo.getGroupId(), picked, new Reload()));
            }
        });
    }

    /** The members I may remove (the owner: admins and members, an admin: members); the picked ones leave. */
    private void remove() {
        QueryMemberBean bean = new QueryMemberBean(mGroupInfo.getGroupId(), 1);
        // The owner's query asks for a wider set of roles than an admin's, matching who each may
        // remove.
        bean.role = mGroupInfo.getRole() == ROLE_OWNER ? "2,3" : "3";
        GroupAPI.getGroupMemberList(bean, new SimpleCallBack<ResultsWrapper<LocalMemberInfo>>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(e.getMessage());
            }

            @Override
            public void onSuccess(ResultsWrapper<LocalMemberInfo> result) {
                List<String> names = new ArrayList<>(), ids = new ArrayList<>();
                for (LocalMemberInfo member : result.data) {
                    // Members are shown by name card.
                    names.add(member.nameCard);
                    ids.add(member.userId);
                }
                choose(names, ids, picked -> GroupAPI.kickMembers(mGroupInfo.getGroupId(), picked, new Reload()));
            }
        });
    }

    private interface OnPicked {
        void onPicked(String ids);
    }

    /** A list to tick; OK hands the ticked ids (comma-separated) on. */
    private void choose(List<String> names, List<String> ids, OnPicked listener) {
        // When isFinishing() is true, no dialog is built.
        if (isFinishing()) {
            return;
        }
        // An empty list shows a toast instead of an empty dialog.
        if (names.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.group_none_to_choose);
            return;
        }
        // One flag per row, written by the dialog as rows are ticked and read when OK is pressed.
        boolean[] checked = new boolean[names.size()];
        new AlertDialog.Builder(getActivity())
                .setMultiChoiceItems(names.toArray(new String[0]), checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, (dialog, which) -> {
                    StringBuilder picked = new StringBuilder();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            // Joins the ticked ids in list order with commas between. For example,
                            // ids a, b, c with rows 0 and 2 ticked give "a,c".
                            picked.append(picked.length() > 0 ? "," : "").append(ids.get(i));
                        }
                    }
                    // OK with nothing ticked calls nothing.
                    if (picked.length() > 0) {
                        listener.onPicked(picked.toString());
                    }
                })
                .show();
    }

    /** Members changed: the page shows the group again. */
    private class Reload extends SimpleCallBack<BaseResult> {
        @Override
        public void onError(ApiException e) {
            ToastUtil.toastShortMessage(e.getMessage());
        }

        @Override
        public void onSuccess(BaseResult result) {
            if (!isFinishing()) {
                // Reloading refreshes the member count after invites or removals.
                loadGroupInfo();
            }
        }
    }

    /** I quit or dissolved the group: its chat closes (event CODE_CLEAR_RECORD) and so does this page. */
    private class Left extends SimpleCallBack<BaseResult> {
        @Override
        public void onError(ApiException e) {
            ToastUtil.toastShortMessage(e.getMessage());
        }

        @Override
        public void onSuccess(BaseResult result) {
            // Sent even when the page is finishing, so the chat is cleared regardless; it carries
            // the IM id.
            MessageEventHelper.sendEvent(EventConstants.CODE_CLEAR_RECORD, mGroupInfo.getId());
            if (!isFinishing()) {
                getActivity().finish();
            }
        }
    }
}
