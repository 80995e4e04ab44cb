/*
 * Builds a three-page ViewPager of full-screen guide images and hides the base title bar and
 * divider. While building the first page it launches AgreementActivity, so that screen opens on
 * top of the guide. The last page adds a bottom-centred button whose click branches on the
 * IS_FIRST_USE preference.
 */
package com.lanvato.park.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvato.park.R;
import com.yy.adapter.YYBasePagerAdapter;
import com.yy.utils.YYScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseActivity{
	
	/** ViewPager */
	private ViewPager viewPager;
	
	/**
	 * Page order. Every image except the last becomes a plain page, and the last also gets the
	 * button, so appending an image moves the button to it.
	 */
	private static final int pages[] = {R.mipmap.guide_page1,R.mipmap.guide_page2,R.mipmap.guide_page3};
	
	@Override
	protected int setLayoutId() {
		return R.layout.activity_guide_page;
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.img_advert);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void initDatas() {
		layoutTitle.setVisibility(View.GONE);
		tvDivider.setVisibility(View.GONE);
		
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < pages.length; i++) {
			if(i<pages.length-1){
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(pages[i]);
				views.add(imageView);
				
				// Runs once during initDatas, before the user can swipe, so the agreement screen
				// appears immediately.
				if(i==0){
					Intent intent = new Intent();
					intent.setClass(this, AgreementActivity.class);
					startActivity(intent);
				}
			}else{
				RelativeLayout relativeLayout = new RelativeLayout(this);
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(pages[i]);
				
				relativeLayout.addView(imageView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				
				TextView textView = new TextView(this);
				textView.setBackgroundResource(R.drawable.shape_guide_bg);
				textView.setText("立即体验");
				textView.setTextColor(Color.parseColor("#48b4ff"));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				textView.setPadding(YYScreenUtils.dpToPx(18), YYScreenUtils.dpToPx(6), YYScreenUtils.dpToPx(18), YYScreenUtils.dpToPx(6));
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
				params.bottomMargin = YYScreenUtils.dpToPx(40);
				params.addRule(RelativeLayout.ALIGN_BASELINE,-1);
				
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A false flag, including one never stored because the read defaults to
						// false, opens the main screen, writes false and finishes the guide. A
						// true flag writes true and opens the agreement screen without finishing,
						// so the guide stays underneath. Together the two branches cover every
						// value.
						if(!sp.getData("IS_FIRST_USE", false)){
							Intent intent = new Intent();
							intent.setClass(GuidePageActivity.this, MainActivity.class);
							startActivity(intent);
							sp.setData("IS_FIRST_USE", false);
							sp.saveData();
							finish();
						}else if(sp.getData("IS_FIRST_USE", false)){
							Intent intent = new Intent();
							intent.setClass(GuidePageActivity.this, AgreementActivity.class);
							sp.setData("IS_FIRST_USE", true);
							sp.saveData();
							startActivity(intent);
						}
					}
				});
				
				relativeLayout.addView(textView,params);
				views.add(relativeLayout);
			}
		}
		
		// The adapter receives the finished list of pages in order, so the button page is the last
		// one swiped to.
		YYBasePagerAdapter pagerAdapter = new YYBasePagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void initListeners() {
		
	}
}
