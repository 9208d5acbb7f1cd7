/*
 * Shows a list of SensorsData rows, highlighting checked sensors with their port name and a direct
 * or inverse label and hiding those details for unchecked ones. The hosting Context must implement
 * SensorItemClickListener, because both the card tap and the remove button cast context to it.
 * Data arrives through addItemData, and updateData edits it in place. Both of these calls, and a
 * removal, notify the RecyclerView and then re-sort the list newest-first by changed time.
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
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.SensorItem;
import com.welratec.btrackmanager.model.SensorsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SensorAdapter extends RecyclerView.Adapter<SensorAdapter.ViewHolder> {
    private Context context;
    /**
     * The list from addItemData is held as is, not copied, so performSort reorders the caller's
     * list too.
     */
    private ArrayList<SensorsData> alSensors;
    private SensorItemClickListener objSensorItemClickListener;
    /**
     * Overwritten on every bind with the ports of the row just bound.
     */
    private ArrayList<SensorItem.PortData> alPorts;

    public SensorAdapter(Context context) {
        this.context = context;
        alSensors = new ArrayList<>();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lay_sensor_list,
                viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        alPorts = alSensors.get(i).getPorts();
        final SensorsData objSensors = alSensors.get(i);
        viewHolder.tvSensorTitle.setText(objSensors.getSensorName());
        // Checked rows get primary-colour highlighting and show the port details and the remove
        // button.
        if (objSensors.isSensorChecked()) {
            viewHolder.viewAttachSensor.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.tvSensorTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.constraintLayout.setVisibility(View.VISIBLE);
            viewHolder.btnSensorRemove.setVisibility(View.VISIBLE);
            viewHolder.tvAttachSensor.setText(objSensors.getSensorPortName());
            // Only a port value equal to the DIRECT constant's text shows the direct label. Any
            // other value, including the "0" set on removal, shows inverse.
            if (MainUtility.SensorValue.DIRECT.toString().equals(objSensors.getSensorPortValue()))
                viewHolder.tvSensorValue.setText(context.getString(R.string.sensor_direct));
            else
                viewHolder.tvSensorValue.setText(context.getString(R.string.sensor_inverse));
        } else {
            // Rows are recycled, so the unchecked branch must reset colours and visibility.
            // Otherwise a reused row would keep the highlighting of the checked row it last
            // showed.
            viewHolder.viewAttachSensor.setBackgroundColor(Color.WHITE);
            viewHolder.tvSensorTitle.setTextColor(Color.BLACK);
            viewHolder.constraintLayout.setVisibility(View.GONE);
            viewHolder.btnSensorRemove.setVisibility(View.GONE);
        }

        // The listener captures this row's object and the position i it had when bound, and passes
        // both to the host.
        viewHolder.btnSensorRemove.setOnClickListener(view -> {
            objSensors.setSensorChecked(false);
            // An empty changed time compares lower than any non-empty string, so after the sort
            // below the removed sensor moves to the end of the newest-first order.
            objSensors.setChangedTime("");
            objSensors.setSensorPortValue("0");
            // Throws ClassCastException if the context does not implement SensorItemClickListener.
            objSensorItemClickListener = (SensorItemClickListener) context;
            objSensorItemClickListener.onRemoveSensor(objSensors, i);
            notifyDataSetChanged();
            performSort();
        });
    }

    @Override
    public int getItemCount() {
        return alSensors.size();
    }

    public void addItemData(ArrayList<SensorsData> alSensors) {
        this.alSensors = alSensors;
        notifyDataSetChanged();
        performSort();
    }

    /**
     * Copies port name, id and value from sensors into the row at clickedPos only if at least one
     * of sensors' ports is checked. Several checked ports repeat the same copy, and an empty port
     * list leaves the row unchanged.
     */
    public void updateData(int clickedPos, SensorsData sensors) {
        for (int k = 0; k < sensors.getPorts().size(); k++) {
            if (sensors.getPorts().get(k).isChecked()) {
                alSensors.get(clickedPos).setSensorPortName(sensors.getSensorPortName());
                alSensors.get(clickedPos).setSensorPortId(sensors.getSensorPortId());
                alSensors.get(clickedPos).setSensorPortValue(sensors.getSensorPortValue());
            }
        }
        notifyDataSetChanged();
        performSort();
    }

    /**
     * Orders descending by plain string comparison of changed times, so the order only follows
     * time when values have equal width. For example, "9" sorts before "10" because '9' is greater
     * than '1'. A null changed time throws.
     */
    private void performSort() {
        Collections.sort(alSensors, new Comparator<SensorsData>() {
            public int compare(SensorsData s1, SensorsData s2) {
                return s2.getChangedTime().compareTo(s1.getChangedTime());
            }
        });
    }

    public interface SensorItemClickListener {
        void onRemoveSensor(SensorsData objSensors, int i);

        void onSensorClick(SensorsData sensorsData, int position);
    }

    /**
     * Not static, so the click handler can read the adapter's current list and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv_sensor)
        CardView cvSensor;
        @BindView(R.id.tv_sensor_title)
        TextView tvSensorTitle;
        @BindView(R.id.tv_attach_sensor)
        TextView tvAttachSensor;
        @BindView(R.id.tv_sensor_value)
        TextView tvSensorValue;
        @BindView(R.id.btn_sensor_remove)
        ImageButton btnSensorRemove;
        @BindView(R.id.view_attach_sensor)
        View viewAttachSensor;
        @BindView(R.id.constraintLayout)
        ConstraintLayout constraintLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            cvSensor.setOnClickListener(view -> {
                // A tap can arrive while the row is being removed or laid out, when it has no
                // position. Returning avoids alSensors.get(-1).
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                objSensorItemClickListener = (SensorItemClickListener) context;
                objSensorItemClickListener.onSensorClick(alSensors.get(getAdapterPosition()), getAdapterPosition());
            });
        }
    }
}
