/*
 * Shows a bottom sheet listing camera gates in a vertical RecyclerView. The caller sets the gate
 * list with setListCams, and setupDialog later inflates the sheet layout and binds that list to a
 * CamDetailsAdapter.
 */
package com.evnovan.targasystem.fragments.dialogs;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.adapters.CamDetailsAdapter;
import com.evnovan.targasystem.models.networking.TSNetworkGate;
import com.evnovan.targasystem.utils.RecyclerVerticalSpacingDecoration;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class CamStatusBottomDialogFragment extends BottomSheetDialogFragment {

  /**
   * This starts as an empty list, so a sheet shown without setListCams shows no rows.
   */
  private ArrayList<TSNetworkGate> listCams = new ArrayList<>();

  public CamStatusBottomDialogFragment()
  {

  }

  //Setter
  public void setListCams(ArrayList<TSNetworkGate> listCams) {
    // This stores the reference rather than a copy. It must be called before setupDialog, because
    // the adapter receives whichever list is held at that moment.
    this.listCams = listCams;
  }

  @Override
  public void setupDialog(Dialog dialog, int style) {
    super.setupDialog(dialog, style);

    View contentView = View.inflate(getContext(), R.layout.cam_status_bottom_sheet, null);
    RecyclerView mRecyclerView = contentView.findViewById(R.id.camStatusListDetails);
    // If the layout lacks the list view, this is skipped and the sheet shows the layout without
    // the list.
    if (mRecyclerView != null) {
      //Layout Manager
      mRecyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
      mRecyclerView.addItemDecoration(new RecyclerVerticalSpacingDecoration(10));
      //Adapter
      CamDetailsAdapter camDetailsAdapter = new CamDetailsAdapter(listCams);
      mRecyclerView.setAdapter(camDetailsAdapter);
    }
    dialog.setContentView(contentView);
  }


}
