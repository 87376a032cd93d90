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


    public ArrayList<MemberActor> NameListTemp;
    public ArrayList<MemberActor> MainList;
    public DataFilter nameDataFilter;


    public MemberActorAdapter(Context context, int textViewResourceId, ArrayList<MemberActor> courseList)
    {
        super(context, textViewResourceId, courseList);


        NameListTemp = new ArrayList<MemberActor>();
        NameListTemp.addAll(courseList);
        MainList = new ArrayList<MemberActor>();
        MainList.addAll(courseList);


    }

    @Override
    public Filter getFilter()
    {
        if(nameDataFilter==null)
            nameDataFilter = new DataFilter();

        return nameDataFilter;
    }

    private class DataFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            if(constraint != null && constraint.toString().length() > 0)
            {
                ArrayList<MemberActor> filteredItems = new ArrayList<MemberActor>();

                for(int i = 0, l = MainList.size(); i < l; i++)
                {
                    MemberActor country = MainList.get(i);
                    if(country.toString().toLowerCase().contains(constraint))
                        filteredItems.add(country);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            }
            else
            {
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
            NameListTemp = (ArrayList<MemberActor>)results.values;
            notifyDataSetChanged();
            clear();
            for(int i = 0, l = NameListTemp.size(); i < l; i++)
                add(NameListTemp.get(i));
            notifyDataSetInvalidated();
        }

    }

    public class ViewHolder
    {
        TextView SubjectName;
        TextView tvContact;
        TextView textViewDob;
        TextView textViewAnnv;
        TextView textViewAddress;
        TextView textViewMember_id;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try {


            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.row2, null);
                holder = new ViewHolder();
                holder.SubjectName = convertView.findViewById(R.id.textViewName);
                holder.tvContact = convertView.findViewById(R.id.textViewContact);
                holder.textViewDob = convertView.findViewById(R.id.textViewDob);
                holder.textViewAnnv = convertView.findViewById(R.id.textViewAnnv);
                holder.textViewAddress = convertView.findViewById(R.id.textViewAddress);
                holder.textViewMember_id = convertView.findViewById(R.id.textViewMemberid);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MemberActor subjects = NameListTemp.get(position);
            if(!subjects.getLodgeno().equals("") && !subjects.getLodgeno().equals("null")) {

                holder.SubjectName.setText(subjects.getLodgeno() +" "+ subjects.getName());
            } else {
                holder.SubjectName.setText( subjects.getName());
            }
            holder.tvContact.setText(subjects.getContact());
            holder.textViewDob.setText(subjects.getDob());
            holder.textViewAnnv.setText(subjects.getWedding());
            holder.textViewAddress.setText(subjects.getAddress());
            holder.textViewMember_id.setText(subjects.getMember_id());

        }catch (Exception e){

        }
        return convertView;

    }

}
