/*
 * Shows the user's monthly parking cards. For each row it works out, from the start, end and
 * current times, how long is left and whether online renewal is allowed. getView colors the
 * remaining days and the renew button, then writes the result back into the item through
 * setRenewalButtonEnable and the prompt title and details. Whoever handles a renew tap can read
 * these for that position. The tap itself only reports the row position to MonthCardRenewListener.
 */
package com.lanvato.park.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvato.park.R;
import com.lanvato.park.model.MonthCardModel;
import com.yy.adapter.YYBaseAdapter;
import com.yy.utils.YYDateUtils;

public class MonthCardAdapter extends YYBaseAdapter<MonthCardModel>
{
  private MonthCardRenewListener renewListener;

  public MonthCardAdapter(Context context)
  {
    super(context);
  }

  public void setMonthCardRenewListener(MonthCardRenewListener renewListener)
  {
    this.renewListener = renewListener;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    MonthCardModel item = getItem(position);
    ViewHolder holder;
    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.item_month_card, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) convertView.getTag();
    }
    // A lot id of 0 marks a roadside card, and any other id marks a parking-lot card.
    if (item.getLotId() == 0)
    {
      holder.tvMonthCardType.setText("路边");
    }
    else
    {
      holder.tvMonthCardType.setText("停车场");
    }
    holder.tvMonthCardCarNumber.setText(item.getCarNumber());
    holder.tvMonthCardName.setText(item.getLotName());
    // Both times are parsed as yyyy-MM-dd HH:mm:ss, and only the date part is shown in the
    // validity line.
    YYDateUtils dateFrom = new YYDateUtils(item.getTimeFrom(),
        "yyyy-MM-dd HH:mm:ss");
    YYDateUtils dateTo = new YYDateUtils(item.getTimeTo(),
        "yyyy-MM-dd HH:mm:ss");
    YYDateUtils dateNow = new YYDateUtils();
    holder.tvTimeValidity.setText("有效期："
        + dateFrom.getDateToFormat("yyyy-MM-dd") + "至"
        + dateTo.getDateToFormat("yyyy-MM-dd"));
    // Three cases follow: started and not yet ended, started and already ended, and not yet
    // started. The renew button is enabled only in the first two, only within 7 days of the end
    // date, and only when getIsRenewal is 1.
    if (dateFrom.getTimestamp() <= dateNow.getTimestamp())
    {
      if (dateTo.getTimestamp() > dateNow.getTimestamp())
      {
        // 现在到到期日的日期差值
        int days = YYDateUtils.formatDuringForDay(dateNow, dateTo);
        // 剩余天数
        holder.tvTimeLong.setText(days + "天");
        // For example, 10 days left greys the button and sets the too-early prompt. 5 days left
        // turns the text orange, and renewal then depends on getIsRenewal.
        if (days > 7)
        {// 大于7天 继续续费按钮置灰
          holder.tvTimeLong.setTextColor(Color.parseColor("#296997"));
          holder.tvTimeValidity.setTextColor(Color.parseColor("#555555"));
          holder.tvMonthCardRenew
              .setBackgroundResource(R.drawable.shape_month_card_renew_gray);
          holder.tvMonthCardRenew.setTextColor(Color.parseColor("#999999"));
          item.setRenewalButtonEnable(false);
          item.setPromptTitle("早于到期前7天续费");
          item.setPromptDetails("月卡到期前7天内允许续费，时间还早，不要心急(O(∩_∩)O)。");
        }
        else
        {// 小于等于7 判断该月卡是否属于允许在线续费的月卡
          holder.tvTimeLong.setTextColor(Color.parseColor("#ff6000"));
          holder.tvTimeValidity.setTextColor(Color.parseColor("#ff6000"));
          if (item.getIsRenewal() == 1)
          {// 允许在线续费
            holder.tvMonthCardRenew
                .setBackgroundResource(R.drawable.shape_month_card_renew_blue);
            holder.tvMonthCardRenew.setTextColor(Color.parseColor("#48b4ff"));
            item.setRenewalButtonEnable(true);
            item.setPromptTitle("");
            item.setPromptDetails("");
          }
          else
          {// 不允许在线续费 继续续费按钮置灰
            holder.tvMonthCardRenew
                .setBackgroundResource(R.drawable.shape_month_card_renew_gray);
            holder.tvMonthCardRenew.setTextColor(Color.parseColor("#999999"));
            item.setRenewalButtonEnable(false);
            item.setPromptTitle("不允许在线续费");
            item.setPromptDetails("此月卡未开通在线续费功能，如有疑问请联系停车场管理员。");
          }

        }
      }
      else
      {// 到期时间不晚于当前时间 逾期
       // 现在到到期日的日期差值
        int days = YYDateUtils.formatDuringForDay(dateNow, dateTo);
        holder.tvTimeLong.setText(days + "天");
        // Days past the end are counted from the end time to now. 8 or more grey the button, while
        // up to 7 allow renewal when getIsRenewal is 1.
        int overdueDays = YYDateUtils.formatDuringForDay(dateTo, dateNow);
        // 当前时间与到期时间 逾期时间超过 7天 继续续费按钮置灰
        if (overdueDays > 7)
        {
          holder.tvTimeLong.setTextColor(Color.parseColor("#ff6000"));
          holder.tvTimeValidity.setTextColor(Color.parseColor("#ff6000"));
          holder.tvMonthCardRenew
              .setBackgroundResource(R.drawable.shape_month_card_renew_gray);
          holder.tvMonthCardRenew.setTextColor(Color.parseColor("#999999"));
          item.setRenewalButtonEnable(false);
          item.setPromptTitle("逾期超过7天");
          item.setPromptDetails("逾期超过7天月卡将不允许在线续费，如需续费请联系停车场管理员。");
        }
        else
        {// 逾期时间小于等于七天 判断是否是允许在线续费的月卡
          holder.tvTimeLong.setTextColor(Color.parseColor("#ff6000"));
          holder.tvTimeValidity.setTextColor(Color.parseColor("#ff6000"));
          if (item.getIsRenewal() == 1)
          {// 允许在线续费
            holder.tvMonthCardRenew
                .setBackgroundResource(R.drawable.shape_month_card_renew_blue);
            holder.tvMonthCardRenew.setTextColor(Color.parseColor("#48b4ff"));
            item.setRenewalButtonEnable(true);
            item.setPromptTitle("提示");
            item.setPromptDetails("已过期月卡的续费日期将从之前到期日开始计算，如有疑问，请联系停车场管理员！");
          }
          else
          {// 不允许在线续费
            holder.tvMonthCardRenew
                .setBackgroundResource(R.drawable.shape_month_card_renew_gray);
            holder.tvMonthCardRenew.setTextColor(Color.parseColor("#999999"));
            item.setRenewalButtonEnable(false);
            item.setPromptTitle("不允许在线续费");
            item.setPromptDetails("此月卡未开通在线续费功能，如有疑问请联系停车场管理员。");
          }
        }
      }
    }
    else
    {// 开始时间晚于当前时间 不允许续费
      // A card that has not started shows its full length from start to end and cannot be renewed
      // yet.
      int days = YYDateUtils.formatDuringForDay(dateFrom, dateTo);
      holder.tvTimeLong.setText(days + "天");
      holder.tvTimeLong.setTextColor(Color.parseColor("#296997"));
      holder.tvTimeValidity.setTextColor(Color.parseColor("#555555"));
      holder.tvMonthCardRenew
          .setBackgroundResource(R.drawable.shape_month_card_renew_gray);
      holder.tvMonthCardRenew.setTextColor(Color.parseColor("#999999"));
      item.setRenewalButtonEnable(false);
      item.setPromptTitle("早于到期前7天续费");
      item.setPromptDetails("月卡到期前7天内允许续费，时间还早，不要心急(O(∩_∩)O)。");
    }

    // Whatever branch ran, a count of 0 days is replaced by the expired label in grey.
    if (holder.tvTimeLong.getText().toString().equals("0天"))
    {
      holder.tvTimeLong.setText("已过期");
      holder.tvTimeLong.setTextColor(Color.parseColor("#888888"));
    }
    // Taps are reported even on a greyed button. The item's renewal flag and prompt, set above,
    // tell the handler whether renewal is allowed and why not.
    holder.tvMonthCardRenew.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (renewListener != null)
        {
          renewListener.onRenew(position);
        }
      }
    });
    return convertView;
  }

  class ViewHolder
  {
    TextView tvMonthCardType;// 月卡类型
    TextView tvMonthCardName;// 月卡名
    TextView tvTimeLong;// 剩余时间
    TextView tvTimeValidity;// 有效期
    TextView tvMonthCardCarNumber;// 车牌号
    TextView tvMonthCardRenew;// 续费按钮

    ViewHolder(View view)
    {
      tvMonthCardType = (TextView) view.findViewById(R.id.tvMonthCardType);
      tvMonthCardName = (TextView) view.findViewById(R.id.tvMonthCardName);
      tvTimeLong = (TextView) view.findViewById(R.id.tvTimeLong);
      tvTimeValidity = (TextView) view.findViewById(R.id.tvTimeValidity);
      tvMonthCardCarNumber = (TextView) view
          .findViewById(R.id.tvMonthCardCarNumber);
      tvMonthCardRenew = (TextView) view.findViewById(R.id.tvMonthCardRenew);
    }
  }

  /**
   * Receives the position of the row whose renew button was tapped. It is set through
   * setMonthCardRenewListener, and taps are ignored while none is set.
   */
  public interface MonthCardRenewListener
  {
    void onRenew(int position);
  }

}
