/*
 * Shows map types as a list of radio buttons and reports the user's choice. addAll installs the
 * list, and onBindViewHolder checks the row whose bean is the default map and hides viewMapType on
 * the last row. A check change on any row calls the OnItemClick listener from the constructor with
 * that row's position and bean. The adapter does not change the beans; what a choice means is left
 * to the listener.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.model.MapTypeBean;

import java.util.ArrayList;

public class MapProviderAdapter extends RecyclerView.Adapter<MapProviderAdapter.VHolder> {

    private ArrayList<MapTypeBean> arraylist;
    private Context mContext;
    private OnItemClick onItemClick;

    public MapProviderAdapter(Context mcontext, OnItemClick onItemClickListner) {
        mContext = mcontext;
        arraylist = new ArrayList<>();
        onItemClick = onItemClickListner;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_map_provider, parent, false);

        return new VHolder(view);
    }

    public class VHolder extends RecyclerView.ViewHolder {

        RadioButton rbName;
        View viewMapType;

        public VHolder(View itemView) {
            super(itemView);

            rbName = itemView.findViewById(R.id.rbName);
            viewMapType = itemView.findViewById(R.id.viewMapType);
        }
    }

    public void addAll(ArrayList<MapTypeBean> arraylist) {

        this.arraylist = arraylist;

        notifyDataSetChanged();
    }

    public ArrayList<MapTypeBean> getAll() {
        return this.arraylist;
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {

        MapTypeBean mapModel = arraylist.get(position);
        holder.rbName.setText(mapModel.getMapName());
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not report a click.
        holder.rbName.setOnCheckedChangeListener(null);
        holder.rbName.setChecked(mapModel.isDefaultMap());
        // Fires on both checking and unchecking, and passes the position captured at bind time.
        holder.rbName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                holder.rbName.setChecked(isChecked);
                onItemClick.onItemClick(position,mapModel);
            }
        });
        // Only the last row hides viewMapType, e.g. position 2 in a list of 3.
        if (position == (getAll().size() - 1))
            holder.viewMapType.setVisibility(View.INVISIBLE);
        else
            holder.viewMapType.setVisibility(View.VISIBLE);
    }

    public interface OnItemClick {
        void onItemClick(int position, MapTypeBean model);
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }
}
