/*
 * Binds notices to rows showing time, text, a rounded cover and a sender line. Type 1 rows show a
 * fixed system label and a local icon, while all other types show the nickname and avatar filled
 * in by the sender lookup.
 */
package message.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import com.blankj.utilcode.util.SizeUtils;

public class SystemMessageAdapter extends RecyclerView.Adapter {
    public Context context;

    public List<SystemMessage> messages;

    public SystemMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the reference; the caller has to notify the adapter for the rows to change.
     */
    public void setMessages(List<SystemMessage> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        // Zero until setMessages supplies a list.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SystemMessageHolder viewHolder = (SystemMessageHolder) holder;
        SystemMessage msg = messages.get(position);
        //时间赋值
        long msgTime = msg.getTime();
        // Today's notices show an AM/PM marker and 12-hour time, e.g. 14:05 becomes the afternoon
        // marker then 02:05. Older ones show only the date.
        String time = TimeUtils.isToday(msgTime) ? TimeUtils.millis2String(msgTime, "aa hh:mm") : TimeUtils.millis2String(msgTime, "yyyy-MM-dd");
        viewHolder.timeText.setText(time);
        //消息内容赋值
        viewHolder.contentText.setText(msg.getContent());
        //封面赋值
        Glide.with(viewHolder.coverImage)
                .load(msg.getCoverImg())
                .placeholder(R.drawable.music_fate_default_cover)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(3.0F))))
                .into(viewHolder.coverImage);
        //如果是系统消息
        if (msg.getContentType() == 1) {
            viewHolder.nameText.setText("系统通知");
            // Clears any avatar load started when this recycled row last showed a type-2 notice,
            // so that load cannot overwrite the system icon later.
            Glide.with(viewHolder.sysAvatar).clear(viewHolder.sysAvatar);
            viewHolder.sysAvatar.setImageResource(R.drawable.ic_systme_message);
        } else {   //其他消息，显示发送人信息
            // Any type other than 1 lands here. A sender not matched in the lookup leaves an empty
            // name and the placeholder avatar.
            viewHolder.nameText.setText(msg.getNickname());
            Glide.with(viewHolder.sysAvatar)
                    .load(msg.getAvatar())
                    .placeholder(R.drawable.ease_default_avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(viewHolder.sysAvatar);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_system_message, parent, false);
        return new SystemMessageHolder(view);
    }

    public class SystemMessageHolder extends RecyclerView.ViewHolder {
        public ImageView sysAvatar;
        public ImageView coverImage;
        public TextView nameText;
        public TextView contentText;
        public TextView timeText;

        public SystemMessageHolder(View itemView) {
            super(itemView);
            // 整个布局
            LinearLayout layout = itemView.findViewById(R.id.ll_layout);
            // 消息头像
            this.sysAvatar = itemView.findViewById(R.id.iv_sys_msg_avatar);
            // 消息封面
            this.coverImage = itemView.findViewById(R.id.iv_msg_voice_cover);
            // 系统消息的名称
            this.nameText = itemView.findViewById(R.id.tv_msg_name);
            // 系统消息填充内容
            this.contentText = itemView.findViewById(R.id.tv_msg_content);
            // 系统消息的时间
            this.timeText = itemView.findViewById(R.id.tv_msg_time);
        }
    }
}
