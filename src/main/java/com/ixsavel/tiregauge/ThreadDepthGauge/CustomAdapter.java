package com.ixsavel.tiregauge.ThreadDepthGauge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Leaves the item at hidingItemIndex out of the drop-down list, while it can still show as the
 * selection.
 */
public class CustomAdapter extends ArrayAdapter<String> {
    private int hidingItemIndex;
    public CustomAdapter(Context context, int textViewResourceId, ArrayList<String> objects, int hidingItemIndex) {
        super(context, textViewResourceId, objects);
        this.hidingItemIndex = hidingItemIndex;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v;
        if (position == hidingItemIndex) {
            // A fresh GONE view takes no space. Passing null as convertView below stops this view
            // from being recycled into a visible row.
            v = new TextView(getContext());
            v.setVisibility(View.GONE);
        } else {
            v = super.getDropDownView(position, null, parent);
        }
        return v;
    }
}
