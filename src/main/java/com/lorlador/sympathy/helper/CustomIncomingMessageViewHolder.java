/*
 * Binds one received row of the game chat list. The name label is looked up once in the
 * constructor, and each bind runs the ChatKit base binding before it colors and sets the sender
 * name.
 */
package com.lorlador.sympathy.helper;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.lorlador.sympathy.R;
import com.lorlador.sympathy.view.GamePlayFragment;

/** Incoming game chat message: shows the sender name, in green for GM messages. */
public class CustomIncomingMessageViewHolder
        extends MessagesListAdapter.IncomingMessageViewHolder<IMessage> {
    public TextView message_user_name;
    public View view;

    public CustomIncomingMessageViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        message_user_name = itemView.findViewById(R.id.message_user_name);
    }

    @Override
    public void onBind(IMessage message) {
        // Every message given to this holder must be a GamePlayFragment.Messagechat; anything else
        // fails the cast before the base binding runs.
        GamePlayFragment.Messagechat messagechat = (GamePlayFragment.Messagechat)message;
        super.onBind(message);

        // White is set explicitly for non-GM senders so a recycled holder never keeps the green of
        // a previous GM row.
        if(messagechat.gmFlag){
            message_user_name.setTextColor(Color.GREEN);
        } else {
            message_user_name.setTextColor(Color.WHITE);
        }

        message_user_name.setText(message.getUser().getName());
        Log.d("TEST", Integer.toString(message_user_name.getHeight()));
    }

}
