/*
 * Lists the choices of one diagnosis value domain as tappable rows. The caller supplies the list
 * through setqVdatas and a listener through setDiagnosisClickListener. Each bound row shows its
 * choice's desc. A tap looks the choice up again by the position it was bound at and passes its
 * value and then its desc.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.queryValueDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * Diagnosis choices of one value domain, one ihf_item row each showing desc. A tap hands the row's
 * value (the code to store) and desc (the label) to the listener.
 */
public class DiagnosisAdpter extends RecyclerView.Adapter<DiagnosisAdpter.DiagnosisHolder> {
    /**
     * Starts empty, so getItemCount is 0 until a list is set. setqVdatas stores the caller's list
     * reference and does not notify the adapter, so the caller must call notifyDataSetChanged
     * itself.
     */
    private List<queryValueDomain.QVdata> qVdatas = new ArrayList<>();

    public interface OnDiagnosisClickListener {
        /**
         * Called with the choice's value as the first argument and its desc as the second.
         */
        void onDiagnosisClick(String qvDomainCode, String value);
    }

    OnDiagnosisClickListener onDiagnosisClickListener;

    public void setDiagnosisClickListener(OnDiagnosisClickListener onDiagnosisClickListener) {
        this.onDiagnosisClickListener = onDiagnosisClickListener;
    }

    public List<queryValueDomain.QVdata> getqVdatas() {
        return qVdatas;
    }

    public void setqVdatas(List<queryValueDomain.QVdata> qVdatas) {
        this.qVdatas = qVdatas;
    }

    @Override
    public DiagnosisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DiagnosisHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ihf_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DiagnosisHolder holder, final int position) {
        holder.ihf_text.setText(qVdatas.get(position).getDesc());
        holder.ihf_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap does nothing.
                if (onDiagnosisClickListener != null) {
                    onDiagnosisClickListener.onDiagnosisClick(qVdatas.get(position).getValue(),
                            qVdatas.get(position).getDesc());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return qVdatas.size();
    }

    class DiagnosisHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ihf_item;
        private TextView ihf_text;

        public DiagnosisHolder(View itemView) {
            super(itemView);
            this.ihf_item = (RelativeLayout) itemView.findViewById(R.id.ihf_item);
            this.ihf_text = (TextView) itemView.findViewById(R.id.ihf_text);
        }
    }
}
