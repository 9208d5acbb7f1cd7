/*
 * Draws section headers over a RecyclerView using one inflated header view that is given new text
 * and drawn again for each header shown. A SectionCallback, which must be set through
 * addsectioncallback before the list lays out, tells which adapter positions start a section and
 * what header text each position has. getItemOffsets reserves headerOffset pixels above each
 * section start, and onDrawOver paints the header into that gap, or pins it to the top when sticky
 * is true.
 */
package com.welratec.btrackmanager.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welratec.btrackmanager.R;

public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {
    private SectionCallback sectionCallback;
    private View headerView;
    private final int headerOffset;
    private final boolean sticky;
    private TextView header;

    public RecyclerSectionItemDecoration(int headerOffset, boolean sticky) {
        this.headerOffset = headerOffset;
        this.sticky = sticky;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition can return RecyclerView.NO_POSITION for a view being removed;
        // that value is passed to the callback as is.
        int pos = parent.getChildAdapterPosition(view);
        if (sectionCallback.isSection(pos)) {
            outRect.top = headerOffset;
        }
    }

    public void addsectioncallback(SectionCallback sectionCallback1) {
        sectionCallback = sectionCallback1;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The header view is inflated, bound and measured on the first draw, against the parent's
        // width at that moment, and reused for every later frame.
        if (headerView == null) {
            headerView = inflateHeaderView(parent);
            header = headerView.findViewById(R.id.tv_header);
            fixLayoutSize(headerView, parent);
        }
        CharSequence previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            CharSequence title = sectionCallback.getSectionHeader(position);
            // Text is set for every child, but any drawing follows straight after, so each drawn
            // header shows the title of the child it sits above.
            header.setText(title);
            // A header is drawn for a child whose title differs from the last drawn one, or that
            // starts a section, so the top child of each run of equal titles gets one.
            if (!previousHeader.equals(title) || sectionCallback.isSection(position)) {
                drawHeader(c, child, headerView);
                previousHeader = title;
            }
        }
    }


    private void drawHeader(Canvas c, View child, View headerView) {
        c.save();
        if (sticky) {
            // Example: a child whose top is 20 px, with a 60 px header, gives translate(0, 0) when
            // sticky, keeping the header on screen, and translate(0, -40) otherwise, leaving it
            // partly above the list.
            c.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
        } else {
            c.translate(0, child.getTop() - headerView.getHeight());
        }
        headerView.draw(c);
        c.restore();
    }


    private View inflateHeaderView(RecyclerView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_sticky_header, parent, false);
    }


    private void fixLayoutSize(View view, ViewGroup parent) {
        // Width is bounded by the parent's width minus its horizontal padding, as the header's
        // layout params allow; height is unspecified, so the header takes its own height. layout
        // must follow measure, or the view keeps zero size and draws nothing.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);
        view.measure(childWidth, childHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }


    public interface SectionCallback {
        boolean isSection(int position);
        CharSequence getSectionHeader(int position);
    }
}
