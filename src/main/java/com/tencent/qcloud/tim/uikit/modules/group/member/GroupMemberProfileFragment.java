/*
 * Shows one group member's profile from a ContactItemBean passed in the fragment arguments, and
 * lets the user send a request through the listener inherited from ProfileFragment. After
 * inflation, initialize reads the contact, starts the inviter lookup and binds the profile.
 * Binding in turn starts a lookup of the current account's own role in the group. The two server
 * answers can return in either order. If the role check hides the ID, the apply button and the
 * inviter row, an inviter answer that arrives later is dropped once it finds the ID hidden.
 */
package com.tencent.qcloud.tim.uikit.modules.group.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.callback.SingleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.bean.InviterInfo;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ProfileFragment;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.manage.GroupRepository;

import com.scwang.smart.refresh.layout.util.SmartUtil;

public class GroupMemberProfileFragment extends ProfileFragment {

    private ImageView mAvatar;
    private TextView mTvName;
    private ContactItemBean mContactInfo;
    private TextView mTvIdentifier;
    private TextView mTvSign;
    private ViewGroup mSignatureView;
    private TextView mBtnApply;
    private TitleBarLayout mTitleBar;
    private LineControllerView mInviterView;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Every view must be found before initialize runs, because it binds data into them at
        // once.
        View v = inflater.inflate(R.layout.contact_member_profile_layout, container, false);
        mTitleBar = v.findViewById(R.id.member_profile_titlebar);
        mAvatar = v.findViewById(R.id.member_profile_avatar);
        mTvName = v.findViewById(R.id.member_profile_name);
        mTvIdentifier = v.findViewById(R.id.member_profile_id);
        mSignatureView = v.findViewById(R.id.member_profile_root_sign);
        mTvSign = v.findViewById(R.id.member_profile_tv_sign);
        mBtnApply = v.findViewById(R.id.member_profile_send_apply);
        mInviterView = v.findViewById(R.id.member_profile_inviter_info);
        initialize();
        return v;
    }

    /**
     * The avatar shows the default head while loading or on failure, drawn with 8 dp rounded
     * corners. The signature row is only ever made visible here and is never hidden.
     */
    private void bindProfileData() {
        if (mContactInfo == null) {
            return;
        }
        Glide.with(this).load(mContactInfo.getAvatarurl())
        .placeholder(R.drawable.default_head).error(R.drawable.default_head)
        .apply(RequestOptions.bitmapTransform(new RoundedCorners(
        SmartUtil.dp2px(8f)))).into(mAvatar);
        mTvName.setText(mContactInfo.getAliasOrName());
        if (!TextUtils.isEmpty(mContactInfo.getSignature())) {
            mSignatureView.setVisibility(View.VISIBLE);
            mTvSign.setText(mContactInfo.getSignature());
        }

        // The role check runs only when the contact carries a group code. The cached group info
        // may be null, and getGroupRole treats null as a group that does not block.
        if(mContactInfo.getGroupTXCode() != null) {
            getGroupRole(GroupRepository.instance().getGroupInfo(mContactInfo.getGroupTXCode()), mContactInfo.getGroupTXCode());
        }

        // The ID and the apply button are shown here unconditionally, and the role check may hide
        // them again when its answer arrives.
        mTvIdentifier.setVisibility(View.VISIBLE);
        mBtnApply.setVisibility(View.VISIBLE);
        mTvIdentifier.setText(getString(R.string.profile_id, mContactInfo.getLocalCode()));
        mBtnApply.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSendButtonClick(mContactInfo);
            }
        });
    }

    /**
     * Asks for the current account's membership in the group, not the viewed contact's. Any role
     * other than plain member counts as owner or admin.
     */
    private void getGroupRole(GroupInfo groupInfo, String groupTXCode){
        GroupAPI.getGroupMemberData(groupTXCode,
                AccountManager.instance().getTXCode(), new SimpleCallBack<V2TIMGroupMemberFullInfo>() {
                    // On failure the views stay as bindProfileData left them.
                    @Override
                    public void onError(ApiException errorInfo) {
                    }
                    @Override
                    public void onSuccess(V2TIMGroupMemberFullInfo member) {
                        boolean isOwnerOrAdmin = member.getRole() != V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
                        // In a group that blocks accounts, plain members cannot reach non-friends
                        if(groupInfo != null && groupInfo.isBlockingAccount() && !mContactInfo.isFriend() && !isOwnerOrAdmin){
                            mTvIdentifier.setVisibility(View.GONE);
                            mBtnApply.setVisibility(View.GONE);
                            mInviterView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Reads the contact back from the "content" argument written by newInstance. Without it, the
     * page sets only its title bar and back button.
     */
    private void initialize() {
        mTitleBar.setTitle(R.string.group_member_profile);
        mTitleBar.setOnLeftClickListener(this::onBackClick);
        if (getArguments() != null) {
            mContactInfo = (ContactItemBean) getArguments().getSerializable("content");
        }
        // The inviter lookup starts before binding, but both steps only start requests, so nothing
        // depends on which answer comes first.
        if (mContactInfo != null) {
            loadInviterInfo(mContactInfo);
            bindProfileData();
        }
    }

    /**
     * Skipped when the contact has no group code, and the inviter row then stays as the layout
     * left it.
     */
    private void loadInviterInfo(@NonNull ContactItemBean data) {
        String groupTXCode = data.getGroupTXCode();
        if (TextUtils.isEmpty(groupTXCode)) {
            return;
        }
        GroupAPI.requestInviterInfo(groupTXCode, data.getId(), new SingleCallBack<InviterInfo>() {
            @Override
            public void onSuccess(InviterInfo data) {
                // Nothing to show on a page already left, or once the role check has hidden the
                // contact's ID (and with it this row).
                if (data == null || isFinishing() || mTvIdentifier.getVisibility() == View.GONE) return;
                mInviterView.setVisibility(View.VISIBLE);
                // An inviter equal to the contact itself means the member applied on their own.
                // Otherwise the inviter's nickname is shown.
                if (TextUtils.equals(mContactInfo.getId(), data.getTXCode())) {
                    mInviterView.setContent(getString(R.string.group_self_applied));
                } else {
                    mInviterView.setContent(getString(R.string.group_invited_by, data.getNickname()));
                }
            }
        });
    }

    /**
     * The "content" key must match the one initialize reads, and the contact travels as a
     * Serializable.
     */
    public static GroupMemberProfileFragment newInstance(ContactItemBean contact) {
        Bundle args = new Bundle();
        args.putSerializable("content", contact);
        GroupMemberProfileFragment fragment = new GroupMemberProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onSendClick(View v) {
        if (mListener != null) {
            mListener.onSendButtonClick(mContactInfo);
        }
    }

    /**
     * Finishes the host activity only while the fragment is attached and the page is not already
     * finishing.
     */
    private void onBackClick(View v) {
        if (getActivity() != null && !isFinishing()) {
            getActivity().finish();
        }
    }
}
