/*
 * Shows the ports of one sensor as cards and lets the user pick the port it attaches to.
 * addItemData must run before any bind, because onBindViewHolder reads alSensors and sensorItem,
 * which only it sets. Each bind scans every sensor. A port held by another checked sensor is
 * greyed out and shows that sensor's name. The port held by the sensor being edited gets a check
 * mark and is remembered in lastPos. Tapping a card reports to the hosting Context, which must
 * implement OnPortClickListener: either the chosen port, or an alert request when the port is
 * taken.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.model.SensorItem;
import com.welratec.btrackmanager.model.SensorsData;

import java.util.ArrayList;

public class PortAdapter extends RecyclerView.Adapter<PortAdapter.ViewHolder>
{
    private Context context;
    private ArrayList<SensorItem.PortData> alPorts;
    private OnPortClickListener objOnPortClickListener;
    /**
     * Adapter position of the port last shown or tapped as chosen. It starts at 0, so if no port
     * was chosen before, the first tap clears port 0's flag.
     */
    private int lastPos;
    private SensorsData sensorItem;
    private ArrayList<SensorsData> alSensors;

    public PortAdapter(Context context)
    {
        this.context = context;
        alPorts = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //Inflating layout
        View itemView = LayoutInflater.from(context).inflate(R.layout.lay_attach_sensor_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        final SensorItem.PortData data = alPorts.get(position);
        holder.tvAttachSensorTitle.setText(data.getPortName());
        // The position is kept as the image tag so the scan and the click handler can read it back
        // through getTag.
        holder.ivSensorPort.setTag(position);
        // Start from the blank state; the scan below may change it.
        holder.ivSensorPort.setBackgroundResource(R.drawable.ic_uncheck_sensor);
        holder.tvConnectedSensor.setText("");
        holder.cvAttachSensor.setBackgroundColor(Color.WHITE);
        //check sensor is checked
        for (int pos = 0; pos < alSensors.size(); pos++)
        {
            // An unchecked sensor resets the row to blank but does not stop the scan, so a later
            // sensor in the list may still claim this port.
            if (!alSensors.get(pos).isSensorChecked())
            {
                holder.ivSensorPort.setBackgroundResource(R.drawable.ic_uncheck_sensor);
                holder.tvConnectedSensor.setText("");
                holder.cvAttachSensor.setBackgroundColor(Color.WHITE);
            } else if (alSensors.get(pos).getSensorPortId().equals(data.getPortId()) && !alSensors.get(pos).getSensorId().equals(sensorItem.getSensorId()))
            {
                // Reached when a checked sensor other than the one being edited sits on this port.
                // The row shows the connected text plus that sensor's name, and the scan stops.
                holder.tvConnectedSensor.setText(context.getString(R.string.connected).concat(alSensors.get(pos).getSensorName()));
                holder.ivSensorPort.setBackgroundResource(R.drawable.ic_check_disable_sensor);
                holder.cvAttachSensor.setBackgroundColor(Color.parseColor("#f0f0f0"));
                break;
            } else if (alSensors.get(pos).getSensorPortId().equals(data.getPortId()))
            {
                // Only the sensor being edited can get here, since other sensors on this port were
                // caught above. The check mark is set and the row's position is stored in lastPos.
                holder.ivSensorPort.setBackgroundResource(R.drawable.ic_check_sensor);
                holder.tvConnectedSensor.setText("");
                holder.cvAttachSensor.setBackgroundColor(Color.WHITE);
                lastPos = (int) holder.ivSensorPort.getTag();
                break;
            }
        }
        holder.cvAttachSensor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An empty connected-sensor text means no other sensor holds this port, so it can
                // be chosen.
                if (holder.tvConnectedSensor.getText().equals(""))
                {
                    // Clears the old choice and redraws both rows. For example, with lastPos 2 and
                    // row 4 tapped, rows 2 and 4 are notified and lastPos becomes 4.
                    alPorts.get(lastPos).setChecked(false);
                    notifyItemChanged(lastPos);
                    lastPos = (int) holder.ivSensorPort.getTag();
                    notifyItemChanged(lastPos);
                    alPorts.get(position).setChecked(true);
                    sensorItem.setSensorChecked(true);
                    sensorItem.setChangedTime(String.valueOf(System.currentTimeMillis()));
                    // The Context given to the constructor must implement OnPortClickListener, or
                    // this cast throws ClassCastException.
                    objOnPortClickListener = (OnPortClickListener) context;
                    objOnPortClickListener.onPortClick(sensorItem, data, position);
                } else
                {
                    // Each checked sensor other than the current one that sits on this port opens
                    // an alert, so two such sensors would open two dialogs.
                    for (int pos = 0; pos < alSensors.size(); pos++)
                    {
                        if (alSensors.get(pos).getSensorPortId() != null && alSensors.get(pos).getSensorPortId().equals(data.getPortId()) && !alSensors.get(pos).getSensorId().equals(sensorItem.getSensorId()) && alSensors.get(pos).isSensorChecked())
                        {
                            objOnPortClickListener = (OnPortClickListener) context;
                            objOnPortClickListener.openAlertDialog(alSensors.get(pos).getSensorName(), data.getPortName());
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        //Returns the count of the list
        return alPorts.size();
    }

    /**
     * Must be called before the first bind. It replaces the shown ports with the given sensor's
     * port list and redraws every row.
     */
    public void addItemData(SensorsData sensoritems, ArrayList<SensorsData> alSensors)
    {
        this.alSensors = alSensors;
        sensorItem = sensoritems;
        alPorts = sensoritems.getPorts();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.tv_attach_sensor_title)
        TextView tvAttachSensorTitle;
        @BindView(R.id.tv_connected_sensor)
        TextView tvConnectedSensor;
        @BindView(R.id.iv_sensor_port)
        ImageView ivSensorPort;
        @BindView(R.id.cv_attached_sensor)
        CardView cvAttachSensor;
        @BindView(R.id.constraintLayout)
        ConstraintLayout constraintLayout;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Implemented by the hosting Context. onPortClick reports a chosen port with its position, and
     * openAlertDialog names the sensor already on a tapped port.
     */
    public interface OnPortClickListener
    {
        void onPortClick(SensorsData sensorItem, SensorItem.PortData model, int position);

        void openAlertDialog(String sensorName, String portname);
    }
}
