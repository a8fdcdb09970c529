/*
 * Renders the patient list. Each row shows a portrait, name, age, a gender letter and a source
 * label, and reports taps through OnItemClickListener with the patient's id and dcode. setmList
 * replaces the contents of the adapter's own list and treats null as an empty list. Every text
 * field is set on every bind, with placeholders or blanks for missing values, so recycled rows do
 * not show stale text.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.MainPageListResp;
import com.lanvaria.stemiapp751652.utils.GlideHelper;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.PViewHolder> {
    private List<MainPageListResp.PatientBean> mList=new ArrayList<>();
    private  List<RecentContact> Mrecents = new ArrayList<RecentContact>();
    private  HashMap<String,Object> RecentsMap= new HashMap<String,Object>();
    private String GroupId;
    @Override
    public PViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.people_item,parent,false));
    }

    @Override
    public void onBindViewHolder(PViewHolder holder, final int position) {


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, taps are ignored.
                if(onItemClickListener!=null){
                    // The bean is looked up by the bound position at tap time. getId is passed as
                    // pid and getDcode as pCode, in that order.
                    onItemClickListener.onItemClick(mList.get(position).getId(),
                            mList.get(position).getDcode());
                }
            }
        });

        MainPageListResp.PatientBean bean=mList.get(position);
        // TextUtils.isEmpty treats null and "" alike, so both show the dash placeholder. The
        // colour rule is the same in both branches: drill_model 1 gets the highlight colour and
        // any other value the default dark text.
        if (TextUtils.isEmpty(bean.getName())){
            holder.tvName.setText("——");
            if(bean.getDrill_model()==1){
                holder.tvName.setTextColor(Color.parseColor("#FB9253"));
            }else {
                holder.tvName.setTextColor(Color.parseColor("#333333"));
            }
        }else {
            holder.tvName.setText(bean.getName());
            if(bean.getDrill_model()==1){
                holder.tvName.setTextColor(Color.parseColor("#FB9253"));
            }else {
                holder.tvName.setTextColor(Color.parseColor("#333333"));
            }
        }

        if (TextUtils.isEmpty(bean.getAge()+"")){
            holder.tvAge.setText("——");
        }else {
            holder.tvAge.setText(bean.getAge()+"");
        }

        // The portrait is loaded as a circular image through GlideHelper from the bean's icon URL.
        GlideHelper.loadImgCircle(holder.itemView.getContext(),holder.ivPortrait,bean.getIconurl());
        // A missing gender hides the view with INVISIBLE rather than GONE, so it keeps its space
        // and the row layout does not shift.
        if (TextUtils.isEmpty(bean.getGender())){
            holder.tvGender.setVisibility(View.INVISIBLE);
        }else {
            holder.tvGender.setVisibility(View.VISIBLE);

            // The Chinese value for male maps to "M" and for female to "F". Any other non-empty
            // value leaves the view visible but blank.
            switch (bean.getGender()){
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
        // ctype picks the source label: 1 and 4 are push sources labelled with their numbers, 2 is
        // a self-presented visit and 3 a referral push. Any other value clears the text so a
        // reused row shows no old label.
        if (bean.getCtype()==1){
            holder.laiyuan.setText("120推送");

        }else if(bean.getCtype()==2){
            holder.laiyuan.setText("自行就诊");
        }
        else if(bean.getCtype()==3){
            holder.laiyuan.setText("转诊推送");
        }else if(bean.getCtype()==4){
            holder.laiyuan.setText("999推送");

        }else {
            holder.laiyuan.setText("");
        }



        // The red point is hidden on every bind.
        holder.RedPoint.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class PViewHolder extends RecyclerView.ViewHolder{

        ImageView ivPortrait;
        TextView tvName;
        TextView tvAge;
        TextView laiyuan;
        TextView tvGender;
        ImageView RedPoint;

        public PViewHolder(View itemView) {
            super(itemView);
            ivPortrait=itemView.findViewById(R.id.ivPortrait);
            tvName=itemView.findViewById(R.id.tvName);
            tvAge=itemView.findViewById(R.id.tvAge);
            laiyuan=itemView.findViewById(R.id.laiyuan);
            tvGender=itemView.findViewById(R.id.tvGender);
            RedPoint=itemView.findViewById(R.id.RedPoint);
        }
    }
    public interface OnItemClickListener{
        void onItemClick(String pid,String pCode);
    }
    /**
     * Stays null until setOnItemClickListener is called; taps are dropped until then.
     */
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public List<MainPageListResp.PatientBean> getmList() {
        return mList;
    }

    public void setmList(List<MainPageListResp.PatientBean> mList) {
        this.mList.clear();
        // A null argument leaves the list empty instead of failing.
        if (null!=mList){
            this.mList.addAll(mList);
        }

    }
}
