/*
 * Shows a list of doctors, each row with a name, a checkbox and a call icon, and tracks which rows
 * are selected. setList copies the given doctors into the adapter's own list and resets a parallel
 * list of Boolean flags to one false per doctor, so index i of both lists describes the same row.
 * Tapping a row flips its flag and updates the checkbox. getCheckedDoc then walks the flags to
 * collect the selected doctors. Tapping the call icon dials the doctor's number directly, but only
 * when the CALL_PHONE permission is already granted.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.queryEnableDoctor;

import java.util.LinkedList;
import java.util.List;

public class InvateDocItemAdpter extends RecyclerView.Adapter<InvateDocItemAdpter.InvateDocItemHolder> {
    private List<queryEnableDoctor.data.doctorList> list=new LinkedList<>();
    private List<Boolean> checkList=new LinkedList<>();//实际要显示的选中状态列表

    /**
     * Reused buffer filled by getCheckedDoc. Each call clears and refills it, so a list returned
     * earlier changes on the next call.
     */
    private List<queryEnableDoctor.data.doctorList> checkedDoc=new LinkedList<>();

    @Override
    public InvateDocItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvateDocItemHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.enable_doc_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final InvateDocItemHolder holder, final int position) {
        final queryEnableDoctor.data.doctorList  bean=list.get(position);//一个人
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call without a dialer confirmation step; the phone number
                // is appended to a tel: URI as it is.
                Intent dialIntent =  new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+bean.getDocLinkphone() ));//直接拨打电话
                // Without the permission the tap does nothing, and no permission request is made
                // here.
                if(ActivityCompat.checkSelfPermission(holder.itemView.getContext(), Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED) {
                    holder.itemView.getContext().startActivity(dialIntent);
                }
            }
        });
        holder.tvName.setText(bean.getDocName());
        // The checkbox is always set from the flag, so a recycled holder does not keep the state
        // of the row it showed before.
        holder.cb.setChecked(checkList.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row is the toggle target and the checkbox only mirrors the flag. For
                // example, a false flag at index 2 becomes true after one tap and the box is shown
                // checked.
                checkList.set(position,!checkList.get(position));
                holder.cb.setChecked(checkList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<queryEnableDoctor.data.doctorList> getList() {
        return list;
    }

    public void setList(List<queryEnableDoctor.data.doctorList> list) {
        this.list.clear();
        this.list.addAll(list);

        // Every new list starts with nothing selected; for three doctors the flags become false,
        // false, false.
        checkList.clear();
        for (int i=0;i<list.size();i++){
            checkList.add(false);
        }
    }

    public List<Boolean> getCheckList() {
        return checkList;
    }

    public List<queryEnableDoctor.data.doctorList> getCheckedDoc() {
        // The result keeps the order of list. Flags true, false, true give doctors 0 and 2.
        checkedDoc.clear();
        for (int i=0;i<checkList.size();i++){
            if (checkList.get(i)){
                checkedDoc.add(list.get(i));
            }
        }
        return checkedDoc;
    }

    class InvateDocItemHolder extends RecyclerView.ViewHolder {

        CheckBox cb;
        TextView tvName;
        TextView tvWork;
        ImageView ivCall;
        public InvateDocItemHolder(View itemView) {
            super(itemView);
            cb=itemView.findViewById(R.id.cb);
            tvName=itemView.findViewById(R.id.tvName);
            tvWork=itemView.findViewById(R.id.tvWork);
            ivCall=itemView.findViewById(R.id.ivCall);

        }
    }
}
