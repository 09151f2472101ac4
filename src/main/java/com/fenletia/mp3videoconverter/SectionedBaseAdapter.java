/*
 * Subclasses supply the number of sections, the item count of each section and the views. This
 * base class maps each flat list position to a section and an index inside it by walking the
 * sections from the start on every call, so each lookup takes time in proportion to the number of
 * sections. Header rows get view type 1 and items type 0, so ListView recycles each kind of row
 * only into rows of the same kind. getItem, getItemId and getView all go through this same
 * mapping.
 */
package com.fenletia.mp3videoconverter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays sections out as one list: each section's header row, then its item rows.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int ITEM_VIEW_TYPE = 0;
    private static final int HEADER_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        // Each section adds one header row, so sections of 2 and 3 items give 2+1+3+1 = 7 rows.
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    /**
     * The section the list position falls in.
     */
    public int getSectionForPosition(int position) {
        int sectionStart = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // Example: with counts 2 and 3, section 0 covers positions 0 to 2 (header at 0) and
            // section 1 covers 3 to 6 (header at 3).
            int sectionEnd = sectionStart + getCountForSection(section) + 1;
            if (position < sectionEnd) {
                return section;
            }
            sectionStart = sectionEnd;
        }
        // A position past the end returns the last section; with no sections it returns -1.
        return getSectionCount() - 1;
    }

    /**
     * The item's position within its section; -1 for a header row.
     */
    public int getPositionInSectionForPosition(int position) {
        int sectionStart = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int sectionEnd = sectionStart + getCountForSection(section) + 1;
            if (position < sectionEnd) {
                // With the counts above, position 4 gives 4 - 3 - 1 = 0, the first item of section
                // 1; position 3 gives -1, the header.
                return position - sectionStart - 1;
            }
            sectionStart = sectionEnd;
        }
        // A position past the end also gives -1, so isSectionHeader reports true for it.
        return -1;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        // For a header row the subclass receives an item position of -1 and has to handle it.
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two view types that getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }
}
