// Small replacement for ChatKit (com.stfalcon.chatkit), written from the app's calls.
package com.stfalcon.chatkit.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/** Messages newest first; a message whose user id is senderId is outgoing. */
public class MessagesListAdapter<MESSAGE extends IMessage>
        extends RecyclerView.Adapter<MessagesListAdapter.BaseMessageViewHolder<MESSAGE>> {
    private static final int INCOMING = 0;
    private static final int OUTCOMING = 1;

    private final String senderId;
    private final HoldersConfig holders;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private OnMessageLongClickListener<MESSAGE> onMessageLongClickListener;
    private RecyclerView recyclerView;

    public MessagesListAdapter(String senderId, HoldersConfig holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    /**
     * Inserts only the message; ChatKit also inserts a date header item when the message starts a
     * new day, which this stub never does.
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && recyclerView != null) recyclerView.scrollToPosition(0);
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener<MESSAGE> listener) {
        onMessageLongClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return Objects.equals(senderId, items.get(position).getUser().getId()) ? OUTCOMING : INCOMING;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseMessageViewHolder<MESSAGE> onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean out = viewType == OUTCOMING;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(out ? holders.outcomingLayout : holders.incomingLayout, parent, false);
        try {
            BaseMessageViewHolder<MESSAGE> holder = (BaseMessageViewHolder<MESSAGE>)
                    (out ? holders.outcomingHolder : holders.incomingHolder).getConstructor(View.class).newInstance(view);
            holder.imageLoader = imageLoader;
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(BaseMessageViewHolder<MESSAGE> holder, int position) {
        MESSAGE message = items.get(position);
        holder.onBind(message);
        holder.itemView.setOnLongClickListener(v -> {
            if (onMessageLongClickListener == null) return false;
            onMessageLongClickListener.onMessageLongClick(message);
            return true;
        });
    }

    public interface OnMessageLongClickListener<MESSAGE extends IMessage> {
        void onMessageLongClick(MESSAGE message);
    }

    public static class HoldersConfig {
        private Class<? extends BaseMessageViewHolder<? extends IMessage>> incomingHolder;
        private Class<? extends BaseMessageViewHolder<? extends IMessage>> outcomingHolder;
        private int incomingLayout;
        private int outcomingLayout;

        public void setIncoming(Class<? extends IncomingMessageViewHolder<? extends IMessage>> holder, int layout) {
            incomingHolder = holder;
            incomingLayout = layout;
        }

        public void setOutcoming(Class<? extends OutcomingMessageViewHolder<? extends IMessage>> holder, int layout) {
            outcomingHolder = holder;
            outcomingLayout = layout;
        }
    }

    /** Shows the text and the time (HH:mm) through the app's ids messageText and messageTime. */
    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        private ImageLoader imageLoader;
        private final TextView text;
        private final TextView time;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
            text = find("messageText");
            time = find("messageTime");
        }

        public void onBind(MESSAGE message) {
            if (text != null) text.setText(message.getText());
            if (time != null) time.setText(message.getCreatedAt() == null ? ""
                    : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getCreatedAt()));
        }

        public ImageLoader getImageLoader() {
            return imageLoader;
        }

        protected <V extends View> V find(String name) {
            return itemView.findViewById(itemView.getResources()
                    .getIdentifier(name, "id", itemView.getContext().getPackageName()));
        }
    }

    /** Also shows the sender's avatar (id messageUserAvatar) through the ImageLoader. */
    public static class IncomingMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        private final ImageView avatar;

        public IncomingMessageViewHolder(View itemView) {
            super(itemView);
            avatar = find("messageUserAvatar");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            // Calls the loader even for a null or empty avatar url and never changes the view's
            // visibility; ChatKit hides the avatar in that case and skips the loader.
            if (avatar != null && getImageLoader() != null) {
                getImageLoader().loadImage(avatar, message.getUser().getAvatar());
            }
        }
    }

    public static class OutcomingMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        public OutcomingMessageViewHolder(View itemView) {
            super(itemView);
        }
    }
}
