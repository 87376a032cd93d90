/*
 * Binds a list of GroupListActor entries to rows of a given layout for a ListView. Each row shows
 * the group name and a one-letter badge made from that name's first character. Rows are recycled
 * through convertView, and each row's two TextViews are cached in a ViewHolder stored as the
 * view's tag.
 */
package com.tallelin.lionsclub.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tallelin.lionsclub.R;

import java.util.ArrayList;

public class GroupListActorAdapter extends ArrayAdapter<GroupListActor> {

    /**
     * Inflater taken from the context once in the constructor and reused for every new row.
     */
    LayoutInflater vi;
    int Resource;
    /**
     * Holder for the row being bound; it is reassigned on every getView call, so it is only valid
     * within that call.
     */
    ViewHolder holder;
    ArrayList<GroupListActor> actorList;

    public GroupListActorAdapter(Context context, int resource, ArrayList<GroupListActor> objects) {
        super(context, resource, objects);
        this.vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        actorList = objects;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        // A null convertView means no row is available to recycle, so a new one is inflated and
        // its views are looked up once and cached on the tag.
        if (v == null) {
            holder = new ViewHolder();
            v = vi.inflate(Resource, null);
            holder.tv1 = v.findViewById(R.id.tvname);
            holder.text_view_user_alphabet = v.findViewById(R.id.text_view_user_alphabet);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        // Reads from actorList, which is the same list passed to the superclass, so position
        // indexes match the adapter's count.
        holder.tv1.setText(actorList.get(position).getGroupName());
        try {
            String sample = actorList.get(position).getGroupName();
            // Takes the first character as the badge, so "Lions" gives "L"; an empty or null name
            // throws here, the exception is dropped and the badge text is not set for this call.
            String firstWord = sample.substring(0, 1);
            holder.text_view_user_alphabet.setText(firstWord);
        } catch (Exception ignored) {
        }
        return v;
    }

    static class ViewHolder {
        public TextView tv1;
        public TextView text_view_user_alphabet;
    }
}
