/*
 * Drives a table view with frozen headers: a scrolling body list of rows, a left column list built
 * by the inner LeftViewAdapter, a top title row, an optional bottom row and two corner cells, all
 * found inside the given FixTableLayout. The constructor links scrolling so that the title, body
 * and bottom horizontal scroll views mirror each other, and vertical body scrolling is replayed
 * onto the left column. Rows live in two lists: mObjects is what both adapters show, and
 * mCopyObjects is the full set that filtering reads from. Header clicks flip a per-column flag in
 * htSorting before calling TableClickIntegration.onTitleClick, and sort(int, Comparator) reads
 * that flag to choose ascending or reversed order. Subclasses supply cell text, left text, row ids
 * and per-cell styling.
 */
package com.welratec.tablerecycle.tablerecyclerview.adapter;

import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratec.tablerecycle.R;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;
import com.welratec.tablerecycle.tablerecyclerview.holder.TableViewHolder;
import com.welratec.tablerecycle.tablerecyclerview.inter.ITableViewSwipe;
import com.welratec.tablerecycle.tablerecyclerview.inter.ScrollChangeListener;
import com.welratec.tablerecycle.tablerecyclerview.inter.TableClickIntegration;
import com.welratec.tablerecycle.tablerecyclerview.model.TitleItem;
import com.welratec.tablerecycle.tablerecyclerview.widget.ObservableScrollView;
import com.welratec.tablerecycle.tablerecyclerview.widget.SingleLineItemDecoration;
import com.welratec.tablerecycle.tablerecyclerview.widget.TableLineBg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public abstract class TableAdapter<T> extends RecyclerView.Adapter<TableViewHolder> implements Filterable {

    /**
     * Rows currently on screen. Both this adapter and LeftViewAdapter take their item count from
     * its size, so any change must be followed by a notify on both adapters.
     */
    private ArrayList<T> mObjects = new ArrayList<>();
    /**
     * Full row set that filtering starts from; performFiltering snapshots it and publishResults
     * replaces only mObjects. It is copied and reordered under mLock.
     */
    private ArrayList<T> mCopyObjects = new ArrayList<>();
    private ArrayList<TitleItem> mTitle;
    private String cornerText;
    private Object mLock = new Object();
    private ArrayList<TitleItem> alBottomText;
    private List<FilterConsumer<T>> filterConsumer = new ArrayList<>();
    private Filter mFilter;

    private RecyclerView recyclerView;
    private ObservableScrollView titleView, bottomView;
    private ObservableScrollView hsMain;
    private RecyclerView leftViews;
    private ViewGroup cornerView;
    private ViewGroup cornerBottomView;
    private TableClickIntegration iTableClick;
    /**
     * Column index to its sort flag. A missing key means the column was not clicked since the last
     * clear(); the first click stores false and each later click flips it.
     */
    private Hashtable<Integer, Boolean> htSorting = new Hashtable<>();
    private FixTableLayout tableLayout;
    private final SwipeRefreshLayout swipeRefresh;
    private ITableViewSwipe iTableViewSwipe;
    /**
     * Header text views reset to plain style by clear(): the corner text first, then one per title
     * column in order.
     */
    private ArrayList<TextView> alTextViewTitle = new ArrayList<>();
    /**
     * Set only by enableSwipeRefresh; until then the scroll listener never enables the refresh
     * layout.
     */
    private boolean isEnable;

    public TableAdapter(FixTableLayout tableView, ArrayList<TitleItem> mTitle, ArrayList<TitleItem> alBottomText, String cornerText) {
        this.mTitle = mTitle;
        this.cornerText = cornerText;
        this.alBottomText = alBottomText;
        this.tableLayout = tableView;

        recyclerView = tableView.findViewById(R.id.recyclerView);
        titleView = tableView.findViewById(R.id.titleView);
        bottomView = tableView.findViewById(R.id.bottomView);
        leftViews = tableView.findViewById(R.id.leftViews);
        cornerView = tableView.findViewById(R.id.left_top_view);
        cornerBottomView = tableView.findViewById(R.id.left_bottom_view);
        hsMain = tableView.findViewById(R.id.hs_main);
        swipeRefresh = tableView.findViewById(R.id.swipe_refresh);

        // Pull to refresh starts off; the body scroll listener turns it on only once isEnable is
        // set and the first row is fully visible.
        swipeRefresh.setEnabled(false);
        // The spinner is stopped as soon as the callback returns, so any work the callback does
        // does not keep it showing. With no callback set, setRefreshing is not called here.
        swipeRefresh.setOnRefreshListener(() -> {
            if (iTableViewSwipe != null) {
                iTableViewSwipe.onSwipeRefresh(swipeRefresh);
                swipeRefresh.setRefreshing(false);
            }
        });


        // Body and left column get the same divider so that their rows keep matching heights and
        // line up.
        recyclerView.addItemDecoration(new SingleLineItemDecoration(tableView.getDividerHeight(), tableView.getDividerColor()));
        leftViews.addItemDecoration(new SingleLineItemDecoration(tableView.getDividerHeight(), tableView.getDividerColor()));

        final LinearLayoutManager manager = new LinearLayoutManager(tableView.getContext());
        recyclerView.setLayoutManager(manager);
        leftViews.setLayoutManager(new LinearLayoutManager(tableView.getContext()));

        recyclerView.setNestedScrollingEnabled(false);

        // Only a single tap up makes this detector report true, which lets the touch listener
        // below tell taps apart from drags.
        final GestureDetector detector = new GestureDetector(tableView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        // A tap on the left column becomes an item click for the row under the finger. Every other
        // event is passed to the body list, so dragging the left column scrolls the body, and the
        // body's onScrolled then moves the left column. Both branches consume the event.
        leftViews.setOnTouchListener((v, event) -> {
            if (detector.onTouchEvent(event)) {
                View rowView = leftViews.findChildViewUnder(event.getX(), event.getY());

                if (rowView != null && iTableClick != null && detector.onTouchEvent(event)) {
                    // The adapter position of the tapped left row is used as the index into
                    // mObjects, since both lists show the same rows in the same order.
                    iTableClick.onItemClick(leftViews.getChildAdapterPosition(rowView), getItemAtPosition(leftViews.getChildAdapterPosition(rowView)));
                }
                return true;
            } else {
                recyclerView.onTouchEvent(event);
                return true;
            }
        });

        // Whichever of the three horizontal scroll views moved, the other two are moved to the
        // same x and y, so title, body and bottom columns stay aligned.
        ScrollChangeListener listener = (scrollView, x, y, oldX, oldY) -> {
            if (scrollView == titleView) {
                hsMain.scrollTo(x, y);
                bottomView.scrollTo(x, y);
            } else if (scrollView == hsMain) {
                titleView.scrollTo(x, y);
                bottomView.scrollTo(x, y);
            } else if (scrollView == bottomView) {
                hsMain.scrollTo(x, y);
                titleView.scrollTo(x, y);
            }
        };
        bottomView.setScrollChangeListener(listener);
        hsMain.setScrollChangeListener(listener);
        titleView.setScrollChangeListener(listener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The left column follows by distance, not by position: if the body scrolls 120 px
                // down, the left column is scrolled 120 px down too.
                leftViews.scrollBy(0, dy);
                if (isEnable)
                    swipeRefresh.setEnabled(manager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        // The adapter is attached before initViews, which needs mTitle to have at least one entry
        // because it reads mTitle.get(0) for the corner and left column width.
        recyclerView.setAdapter(this);
        bottomView.setVisibility(tableView.isShowBottom() ? View.VISIBLE : View.GONE);
        cornerBottomView.setVisibility(tableView.isShowBottom() ? View.VISIBLE : View.GONE);
        initViews();
    }

    /**
     * Called for each row while swap and swapSearch refill their list; a null row throws after
     * that list has already been cleared and partly refilled.
     */
    private static void requireNotNullItem(Object item) {
        if (item == null) {
            throw new IllegalStateException("null items are not allowed");
        }
    }

    /**
     * Does not enable the refresh layout right away; that happens on the next body scroll that
     * leaves row 0 fully visible.
     */
    public void enableSwipeRefresh(ITableViewSwipe iTableViewSwipe) {
        this.iTableViewSwipe = iTableViewSwipe;
        isEnable = true;
    }

    /**
     * Builds the two corner cells, attaches the left column adapter, then fills the title and
     * bottom rows with one cell per TitleItem. Widths are TitleItem widths in dp turned into
     * pixels: 100 dp at density 2.0 gives 200 px. Column 0's width also sizes the corners and the
     * left column.
     */
    private void initViews() {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTitle.get(0).getWidth(), titleView.getContext().getResources().getDisplayMetrics());

        View cornerItemView = LayoutInflater.from(cornerView.getContext()).inflate(
                R.layout.item_table,
                cornerView,
                false
        );
        // Header cell height comes from the layout as a pixel value and is used without dp
        // conversion.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, tableLayout.getHeaderCellHeight());
        cornerItemView.setLayoutParams(params);
        cornerItemView.setBackground(TableLineBg.getTopLeftCornerBackground(tableLayout.getDividerColor(), tableLayout.getHorizontalHeaderBackgroundColor()));
        cornerView.addView(cornerItemView);
        TextView cornerTextView = cornerItemView.findViewById(android.R.id.text1);
        ((RelativeLayout) cornerItemView).setGravity(Gravity.LEFT);
        cornerTextView.setText(cornerText);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, titleView.getContext().getResources().getDisplayMetrics());
        cornerTextView.setPadding(padding, 0, 0, 0);
        cornerTextView.setTextColor(tableLayout.getHorizontalHeaderTextColor());
        // Stored at index 0 of alTextViewTitle so clear() resets the corner's arrow and bold style
        // along with the titles.
        alTextViewTitle.add(cornerTextView);

        View cornerBottomItemView = LayoutInflater.from(cornerBottomView.getContext()).inflate(
                R.layout.item_table,
                cornerBottomView,
                false
        );
        ViewGroup.LayoutParams paramsBottom = new ViewGroup.LayoutParams(width, tableLayout.getHeaderCellHeight());
        cornerBottomItemView.setLayoutParams(paramsBottom);
        cornerBottomItemView.setBackground(TableLineBg.getBottomLeftCornerBackground(tableLayout.getDividerColor(), tableLayout.getBottomHeaderBackgroundColor()));
        cornerBottomView.addView(cornerBottomItemView);
        TextView cornerBottomTextView = cornerBottomItemView.findViewById(android.R.id.text1);
        // Bottom labels are used only when alBottomText has exactly one entry per title; otherwise
        // every bottom cell, this corner included, is blank. The corner takes entry 0.
        cornerBottomTextView.setText(alBottomText.size() == mTitle.size() ? alBottomText.get(0).getName() : "");
        cornerBottomTextView.setTextColor(tableLayout.getBottomHeaderTextColor());
        ((RelativeLayout) cornerBottomItemView).setGravity(Gravity.LEFT);
        cornerBottomTextView.setPadding(padding, 0, 0, 0);

        leftViews.setAdapter(new LeftViewAdapter());

        // Title cells are added to the first child of titleView, which this cast requires to be a
        // LinearLayout.
        LinearLayout vgTitle = (LinearLayout) titleView.getChildAt(0);

        // Each title cell carries a tag of {column index, column name}, set when it is created,
        // and the listener parses the index back from it. Only sortable columns with a click
        // handler set change htSorting and reach onTitleClick, but the header restyling below runs
        // on every click.
        View.OnClickListener titleClickListener = v -> {
            String[] columnTag = (String[]) v.getTag();
            int iPosition = Integer.parseInt(columnTag[0]);
            boolean isSortable = mTitle.get(iPosition).isSorting();
            if (iTableClick != null && isSortable) {
                // First click stores false, later clicks flip it: three clicks give false, true,
                // false. The flag is updated before onTitleClick, so a sort(int, Comparator)
                // called from that callback sees the new value.
                if (htSorting.containsKey(iPosition)) {
                    htSorting.put(iPosition, !htSorting.get(iPosition));
                } else {
                    htSorting.put(iPosition, false);
                }

                Log.e("bLast", "onTitleClick: " + htSorting.get(iPosition));
                iTableClick.onTitleClick(Integer.parseInt(columnTag[0]), columnTag[1], null);
            }

            // The clicked column turns bold and shows a down arrow when its flag is true or an up
            // arrow when false; all other title cells lose bold and arrows. The corner is reset
            // unless the click was on index 0.
            for (int i = 0; i < vgTitle.getChildCount(); i++) {
                TextView tvColumnHeader = vgTitle.getChildAt(i).findViewById(android.R.id.text1);
                if (Integer.parseInt(columnTag[0]) == i) {
                    tvColumnHeader.setTypeface(Typeface.DEFAULT_BOLD);
                    if (htSorting.get(iPosition) != null) {
                        if (htSorting.get(iPosition)) {
                            tvColumnHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_drop_down_arrow, 0);
                            tvColumnHeader.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, titleView.getContext().getResources().getDisplayMetrics()));
                        } else {
                            tvColumnHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_drop_up_arrow, 0);
                            tvColumnHeader.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, titleView.getContext().getResources().getDisplayMetrics()));
                        }
                    }
                } else {
                    tvColumnHeader.setTypeface(Typeface.DEFAULT);
                    tvColumnHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                if (Integer.parseInt(columnTag[0]) != 0) {
                    cornerTextView.setTypeface(Typeface.DEFAULT);
                    cornerTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    cornerTextView.setCompoundDrawablePadding(0);
                }
            }
        };
        // Corner clicks use key 0 in htSorting, the same key as the first title cell, so both
        // share one flag. Here the arrow is set before the callback, and the corner text view is
        // passed as the third argument where title clicks pass null.
        cornerView.setOnClickListener(v -> {
            boolean isSortable = mTitle.get(0).isSorting();
            if (iTableClick != null && isSortable) {
                if (htSorting.containsKey(0)) {
                    htSorting.put(0, !htSorting.get(0));
                } else {
                    htSorting.put(0, false);
                }

                if (htSorting.get(0) != null) {
                    if (htSorting.get(0)) {
                        cornerTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_drop_down_arrow, 0);
                        cornerTextView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, cornerView.getContext().getResources().getDisplayMetrics()));
                    } else {
                        cornerTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_drop_up_arrow, 0);
                        cornerTextView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, cornerView.getContext().getResources().getDisplayMetrics()));
                    }
                }
                Log.e("bLast", "onTitleClick: " + htSorting.get(0));
                iTableClick.onTitleClick(0, cornerText, cornerTextView);
            }
            cornerTextView.setTypeface(Typeface.DEFAULT_BOLD);
            for (int i = 0; i < vgTitle.getChildCount(); i++) {
                TextView tvColumnHeader = vgTitle.getChildAt(i).findViewById(android.R.id.text1);
                tvColumnHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvColumnHeader.setCompoundDrawablePadding(0);
                tvColumnHeader.setTypeface(Typeface.DEFAULT);
            }
        });

        // One title cell per TitleItem, each text view added to alTextViewTitle after the corner
        // so clear() can reset it.
        for (int i = 0; i < mTitle.size(); i++) {
            View item = LayoutInflater.from(titleView.getContext()).inflate(
                    R.layout.item_table,
                    titleView,
                    false
            );
            int mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTitle.get(i).getWidth(), titleView.getContext().getResources().getDisplayMetrics());
            ViewGroup.LayoutParams TitleParams = new ViewGroup.LayoutParams(mWidth, tableLayout.getHeaderCellHeight());
            item.setLayoutParams(TitleParams);
            TextView text = item.findViewById(android.R.id.text1);
            text.setText(mTitle.get(i).getName());
            text.setTextColor(tableLayout.getHorizontalHeaderTextColor());
            alTextViewTitle.add(text);
            vgTitle.addView(item);
            item.setBackground(TableLineBg.getHeaderBackground(tableLayout.getDividerColor(), tableLayout.getHorizontalHeaderBackgroundColor()));
            item.setOnClickListener(titleClickListener);
            item.setTag(new String[]{i + "", mTitle.get(i).getName()});
        }

        // The bottom row repeats the title widths and tags, but its cells get no click listener.
        LinearLayout vgTitleBottom = (LinearLayout) bottomView.getChildAt(0);

        for (int i = 0; i < mTitle.size(); i++) {
            View item = LayoutInflater.from(bottomView.getContext()).inflate(
                    R.layout.item_table,
                    bottomView,
                    false
            );
            int mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTitle.get(i).getWidth(), titleView.getContext().getResources().getDisplayMetrics());
            ViewGroup.LayoutParams TitleParams = new ViewGroup.LayoutParams(mWidth, tableLayout.getHeaderCellHeight());
            item.setLayoutParams(TitleParams);
            TextView text = item.findViewById(android.R.id.text1);
            text.setText(alBottomText.size() == mTitle.size() ? alBottomText.get(i).getName() : "");
            text.setTextColor(tableLayout.getBottomHeaderTextColor());
            vgTitleBottom.addView(item);
            item.setBackground(TableLineBg.getBottomBackground(tableLayout.getDividerColor(), tableLayout.getBottomHeaderBackgroundColor()));
            item.setTag(new String[]{i + "", mTitle.get(i).getName()});
        }
    }


    /**
     * A row is a horizontal LinearLayout holding one inflated cell per column, sized with the same
     * dp conversion as the title row so body columns line up under headers. Cell height uses
     * getCellHeight rather than the header height.
     */
    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout vgListItem = new LinearLayout(parent.getContext());
        LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        vgListItem.setLayoutParams(lpItem);

        for (int i = 0; i < mTitle.size(); i++) {
            View item = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_table,
                    parent,
                    false
            );

            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTitle.get(i).getWidth(), parent.getContext().getResources().getDisplayMetrics());
            item.setLayoutParams(new ViewGroup.LayoutParams(width, tableLayout.getCellHeight()));
            vgListItem.addView(item, i);
        }
        return new TableViewHolder(vgListItem);
    }

    /**
     * For each column, the cell's background, text color and text from setDataAtPosition(row,
     * column) are set, and the text and icon views are collected in column order for setCellView.
     * Holders are reused, so anything setCellView changes beyond background, color and text, such
     * as visibility from setImage, carries over to later rows unless setCellView sets it again.
     */
    @Override
    public void onBindViewHolder(TableViewHolder holder, int position) {
        LinearLayout itemList = (LinearLayout) holder.itemView;
        ArrayList<TextView> alTextViews = new ArrayList<>();
        ArrayList<ImageView> alImageView = new ArrayList<>();
        for (int i = 0; i < mTitle.size(); i++) {
            View cardView = itemList.getChildAt(i);
            cardView.setBackground(TableLineBg.getCellBackground(tableLayout.getDividerColor(), tableLayout.getCellBackgroundColor()));
            TextView text = cardView.findViewById(android.R.id.text1);
            ImageView img = cardView.findViewById(android.R.id.icon);
            text.setTextColor(tableLayout.getCellTextColor());
            text.setText(setDataAtPosition(position, i));
            alTextViews.add(text);
            alImageView.add(img);
        }
        setCellView(position, alTextViews, alImageView);
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    /**
     * Both adapters are notified because the left column reads the same mObjects size.
     */
    private void notifyLoadData() {
        notifyDataSetChanged();
        leftViews.getAdapter().notifyDataSetChanged();
    }

    public T getItemAtPosition(int position) {
        return mObjects.get(position);
    }

    /**
     * The list passed in becomes mObjects itself, while its contents are copied into mCopyObjects
     * so filtering starts from this set. Both lists scroll to the top before the notify, because
     * the left column tracks the body only by scroll deltas and must start from the same offset.
     */
    public void addData(ArrayList<T> alData) {
        mObjects = alData;
        synchronized (mLock) {
            mCopyObjects.clear();
            mCopyObjects.addAll(alData);
        }
        recyclerView.scrollToPosition(0);
        leftViews.scrollToPosition(0);
        notifyDataSetChanged();
        leftViews.getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns the live list on screen, which after filtering holds only the matching rows.
     */
    public ArrayList<T> getData() {
        return mObjects;
    }

    /**
     * Shows filter results by replacing the displayed list; mCopyObjects is left unchanged so a
     * later query still searches every row.
     */
    private void notifyData(ArrayList<T> alData) {
        mObjects = alData;
        notifyDataSetChanged();
        leftViews.getAdapter().notifyDataSetChanged();
    }

    public void setClickIntegration(TableClickIntegration iTableClick) {
        this.iTableClick = iTableClick;
    }

    /**
     * Helper for setCellView and setLeftHeaderView: shows the image in a cell and hides that
     * cell's text.
     */
    protected void setImage(int nImageResId, ImageView imageView, TextView text) {
        imageView.setImageResource(nImageResId);
        imageView.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
    }

    public class LeftViewHolder extends RecyclerView.ViewHolder {
        public LeftViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Text for the cell at row iPosition and column iHeaderPosition; it is called for every
     * column, column 0 included.
     */
    public abstract String setDataAtPosition(int iPosition, int iHeaderPosition);

    /**
     * Text shown in the left column for row iPosition.
     */
    public abstract String getLeftText(int iPosition);

    /**
     * Called after the left cell's default color, text, gravity and padding are set, so anything
     * done here overrides them.
     */
    public abstract void setLeftHeaderView(int iPosition, TextView text, ImageView image, View view);

    /**
     * Receives the row's text and icon views in column order after the default text is set.
     */
    public abstract void setCellView(int iPosition, ArrayList<TextView> alTextViews, ArrayList<ImageView> alImageView);

    /**
     * Identity key for a row, compared with equals in isItemTheSame so DiffUtil can tell moved
     * rows from changed ones.
     */
    public abstract Object getItemId(T typeT);

    /**
     * Sorts copies of both lists, then swap and swapSearch diff the old order against the new one
     * before notifyLoadData refreshes both adapters.
     */
    public void sort(Comparator<? super T> comparator) {
        ArrayList<T> data = new ArrayList(mObjects);
        ArrayList<T> copydata = new ArrayList(mCopyObjects);
        Collections.sort(data, comparator);
        Collections.sort(copydata, comparator);
        swap(data);
        swapSearch(copydata);
        notifyLoadData();
    }

    public void sort(int sortedTitle, Comparator<? super T> comparator) {
        ArrayList<T> data = new ArrayList(mObjects);
        ArrayList<T> copydata = new ArrayList(mCopyObjects);
        // When this column's state is true, the rows are sorted in place with the comparator and
        // then reversed. The first click (state false) always sorts with the comparator.
        if (htSorting.containsKey(sortedTitle) && htSorting.get(sortedTitle)) {
            // Sorts and reverses the lists in place without a diff. With an ascending comparator,
            // rows A, C, B become A, B, C and then C, B, A.
            Collections.sort(mObjects, comparator);
            Collections.reverse(mObjects);
            synchronized (mLock) {
                Collections.sort(mCopyObjects, comparator);
                Collections.reverse(mCopyObjects);
            }
            notifyLoadData();
        } else {
            Log.e("sort", "sort rev " + sortedTitle);
            // Taken when the flag is false or the column has no entry, giving the comparator's own
            // order through the same diff path as sort(Comparator).
            Collections.sort(data, comparator);
            Collections.sort(copydata, comparator);
            swap(data);
            swapSearch(copydata);
            notifyLoadData();
        }
    }

    /**
     * A null list clears the table. Otherwise the diff runs while mObjects still holds the old
     * rows, because the callback reads mObjects by index; only then is mObjects cleared and
     * refilled and the updates sent. Clearing first would report an old size of 0.
     */
    private void swap(List<T> newObjects) {
        if (newObjects == null) {
            clear();
        } else {
            synchronized (mLock) {
                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                        new DiffUtil.Callback() {
                            @Override
                            public int getOldListSize() {
                                return mObjects.size();
                            }

                            @Override
                            public int getNewListSize() {
                                return newObjects.size();
                            }

                            @Override
                            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                                T oldItem = mObjects.get(oldItemPosition);
                                T newItem = newObjects.get(newItemPosition);
                                return TableAdapter.this.isItemTheSame(oldItem, newItem);
                            }

                            @Override
                            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                                T oldItem = mObjects.get(oldItemPosition);
                                T newItem = newObjects.get(newItemPosition);
                                return TableAdapter.this.isContentTheSame(oldItem, newItem);
                            }

                        });
                mObjects.clear();
                for (T item : newObjects) {
                    requireNotNullItem(item);
                    mObjects.add(item);
                }
                // Updates go to this adapter only; callers such as sort follow with notifyLoadData
                // to refresh the left column.
                diffResult.dispatchUpdatesTo(this);
            }
        }
    }


    /**
     * Same steps as swap, but the old list read by the diff and then refilled is mCopyObjects.
     */
    private void swapSearch(List<T> newObjects) {
        if (newObjects == null) {
            clear();
        } else {
            synchronized (mLock) {
                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                        new DiffUtil.Callback() {
                            @Override
                            public int getOldListSize() {
                                return mCopyObjects.size();
                            }

                            @Override
                            public int getNewListSize() {
                                return newObjects.size();
                            }

                            @Override
                            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                                T oldItem = mCopyObjects.get(oldItemPosition);
                                T newItem = newObjects.get(newItemPosition);
                                return TableAdapter.this.isItemTheSame(oldItem, newItem);
                            }

                            @Override
                            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                                T oldItem = mCopyObjects.get(oldItemPosition);
                                T newItem = newObjects.get(newItemPosition);
                                return TableAdapter.this.isContentTheSame(oldItem, newItem);
                            }

                        });
                mCopyObjects.clear();
                for (T item : newObjects) {
                    requireNotNullItem(item);
                    mCopyObjects.add(item);
                }
                diffResult.dispatchUpdatesTo(this);
            }
        }
    }

    /**
     * With no displayed rows, this returns at once and leaves header styles and sort flags as they
     * are. Otherwise the count is read before clearing so the removal range is right, then both
     * lists are emptied, headers are reset, all sort flags are dropped and both adapters are
     * notified.
     */
    public void clear() {
        if (!mObjects.isEmpty()) {
            synchronized (mLock) {
                final int csize = getItemCount();
                mObjects.clear();
                mCopyObjects.clear();
                notifyItemRangeRemoved(0, csize);
            }
        } else {
            return;
        }
        for (TextView text : alTextViewTitle) {
            if (text != null) {
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                text.setCompoundDrawablePadding(0);
                text.setTypeface(Typeface.DEFAULT);
            }
        }

        htSorting.clear();
        notifyLoadData();
    }

    /**
     * Same reference or equal by equals; used by DiffUtil to decide whether a row that stayed in
     * place needs rebinding.
     */
    private boolean isContentTheSame(final T oldItem, final T newItem) {
        return (oldItem == newItem || (oldItem != null && oldItem.equals(newItem)));
    }

    /**
     * Two nulls count as the same row and a single null does not; otherwise rows match when their
     * getItemId values are the same reference or equal.
     */
    private boolean isItemTheSame(T oldItem, T newItem) {
        if (oldItem == null && newItem == null) {
            return true;
        } else if (oldItem == null || newItem == null) {
            return false;
        }
        Object id1 = getItemId(oldItem);
        Object id2 = getItemId(newItem);
        return (id1 == id2 || (id1 != null && id1.equals(id2)));
    }


    /**
     * Builds the frozen left column: one cell per row, as wide as column 0 and as tall as a body
     * cell, so its rows line up with the body rows. Its count also reads mObjects.
     */
    class LeftViewAdapter extends RecyclerView.Adapter<TableAdapter<T>.LeftViewHolder> {
        @Override
        public TableAdapter<T>.LeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout v = new LinearLayout(parent.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);

            View item = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_table,
                    parent,
                    false
            );
            item.setBackground(TableLineBg.getLeftHeaderBackground(tableLayout.getDividerColor(), tableLayout.getVerticalHeaderBackgroundColor()));
            ((RelativeLayout) item).setGravity(Gravity.LEFT);

            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTitle.get(0).getWidth(), parent.getContext().getResources().getDisplayMetrics());
            item.setLayoutParams(new ViewGroup.LayoutParams(width, tableLayout.getCellHeight()));
            v.addView(item);

            return new TableAdapter.LeftViewHolder(v);
        }

        @Override
        public void onBindViewHolder(TableAdapter<T>.LeftViewHolder holder, int position) {
            TextView text = holder.itemView.findViewById(android.R.id.text1);
            ImageView img = holder.itemView.findViewById(android.R.id.icon);

            text.setTextColor(tableLayout.getVerticalHeaderTextColor());
            text.setText(getLeftText(position));
            text.setGravity(Gravity.START);

            // The 16 dp left padding matches the corner cell so the left column text lines up
            // under the corner text.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, titleView.getContext().getResources().getDisplayMetrics());
            text.setPadding(padding, 0, 0, 0);

            setLeftHeaderView(position, text, img, holder.itemView);
        }

        @Override
        public int getItemCount() {
            return mObjects.size();
        }
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use and then reused by every later call.
        if (mFilter == null) mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<T> filteredList = new ArrayList<>();
                FilterResults results = new FilterResults();
                List<T> source;
                synchronized (mLock) {
                    source = new ArrayList<>(mCopyObjects);
                }
                // An empty query returns every row in the snapshot.
                if (charSequence.length() == 0) {
                    filteredList = source;
                } else {
                    if(filterConsumer == null){
                        throw new IllegalArgumentException("You didn't provide filter criteria. Please use setFilterConsumer method. ");
                    }
                    // A row is kept when any consumer's text contains the query, ignoring case;
                    // the break stops one row being added twice. For query "ab", a row whose name
                    // is "Cab" matches. With no consumers registered, a non-empty query keeps no
                    // rows.
                    for (T row : source) {
                        for (FilterConsumer<T> t : filterConsumer) {
                            if (t.apply(row).toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredList.add(row);
                                break;
                            }
                        }
                    }
                }

                results.count = filteredList.size();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                notifyData((ArrayList<T>) filterResults.values);
            }
        };
        return mFilter;
    }

    /**
     * Adds to the consumers already registered, so repeated calls accumulate.
     */
    @SafeVarargs
    public final void setFilterConsumer(FilterConsumer<T>... filterConsumer) {
        this.filterConsumer.addAll(Arrays.asList(filterConsumer));
    }

    /**
     * Maps a row to text the filter searches in. It must not return null, because the filter calls
     * toLowerCase on the result.
     */
    public interface FilterConsumer<T> {
        String apply(T t);
    }
}
