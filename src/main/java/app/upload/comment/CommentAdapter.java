/*
 * Binds CommentBean rows to the item_comment layout. Glide loads the avatar, the time is formatted
 * from milliseconds, and the replies are rebuilt as plain TextViews inside a LinearLayout on every
 * bind. Clicks go to an optional OnCommentActionListener: the avatar and the name report
 * onUserClick, and the row and each reply line report onReplyClick. The listener field is read at
 * click time, so a listener set after binding still receives clicks.
 */
package app.upload.comment;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinovel.zyb.R;
import com.bumptech.glide.Glide;

import java.util.List;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.upload.comment.bean.CommentBean;

/** Rows of the comment sheet: avatar, name, time, text, likes, and the replies under each comment. */
public class CommentAdapter extends BaseRecyclerAdapter<CommentBean> {

    private OnCommentActionListener actionListener;

    public CommentAdapter(Context context, List<CommentBean> comments) {
        super(context);
        // setItems keeps a copy, so later changes to comments don't show until the list is set
        // again.
        setItems(comments);
    }

    public void setActionListener(OnCommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        CommentBean comment = getItem(position);
        ImageView avatar = holder.findView(R.id.iv_comment_avatar);
        Glide.with(context).load(comment.getAvatar()).into(avatar);
        holder.setText(R.id.tv_comment_name, comment.getName());
        // The time is taken as epoch milliseconds and shown in the device's time zone as
        // year-month-day and 24-hour hours:minutes.
        holder.setText(R.id.tv_comment_time, DateFormat.format("yyyy-MM-dd HH:mm", comment.getTime()));
        holder.setText(R.id.tv_comment_content, comment.getContent());
        holder.setText(R.id.tv_comment_like, String.valueOf(comment.getLikeCount()));
        // The avatar and the name share this one listener, and it passes the comment's id.
        View.OnClickListener userClick = v -> {
            if (actionListener != null) {
                actionListener.onUserClick(comment.getId());
            }
        };
        avatar.setOnClickListener(userClick);
        holder.findView(R.id.tv_comment_name).setOnClickListener(userClick);
        holder.itemView.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onReplyClick(v, comment.getId(), comment.getContent());
            }
        });
        LinearLayout replies = holder.findView(R.id.ll_comment_replies);
        // A recycled holder still holds the previous comment's reply views, so clearing them first
        // stops replies from piling up.
        replies.removeAllViews();
        if (comment.getReplies() != null) {
            for (CommentBean.Reply reply : comment.getReplies()) {
                TextView row = new TextView(context);
                row.setText(reply.getAuthorName() + " @" + reply.getTargetName() + ": " + reply.getContent());
                row.setOnClickListener(v -> {
                    if (actionListener != null) {
                        // A tapped reply passes the comment row's itemView, not its own TextView,
                        // with the reply's id and content.
                        actionListener.onReplyClick(holder.itemView, reply.getId(), reply.getContent());
                    }
                });
                replies.addView(row);
            }
        }
    }

    /**
     * Receives the taps from a comment row.
     */
    public interface OnCommentActionListener {
        void onUserClick(String userId);

        void onReplyClick(View view, String id, String content);
    }
}
