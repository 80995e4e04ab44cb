/*
 * Lists account transactions in a ListView, one row per Accounts item held in iItems. Items can be
 * added one at a time, cleared, or replaced by a whole list. None of these methods calls
 * notifyDataSetChanged, so callers must do that after changing the data.
 */
package com.lanvato.park.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvato.park.R;
import com.lanvato.park.model.Accounts;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter
{
	private final Context context;
	private final LayoutInflater mInflater;
	/**
	 * setListItems stores the caller's list itself, so later changes to that list show up on the
	 * next redraw.
	 */
	private List<Accounts> iItems = new ArrayList<>();

	public AccountAdapter(Context context)
	{
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public void addItem(Accounts item)
	{
		this.iItems.add(item);
	}

	public void removeItems()
	{
		this.iItems.clear();
	}

	public void setListItems(List<Accounts> list)
	{
		this.iItems = list;
	}

	@Override
	public int getCount()
	{
		return this.iItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.iItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public boolean areAllItemsSelectable()
	{
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		ViewHolder holder;
		// convertView is not reused here: each call inflates a new row and builds a new ViewHolder
		// for it.
		view = mInflater.inflate(R.layout.my_account_list_item, parent, false);
		holder = (ViewHolder) view.getTag();
		if (holder == null)
		{
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		holder.tv_typeName.setText(this.iItems.get(position).getTypeName());
		Log.i("demo", "id="+this.iItems.get(position).getTypeId());
		// Types 1 and 5 show the amount in blue with a leading plus, and type 2 shows it in red as
		// given. Any other type leaves the amount text and color as the layout sets them.
		switch (this.iItems.get(position).getTypeId())
		{
		case 1:
			holder.tv_changeSum.setTextColor(Color.parseColor("#48b4ff"));
			holder.tv_changeSum.setText("+" + this.iItems.get(position).getChangeSum()+"元");
			break;
		case 2:
			holder.tv_changeSum.setTextColor(Color.parseColor("#f75e46"));
			holder.tv_changeSum.setText(this.iItems.get(position).getChangeSum()+"元");
			break;
			case 5:
				holder.tv_changeSum.setTextColor(Color.parseColor("#48b4ff"));
				holder.tv_changeSum.setText("+" + this.iItems.get(position).getChangeSum()+"元");
				break;
		default:
			break;
		}
		
		holder.tv_time.setText(this.iItems.get(position).getTime());
		holder.tv_status.setText(this.iItems.get(position).getRemark());
		return view;
	}

	class ViewHolder
	{
		TextView tv_typeName;
		TextView tv_changeSum;
		TextView tv_time;
		TextView tv_status;

		ViewHolder(View view)
		{
			tv_typeName = (TextView) view.findViewById(R.id.typeName);
			tv_changeSum = (TextView) view.findViewById(R.id.changeSum);
			tv_time = (TextView) view.findViewById(R.id.time);
			tv_status = (TextView) view.findViewById(R.id.status);
		}

	}
}
