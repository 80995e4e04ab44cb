// Stand-in for the com.yy utility library (not served): only the members this app calls.
package com.yy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of T; subclasses bind the rows.
 */
public abstract class YYBaseAdapter<T> extends BaseAdapter {
	protected final LayoutInflater inflater;
	private List<T> list = new ArrayList<T>();

	public YYBaseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** Shows the given list. */
	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
