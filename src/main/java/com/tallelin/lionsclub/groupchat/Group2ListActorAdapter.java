/*
 * Adapts a list of Group2ListActor into rows that show each name and its first character in two
 * text views of the given layout. Recycled rows are reused through a ViewHolder stored as the
 * view's tag.
 */
package com.tallelin.lionsclub.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tallelin.lionsclub.R;

import java.util.ArrayList;

public class Group2ListActorAdapter extends ArrayAdapter<Group2ListActor> {
    LayoutInflater vi;
    int Resource;
    /**
     * A single field that is reassigned on every getView call, so it only ever refers to the
     * holder of the row being bound.
     */
    ViewHolder holder;
    ArrayList<Group2ListActor> actorList;

    public Group2ListActorAdapter(Context context, int resource, ArrayList<Group2ListActor> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        actorList=objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convert view = design
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            // The row is inflated with no parent; the layout resource given to the constructor
            // must contain tvname and text_view_user_alphabet.
            v = vi.inflate(Resource, null);
            holder.tv1 = v.findViewById(R.id.tvname);
            holder.text_view_user_alphabet = v.findViewById(R.id.text_view_user_alphabet);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.tv1.setText(actorList.get(position).getGroupName());
        String name=actorList.get(position).getGroupName();
        // Takes the first character, for example "Ravi" gives "R". An empty name throws
        // StringIndexOutOfBoundsException.
        String firstalpha=name.substring(0,1);
        holder.text_view_user_alphabet.setText(firstalpha);
        return v;

    }

    static class ViewHolder{
        public TextView tv1;
        public TextView text_view_user_alphabet;
    }
}
