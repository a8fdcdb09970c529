/*
 * Shows a vertical list of doctors. The layout is inflated, then a RecyclerView is bound to a new
 * DocAdapter with a linear layout manager.
 */
package com.lanvaria.stemiapp751652;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.lanvaria.stemiapp751652.adapter.DocAdapter;
import com.lanvaria.stemiapp751652.base.BaseActivity;

public class DocListActivity extends BaseActivity {
    private LinearLayout llAddMen;
    private RecyclerView rvDoc;
    private DocAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_list_activity);
        initView();
    }

    private void initView() {
        // llAddMen is looked up and kept, but no listener is attached to it here.
        llAddMen=(LinearLayout)findViewById(R.id.llAddMen);
        rvDoc=(RecyclerView)findViewById(R.id.rvDoc);
        mAdapter=new DocAdapter();
        rvDoc.setAdapter(mAdapter);
        // A RecyclerView draws nothing until it has a layout manager, so the list can only appear
        // once this line runs.
        rvDoc.setLayoutManager(new LinearLayoutManager(this));
    }
}
