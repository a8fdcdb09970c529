/*
 * Binds a list of TestBean to RecyclerView rows inflated from R.layout.testitem. Each row shows
 * the bean's image resource and its name. The adapter keeps the list reference it was given, so
 * changes to that list show only after the matching notify call on the adapter. Construction, each
 * view-holder creation and each bind are logged at verbose level.
 */
package com.lanvaria.stemiapp751652.widget.datepicker;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.TestBean;

import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.MViewHolder> {
    private List<TestBean> mList;

    public TestAdapter(List<TestBean> list) {
        Log.v("TestAdapter","bbbbbbb");
        mList = list;
    }
    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.v("TestAdapter","onCreateViewHolder");
        // Inflated against parent with attachToRoot false: the parent supplies layout params, and
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.testitem,parent,false);
        MViewHolder viewHolder = new MViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        Log.v("TestAdapter","onBindViewHolder");
        // RecyclerView passes positions from 0 to getItemCount() - 1, so the lookup stays within
        // the list.
        TestBean testBean = mList.get(position);

        holder.imageView.setImageResource(testBean.getImageID());
        holder.textView.setText(testBean.getName());
        Log.v("12345",testBean.getName());
    }

    @Override
    public int getItemCount() {

        return mList.size();
    }

    /**
     * Looks up the image and text views once, so each rebind reuses them instead of calling
     * findViewById again.
     */
    static class MViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        public  MViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.TestImage);
            textView = (TextView) view.findViewById(R.id.TestText);
        }
    }
}
