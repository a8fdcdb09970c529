/*
 * Shows a list of strings as tappable buttons, one per entry, and reports the index of the tapped
 * button to an OnCMItemClickListener. The list starts empty and is replaced with setmList. The
 * listener is registered through setOnDocItemClickListener, and taps made before it is set are
 * ignored.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvaria.stemiapp751652.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseMHtagsAdpter extends RecyclerView.Adapter<ChooseMHtagsAdpter.ChooseMHtagsHolder> {

    private List<String> mList = new ArrayList<>();
    OnCMItemClickListener onCMItemClickListener;

    public List<String> getmList() {
        return mList;
    }

    public void setmList(List<String> mList) {
        this.mList = mList;
    }

    /**
     * Passing null turns off tap reporting, since the click handler checks for it.
     */
    public void setOnDocItemClickListener(OnCMItemClickListener onCMItemClickListener) {
        this.onCMItemClickListener = onCMItemClickListener;
    }

    @Override
    public ChooseMHtagsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ChooseMHtagsHolder ChooseMHtagsHolder = new ChooseMHtagsHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_mhtags_item, parent, false));


        return ChooseMHtagsHolder;
    }

    @Override
    public void onBindViewHolder(ChooseMHtagsHolder holder, final int position) {

            holder.tag.setText(mList.get(position));
            // The captured position is the one at bind time, and the listener can map it back into
            // mList to get the tapped string.
            holder.tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCMItemClickListener != null) {
                        onCMItemClickListener.onCMButtonClick(position);
                    }
                }
            });
    }

    @Override
    public int getItemCount() {
        // Follows the current list, so an empty list shows no buttons.
        return mList.size();
    }

    class ChooseMHtagsHolder extends RecyclerView.ViewHolder {

        private Button tag;
        public ChooseMHtagsHolder(View itemView) {
            super(itemView);
            this.tag = itemView.findViewById(R.id.Choose_Button);
        }
    }

    public interface OnCMItemClickListener{
        void onCMButtonClick(int i);
    }
}
