/*
 * String list adapter that marks at most one row as checked, chosen by position.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

public class HighlightArrayAdapter extends ArrayAdapter<String> {
    /**
     * -1 matches no position, so no row is checked until a position is set.
     */
    private int checkedPosition = -1;

    public HighlightArrayAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row root built from the given resource must be a CheckedTextView or the cast below
        // fails.
        View row = super.getView(position, convertView, parent);
        ((CheckedTextView)row).setChecked(position == checkedPosition);
        return row;
    }
}
