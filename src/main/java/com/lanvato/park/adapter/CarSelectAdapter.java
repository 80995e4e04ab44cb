/*
 * Shows cars as selectable plate chips. The chip whose plate text equals selectCar's plate is
 * drawn as selected and the rest as unselected, so selection is matched by plate text, not by
 * object identity.
 */
package com.lanvato.park.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvato.park.R;
import com.lanvato.park.model.Car;
import com.yy.adapter.YYBaseAdapter;

public class CarSelectAdapter extends YYBaseAdapter<Car>
{
  /**
   * Must be set before any row is drawn, because getView reads its plate for every row. Call
   * notifyDataSetChanged after changing it so the chips redraw.
   */
  private Car selectCar;

  public void setSelectCar(Car selectCar)
  {
    this.selectCar = selectCar;
  }

  public CarSelectAdapter(Context context)
  {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    Car item = getItem(position);
    ViewHolder holder;
    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.item_car_select, null);

      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.tvCarNumber.setText(item.getCarNumber());
    // Both branches set the background and the text color, so a recycled chip never keeps the
    // style of its previous car.
    if (selectCar.getCarNumber().equals(item.getCarNumber()))
    {
      holder.tvCarNumber.setBackgroundResource(R.drawable.icon_car_selected);
      holder.tvCarNumber.setTextColor(Color.parseColor("#ffffff"));
    }
    else
    {
      holder.tvCarNumber.setBackgroundResource(R.drawable.icon_car_unselected);
      holder.tvCarNumber.setTextColor(Color.parseColor("#48b4ff"));
    }
    return convertView;
  }

  class ViewHolder
  {
    TextView tvCarNumber;

    ViewHolder(View view)
    {
      tvCarNumber = (TextView) view.findViewById(R.id.tvCarNumber);
    }
  }
}
