package com.lanvaria.stemiapp751652.adapter;

/**
 * The doctor list of DocListActivity: InvateDocItemAdpter's doctor rows (enable_doc_item), under
 * the name that screen uses. That screen gives it no data, so it lists nobody.
 */
public class DocAdapter extends InvateDocItemAdpter {
}
