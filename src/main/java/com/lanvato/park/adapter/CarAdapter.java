/*
 * Shows the user's cars as rows with a plate number and a delete icon, reusing rows through
 * ViewHolder tags. A tap on the icon is passed to the DeleteListener as a row position, and
 * removing the car is left to that listener.
 */
package com.lanvato.park.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvato.park.R;
import com.lanvato.park.model.Car;
import com.yy.adapter.YYBaseAdapter;

public class CarAdapter extends YYBaseAdapter<Car>
{
  private DeleteListener listener;

  public CarAdapter(Context context)
  {
    super(context);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    View view = null;
    ViewHolder holder;
    if (convertView == null)
    {
      view = inflater.inflate(R.layout.my_car_list_item, null);
      holder = new ViewHolder(view);
      view.setTag(holder);
    }
    else
    {
      view = convertView;
      holder = (ViewHolder) view.getTag();
    }
    holder.tv_car_number.setText(getItem(position).getCarNumber());
    // The click listener is set again on every bind, so a recycled row reports its current
    // position. With no listener set, the tap does nothing.
    holder.car_delbtn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (listener != null)
        {
          listener.onDelete(position);
        }
      }
    });
    return view;
  }

  public interface DeleteListener
  {
    void onDelete(int position);
  }

  public void setListener(DeleteListener listener)
  {
    this.listener = listener;
  }

  class ViewHolder
  {
    TextView tv_car_number;
    ImageView car_delbtn;

    ViewHolder(View view)
    {
      tv_car_number = (TextView) view.findViewById(R.id.car_number);
      car_delbtn = (ImageView) view.findViewById(R.id.car_delbtn);
    }
  }
}
