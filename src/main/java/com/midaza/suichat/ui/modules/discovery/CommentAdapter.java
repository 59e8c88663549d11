/*
 * Shows a post's comments, each with avatar, nickname, like box, time, text and an embedded list
 * of replies. The comment list is replaced wholesale through setComments. Every user action on a
 * row (like, text, avatar, more-replies link) is reported to one OnItemClickListener, which tells
 * them apart by the view it receives. Each holder keeps its own replies adapter and the reply list
 * it was built from, so a recycled holder rebuilds the adapter only when that list changes.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.Comment;
import com.midaza.suichat.components.base.BaseRVAdapter;
import com.midaza.suichat.components.base.BaseViewHolder;

import app.main.core.media.image.ImageLoader;
import app.main.core.ui.list.listener.OnItemClickListener;
import shared.app.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
	public final Context context;
	@NonNull
	public List<Comment> comments = new ArrayList<>();
	private OnItemClickListener<Comment> listener;

	public CommentAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return comments.size();
	}

	@Override
	public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
		final Comment comment = comments.get(position);
		// Concatenating with an empty string turns a null pic into the text "null" before it
		// reaches ImageLoader.
		ImageLoader.load(context, "" + comment.getPic(), holder.avatar, 5, R.drawable.default_head);
		holder.nickname.setText(comment.getNickname());
		holder.likeBox.setText(String.valueOf(comment.getLikes()));
		// When the checked state changes here, the listener from this holder's previous bind is
		// still attached and fires. onLikeChanged filters that call out.
		holder.likeBox.setChecked(comment.isLiked());
		holder.time.setText(TimeUtils.formatTime(comment.getCreateTime()));
		// 内容
		holder.content.setText(comment.getContent());
		int replies = comment.getReplies();
		// Only counts above 1 show the total link. Three replies give both the link and the list,
		// one reply gives the list alone, and zero hides both.
		if (replies > 1) {
			String showText = context.getResources().getString(R.string.tip_total_replies, replies);
			holder.repliesMore.setText(showText);
			holder.repliesMore.setVisibility(View.VISIBLE);
		} else {
			holder.repliesMore.setVisibility(View.GONE);
		}
		// 绑定回复列表
		if (replies == 0) {
			holder.repliesLayout.setVisibility(View.GONE);
		} else {
			holder.repliesLayout.setVisibility(View.VISIBLE);
			// The replies adapter is made on the first bind of this holder, and again whenever the
			// holder is bound to another comment's reply list. A bind to the same list refreshes it.
			if (holder.repliesAdapter == null || holder.replyList != comment.getReplyList()) {
				holder.replyList = comment.getReplyList();
				// 创建Adapter
				holder.repliesAdapter = new BaseRVAdapter<Comment>(context, comment.getReplyList()) {
					@Override
					public void bindItem(BaseViewHolder holder, final int position) {
						final Comment reply = getItem(position);
						holder.getTextView(R.id.item_reply_tv_nick).setText(reply.getNickname());
						holder.getTextView(R.id.item_reply_tv_content).setText(reply.getContent());
					}

					@Override
					public int getItemLayoutId(int viewType) {
						return R.layout.item_comment_reply;
					}
				};
				// 设置Adapter
				holder.repliesRecycler.setAdapter(holder.repliesAdapter);
			}else {
				// It is the same list object as before, but its contents may have changed, so the
				// existing adapter just refreshes.
				holder.repliesAdapter.notifyDataSetChanged();
			}
		}
		holder.likeBox.setOnCheckedChangeListener((v, isLiked) -> {
			onLikeChanged(comment, position, v, isLiked);
		});
		holder.content.setOnClickListener((v) -> {
			onReplyClick(comment, position, v);
		});
		holder.avatar.setOnClickListener((v) -> {
			onAvatarClick(comment, position, v);
		});
		holder.repliesMore.setOnClickListener((v) -> {
			onRepliesMoreClick(comment, position, v);
		});
	}

	@NonNull
	@Override
	public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_comment, parent, false);
		return new CommentHolder(view);
	}

	/**
	 * Stores the given list itself, not a copy, and redraws every row; getItemCount reads it
	 * directly.
	 */
	public void setComments(List<Comment> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	public void setListener(OnItemClickListener<Comment> listener) {
		this.listener = listener;
	}

	private void onLikeChanged(Comment comment, int position, CompoundButton v, boolean isLiked) {
		// isPressed is true only while the user is touching the box, so programmatic setChecked
		// calls made during binding are not reported.
		if (v.isPressed()) {
			if (listener != null) listener.onItemClick(v, comment, position);
		}
	}

	private void onReplyClick(Comment comment, int position, View v) {
		if (listener != null) listener.onItemClick(v, comment, position);
	}

	private void onRepliesMoreClick(Comment comment, int position, View v) {
		if (listener != null) listener.onItemClick(v, comment, position);
	}

	private void onAvatarClick(Comment comment, int position, View v) {
		if (listener != null) listener.onItemClick(v, comment, position);
	}

	/**
	 * Holds the row views plus the replies adapter and the list it was built from, which
	 * onBindViewHolder compares by reference.
	 */
	public static class CommentHolder extends RecyclerView.ViewHolder {
		public final SimpleDraweeView avatar;
		public final TextView nickname;
		public final CheckBox likeBox;
		public final TextView content;
		public final ConstraintLayout repliesLayout;
		public final RecyclerView repliesRecycler;
		public final TextView repliesMore;
		public final TextView time;
		public BaseRVAdapter<Comment> repliesAdapter;
		public List<Comment> replyList;

		public CommentHolder(@NonNull View itemView) {
			super(itemView);
			avatar = itemView.findViewById(R.id.comment_sdv_avatar);
			nickname = itemView.findViewById(R.id.comment_tv_nickname);
			likeBox = itemView.findViewById(R.id.comment_cb_like);
			content = itemView.findViewById(R.id.comment_tv_content);
			repliesLayout = itemView.findViewById(R.id.comment_replies_layout);
			repliesRecycler = itemView.findViewById(R.id.comment_rv_replies);
			repliesMore = itemView.findViewById(R.id.comment_tv_replies_more);
			time = itemView.findViewById(R.id.comment_tv_time);
			// The bold is drawn by the paint rather than by a bold typeface.
			nickname.getPaint().setFakeBoldText(true);
		}
	}
}
