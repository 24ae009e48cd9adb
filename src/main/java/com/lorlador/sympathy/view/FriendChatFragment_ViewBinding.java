/*
 * Binds views from a layout onto a FriendChatFragment's fields and routes the question button's
 * clicks to the fragment, then undoes both on unbind. The constructor looks up each view by id and
 * fails if one is missing or of the wrong type. unbind clears the fields and the listener and may
 * run only once per binding.
 */
package com.lorlador.sympathy.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.lorlador.sympathy.R;

public class FriendChatFragment_ViewBinding implements Unbinder {
  private FriendChatFragment target;

  /**
   * Held so that unbind can detach the click listener from the question button.
   */
  private View view7f090190;

  public FriendChatFragment_ViewBinding(final FriendChatFragment target, View source) {
    this.target = target;

    View view;
    target.title_TextView = Utils.findRequiredViewAsType(source, R.id.title_TextView, "field 'title_TextView'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.friend_uuidTextView, "field 'subtitle'", TextView.class);
    target.messagesList = Utils.findRequiredViewAsType(source, R.id.messagesList, "field 'messagesList'", MessagesList.class);
    target.messageInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'messageInput'", MessageInput.class);
    target.horizontalScroll = Utils.findRequiredViewAsType(source, R.id.horizontalScroll, "field 'horizontalScroll'", HorizontalScrollView.class);
    target.chatfilter = Utils.findRequiredViewAsType(source, R.id.chatfilter, "field 'chatfilter'", LinearLayout.class);
    // Looked up as a plain View; the cast to ImageButton happens only when a click arrives,
    // through castParam.
    view = Utils.findRequiredView(source, R.id.questionButton, "method 'onClickQuestionButton'");
    view7f090190 = view;
    // The debouncing listener ignores further clicks until the current one is handled, so rapid
    // taps don't call onClickQuestionButton repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuestionButton(Utils.castParam(p0, "doClick", 0, "onClickQuestionButton", 0, ImageButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    FriendChatFragment target = this.target;
    // The first call nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_TextView = null;
    target.subtitle = null;
    target.messagesList = null;
    target.messageInput = null;
    target.horizontalScroll = null;
    target.chatfilter = null;

    // Removing the listener drops the anonymous listener's captured reference to target.
    view7f090190.setOnClickListener(null);
    view7f090190 = null;
  }
}
