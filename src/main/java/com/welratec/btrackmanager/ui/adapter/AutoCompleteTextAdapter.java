/*
 * An adapter that lists AutoCorrectItem user names in a drop-down and narrows them with a
 * case-insensitive substring filter. addSearchData installs the data. FilterUser then builds a
 * match list from mStringFilter in the background and swaps it into arrayList on the UI thread.
 * getCount, getItem and getView always read arrayList, so the views show only the latest filter
 * result.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welratec.btrackmanager.model.AutoCorrectItem;

import java.util.ArrayList;

public class AutoCompleteTextAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * The list currently shown; publishResults replaces it with each filter result.
     */
    private ArrayList<AutoCorrectItem> arrayList;
    /**
     * The list that every filter pass searches; only addSearchData changes it.
     */
    private ArrayList<AutoCorrectItem> mStringFilter;

    public AutoCompleteTextAdapter(Context ctx) {
        context = ctx;
        arrayList = new ArrayList<>();
        mStringFilter = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public AutoCorrectItem getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable once a filter reorders or drops
        // items.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AutoCorrectItem map = arrayList.get(i);
        ItemHolder holder;
        // Row views are reused: a new row is inflated only when there is no recycled view, and the
        // ItemHolder stored in the tag saves a findViewById on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
            holder = new ItemHolder();
            holder.userName = convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.userName.setText(map.getUserName());
        // The color is set on every bind, not only when the row is inflated, so recycled rows also
        // show black text.
        holder.userName.setTextColor(ResourcesCompat.getColor(context.getResources(), android.R.color.black, null));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new FilterUser; they all read and write the same adapter fields.
        return new FilterUser();
    }

    public static class ItemHolder {
        TextView userName;
    }


    public class FilterUser extends Filter {

        //INVOKED IN BACKGROUND THREAD
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty constraint skips matching and publishes the whole mStringFilter list
            // itself.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<AutoCorrectItem> filterList = new ArrayList<>();
                for (int i = 0; i < mStringFilter.size(); i++) {
                    // Both sides are lowercased, so the constraint "RIV" keeps "Driver" and
                    // "River" but not "Rover".
                    if ((mStringFilter.get(i).getUserName().toLowerCase()).contains(constraint.toString().toLowerCase())) {
                        filterList.add(mStringFilter.get(i));
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                filterResults.count = mStringFilter.size();
                filterResults.values = mStringFilter;
            }
            return filterResults;
        }

        //INVOKED IN UI THREAD
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The values are always an ArrayList of AutoCorrectItem, either the new match list or
            // mStringFilter.
            arrayList = (ArrayList<AutoCorrectItem>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Both fields end up pointing at the caller's list, and no redraw is requested here.
     */
    public void addSearchData(ArrayList<AutoCorrectItem> alItems) {
        arrayList = alItems;
        mStringFilter = alItems;
    }
}
