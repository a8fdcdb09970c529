/*
 * Shows a list of incomplete patient records. Each row binds a patient bean's name, age, portrait,
 * gender and source type, and has a main area and a delete button that report back through
 * OnItemClickListener. setmList copies the given beans into the internal list, treating null as
 * empty, and getmList returns that same list. Neither setter notifies the RecyclerView, so callers
 * refresh it themselves.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.MainPageListResp;
import com.lanvaria.stemiapp751652.utils.GlideHelper;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IncompleteAdpter extends RecyclerView.Adapter<IncompleteAdpter.PViewHolder> {
    /**
     * Owned list. setmList refills it in place rather than replacing it.
     */
    private List<MainPageListResp.PatientBean> mList = new ArrayList<>();

    private  OnItemClickListener onItemClickListener;
    private String GroupId;
    private List<RecentContact> Mrecents = new ArrayList<>();
    private HashMap<String, Object> RecentsMap = new HashMap<>();

    @Override
    public PViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.incomplete_item,parent,false));
    }
    @Override
    public void onBindViewHolder(PViewHolder holder, final int position) {
        // Both listeners capture the bound position and read the bean at tap time. Both are
        // ignored until a listener is set.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(mList.get(position).getId(),mList.get(position).getDcode());
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Deletion only reports the id. Removing the row from mList is left to the
                    // caller.
                    onItemClickListener.onDelete(mList.get(position).getId());
                }
            }
        });
        final MainPageListResp.PatientBean bean = mList.get(position);


        // An empty or null name shows a dash placeholder. In both cases drill_model 1 selects the
        // highlight text colour and every other value selects the default, so a reused holder
        // never keeps an old colour.
        if (TextUtils.isEmpty(bean.getName())) {
            holder.tvName.setText("——");
            if (bean.getDrill_model() == 1) {
                holder.tvName.setTextColor(Color.parseColor("#FB9253"));
            }else{
                holder.tvName.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            holder.tvName.setText(bean.getName());
            if (bean.getDrill_model() == 1) {
                holder.tvName.setTextColor(Color.parseColor("#FB9253"));
            }else{
                holder.tvName.setTextColor(Color.parseColor("#333333"));
            }
        }
        // The age is turned into a string before the check, so the placeholder shows only when
        // that string form is empty.
        if (TextUtils.isEmpty(bean.getAge() + "")) {
            holder.tvAge.setText("——");
        } else {
            holder.tvAge.setText(bean.getAge() + "");
        }
        GlideHelper.loadImgCircle(holder.itemView.getContext(), holder.ivPortrait, bean.getIconurl());
        // INVISIBLE hides the gender view but keeps its space in the layout. Only the two listed
        // values set the text to "M" or "F"; any other clears it.
        if (TextUtils.isEmpty(bean.getGender())) {
            holder.tvGender.setVisibility(View.INVISIBLE);
        } else {
            holder.tvGender.setVisibility(View.VISIBLE);
            switch (bean.getGender()) {
                case "男":
                    holder.tvGender.setText("M");
                    break;
                case "女":
                    holder.tvGender.setText("F");
                    break;
                default:
                    holder.tvGender.setText("");
                    break;
            }
        }
        // ctype values 1 to 4 each select a source label. Any other value clears it.
        if (bean.getCtype() == 1) {
            holder.laiyuan.setText("120推送");
        } else if (bean.getCtype() == 2) {
            holder.laiyuan.setText("自行就诊");
        } else if (bean.getCtype() == 3) {
            holder.laiyuan.setText("转诊推送");
        } else if (bean.getCtype() == 4) {
            holder.laiyuan.setText("999推送");
        } else {
            holder.laiyuan.setText("");
        }


        // The red dot is hidden on every bind, and nothing in this adapter shows it.
        holder.RedPoint.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row views, looked up once for each inflated item layout. main and delete carry the
     * two click listeners.
     */
    class PViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout main;
        Button delete;
        ImageView ivPortrait;
        TextView tvName;
        TextView tvAge;
        TextView tvGender;
        TextView laiyuan;
        ImageView RedPoint;
        public PViewHolder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.main);
            delete =itemView.findViewById(R.id.delete);
            ivPortrait = (ImageView) itemView.findViewById(R.id.ivPortrait);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvAge = (TextView) itemView.findViewById(R.id.tvAge);
            laiyuan = itemView.findViewById(R.id.laiyuan);
            tvGender = (TextView) itemView.findViewById(R.id.tvGender);
            RedPoint = itemView.findViewById(R.id.RedPoint);
        }
    }

    /**
     * onItemClick fires from the main area with id and dcode; onDelete fires from the delete
     * button with id only.
     */
    public interface OnItemClickListener{
        public void onItemClick(String id,String code);
        public void onDelete(String id);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public List<MainPageListResp.PatientBean> getmList() {
        return mList;
    }

    /**
     * Null clears the list. Otherwise the beans are copied in, so later additions to or removals
     * from the caller's list are not seen.
     */
    public void setmList(List<MainPageListResp.PatientBean> mList) {
        this.mList.clear();
        if(mList!=null){
            this.mList.addAll(mList);
        }

    }
}
