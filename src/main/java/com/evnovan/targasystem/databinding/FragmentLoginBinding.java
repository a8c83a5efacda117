/*
 * Gives typed access to the views of the fragment_login layout. inflate builds the layout and
 * hands its root to bind, or a caller binds an existing root directly. bind looks up every child
 * by id once, and the object then only holds the references. Every field is required: a missing
 * view makes bind throw a NullPointerException naming its id, so no field of an instance is null.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * The root given to bind, cast to RelativeLayout, and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnChangePassword;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ImageView btnShowChangePassword;

  @NonNull
  public final ImageView btnShowPassword;

  @NonNull
  public final LinearLayout containerChangePassword;

  @NonNull
  public final LinearLayout containerLoginUsername;

  @NonNull
  public final TextView lblLoginPassword;

  @NonNull
  public final TextView lblLoginUsername;

  @NonNull
  public final ProgressBar loginProgressBar;

  @NonNull
  public final EditText txtChangepassword;

  @NonNull
  public final EditText txtChangepasswordRepeat;

  @NonNull
  public final TextView txtLoginErrorMessage;

  @NonNull
  public final EditText txtLoginPassword;

  @NonNull
  public final EditText txtLoginUsername;

  @NonNull
  public final TextView txtPlantName;

  /**
   * Private, so only bind creates instances. Arguments are matched by position, and five EditText
   * and four TextView parameters share types, so bind must pass them in exactly this order.
   */
  private FragmentLoginBinding(@NonNull RelativeLayout rootView, @NonNull Button btnChangePassword,
      @NonNull Button btnLogin, @NonNull ImageView btnShowChangePassword,
      @NonNull ImageView btnShowPassword, @NonNull LinearLayout containerChangePassword,
      @NonNull LinearLayout containerLoginUsername, @NonNull TextView lblLoginPassword,
      @NonNull TextView lblLoginUsername, @NonNull ProgressBar loginProgressBar,
      @NonNull EditText txtChangepassword, @NonNull EditText txtChangepasswordRepeat,
      @NonNull TextView txtLoginErrorMessage, @NonNull EditText txtLoginPassword,
      @NonNull EditText txtLoginUsername, @NonNull TextView txtPlantName) {
    this.rootView = rootView;
    this.btnChangePassword = btnChangePassword;
    this.btnLogin = btnLogin;
    this.btnShowChangePassword = btnShowChangePassword;
    this.btnShowPassword = btnShowPassword;
    this.containerChangePassword = containerChangePassword;
    this.containerLoginUsername = containerLoginUsername;
    this.lblLoginPassword = lblLoginPassword;
    this.lblLoginUsername = lblLoginUsername;
    this.loginProgressBar = loginProgressBar;
    this.txtChangepassword = txtChangepassword;
    this.txtChangepasswordRepeat = txtChangepasswordRepeat;
    this.txtLoginErrorMessage = txtLoginErrorMessage;
    this.txtLoginPassword = txtLoginPassword;
    this.txtLoginUsername = txtLoginUsername;
    this.txtPlantName = txtPlantName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no parent-derived layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching is done below, on request.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // After a break, this holds the id of the first view that was not found.
    int id;
    // Lookups run in order, and the first null stops the rest. For example, if btnChangePassword
    // is found but btnLogin is not, id equals R.id.btnLogin and later views are never looked up.
    // No lookup in this method skips the null check.
    missingId: {
      id = R.id.btnChangePassword;
      // The generic result is cast on assignment, so a view of another class under this id throws
      // ClassCastException rather than the missing-view message.
      Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnShowChangePassword;
      ImageView btnShowChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnShowChangePassword == null) {
        break missingId;
      }

      id = R.id.btnShowPassword;
      ImageView btnShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPassword == null) {
        break missingId;
      }

      id = R.id.containerChangePassword;
      LinearLayout containerChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (containerChangePassword == null) {
        break missingId;
      }

      id = R.id.containerLoginUsername;
      LinearLayout containerLoginUsername = ViewBindings.findChildViewById(rootView, id);
      if (containerLoginUsername == null) {
        break missingId;
      }

      id = R.id.lbl_login_password;
      TextView lblLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (lblLoginPassword == null) {
        break missingId;
      }

      id = R.id.lbl_login_username;
      TextView lblLoginUsername = ViewBindings.findChildViewById(rootView, id);
      if (lblLoginUsername == null) {
        break missingId;
      }

      id = R.id.loginProgressBar;
      ProgressBar loginProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loginProgressBar == null) {
        break missingId;
      }

      id = R.id.txt_changepassword;
      EditText txtChangepassword = ViewBindings.findChildViewById(rootView, id);
      if (txtChangepassword == null) {
        break missingId;
      }

      id = R.id.txt_changepassword_repeat;
      EditText txtChangepasswordRepeat = ViewBindings.findChildViewById(rootView, id);
      if (txtChangepasswordRepeat == null) {
        break missingId;
      }

      id = R.id.txtLoginErrorMessage;
      TextView txtLoginErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginErrorMessage == null) {
        break missingId;
      }

      id = R.id.txt_login_password;
      EditText txtLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginPassword == null) {
        break missingId;
      }

      id = R.id.txt_login_username;
      EditText txtLoginUsername = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginUsername == null) {
        break missingId;
      }

      id = R.id.txt_plant_name;
      TextView txtPlantName = ViewBindings.findChildViewById(rootView, id);
      if (txtPlantName == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The cast fails with ClassCastException if
      // the root is not a RelativeLayout.
      return new FragmentLoginBinding((RelativeLayout) rootView, btnChangePassword, btnLogin,
          btnShowChangePassword, btnShowPassword, containerChangePassword, containerLoginUsername,
          lblLoginPassword, lblLoginUsername, loginProgressBar, txtChangepassword,
          txtChangepasswordRepeat, txtLoginErrorMessage, txtLoginPassword, txtLoginUsername,
          txtPlantName);
    }
    // Gives a readable name such as com.evnovan.targasystem:id/btnLogin when the login button is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is named, so several absent views surface one per run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
