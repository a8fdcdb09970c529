/*
 * Turns a list of indicators into an editable form, one row per indicator with its name, unit and
 * a text field. What is typed is stored in the static ChangeService.ChangeMap keyed by the
 * indicator's code, and a field is refilled from that map whenever it is bound. setData must be
 * called before the adapter is attached, since getItemCount reads data.size().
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

public class VitalSignsAdpterV3 extends RecyclerView.Adapter<VitalSignsAdpterV3.VitalSignsHolderV3> {

   private List<queryDataIndiByType.data> data;

   public List<queryDataIndiByType.data> getData() {
      return data;
   }

   public void setData(List<queryDataIndiByType.data> data) {
      this.data = data;
   }

   @Override
   public VitalSignsHolderV3 onCreateViewHolder(ViewGroup parent, int viewType) {

      return new VitalSignsHolderV3(LayoutInflater.from(parent.getContext()).inflate(R.layout.vital_signs_itemv3,parent,false));
   }

   @Override
   public void onBindViewHolder(final VitalSignsHolderV3 holder, final int position) {
      // Stops this holder from being reused for other positions, so a field never shows another
      // indicator's text.
      holder.setIsRecyclable(false);
      holder.name.setText(data.get(position).getName());
      // A null unit leaves the unit view's existing text unchanged.
      if (data.get(position).getUnit() != null){
         holder.unit.setText(data.get(position).getUnit());
      }
      // Removes the watcher from an earlier bind of this holder, so the setText below is not
      // written back under that bind's code and edits are not stored twice.
      if (holder.data.getTag() instanceof TextWatcher) {
         holder.data.removeTextChangedListener((TextWatcher) holder.data.getTag());
      }
      // The field is filled only when the map has an entry for this code, and otherwise it keeps
      // whatever text it already had.
      if (ChangeService.ChangeMap.get(data.get(position).getCode()) != null)
      {
         holder.data.setText(ChangeService.ChangeMap.get(data.get(position).getCode()));
      }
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

            // Each edit stores the whole current text, so a cleared field stores "" and the key
            // stays in the map.
            ChangeService.ChangeMap.put(data.get(position).getCode(),value);

         }
      };
      holder.data.addTextChangedListener(watcher);
      // The tag holds the watcher so the next bind can find and remove it.
      holder.data.setTag(watcher);
   }

   @Override
   public int getItemCount() {
      return data.size();
   }

   class VitalSignsHolderV3 extends RecyclerView.ViewHolder{

      private TextView name;
      private TextView unit;
      private EditText data;
      public VitalSignsHolderV3(View itemView) {
         super(itemView);
         name=(TextView)itemView.findViewById(R.id.name);
         unit=(TextView)itemView.findViewById(R.id.unit);
         data=(EditText)itemView.findViewById(R.id.data);
      }
   }
}
