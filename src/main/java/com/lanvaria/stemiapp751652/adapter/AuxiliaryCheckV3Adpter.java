/*
 * Shows editable input rows for a list of queryDataIndiByType.data items, each with a name, an
 * optional unit and a text field. What the user types is kept in the shared static
 * ChangeService.ChangeMap, keyed by each item's code. Binding reads any stored value back into the
 * field and then attaches a watcher that writes every edit into the map, so values survive
 * scrolling and other code can read them from the map.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.queryDataIndiByType;
import com.lanvaria.stemiapp751652.widget.ChangeService;

import java.util.List;

public class AuxiliaryCheckV3Adpter extends RecyclerView.Adapter<AuxiliaryCheckV3Adpter.AuxiliaryCheckHolderV3> {
    /**
     * Starts null, so setData must be called before the list is laid out, because getItemCount
     * reads its size.
     */
    private List<queryDataIndiByType.data> data;


    public List<queryDataIndiByType.data> getData() {
        return data;
    }

    public void setData(List<queryDataIndiByType.data> data) {
        this.data = data;
    }

    @Override
    public AuxiliaryCheckHolderV3 onCreateViewHolder(ViewGroup parent, int viewType) {
        AuxiliaryCheckHolderV3 v3 = new AuxiliaryCheckHolderV3(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vital_signs_itemv3, parent, false));
        return v3;
    }

    @Override
    public void onBindViewHolder(final AuxiliaryCheckHolderV3 holder, final int position) {
        // Holders are marked non-recyclable, so each bound row keeps its own field and watcher
        // instead of being rebound to another position.
        holder.setIsRecyclable(false);
        holder.name.setText(data.get(position).getName());
        // A null unit leaves the unit view with its layout text.
        if (data.get(position).getUnit() != null){
            holder.unit.setText(data.get(position).getUnit());
        }
        // The earlier watcher, kept in the field's tag, is removed first so that setting text
        // below cannot write into the map under another row's code.
        if (holder.data.getTag() instanceof TextWatcher) {
            holder.data.removeTextChangedListener((TextWatcher) holder.data.getTag());
        }
        // If a code has no stored value, the field keeps whatever text it already has.
        if (ChangeService.ChangeMap.get(data.get(position).getCode()) != null){
            holder.data.setText(ChangeService.ChangeMap.get(data.get(position).getCode()));
        }
        // The watcher is attached only after the stored text is set, so restoring a value does not
        // write it back.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Example: typing 12 into the row with code c stores "12" under c. Clearing the
                // field stores an empty value rather than removing the key.
                ChangeService.ChangeMap.put(data.get(position).getCode(),value);
            }
        };
        holder.data.addTextChangedListener(watcher);
        holder.data.setTag(watcher);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class AuxiliaryCheckHolderV3 extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView unit;
        private EditText data;

        public AuxiliaryCheckHolderV3(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            unit = itemView.findViewById(R.id.unit);
            data = itemView.findViewById(R.id.data);
        }
    }
}
