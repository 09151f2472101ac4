/*
 * The view registers itself as its own scroll listener. On each scroll it asks the adapter which
 * section holds the first visible row, gets and lays out that section's header view, and works out
 * how far the next header pushes it up. dispatchDraw then paints that header over the children,
 * shifted by that offset and clipped to its height. setAdapter clears the cached header, so a
 * header from an earlier adapter is not reused.
 */
package com.fenletia.mp3videoconverter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView of a SectionedBaseAdapter that keeps the header of the section at the top pinned
 * there while the list scrolls; the next section's header pushes it up.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private SectionedBaseAdapter sectionedAdapter;
    /**
     * The cached header, passed back as convertView while the same section stays on top; null
     * means nothing is pinned.
     */
    View pinnedHeader;
    int pinnedSection = -1;
    /**
     * Zero or negative: the number of pixels the pinned header is drawn above the top.
     */
    private float headerOffset;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (sectionedAdapter == null || sectionedAdapter.getCount() == 0 || visibleItemCount == 0) {
            pinnedHeader = null;
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(firstVisibleItem);
        View header = sectionedAdapter.getSectionHeaderView(section, section == pinnedSection ? pinnedHeader : null, this);
        // Measured at the list's exact width with unbounded height, and only when the view asks
        // for layout or the section has changed.
        if (header.isLayoutRequested() || section != pinnedSection) {
            header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        pinnedHeader = header;
        pinnedSection = section;
        headerOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            if (sectionedAdapter.isSectionHeader(firstVisibleItem + i)) {
                View nextHeader = getChildAt(i);
                // Example: with a header 40px high and the next header's top at 25, the offset is
                // -15, so the pinned header is drawn 15px higher; a top of 0, or of 40 or more,
                // leaves the offset at 0.
                if (nextHeader != null && nextHeader.getTop() < header.getHeight() && nextHeader.getTop() > 0) {
                    headerOffset = nextHeader.getTop() - header.getHeight();
                }
                // Only the first header below the top row counts.
                break;
            }
        }
        // Redraws so that dispatchDraw uses the new header and offset.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            int saveCount = canvas.save();
            canvas.translate(0, headerOffset);
            // Drawing is limited to the header's own height below the shifted origin.
            canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
