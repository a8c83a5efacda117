/*
 * Wraps the response_chat_message layout: a LinearLayout root with three TextViews for a chat
 * response's date, name and text. inflate builds the tree and passes its root to bind. bind finds
 * the three views by id in the order date, name, text. It returns the binding only when all three
 * exist, and otherwise throws, naming the first one absent.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class ResponseChatMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chatResponseDate;

  @NonNull
  public final TextView chatResponseName;

  @NonNull
  public final TextView chatResponseText;

  private ResponseChatMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chatResponseDate, @NonNull TextView chatResponseName,
      @NonNull TextView chatResponseText) {
    this.rootView = rootView;
    this.chatResponseDate = chatResponseDate;
    this.chatResponseName = chatResponseName;
    this.chatResponseText = chatResponseText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResponseChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResponseChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; the view joins the parent below
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.response_chat_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResponseChatMessageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    // The label lets any failed lookup skip straight to the error code below while id keeps the id
    // that was missing.
    missingId: {
      id = R.id.chat_response_date;
      // The found view is cast to TextView, so a view with this id of another type throws
      // ClassCastException rather than counting as missing.
      TextView chatResponseDate = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseDate == null) {
        break missingId;
      }

      id = R.id.chat_response_name;
      TextView chatResponseName = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseName == null) {
        break missingId;
      }

      id = R.id.chat_response_text;
      TextView chatResponseText = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ResponseChatMessageBinding((LinearLayout) rootView, chatResponseDate,
          chatResponseName, chatResponseText);
    }
    // Example: if date and name are found but the text view is not, id is R.id.chat_response_text,
    // and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
