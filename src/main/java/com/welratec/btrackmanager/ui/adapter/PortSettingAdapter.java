/*
 * Lists the vehicle ports as draggable rows with a check box each, so the user can choose which
 * ports to show and in what order. addData builds a fixed list, adds FUEL only when the session
 * rights contain "1449", and then selects the ports named in a comma-separated order string and
 * moves them to the front. A long press hands the holder to the OnStartDragListener, and
 * onItemMove swaps entries in the backing list. getSelectedValue writes the selected ports back in
 * the current list order, in the same comma-separated form that addData reads.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.model.PortSettingModel;
import com.welratec.btrackmanager.session.SessionHelper;
import com.welratec.btrackmanager.widget.dragablerecycler.ItemTouchHelperAdapter;
import com.welratec.btrackmanager.widget.dragablerecycler.ItemTouchHelperViewHolder;
import com.welratec.btrackmanager.widget.dragablerecycler.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class PortSettingAdapter extends RecyclerView.Adapter<PortSettingAdapter.ItemViewHolder> implements ItemTouchHelperAdapter
{
    private ArrayList<PortSettingModel> arrayList = new ArrayList<>();
    private final OnStartDragListener mDragStartListener;
    private Context mContext;
    /**
     * Screen rights are read once in the constructor. addData checks them to decide whether FUEL
     * is offered.
     */
    private final Set<String> uRights;

    public PortSettingAdapter(Context context, OnStartDragListener dragListener)
    {
        mDragStartListener = dragListener;
        this.mContext = context;
        uRights = new SessionHelper(mContext).getAllScreenRights();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //Inflating layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_port_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position)
    {
        final PortSettingModel portSettingModel = arrayList.get(position);
        //Item Selection
        holder.checkbox.setOnCheckedChangeListener(null);

        // The listener is removed just above, before setChecked. That way, restoring a recycled
        // holder's state does not fire the previous row's listener and overwrite that row's model.
        if (portSettingModel.getIsSelect())
        {
            holder.checkbox.setChecked(true);
        } else
        {
            holder.checkbox.setChecked(false);
        }

        // From here on, every check change, whether from the box itself or from a tap on the row,
        // is written straight into this row's model.
        holder.checkbox.setOnCheckedChangeListener((compoundButton, b) ->
        {
            if (b)
            {
                portSettingModel.setIsSelect(true);
            } else
            {
                portSettingModel.setIsSelect(false);
            }
        });

        //Image Loading
        @DrawableRes int intResId = 0;
        // Port names outside these seven cases leave the title text as it was and intResId at 0.
        switch (portSettingModel.getPortName())
        {
            case "IGNITION":
                holder.tvName.setText(R.string.ignition);
                intResId = R.drawable.ign_map;
                break;
            case "AC":
                holder.tvName.setText(R.string.ac);
                intResId = R.drawable.ac_map;
                break;
            case "POWER":
                holder.tvName.setText(R.string.power);
                intResId = R.drawable.pwr_map;
                break;
            case "DOOR":
                holder.tvName.setText(R.string.door);
                intResId = R.drawable.door_map;
                break;
            case "FUEL":
                holder.tvName.setText(R.string.fuel);
                intResId = R.drawable.fuel_map;
                break;
            case "GPS":
                holder.tvName.setText(R.string.gps);
                intResId = R.drawable.gps_map;
                break;
            case "SEATBELT":
                holder.tvName.setText(R.string.seatbelt);
                intResId = R.drawable.seatbelt_map;
                break;
        }

        Drawable drawable = ContextCompat.getDrawable(mContext, intResId);
        if (drawable != null)
        {
            // MULTIPLY tints the icon with colorPrimary while keeping its shape and shading.
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY));
        }
        holder.imgPort.setImageDrawable(drawable);

        // A new detector is created on each bind. It turns a single tap into a check toggle and a
        // long press into the start of a drag.
        GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.OnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                //Item change for Selection
                holder.checkbox.setChecked(!holder.checkbox.isChecked());
                return true;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent)
            {
                // onDown must return true. Otherwise the touch listener reports the down event as
                // unhandled, later events of the gesture do not arrive, and onSingleTapUp and
                // onLongPress never fire.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent)
            {
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1)
            {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent)
            {
                //long press for drag and drop
                mDragStartListener.onStartDrag(holder);
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1)
            {
                return false;
            }
        });

        // Applies the model's value again now that the listener is attached. The listener would
        // only write back the value the model already holds.
        holder.checkbox.setChecked(portSettingModel.getIsSelect());

        // The row's touches go only to the detector, and its return value decides whether each
        // event is consumed.
        holder.itemView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition)
    {
        // Swaps the entries in the backing list as well as on screen, so getSelectedValue reports
        // the new order.
        Collections.swap(arrayList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    /**
     * Does nothing, so a dismiss leaves the list and selections unchanged.
     */
    @Override
    public void onItemDismiss(int position)
    {

    }


    //get Selected value
    public String getSelectedValue()
    {
        // count only separates the first selected name from the rest. For example, IGNITION and
        // DOOR selected give "IGNITION,DOOR", and nothing selected gives an empty string.
        int count = 0;
        StringBuilder selectedString = new StringBuilder();
        for (int i = 0; i < arrayList.size(); i++)
        {
            if (arrayList.get(i).getIsSelect())
            {
                if (count == 0)
                {
                    selectedString.append(arrayList.get(i).getPortName());
                    count++;
                } else
                {
                    selectedString.append(",").append(arrayList.get(i).getPortName());
                }
            }
        }
        return selectedString.toString();
    }

    @Override
    public int getItemCount()
    {
        //Returns the count of the list
        return arrayList.size();

    }

    /**
     * Rebuilds the list from scratch on each call, so selections from an earlier call are lost
     * before the order string is applied.
     */
    public void addData(String strAlPortOrder)
    {
        String array[] = strAlPortOrder.split(",");
        arrayList.clear();
        arrayList.add(new PortSettingModel("IGNITION"));
        arrayList.add(new PortSettingModel("AC"));
        arrayList.add(new PortSettingModel("POWER"));
        arrayList.add(new PortSettingModel("DOOR"));
        arrayList.add(new PortSettingModel("GPS"));
        arrayList.add(new PortSettingModel("SEATBELT"));

        if (uRights.contains("1449"))
            arrayList.add(new PortSettingModel("FUEL"));

        // Each known name in the string is selected and swapped into the next front slot. For
        // example, "DOOR,AC" gives DOOR, AC, POWER, IGNITION, GPS, SEATBELT. Unknown names are
        // skipped, and so is FUEL when the right is absent.
        if (!strAlPortOrder.equals(""))
        {
            int count = 0;
            for (String item : array)
            {
                for (int a = 0; a < arrayList.size(); a++)
                {
                    if (item.equals(arrayList.get(a).getPortName()))
                    {
                        arrayList.get(a).setIsSelect(true);
                        Collections.swap(arrayList, a, count);
                        count++;
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views. onItemSelected paints the row light grey and onItemClear makes it
     * transparent again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder
    {
        @BindView(R.id.tv_port_name)
        TextView tvName;
        @BindView(R.id.handleView)
        ImageView handleView;
        @BindView(R.id.checkbox)
        AppCompatCheckBox checkbox;
        @BindView(R.id.imgPort)
        ImageView imgPort;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onItemSelected()
        {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear()
        {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
