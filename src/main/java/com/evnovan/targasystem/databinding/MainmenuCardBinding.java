/*
 * Wraps the mainmenu_card layout, a LinearLayout root holding an image and a title. inflate builds
 * the tree and passes it to bind, which fetches the two children by id and throws, naming the
 * first one missing. The root view itself doubles as menuContainer.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class MainmenuCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageCard;

  /**
   * Same object that getRoot returns, not a separate child, so changes through either reference
   * affect one view.
   */
  @NonNull
  public final LinearLayout menuContainer;

  @NonNull
  public final TextView titleCard;

  private MainmenuCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageCard,
      @NonNull LinearLayout menuContainer, @NonNull TextView titleCard) {
    this.rootView = rootView;
    this.imageCard = imageCard;
    this.menuContainer = menuContainer;
    this.titleCard = titleCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainmenuCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainmenuCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; it is attached below only when attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.mainmenu_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainmenuCardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.image_card;
      ImageView imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      // No lookup happens here: the root is cast and reused, so this step cannot fail over a
      // missing id. It throws ClassCastException only if the root is not a LinearLayout.
      LinearLayout menuContainer = (LinearLayout) rootView;

      id = R.id.title_card;
      TextView titleCard = ViewBindings.findChildViewById(rootView, id);
      if (titleCard == null) {
        break missingId;
      }

      return new MainmenuCardBinding((LinearLayout) rootView, imageCard, menuContainer, titleCard);
    }
    // Reached only through a break, when id holds the last id tried. For example, if the image was
    // found but the title was not, id is R.id.title_card, and getResourceName gives its
    // package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
