// Small replacement for ChatKit (com.stfalcon.chatkit), written from the app's calls.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/** Attachments button, text field and send button in a row. */
public class MessageInput extends LinearLayout {
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always added and shown here; ChatKit hides the attachments button unless the
        // showAttachmentButton attribute is set.
        ImageButton attachments = new ImageButton(context);
        attachments.setImageResource(android.R.drawable.ic_input_add);
        attachments.setOnClickListener(v -> {
            if (attachmentsListener != null) attachmentsListener.onAddAttachments();
        });
        EditText text = new EditText(context);
        ImageButton send = new ImageButton(context);
        send.setImageResource(android.R.drawable.ic_menu_send);
        send.setOnClickListener(v -> {
            if (text.length() > 0 && inputListener != null && inputListener.onSubmit(text.getText())) {
                text.setText("");
            }
        });
        addView(attachments);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(send);
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }
}
