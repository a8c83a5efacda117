/*
 * Exposes the ten views of one incoming chat message under a LinearLayout root: one button, one
 * image, one RelativeLayout and seven text views. inflate reads the income_chat_message layout and
 * passes the result to bind. bind resolves each id in turn and stops at the first one that is
 * absent. Both the image and the RelativeLayout are bound as separate fields, so either can be
 * reached directly.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class IncomeChatMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as Button, so any Button subclass at this id is accepted. A view that is not a Button
   * fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final Button chatResponseCoordinate;

  @NonNull
  public final TextView chatResponseDate;

  @NonNull
  public final ImageView chatResponseImage;

  @NonNull
  public final RelativeLayout chatResponseImageContainer;

  @NonNull
  public final TextView chatResponseImageText;

  @NonNull
  public final TextView chatResponseInfo;

  @NonNull
  public final TextView chatResponseName;

  @NonNull
  public final TextView chatResponsePlate;

  @NonNull
  public final TextView chatResponseText;

  @NonNull
  public final TextView chatResponseVarco;

  /**
   * All eleven arguments are passed by position, so the order in the call from bind must match
   * this parameter list. Eight of them are TextView, so a swap would not be caught by the
   * compiler.
   */
  private IncomeChatMessageBinding(@NonNull LinearLayout rootView,
      @NonNull Button chatResponseCoordinate, @NonNull TextView chatResponseDate,
      @NonNull ImageView chatResponseImage, @NonNull RelativeLayout chatResponseImageContainer,
      @NonNull TextView chatResponseImageText, @NonNull TextView chatResponseInfo,
      @NonNull TextView chatResponseName, @NonNull TextView chatResponsePlate,
      @NonNull TextView chatResponseText, @NonNull TextView chatResponseVarco) {
    this.rootView = rootView;
    this.chatResponseCoordinate = chatResponseCoordinate;
    this.chatResponseDate = chatResponseDate;
    this.chatResponseImage = chatResponseImage;
    this.chatResponseImageContainer = chatResponseImageContainer;
    this.chatResponseImageText = chatResponseImageText;
    this.chatResponseInfo = chatResponseInfo;
    this.chatResponseName = chatResponseName;
    this.chatResponsePlate = chatResponsePlate;
    this.chatResponseText = chatResponseText;
    this.chatResponseVarco = chatResponseVarco;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomeChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater only borrows parent for layout parameters. Attaching happens through addView when
   * attachToParent is true, and then parent must not be null.
   */
  @NonNull
  public static IncomeChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.income_chat_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires all ten ids. For example, a layout variant without chat_response_varco cannot be
   * bound at all, even though the nine views before it are found first.
   */
  @NonNull
  public static IncomeChatMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.chat_response_coordinate;
      Button chatResponseCoordinate = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseCoordinate == null) {
        break missingId;
      }

      id = R.id.chat_response_date;
      TextView chatResponseDate = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseDate == null) {
        break missingId;
      }

      id = R.id.chat_response_image;
      ImageView chatResponseImage = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseImage == null) {
        break missingId;
      }

      id = R.id.chat_response_image_container;
      RelativeLayout chatResponseImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseImageContainer == null) {
        break missingId;
      }

      id = R.id.chat_response_image_text;
      TextView chatResponseImageText = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseImageText == null) {
        break missingId;
      }

      id = R.id.chat_response_info;
      TextView chatResponseInfo = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseInfo == null) {
        break missingId;
      }

      id = R.id.chat_response_name;
      TextView chatResponseName = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseName == null) {
        break missingId;
      }

      id = R.id.chat_response_plate;
      TextView chatResponsePlate = ViewBindings.findChildViewById(rootView, id);
      if (chatResponsePlate == null) {
        break missingId;
      }

      id = R.id.chat_response_text;
      TextView chatResponseText = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseText == null) {
        break missingId;
      }

      id = R.id.chat_response_varco;
      TextView chatResponseVarco = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseVarco == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only at this point, so a different root type raises
      // ClassCastException after every child lookup has already succeeded.
      return new IncomeChatMessageBinding((LinearLayout) rootView, chatResponseCoordinate,
          chatResponseDate, chatResponseImage, chatResponseImageContainer, chatResponseImageText,
          chatResponseInfo, chatResponseName, chatResponsePlate, chatResponseText,
          chatResponseVarco);
    }
    // The id left in place by the break names the missing view, e.g.
    // "com.evnovan.targasystem:id/chat_response_image" when coordinate and date were found.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the resource name, so the crash message identifies which
    // layout id is absent instead of showing a bare null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
