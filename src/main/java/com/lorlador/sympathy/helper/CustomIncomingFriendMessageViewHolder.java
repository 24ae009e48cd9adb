/*
 * Binds one received row of the friend chat list. The constructor finds the name label once, and
 * each bind lets the ChatKit base class fill the standard fields before it colors and sets the
 * sender name.
 */
package com.lorlador.sympathy.helper;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.lorlador.sympathy.R;
import com.lorlador.sympathy.view.FriendChatFragment;

/** Incoming friend chat message: shows the sender name, in green for GM messages. */
public class CustomIncomingFriendMessageViewHolder
        extends MessagesListAdapter.IncomingMessageViewHolder<IMessage> {
    public TextView message_user_name;
    public View view;

    public CustomIncomingFriendMessageViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        message_user_name = itemView.findViewById(R.id.message_user_name);
    }

    @Override
    public void onBind(IMessage message) {
        // The cast needs every message in this adapter to be a FriendChatFragment.Messagechat; any
        // other IMessage throws ClassCastException here, before anything is bound.
        FriendChatFragment.Messagechat messagechat = (FriendChatFragment.Messagechat)message;
        super.onBind(message);

        // Both branches set a color because holders are reused for other rows, so a white name
        // must overwrite green left by an earlier GM message.
        if(messagechat.gmFlag){
            message_user_name.setTextColor(Color.GREEN);
        } else {
            message_user_name.setTextColor(Color.WHITE);
        }

        message_user_name.setText(message.getUser().getName());
        Log.d("TEST", Integer.toString(message_user_name.getHeight()));
    }

}
