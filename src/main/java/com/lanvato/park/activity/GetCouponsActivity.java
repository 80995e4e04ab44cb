package com.lanvato.park.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvato.park.R;
import com.yy.dialog.YYBaseDialogForActivity;
import com.yy.utils.YYBitmapDownloadUtils;
import com.yy.utils.YYScreenUtils;

/**
 * Shows a coupon picture in a dialog-style activity with a transparent background that touches
 * outside do not dismiss; only the close icon finishes it. The picture is sized from the screen
 * width and loaded from the "picUrl" extra, with a bundled default image passed as both fallback
 * drawables.
 */
public class GetCouponsActivity extends YYBaseDialogForActivity {
	
	private ImageView ivGetCouponsPic;
	private ImageView ivGetCouponsClose;

	@Override
	protected int setBackgroundResource() {
		return R.color.transparent;
	}

	@Override
	protected boolean canceledOnTouchOutside() {
		return false;
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_get_coupons;
	}

	@Override
	protected void initViews() {
		ivGetCouponsPic = (ImageView)findViewById(R.id.ivGetCouponsPic);
		ivGetCouponsClose = (ImageView)findViewById(R.id.ivGetCouponsClose);
		
		//宽度按屏幕宽度设置，高度按宽度比例设置
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivGetCouponsPic.getLayoutParams();
		// Width is the screen width minus 48 dp, and height is 0.84 of that width. For example, on
		// a 1080 px screen where 48 dp is 144 px, the width is 936 px and the height is 786 px
		// after truncating 786.24.
		layoutParams.width = YYScreenUtils.getScreenWidth() - YYScreenUtils.dpToPx(48);
		layoutParams.height = (int) (layoutParams.width * 0.84);

		String picUrl = getIntent().getStringExtra("picUrl");
		// With no URL, no download starts and the image declared in the layout stays.
		if(!TextUtils.isEmpty(picUrl)){
			YYBitmapDownloadUtils.getInstance().display(ivGetCouponsPic, picUrl,
					getResources().getDrawable(R.mipmap.icon_get_coupons_default), 
					getResources().getDrawable(R.mipmap.icon_get_coupons_default));
		}
		
		ivGetCouponsClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
