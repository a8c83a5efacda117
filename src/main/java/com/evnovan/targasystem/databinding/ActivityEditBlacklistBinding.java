/*
 * Looks up, by resource ID, the views of the activity_edit_blacklist layout and holds them as
 * final fields, so callers reach widgets without their own findViewById calls. Control flows from
 * either inflate overload, which builds the view tree from the layout, into bind, which walks a
 * fixed list of IDs and hands the found views to the private constructor. bind requires each
 * listed ID to resolve beneath the root, and the first one that does not aborts with a
 * NullPointerException naming it. actEditBlkLandLeft alone may be absent and then stays null. The
 * included tool_bar is wrapped in its own ToolBarBinding rather than stored as a raw view.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityEditBlacklistBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot; bind casts the view
   * it receives to RelativeLayout, so this is the same object bind was given.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton actBlkEditBtnSave;

  @NonNull
  public final EditText actBlkEditMarca;

  @NonNull
  public final EditText actBlkEditModello;

  @NonNull
  public final EditText actBlkEditNoteOne;

  @NonNull
  public final EditText actBlkEditNoteTwo;

  @NonNull
  public final RelativeLayout actBlkEditOverlay;

  @NonNull
  public final EditText actBlkEditStato;

  @NonNull
  public final EditText actBlkEditTelaio;

  @NonNull
  public final View actEditBlkCbxAlarm;

  @NonNull
  public final AppCompatCheckBox actEditBlkCbxEnable;

  @NonNull
  public final LinearLayout actEditBlkContainerCheckboxes;

  @NonNull
  public final LinearLayout actEditBlkContainerMarca;

  @NonNull
  public final LinearLayout actEditBlkContainerModello;

  @NonNull
  public final LinearLayout actEditBlkContainerNoteOne;

  @NonNull
  public final LinearLayout actEditBlkContainerPlate;

  @NonNull
  public final LinearLayout actEditBlkContainerStato;

  @NonNull
  public final LinearLayout actEditBlkContainerTelaio;

  @NonNull
  public final LinearLayout actEditBlkContainerUsername;

  @NonNull
  public final CoordinatorLayout actEditBlkCoordinator;

  @NonNull
  public final TextView actEditBlkDisclaimer;

  /**
   * The only nullable field: bind neither records its ID nor checks it for null, so code using it
   * must test for null, as happens when the layout in use has no view with this ID.
   */
  @Nullable
  public final RelativeLayout actEditBlkLandLeft;

  @NonNull
  public final TextView actEditBlkTxtPlate;

  @NonNull
  public final TextView actEditBlkUsername;

  @NonNull
  public final ImageView backgroundImageTS;

  /**
   * Holds a nested binding for the included tool_bar view instead of the view itself; the tool
   * bar's widgets are reached through this object.
   */
  @NonNull
  public final ToolBarBinding toolBar;

  private ActivityEditBlacklistBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton actBlkEditBtnSave, @NonNull EditText actBlkEditMarca,
      @NonNull EditText actBlkEditModello, @NonNull EditText actBlkEditNoteOne,
      @NonNull EditText actBlkEditNoteTwo, @NonNull RelativeLayout actBlkEditOverlay,
      @NonNull EditText actBlkEditStato, @NonNull EditText actBlkEditTelaio,
      @NonNull View actEditBlkCbxAlarm, @NonNull AppCompatCheckBox actEditBlkCbxEnable,
      @NonNull LinearLayout actEditBlkContainerCheckboxes,
      @NonNull LinearLayout actEditBlkContainerMarca,
      @NonNull LinearLayout actEditBlkContainerModello,
      @NonNull LinearLayout actEditBlkContainerNoteOne,
      @NonNull LinearLayout actEditBlkContainerPlate,
      @NonNull LinearLayout actEditBlkContainerStato,
      @NonNull LinearLayout actEditBlkContainerTelaio,
      @NonNull LinearLayout actEditBlkContainerUsername,
      @NonNull CoordinatorLayout actEditBlkCoordinator, @NonNull TextView actEditBlkDisclaimer,
      @Nullable RelativeLayout actEditBlkLandLeft, @NonNull TextView actEditBlkTxtPlate,
      @NonNull TextView actEditBlkUsername, @NonNull ImageView backgroundImageTS,
      @NonNull ToolBarBinding toolBar) {
    this.rootView = rootView;
    this.actBlkEditBtnSave = actBlkEditBtnSave;
    this.actBlkEditMarca = actBlkEditMarca;
    this.actBlkEditModello = actBlkEditModello;
    this.actBlkEditNoteOne = actBlkEditNoteOne;
    this.actBlkEditNoteTwo = actBlkEditNoteTwo;
    this.actBlkEditOverlay = actBlkEditOverlay;
    this.actBlkEditStato = actBlkEditStato;
    this.actBlkEditTelaio = actBlkEditTelaio;
    this.actEditBlkCbxAlarm = actEditBlkCbxAlarm;
    this.actEditBlkCbxEnable = actEditBlkCbxEnable;
    this.actEditBlkContainerCheckboxes = actEditBlkContainerCheckboxes;
    this.actEditBlkContainerMarca = actEditBlkContainerMarca;
    this.actEditBlkContainerModello = actEditBlkContainerModello;
    this.actEditBlkContainerNoteOne = actEditBlkContainerNoteOne;
    this.actEditBlkContainerPlate = actEditBlkContainerPlate;
    this.actEditBlkContainerStato = actEditBlkContainerStato;
    this.actEditBlkContainerTelaio = actEditBlkContainerTelaio;
    this.actEditBlkContainerUsername = actEditBlkContainerUsername;
    this.actEditBlkCoordinator = actEditBlkCoordinator;
    this.actEditBlkDisclaimer = actEditBlkDisclaimer;
    this.actEditBlkLandLeft = actEditBlkLandLeft;
    this.actEditBlkTxtPlate = actEditBlkTxtPlate;
    this.actEditBlkUsername = actEditBlkUsername;
    this.backgroundImageTS = backgroundImageTS;
    this.toolBar = toolBar;
  }

  /**
   * Returns the same root that bind received, already typed as RelativeLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditBlacklistBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching; the returned root has no parent until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditBlacklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params suited to it, but attachToRoot
    // is false so attaching stays under this method's control in the next step.
    View root = inflater.inflate(R.layout.activity_edit_blacklist, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a required view is missing the exception leaves the
    // root already added to the parent.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one made by inflate, but the root must be a RelativeLayout or
   * the final cast throws ClassCastException after all lookups succeed.
   */
  @NonNull
  public static ActivityEditBlacklistBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up; after a break it still names the view that was not
    // found, which the error message below relies on.
    int id;
    // Labelled block: each failed lookup breaks out to the throw below, and only a run with every
    // required view found reaches the return inside.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so if both actBlkEditBtnSave and
      // actBlkEditMarca are absent the message names only actBlkEditBtnSave.
      id = R.id.actBlkEditBtnSave;
      FloatingActionButton actBlkEditBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (actBlkEditBtnSave == null) {
        break missingId;
      }

      id = R.id.actBlkEditMarca;
      EditText actBlkEditMarca = ViewBindings.findChildViewById(rootView, id);
      if (actBlkEditMarca == null) {
        break missingId;
      }

      id = R.id.actBlkEditModello;
      EditText actBlkEditModello = ViewBindings.findChildViewById(rootView, id);
      if (actBlkEditModello == null) {
        break missingId;
      }

      id = R.id.actBlkEditNoteOne;
      EditText actBlkEditNoteOne = ViewBindings.findChildViewById(rootView, id);
      if (actBlkEditNoteOne == null) {
        break missingId;
      }

      id = R.id.actBlkEditNoteTwo;
      EditText actBlkEditNoteTwo = ViewBindings.findChildViewById(rootView, id);
      if (actBlkEditNoteTwo == null) {
        break missingId;
      }

      id = R.id.actBlkEditOverlay;
      RelativeLayout actBlkEditOverlay = ViewBindings.findChildViewById(rootView, id);
      if (actBlkEditOverlay == null) {
        break missingId;
      }

      id = R.id.actBlkEditStato;
      EditText actBlkEditStato = ViewBindings.findChildViewById(rootView, id);
      if (actBlkEditStato == null) {
        break missingId;
      }

      id = R.id.actBlkEditTelaio;
      EditText actBlkEditTelaio = ViewBindings.findChildViewById(rootView, id);
      if (actBlkEditTelaio == null) {
        break missingId;
      }

      // Stored as a plain View, so any widget class under this ID is accepted, whereas the typed
      // lookups around it throw ClassCastException if the view under their ID has another type.
      id = R.id.actEditBlkCbxAlarm;
      View actEditBlkCbxAlarm = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkCbxAlarm == null) {
        break missingId;
      }

      id = R.id.actEditBlkCbxEnable;
      AppCompatCheckBox actEditBlkCbxEnable = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkCbxEnable == null) {
        break missingId;
      }

      id = R.id.actEditBlkContainerCheckboxes;
      LinearLayout actEditBlkContainerCheckboxes = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkContainerCheckboxes == null) {
        break missingId;
      }

      id = R.id.actEditBlkContainerMarca;
      LinearLayout actEditBlkContainerMarca = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkContainerMarca == null) {
        break missingId;
      }

      id = R.id.actEditBlkContainerModello;
      LinearLayout actEditBlkContainerModello = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkContainerModello == null) {
        break missingId;
      }

      id = R.id.actEditBlkContainerNoteOne;
      LinearLayout actEditBlkContainerNoteOne = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkContainerNoteOne == null) {
        break missingId;
      }

      id = R.id.actEditBlkContainerPlate;
      LinearLayout actEditBlkContainerPlate = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkContainerPlate == null) {
        break missingId;
      }

      id = R.id.actEditBlkContainerStato;
      LinearLayout actEditBlkContainerStato = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkContainerStato == null) {
        break missingId;
      }

      id = R.id.actEditBlkContainerTelaio;
      LinearLayout actEditBlkContainerTelaio = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkContainerTelaio == null) {
        break missingId;
      }

      id = R.id.actEditBlkContainerUsername;
      LinearLayout actEditBlkContainerUsername = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkContainerUsername == null) {
        break missingId;
      }

      id = R.id.actEditBlkCoordinator;
      CoordinatorLayout actEditBlkCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkCoordinator == null) {
        break missingId;
      }

      id = R.id.actEditBlkDisclaimer;
      TextView actEditBlkDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkDisclaimer == null) {
        break missingId;
      }

      // Optional: only present in some layout variants.
      RelativeLayout actEditBlkLandLeft = ViewBindings.findChildViewById(rootView, R.id.actEditBlkLandLeft);

      // Setting id before each required lookup resumes here, because the optional lookup above
      // left id at actEditBlkDisclaimer's value and a miss here must report its own ID.
      id = R.id.actEditBlkTxtPlate;
      TextView actEditBlkTxtPlate = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkTxtPlate == null) {
        break missingId;
      }

      id = R.id.actEditBlkUsername;
      TextView actEditBlkUsername = ViewBindings.findChildViewById(rootView, id);
      if (actEditBlkUsername == null) {
        break missingId;
      }

      id = R.id.backgroundImageTS;
      ImageView backgroundImageTS = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageTS == null) {
        break missingId;
      }

      // The XML ID is tool_bar while the field is toolBar; a missing-view message shows the XML
      // name.
      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // Any exception thrown by ToolBarBinding.bind propagates out of this method uncaught, so a
      // failure binding the tool bar fails this bind too.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      // Reached only when every required lookup succeeded; this cast of rootView is the step that
      // enforces the RelativeLayout root type.
      return new ActivityEditBlacklistBinding((RelativeLayout) rootView, actBlkEditBtnSave,
          actBlkEditMarca, actBlkEditModello, actBlkEditNoteOne, actBlkEditNoteTwo,
          actBlkEditOverlay, actBlkEditStato, actBlkEditTelaio, actEditBlkCbxAlarm,
          actEditBlkCbxEnable, actEditBlkContainerCheckboxes, actEditBlkContainerMarca,
          actEditBlkContainerModello, actEditBlkContainerNoteOne, actEditBlkContainerPlate,
          actEditBlkContainerStato, actEditBlkContainerTelaio, actEditBlkContainerUsername,
          actEditBlkCoordinator, actEditBlkDisclaimer, actEditBlkLandLeft, actEditBlkTxtPlate,
          actEditBlkUsername, backgroundImageTS, binding_toolBar);
    }
    // getResourceName returns the package:type/entry form, e.g.
    // "com.evnovan.targasystem:id/actBlkEditMarca" if that field is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced, so callers
    // that want to handle a missing layout view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
