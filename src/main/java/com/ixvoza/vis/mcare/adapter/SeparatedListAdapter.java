package com.ixvoza.vis.mcare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter that groups several adapters into sections, each section preceded by a header row
 *
 */
public abstract class SeparatedListAdapter extends BaseAdapter {

    /**
     * Constants used to get header cell item view type
     */
    public static final int TYPE_SECTION_HEADER = 0;

    /**
     * Adapters of every section, keyed by section
     */
    protected Map<Object, Adapter> sections = new LinkedHashMap<>();
    /**
     * Sections in the order they were added
     */
    protected ArrayList<Object> headers = new ArrayList<>();
    /**
     * The context
     */
    protected Context context;

    /**
     * Instantiates a new Separated list adapter.
     *
     * @param context the context
     */
    public SeparatedListAdapter(final Context context) {
        this.context = context;
    }

    /**
     * Add section.
     *
     * @param section the section
     * @param adapter the adapter
     */
    public void addSection(final Object section, final Adapter adapter) {
        // Both collections must stay in step. Adding a section key that already exists appends it
        // to headers again, but in sections it only replaces the adapter and keeps the key's first
        // position.
        headers.add(section);
        sections.put(section, adapter);
    }

    /**
     * Each section takes its adapter's count plus one header row, and position 0 of a section is
     * the header. Item positions are therefore shifted by one into the child adapter. Example:
     * sections of 2 and 3 items give header 0, items 1-2, header 3, items 4-6. Returns null past
     * the end.
     */
    @Override
    public Object getItem(int position) {
        Object item = null;
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) {
                item = section;
                break;
            }

            if (position < size) {
                item = adapter.getItem(position - 1);
                break;
            }
            position -= size;
        }
        return item;
    }

    @Override
    public int getCount() {
        // Counts one header per section, even when the section's adapter is empty.
        int total = 0;
        for (Adapter adapter : sections.values()) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // One type is reserved for headers, then each section gets its own block of its adapter's
        // types.
        int total = 1;
        for (Adapter adapter : sections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    /**
     * Type numbers are offset so sections never collide. With two sections of 2 types each,
     * headers are 0, the first section uses 1-2 and the second uses 3-4. Returns -1 past the end.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                return type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;

    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only header rows are disabled.
     */
    @Override
    public boolean isEnabled(final int position) {
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    /**
     * The convertView goes straight to whichever adapter or header builder owns the position, so
     * reuse relies on the type numbering from getItemViewType. Returns null past the end.
     */
    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) {
                return getHeaderView(section, convertView, parent);

            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    /**
     * Gets header view.
     *
     * @param section     the section
     * @param convertView the convert view
     * @param parent      the parent
     * @return the header view
     */
    public abstract View getHeaderView(final Object section, final View convertView, final ViewGroup parent);

    @Override
    public long getItemId(final int position) {
        // Ids are the flat position, so they change when sections are added.
        return (long) position;
    }
}
