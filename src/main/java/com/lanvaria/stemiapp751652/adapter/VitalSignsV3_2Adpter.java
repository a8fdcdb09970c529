/*
 * Feeds an ExpandableListView from a list of AssistCheck.data records. Each record becomes a group
 * row showing a location label and its time, and each entry of the record's getData_list() becomes
 * a child row with name, value and unit. Both row kinds reuse recycled views through holder
 * objects stored in the view tag. A tap on a child row's mainRL layout goes to the registered
 * OnAKClickListener with the parent record's batch number and group position, not the child
 * position.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.AssistCheck;

import java.util.ArrayList;
import java.util.List;

public class VitalSignsV3_2Adpter extends BaseExpandableListAdapter {
    /**
     * Starts empty, so the counts are zero and no rows are built before setData supplies records.
     */
    private List<AssistCheck.data> data = new ArrayList<>();
    OnAKClickListener onAKClickListener;

    public List<AssistCheck.data> getData() {
        return data;
    }

    /**
     * Only swaps the reference; an attached list shows the new records after notifyDataSetChanged
     * is called, and this setter does not call it.
     */
    public void setData(List<AssistCheck.data> data) {
        this.data = data;
    }

    public void setOnAKClickListener(VitalSignsV3_2Adpter.OnAKClickListener onAKClickListener) {
        this.onAKClickListener = onAKClickListener;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each record's getData_list() must return a list, because reading the size of a null one
        // would throw.
        return data.get(groupPosition).getData_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getData_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at zero in every group, e.g. the first child of group 0 and the first
        // child of group 1 both give 0; hasStableIds returning false keeps the list from relying
        // on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated once
        // and its TextViews are cached in the tag; recycled rows read the holder back instead of
        // calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vital_signs_item, parent, false);
            groupViewHolder = new VitalSignsV3_2Adpter.GroupViewHolder();
            groupViewHolder.VS_type = convertView.findViewById(R.id.VS_type);
            groupViewHolder.VS_TIME = convertView.findViewById(R.id.VS_TIME);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (VitalSignsV3_2Adpter.GroupViewHolder) convertView.getTag();
        }

        // Doc type 2 shows "院内"; every other value, including 0, shows "院前"; the time text is set
        // the same way in both branches.
        if (data.get(groupPosition).getDocType() == 2) {
            groupViewHolder.VS_type.setText("院内");
            groupViewHolder.VS_TIME.setText(data.get(groupPosition).getTime());
        } else {
            groupViewHolder.VS_type.setText("院前");
            groupViewHolder.VS_TIME.setText(data.get(groupPosition).getTime());
        }

        Log.v("fffff", String.valueOf(data.get(groupPosition).getData_list().size()));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VitalSignsV3_2Adpter.ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vital_signs_data_item, parent, false);
            childViewHolder = new VitalSignsV3_2Adpter.ChildViewHolder();
            childViewHolder.VSD_Name = convertView.findViewById(R.id.VSD_Name);
            childViewHolder.VSD_Content = convertView.findViewById(R.id.VSD_Content);
            childViewHolder.VSD_unit = convertView.findViewById(R.id.VSD_unit);

            childViewHolder.AKRL = convertView.findViewById(R.id.mainRL);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (VitalSignsV3_2Adpter.ChildViewHolder) convertView.getTag();
        }
        childViewHolder.VSD_Name.setText(data.get(groupPosition).getData_list().get(childPosition).getName());
        childViewHolder.VSD_Content.setText(data.get(groupPosition).getData_list().get(childPosition).getValue());
        childViewHolder.VSD_unit.setText(data.get(groupPosition).getData_list().get(childPosition).getUnit());
        // A new listener is set on every bind so that a recycled row reports the group it now
        // shows, captured through the final groupPosition.
        childViewHolder.AKRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAKClickListener != null) {
                    onAKClickListener.onAKButtonClick(data.get(groupPosition).getDataBatchNo(),groupPosition);
                }
            }
        });
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reporting children as not selectable makes the list treat them as disabled rows, so taps
        // are handled only by the mainRL listener set in getChildView.
        return false;
    }

    static class GroupViewHolder {
        TextView VS_TIME;
        TextView VS_type;
    }

    static class ChildViewHolder {
        TextView VSD_Name;
        TextView VSD_Content;
        TextView VSD_unit;
        RelativeLayout AKRL;
    }

    /**
     * Receives the batch number of the tapped child's group and that group's position.
     */
    public interface OnAKClickListener {
        void onAKButtonClick(String dataBatchNo, int groupPosition);
    }
}
