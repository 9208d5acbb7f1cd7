/*
 * Makes radio-button behaviour work across Checkable views at any depth inside a linear layout,
 * not only its direct children. Each view passed to addView goes to parseChild, which recurses
 * into nested ViewGroups, records every Checkable in mCheckables and gives it a click handler. A
 * click checks that view, unchecks every other registered one, stores its id in mCheckedId and
 * notifies the listener, so getCheckedRadioButtonId reflects the last click.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import java.util.ArrayList;

public class MyRadioGroup extends LinearLayoutCompat {
	private Context mContext;

	public ArrayList<View> mCheckables = new ArrayList<View>();

	private int mCheckedId = 0;

	private OnCheckedChangeListener listener;

	public MyRadioGroup(Context context) {
		super(context);
		mContext = context;
	}

	public MyRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	// override, to parse linear layout's children
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Views inflated from XML also arrive through this overload, so groups declared in markup
		// are scanned too.
		super.addView(child, index, params);
		parseChild(child);
	}

	/**
	 * parse a child view of this group
	 */
	public void parseChild(View child) {
		// A nested group is scanned only at the moment it is added here; children added to that
		// group later are never registered.
		if (child instanceof Checkable) {
			mCheckables.add(child);
			// This replaces any click listener the child already had. Clicking a view that is
			// already checked checks it again and calls the listener again with the same id.
			child.setOnClickListener(v -> {
				for (int i = 0; i < mCheckables.size(); i++) {
					Checkable view = (Checkable) mCheckables.get(i);
					if (view != v) {
						view.setChecked(false);
					} else {
						view.setChecked(true);
						// mCheckedId stays 0 until the first click; unCheckAll does not reset it,
						// and setChecked calls made outside this handler never update it.
						mCheckedId = mCheckables.get(i).getId();
						if (listener != null)
							listener.onCheckedChanged(mCheckedId);
					}
				}
			});
		} else if (child instanceof ViewGroup) {
			//in case a LinearLayout is a child item of this layout
			parseChildren((ViewGroup) child);
		}
	}

	public void unCheckAll() {
		for (int i = 0; i < mCheckables.size(); i++) {
			Checkable view = (Checkable) mCheckables.get(i);
			view.setChecked(false);
		}
	}

	/**
	 * parse the children of a ViewGroup, recursively
	 */
	public void parseChildren(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View childView = parent.getChildAt(i);
			parseChild(childView);
		}
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;

	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(int checkedId);
	}

}
