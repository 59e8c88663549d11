/*
 * Shows one friend or group application in detail and lets a waiting one be accepted or refused.
 * newInstance stores the ApplyData in the arguments. onCreateView reads it back and fills the
 * title, name, id, message and avatar, then chooses between the two buttons and a state label. A
 * button press goes to deal, which hands the choice to the listener inherited from
 * ProfileFragment; this fragment sends no request itself.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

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
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.bean.ApplyData;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

/**
 * One application in detail: who asks, their message and, for a group, which group. A waiting
 * application can be accepted or refused here; the host does the request.
 */
public class ApplicationFragment extends ProfileFragment {
    /**
     * Read from the arguments in onCreateView. It stays null when none were given, and then only
     * the back button does anything.
     */
    private ApplyData mApply;

    public static ApplicationFragment newInstance(ApplyData apply) {
        Bundle args = new Bundle();
        // The key "content" must match the one read back in onCreateView.
        args.putSerializable("content", apply);
        ApplicationFragment fragment = new ApplicationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_application_layout, container, false);
        TitleBarLayout titleBar = view.findViewById(R.id.application_titlebar);
        ImageView avatar = view.findViewById(R.id.application_avatar);
        TextView name = view.findViewById(R.id.application_name);
        TextView code = view.findViewById(R.id.application_id);
        TextView message = view.findViewById(R.id.application_message);
        TextView accept = view.findViewById(R.id.application_accept);
        TextView refuse = view.findViewById(R.id.application_refuse);
        TextView state = view.findViewById(R.id.application_state);

        titleBar.setOnLeftClickListener(v -> {
            // Finishes the host only while an activity is attached and isFinishing reports false.
            if (getActivity() != null && !isFinishing()) {
                getActivity().finish();
            }
        });
        if (getArguments() != null) {
            mApply = (ApplyData) getArguments().getSerializable("content");
        }
        // Without an application the layout comes back unfilled, with no accept or refuse
        // listeners attached.
        if (mApply == null) {
            return view;
        }
        titleBar.setTitle(mApply.isGroup() ? R.string.group_application : R.string.friend_application);
        // An empty or null user name falls back to the user code.
        name.setText(TextUtils.isEmpty(mApply.getUserName()) ? mApply.getUserCode() : mApply.getUserName());
        code.setText(getString(R.string.profile_id, mApply.getUserCode()));
        String text = mApply.getMessage() == null ? "" : mApply.getMessage();
        if (mApply.isGroup()) {
            // A group application puts the group-name line above the applicant's own message,
            // which is empty when the message is null.
            text = getString(R.string.apply_join_group, mApply.getGroupName()) + "\n" + text;
        }
        message.setText(text);
        Glide.with(this).load(mApply.getUserAvatar()).placeholder(R.drawable.default_head)
                .error(R.drawable.default_head).into(avatar);

        // State 1 means waiting: the accept and refuse buttons show and the state label hides. Any
        // other state hides the buttons and shows the label, which reads accepted for 2 and
        // refused for every other value.
        boolean waiting = mApply.getState() == 1;
        accept.setVisibility(waiting ? View.VISIBLE : View.GONE);
        refuse.setVisibility(waiting ? View.VISIBLE : View.GONE);
        state.setVisibility(waiting ? View.GONE : View.VISIBLE);
        state.setText(mApply.getState() == 2 ? R.string.accepted : R.string.refused);
        accept.setOnClickListener(v -> deal(true));
        refuse.setOnClickListener(v -> deal(false));
        return view;
    }

    private void deal(boolean agree) {
        // With no listener set, a tap does nothing.
        if (mListener != null) {
            mListener.onDealApply(mApply, agree);
        }
    }
}
