package com.tallelin.lionsclub.TodaysBirthday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tallelin.lionsclub.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows name, date and contact of each row in the given layout (birthdayrow). The adapter reads
 * the caller's list directly, so rows added to it show after notifyDataSetChanged; the list can
 * hold TBActor or any of its row names (TBActor2, TBActor1). add/remove/clear on the adapter
 * itself are not supported.
 */
public class TBActorAdapter extends ArrayAdapter<TBActor> {
    LayoutInflater vi;
    int Resource;

    public TBActorAdapter(Context context, int resource, ArrayList<? extends TBActor> objects) {
        super(context, resource, Collections.<TBActor>unmodifiableList(objects));
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = vi.inflate(Resource, null);
            holder.tvName = v.findViewById(R.id.name);
            holder.tvDate = v.findViewById(R.id.date);
            holder.tvContact = v.findViewById(R.id.contact);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        TBActor actor = getItem(position);
        holder.tvName.setText(actor.getName());
        holder.tvDate.setText(actor.getDate());
        holder.tvContact.setText(actor.getContact());
        return v;
    }

    static class ViewHolder {
        public TextView tvName;
        public TextView tvDate;
        public TextView tvContact;
    }
}
