/*
 * Shows events in a list, one row per event with title, description, date and a remote image, and
 * filters the rows by a search string. getView reads a board-member flag from shared preferences
 * to decide whether images marked for board members are shown. Filtering always searches MainList,
 * a copy taken at construction, and publishResults refills the adapter's own items with the
 * matches, so repeated searches still start from every event.
 */
package com.tallelin.lionsclub.eventspage;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelin.lionsclub.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventsActorAdapter extends ArrayAdapter<EventsActor> {
    public Context context;
    public DataFilter nameDataFilter;
    public ArrayList<EventsActor> MainList;
    public ArrayList<EventsActor> NameListTemp;


    /**
     * Both lists are copies of events, so clearing the adapter's items during filtering leaves
     * MainList intact as the full search source.
     */
    public EventsActorAdapter(Context context, int layoutResourceId, ArrayList<EventsActor> events) {
        super(context, layoutResourceId, events);
        this.context = context;
        this.NameListTemp = new ArrayList<EventsActor>();
        this.NameListTemp.addAll(events);
        this.MainList = new ArrayList<EventsActor>();
        this.MainList.addAll(events);

    }


    @Override
    public Filter getFilter() {
        if (nameDataFilter == null) {
            nameDataFilter = new DataFilter();
        }
        return nameDataFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A stored Member value of "OK" marks the user as a board member; a missing entry
            // reads as empty and counts as not a member.
            SharedPreferences sharedpref1 = context.getSharedPreferences("boardmember", Context.MODE_PRIVATE);
            String mb = sharedpref1.getString("Member", "");

            ViewHolder holder = null;
            // A new row is inflated and its views cached in a ViewHolder tag; a recycled row
            // reuses the cached views.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.row55, null);

                holder = new ViewHolder();
                holder.tvTitle = convertView.findViewById(R.id.tvTitle);
                holder.tvDesc = convertView.findViewById(R.id.tvDesc);
                holder.tvdate = convertView.findViewById(R.id.tvDate);
                holder.imageview = convertView.findViewById(R.id.imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EventsActor event = getItem(position);
            holder.tvTitle.setText(event.getTitle());
            holder.tvDesc.setText(event.getDesc());
            holder.tvdate.setText(event.getDate());

            // "1" marks images shown only to board members
            String bstatus = event.getbStatus();
            // Height is reset on each call because a recycled row may still carry the 10-pixel
            // height set below for a hidden image.
            holder.imageview.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // A status of "0" shows the image; any value other than "0" or "1", including empty,
            // leaves visibility as the row already had it.
            if (bstatus.trim().equals("0")) {
                holder.imageview.setVisibility(View.VISIBLE);
            } else if (bstatus.trim().equals("1")) {
                if (mb.trim().equals("OK")) {
                    holder.imageview.setVisibility(View.VISIBLE);
                } else {
                    holder.imageview.setVisibility(View.INVISIBLE);
                    // The hidden image keeps a 10-pixel slot instead of its full height.
                    holder.imageview.getLayoutParams().height = 10;
                }
            }

            String imagename1 = "https://www.eventhost.example/" + event.getImageName();
            // Each image is fetched at 300 by 200 with Picasso's network and memory caches
            // bypassed, so it is downloaded again on every bind.
            Picasso.get().load(imagename1).resize(300, 200).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.imageview);
        } catch (Exception e) {

        }
        // Any exception while binding is swallowed, and the row is returned as far as it was
        // filled.
        return convertView;
    }

    public class ViewHolder {
        TextView tvTitle;
        TextView tvDesc;
        TextView tvdate;
        ImageView imageview;

    }

    //For search text implemented method
    private class DataFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is case-insensitive: the constraint is lowercased here, and each item's
            // toString is lowercased before the substring test.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<EventsActor> filteredItems = new ArrayList<EventsActor>();
                for (int i = 0, l = MainList.size(); i < l; i++) {
                    EventsActor nameListModel = MainList.get(i);
                    if (nameListModel.toString().toLowerCase().contains(constraint))
                        filteredItems.add(nameListModel);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty constraint returns MainList itself, restoring every event.
                synchronized (this) {
                    result.values = MainList;
                    result.count = MainList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The adapter's items are cleared and refilled one by one from the results, then
            // observers are told the data set is invalid.
            NameListTemp = (ArrayList<EventsActor>) results.values;
            notifyDataSetChanged();
            clear();
            for (int i = 0, l = NameListTemp.size(); i < l; i++)
                add(NameListTemp.get(i));
            notifyDataSetInvalidated();
        }
    }
}
