/*
 * Binds one sent row of the friend chat list. The constructor caches the name label and avatar
 * view, and each bind runs the ChatKit base binding, then colors the name, sets it and loads the
 * sender's avatar.
 */
package com.lorlador.sympathy.helper;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.ShapeImageView;
import com.lorlador.sympathy.R;
import com.lorlador.sympathy.view.FriendChatFragment;

/** Outgoing friend chat message: shows the sender name (green for GM) and avatar. */
public class CustomOutcomingFriendMessageViewHolder
        extends MessagesListAdapter.OutcomingMessageViewHolder<IMessage> {
    public TextView message_user_name;
    public ShapeImageView messageUserAvatar;
    public View view;

    public CustomOutcomingFriendMessageViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        message_user_name = itemView.findViewById(R.id.message_user_name);
        messageUserAvatar = itemView.findViewById(R.id.messageUserAvatar);
    }

    @Override
    public void onBind(IMessage message) {
        // The message must be a FriendChatFragment.Messagechat to read gmFlag; other IMessage
        // types throw ClassCastException here.
        FriendChatFragment.Messagechat messagechat = (FriendChatFragment.Messagechat)message;
        super.onBind(message);

        // Setting a color on both paths resets reused holders, whose label may still be green from
        // an earlier row.
        if(messagechat.gmFlag){
            message_user_name.setTextColor(Color.GREEN);
        } else {
            message_user_name.setTextColor(Color.WHITE);
        }

        message_user_name.setText(message.getUser().getName());
        // The avatar is fetched and shown by the adapter's image loader, using the avatar value of
        // the message's user.
        this.getImageLoader().loadImage(messageUserAvatar, message.getUser().getAvatar());
    }

}
