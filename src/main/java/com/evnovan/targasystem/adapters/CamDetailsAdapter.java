/*
 * Shows one RecyclerView row per TSNetworkGate in the list given to the constructor, which the
 * adapter keeps by reference rather than copying. onCreateViewHolder inflates camstatus_row, the
 * ViewHolder looks up its three text views once, and onBindViewHolder hands the gate at each
 * position to bind. bind takes the row title from the varco that CommonResources.getVarcoFromMenu
 * returns for gate.id and colours it by gate.stato. It shows the last plate date and the message,
 * using "-" for blank values.
 */
package com.evnovan.targasystem.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.models.TSVarchiUser;
import com.evnovan.targasystem.models.networking.TSNetworkGate;
import com.evnovan.targasystem.utils.CommonResources;

import java.util.ArrayList;

public class CamDetailsAdapter extends RecyclerView.Adapter<CamDetailsAdapter.ViewHolder>
{
    private static final String TAG = "CamDetailsAdapter";

    /**
     * Replaced by the constructor's argument, which must not be null because getItemCount calls
     * size on it.
     */
    private ArrayList<TSNetworkGate> listCams = new ArrayList<>();

    public CamDetailsAdapter(ArrayList<TSNetworkGate> listCams)
    {
        this.listCams = listCams;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.bind(listCams.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still lets the row's layout parameters apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.camstatus_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return listCams.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        /**
         * Any of these is null when camstatus_row lacks the id, so bind checks each one before
         * use.
         */
        TextView gateName;
        TextView gateLastRead;
        TextView gateMsg;

        public ViewHolder(View itemView)
        {
            super(itemView);

            gateName = itemView.findViewById(R.id.camStatusTxtName);
            gateLastRead = itemView.findViewById(R.id.camStatusTxtLastRead);
            gateMsg = itemView.findViewById(R.id.camStatusTxtMsg);
        }

        public void bind(TSNetworkGate gate)
        {
            // Any exception raised inside is caught and discarded, so bind never throws back to
            // the adapter.
            try
            {
                // The name and colour come from the varco matching gate.id. Without one the name
                // is cleared, so a recycled row shows no other gate's name.
                final TSVarchiUser varco = CommonResources.getVarcoFromMenu(gate.id);

                if (gateName != null && varco != null)
                {
                    // For example varco.id 4 and nome "Nord" give "4. Nord"; every path below then
                    // sets a colour, so a reused row drops the previous gate's colour.
                    String varcoNameString = varco.id + ". " + varco.nome;
                    gateName.setText(varcoNameString);


                    /* Logica dei colori
                     * 1, 3: camStatusError
                     * 2: camStatusDis
                     * altri: nero
                     */
                    if (gate.stato == 1 || gate.stato == 3)
                        gateName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.camStatusError));
                    else if (gate.stato == 2)
                        gateName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.camStatusDis));
                    else
                        gateName.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.black));
                }
                else if (gateName != null)
                {
                    gateName.setText("");
                    gateName.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.black));
                }

                if (gateLastRead != null)
                {
                    // Null, empty or whitespace-only dates show as "-", so "  " becomes "-"; any
                    // other value is shown untrimmed.
                    String lastPlateString = (gate.lastplatedate != null && gate.lastplatedate.trim().isEmpty() == false) ? gate.lastplatedate : "-";
                    gateLastRead.setText(lastPlateString);
                }

                if (gateMsg != null)
                {
                    String gateMsgString = (gate.msg != null && gate.msg.trim().isEmpty() == false) ? gate.msg : "-";
                    gateMsg.setText(gateMsgString);
                }

            }
            catch (Exception e)
            {
            }
        }
    }
}
