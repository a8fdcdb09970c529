/*
 * Feeds an expandable list of doctors grouped by department and tracks which doctors are ticked.
 * setmList swaps in the caller's department list and forgets all ticks. getGroupView and
 * getChildView fill rows, reusing view holders stored in each row's tag. A tap on a doctor row
 * flips that doctor's id in checkedIds and then tells the listener. The call button passes the
 * doctor's phone number on unchanged, and the adapter never modifies the list it was given.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.queryEnableDoctor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Doctors grouped by department for an ExpandableListView: groups are queryEnableDoctor.data
 * (tm_depart row, department name), children their doctorList (enable_doc_item row: tick, name,
 * call). A tap on a doctor row toggles its tick and reports the doctor's id; the call button
 * reports the doctor's phone number. The ticks are kept here by doctor id, so reused rows show
 * them right; the caller keeps its own list of the ids reported.
 */
public class InnerDocV2Adpter extends BaseExpandableListAdapter {
    /**
     * Starts empty, so both counts are 0 before setmList is called. Every department in the list
     * must have a non-null doctorList, because getChildrenCount reads its size.
     */
    private List<queryEnableDoctor.data> mList = new ArrayList<>();
    /**
     * Because this is a set, each id is held at most once; a doctor listed under two departments
     * shares a single tick.
     */
    private Set<String> checkedIds = new HashSet<>();
    OnInnerDocClickListener onInnerDocClickListener;

    public interface OnInnerDocClickListener {
        void onInnerDocButtonClick(String id);

        void onInnerDocNumClick(String num);
    }

    public void setInnerDocClickListener(OnInnerDocClickListener onInnerDocClickListener) {
        this.onInnerDocClickListener = onInnerDocClickListener;
    }

    public List<queryEnableDoctor.data> getmList() {
        return mList;
    }

    /**
     * Keeps the caller's list and clears the ticks. The adapter is not notified.
     */
    public void setmList(List<queryEnableDoctor.data> mList) {
        this.mList = mList;
        checkedIds.clear();
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).getDoctorList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getDoctorList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a group id is just the group's index.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is only its index within its group, so two children in different groups can
        // share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A new row is inflated only when the list has no row to reuse. The holder stored in the
        // row's tag spares the findViewById calls on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_depart, parent, false);
            groupViewHolder = new GroupViewHolder();
            // Only the department name is shown in a group row.
            groupViewHolder.tm_depart_name = (TextView) convertView.findViewById(R.id.tm_depart_name);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.tm_depart_name.setText(mList.get(groupPosition).getDepartName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.enable_doc_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            childViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            childViewHolder.tvWork = (TextView) convertView.findViewById(R.id.tvWork);
            childViewHolder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Looked up on every bind and captured by both listeners below, because a reused row may
        // now show a different doctor.
        final queryEnableDoctor.data.doctorList bean = mList.get(groupPosition).getDoctorList().get(childPosition);
        childViewHolder.tvName.setText(bean.getDocName());
        // Set on every bind, so a reused row drops the tick of the doctor it showed before.
        childViewHolder.cb.setChecked(checkedIds.contains(bean.getId()));
        // Listeners are set on each bind, so a reused row reports the doctor it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true if the id was ticked, which unticks it; otherwise the id is
                // added. Example: a first tap on a doctor with id "7" adds "7", and a second tap
                // removes it.
                if (!checkedIds.remove(bean.getId())) {
                    checkedIds.add(bean.getId());
                }
                // The box is set from the set rather than toggled, so it always matches
                // checkedIds.
                childViewHolder.cb.setChecked(checkedIds.contains(bean.getId()));
                if (onInnerDocClickListener != null) {
                    // The listener hears the id on both tick and untick, with no on/off state. A
                    // caller keeping its own list must toggle the id there the same way.
                    onInnerDocClickListener.onInnerDocButtonClick(bean.getId());
                }
            }
        });
        childViewHolder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInnerDocClickListener != null) {
                    // The phone number is passed as stored, with no check that it is present.
                    onInnerDocClickListener.onInnerDocNumClick(bean.getDocLinkphone());
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes the list treat doctor rows as not selectable. Taps on them are
        // handled by the listeners set in getChildView.
        return false;
    }

    static class GroupViewHolder {
        TextView tm_depart_name;
    }

    static class ChildViewHolder {
        CheckBox cb;
        TextView tvName;
        TextView tvWork;
        ImageView ivCall;
    }
}
