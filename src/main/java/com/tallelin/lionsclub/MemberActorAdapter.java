/*
 * Backs a member list view that can be narrowed by a search text. The constructor keeps MainList,
 * a fixed snapshot of every member, and NameListTemp, the rows currently shown. DataFilter matches
 * the query against MainList, and publishResults swaps in NameListTemp and rebuilds the adapter's
 * contents from it. getView reads each row from NameListTemp, so that list and the adapter's items
 * must stay in the same order after every filter pass.
 */
package com.tallelin.lionsclub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public class MemberActorAdapter extends ArrayAdapter<MemberActor> {


    /**
     * Rows currently shown: getView indexes into this list, and publishResults replaces it with
     * each filter result.
     */
    public ArrayList<MemberActor> NameListTemp;
    /**
     * Full member set taken at construction. Filtering only searches this list, so clearing or
     * adding on the adapter does not shrink what a later search can find.
     */
    public ArrayList<MemberActor> MainList;
    public DataFilter nameDataFilter;


    public MemberActorAdapter(Context context, int textViewResourceId, ArrayList<MemberActor> memberList)
    {
        super(context, textViewResourceId, memberList);


        NameListTemp = new ArrayList<MemberActor>();
        NameListTemp.addAll(memberList);
        MainList = new ArrayList<MemberActor>();
        MainList.addAll(memberList);


    }

    @Override
    public Filter getFilter()
    {
        // Created once on first use and then reused, so every search goes through the same filter
        // instance.
        if(nameDataFilter==null)
            nameDataFilter = new DataFilter();

        return nameDataFilter;
    }

    private class DataFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Lower-casing both the query and each member's text makes the match ignore case: the
            // query "AN" becomes "an" and matches a member whose toString is "Ann Lee".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            if(constraint != null && constraint.toString().length() > 0)
            {
                ArrayList<MemberActor> filteredItems = new ArrayList<MemberActor>();

                for(int i = 0, l = MainList.size(); i < l; i++)
                {
                    MemberActor member = MainList.get(i);
                    if(member.toString().toLowerCase().contains(constraint))
                        filteredItems.add(member);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            }
            else
            {
                // An empty query returns MainList itself rather than a copy, which restores the
                // full list; publishResults then points NameListTemp at that same list.
                synchronized(this)
                {
                    result.values = MainList;
                    result.count = MainList.size();
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Runs on the UI thread after performFiltering. clear and add rewrite the adapter's
            // own backing list, so getCount and getItem agree with NameListTemp, which getView
            // reads.
            NameListTemp = (ArrayList<MemberActor>)results.values;
            notifyDataSetChanged();
            clear();
            for(int i = 0, l = NameListTemp.size(); i < l; i++)
                add(NameListTemp.get(i));
            notifyDataSetInvalidated();
        }

    }

    /**
     * Caches the row's text views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder
    {
        TextView textViewName;
        TextView tvContact;
        TextView textViewDob;
        TextView textViewAnnv;
        TextView textViewAddress;
        TextView textViewMember_id;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Any exception while binding is swallowed, and the view is returned as far as it was
        // filled.
        try {


            ViewHolder holder = null;
            // A new row is inflated from row2 and its holder is stored as the view tag; a recycled
            // row reuses that tag.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.row2, null);
                holder = new ViewHolder();
                holder.textViewName = convertView.findViewById(R.id.textViewName);
                holder.tvContact = convertView.findViewById(R.id.textViewContact);
                holder.textViewDob = convertView.findViewById(R.id.textViewDob);
                holder.textViewAnnv = convertView.findViewById(R.id.textViewAnnv);
                holder.textViewAddress = convertView.findViewById(R.id.textViewAddress);
                holder.textViewMember_id = convertView.findViewById(R.id.textViewMemberid);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MemberActor member = NameListTemp.get(position);
            // The lodge number is put before the name only when it is neither empty nor the
            // literal text "null": "L12" with "Ann Lee" shows "L12 Ann Lee", while "" shows "Ann
            // Lee".
            if(!member.getLodgeno().equals("") && !member.getLodgeno().equals("null")) {

                holder.textViewName.setText(member.getLodgeno() +" "+ member.getName());
            } else {
                holder.textViewName.setText( member.getName());
            }
            holder.tvContact.setText(member.getContact());
            holder.textViewDob.setText(member.getDob());
            holder.textViewAnnv.setText(member.getWedding());
            holder.textViewAddress.setText(member.getAddress());
            holder.textViewMember_id.setText(member.getMember_id());

        }catch (Exception e){

        }
        return convertView;

    }

}
