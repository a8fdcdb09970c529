/*
 * Shows thrombolysis risk items as switch rows, with section header rows between them, and keeps
 * each item's on/off state in a Boolean list parallel to the items. The layout depends on how many
 * items setmList received. With 27 or 31 items, positions 0, 5 and 20 are headers and row
 * positions are used directly as item indexes. With 12 items, two extra headers sit at positions 0
 * and 7 and each row position is shifted back to find its item. Toggling is blocked for users
 * whose doc type is 3; in the 12-item layout it also needs setChangable(true).
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.RSRisk;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.LinkedList;
import java.util.List;

public class RsRiskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RSRisk> mList=new LinkedList<>();
    /**
     * Indexed like mList, not by row position. setmList fills it with false values, and
     * setCheckList replaces it with the caller's list.
     */
    private List<Boolean> checkList=new LinkedList<>();

    private final int TYPE_ITEM=10;
    private final int TYPE_SPLITTER=11;

    /**
     * Only the 12-item layout checks this flag; the 27/31 layout ignores it.
     */
    private boolean changable=false;

    @Override
    public int getItemViewType(int position) {
        // For example, with 27 items position 5 is a header and position 6 an item.
        if (mList.size()==27) {
            if (position == 0 || position == 5 || position == 20) {
                return TYPE_SPLITTER;
            } else {
                return TYPE_ITEM;
            }
        }else {
            // 12 items plus 2 headers give 14 rows: row 0 is a header, rows 1–6 are items 0–5, row
            // 7 is a header and rows 8–13 are items 6–11.
            if (mList.size()==12){
                if (position == 0 || position == 7 ) {
                    return TYPE_SPLITTER;

                }
                else {
                    return TYPE_ITEM;

                }

            } else {
                if (position == 0 || position == 5 || position == 20) {
                    return TYPE_SPLITTER;
                } else {
                    return TYPE_ITEM;
                }

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==TYPE_ITEM){
            return new RRViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.rs_risk_item,parent,false));

        }else {
            return new SPViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.rs_splitter_item,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {//注意这个position

        // Turning recycling off keeps each row's holder and listener tied to that row.
        holder.setIsRecyclable(false);

        if (mList.size()==27||mList.size()==31){
            if(getItemViewType(position)==TYPE_ITEM){
                RRViewHolder vh=(RRViewHolder) holder;

                if(position==0||position==5||position==20){
                    return;
                }

                else {
                    // In this layout the row position is the data index, so the items at indexes
                    // 0, 5 and 20 are never shown as switch rows; header titles take their place.
                    final RSRisk bean=mList.get(position);
                    vh.tvDesc.setText(bean.getDesc());
                    vh.sb.setChecked(checkList.get(position));

                    // The index is captured so the listener toggles the same flag that was used to
                    // draw the switch.
                    final int finalPosition = position;
                    vh.sb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // For doc type 3 the switch is set back to its stored flag and
                                // made non-focusable, so a tap never changes the flag.
                                if(UserInfoBean.getInstance().getDocType()!=3){
                                    checkList.set(finalPosition,!checkList.get(finalPosition));
                                    vh.sb.setChecked(checkList.get(finalPosition));
                                }
                                else {
                                    vh.sb.setChecked(checkList.get(finalPosition));
                                    vh.sb.setFocusable(false);
                                }

                        }
                    });
                }
            } else {
                SPViewHolder vh=(SPViewHolder) holder;
                if (position==0) {
                    vh.tvTitle.setText("溶栓适应症");
                }
                if(position==5){
                    vh.tvTitle.setText("溶栓禁忌症");
                }
                if(position==20){
                    vh.tvTitle.setText("溶栓相对禁忌症");
                }
            }
        }else {
            getItemViewType(position);
            if(getItemViewType(position)==TYPE_ITEM){
                RRViewHolder vh=(RRViewHolder) holder;
                // 跳过分隔行后对应到数据列表中的下标
                if (position>7){
                    // Worked example: row 8 becomes index 6 and row 3 becomes index 2.
                    position-=2;
                }
                else {
                    position--;
                }
                final RSRisk bean=mList.get(position);
                vh.tvDesc.setText(bean.getDesc());
                vh.sb.setChecked(checkList.get(position));


                final int finalPosition = position;
                vh.sb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In this layout taps change nothing until setChangable(true) has been
                        // called.
                        if (changable) {
                            if(UserInfoBean.getInstance().getDocType()!=3){
                                checkList.set(finalPosition,!checkList.get(finalPosition));
                                vh.sb.setChecked(checkList.get(finalPosition));
                            }
                            else {
                                vh.sb.setChecked(checkList.get(finalPosition));
                                vh.sb.setFocusable(false);
                            }
                        }
                    }
                });
            } else {
                SPViewHolder vh=(SPViewHolder) holder;
                if (position==0) {
                    vh.tvTitle.setText("溶栓适应症");
                }
                else {
                    // Any header other than position 0 gets the contraindications title; in the
                    // 14-row layout that is only position 7.
                    vh.tvTitle.setText("溶栓禁忌症");
                }
            }
        }
        // The role check also runs at bind time, so for doc type 3 the switch loses focus before
        // any tap.
        if (UserInfoBean.getInstance().getDocType()==3){//根据不同的用户角色模式设置相应的操作限制权限
            if(getItemViewType(position)==TYPE_ITEM){
                RRViewHolder vh=(RRViewHolder) holder;
                vh.sb.setFocusable(false);
            }


        }
    }


    @Override
    public int getItemCount() {
        // 12 items give 14 rows because of the two added headers; every other size gives one row
        // per item.
        return mList.size()==27?mList.size():(mList.size()==12?mList.size()+2:mList.size());

    }
    public List<RSRisk> getmList() {
        return mList;
    }

    public void setCheckList(List<Boolean> checkList) {
        // Stores the caller's list itself, so toggles write straight into it. Its indices must
        // cover every item in mList.
        this.checkList = checkList;

    }

    public List<Boolean> getCheckList() {
        return checkList;
    }

    /**
     * This clears checkList, including a list handed in through setCheckList. Call setCheckList
     * after setmList to restore saved states, because the other order erases them.
     */
    public void setmList(List<RSRisk> mList) {
        this.mList.clear();
        this.mList.addAll(mList);
        checkList.clear();
        // Every item starts switched off, one flag per item.
        for (int i=0;i<mList.size();i++){
            checkList.add(false);
        }
    }
    class SPViewHolder extends  RecyclerView.ViewHolder{
        TextView tvTitle;

        public SPViewHolder(View itemView) {
            super(itemView);
            tvTitle=itemView.findViewById(R.id.tvTitle);
        }
    }
    class RRViewHolder extends RecyclerView.ViewHolder{
        SwitchButton sb;
        TextView tvDesc;

        public RRViewHolder(View itemView) {
            super(itemView);
            sb=itemView.findViewById(R.id.sb);

            tvDesc=itemView.findViewById(R.id.tvDesc);
        }


    }

    public boolean isChangable() {
        return changable;
    }

    /**
     * Turns on toggling for the 12-item layout and takes effect on the next tap, without needing a
     * rebind.
     */
    public void setChangable(boolean changable) {
        this.changable = changable;
    }
}
