/*
 * Joins several adapters into one list and puts a header row before each one, with header titles
 * kept in a separate ArrayAdapter in the same order as the sections. Each lookup walks the
 * sections in insertion order, returning the header when the remaining position is 0 and otherwise
 * subtracting the section's item count plus one. View type 0 is reserved for headers, and each
 * section's own types are shifted past the types of the sections before it. Header rows report as
 * not enabled.
 */
package com.ixvoza.vis.meincallya.view.adapter.quickcheck;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvoza.vis.meincallya.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {
    Context mContext;
    /**
     * A LinkedHashMap keeps insertion order, which must match the order of headers because getView
     * fetches a header by its section index.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<>();
    public final ArrayAdapter<String> headers;
    public final static int TYPE_SECTION_HEADER = 0;

    public SeparatedListAdapter(Context context, int layout, int subHeaderResourceId) {
        mContext = context;
        headers = new ArrayAdapter<>(context, layout, subHeaderResourceId);
    }

    public void addSection(String section, Adapter adapter) {
        this.headers.add(section);
        this.sections.put(section, adapter);
    }

    @Override
    public Object getItem(int position) {
        // Example: section A has 2 items and B has 3. Position 0 is A's title, 1 and 2 are A's
        // items 0 and 1, 3 is B's title, and 4 is B's item 0. Past the end the method returns
        // null.
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return section;
            if (position < size) return adapter.getItem(position - 1);

            position -= size;
        }
        return null;
    }

    public int getCount() {
        int total = 0;
        for (Adapter adapter : this.sections.values()) total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // The count starts at 1 for the shared header type, then adds every type each section can
        // produce.
        int total = 1;
        for (Adapter adapter : this.sections.values()) total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: A reports 1 type and B reports 2. A's items get type 1, and B's items get 2
        // plus B's own type (2 or 3).
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return TYPE_SECTION_HEADER;
            if (position < size) return type + adapter.getItemViewType(position - 1);

            position -= size;
            type += adapter.getViewTypeCount();
        }

        // -1 is returned only for a position beyond the last section.
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) {

                // The header view comes from the headers adapter at this section's index. The
                // national header shows its sub-header and hides the separator, and every other
                // header does the reverse.
                View headerView = headers.getView(sectionnum, convertView, parent);
                View separator = headerView.findViewById(R.id.separator);
                TextView secondHeader = (TextView) headerView.findViewById(R.id.sub_header_textview);
                if (section.equals(mContext.getString(R.string.quickcheck_national_header))) {
                    secondHeader.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.GONE);
                } else {
                    separator.setVisibility(View.VISIBLE);
                    secondHeader.setVisibility(View.GONE);
                }
                return headerView;
            }
            if (position < size) return adapter.getView(position - 1, convertView, parent);

            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
