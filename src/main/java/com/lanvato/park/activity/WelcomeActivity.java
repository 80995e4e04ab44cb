/*
 * Shows the launch screen and decides where the app goes next: to the guide pages on first use or
 * after a version upgrade, otherwise to MainActivity, either directly or after an optional advert.
 * initDatas picks the path. With a network it asks the server for an advert, loads its image, and
 * only then starts a countdown driven by a Handler and a Runnable that re-posts itself. Every exit
 * goes through goToMain, which passes the advert link and title or empty strings. The skip text,
 * the advert image and the back key each cancel the pending Runnable first.
 */
package com.lanvato.park.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvato.park.R;
import com.lanvato.park.net.HttpClient;
import com.lanvato.park.net.NetworkFunction;
import com.lanvato.park.view.CountdownView;
import com.yy.utils.YYAppUtils;
import com.yy.utils.YYBitmapDownloadUtils;
import com.yy.utils.YYNetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity
{
	// 倒计时总步数
	private final int COUNT = 40;
	// 时间差
	private final int space = 50;
	// 引导页显示的总时间计数器
	private int tick;
	// 引导页主界面
	private ImageView ivWelcome;
	private ImageView ivAdvert;
	private CountdownView countdownView;
	private TextView tvJump;
	Handler handler = new Handler();
	/**
	 * Each run advances the countdown one step and re-posts itself after space (50 ms), so the 40
	 * steps take about 2 seconds once the countdown starts.
	 */
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			ivWelcome.setVisibility(View.GONE);
			countdownView.setVisibility(View.VISIBLE);
			tvJump.setVisibility(View.VISIBLE);
			// The ratio grows by 1/40 per step: tick 10 draws 0.25, and tick 40 draws 1.0 and
			// leaves for MainActivity without posting again.
			tick++;
			countdownView.updateRatio((float) (tick * 1.0 / COUNT));
			if (tick >= COUNT)
			{
				handler.removeCallbacks(runnable);
				goToMain("", "");
			}
			else
			{
				handler.postDelayed(this, space);
			}
		}
	};
	private String advertWebUrl;
	private String advertTitle;

	@Override
	protected int setLayoutId()
	{
		return R.layout.activity_welcome;
	}

	@Override
	protected void initViews()
	{
		// 引导页主界面
		ivWelcome = (ImageView) findViewById(R.id.ivWelcome);
		ivAdvert = (ImageView) findViewById(R.id.ivAdvert);
		countdownView = (CountdownView) findViewById(R.id.countdownView);
		tvJump = (TextView) findViewById(R.id.tvJump);
	}

	@Override
	protected void initDatas()
	{
		layoutTitle.setVisibility(View.GONE);
		tvDivider.setVisibility(View.GONE);
		layoutContent.setBackgroundColor(Color.parseColor("#00000000"));
		Intent intent = getIntent();
		// The extra arrives as a string, and only "true" sets the stored flag back so the guide
		// pages are shown again below.
		String reLogin = intent.getStringExtra("IS_FIRST_USE");
		if ("true".equals(reLogin))
		{
			sp.setData("IS_FIRST_USE", true);
			sp.saveData();
		}
		// 获取引导页是否显示标识符
		boolean isFirst = sp.getData("IS_FIRST_USE", true);
		int versionCode = YYAppUtils.getVersionCode();
		// The stored version defaults to 0, so a missing value also counts as older than the
		// installed build. It is saved before leaving, so the guide shows once per version.
		if (isFirst || sp.getData("VERSION_CODE", 0) < versionCode)
		{
			Intent intent2 = new Intent();
			intent2.setClass(this, GuidePageActivity.class);
			// 保存当前版本号
			sp.setData("VERSION_CODE", versionCode);
			sp.saveData();
			startActivity(intent2);
			// Finishing and returning here keeps this screen from also requesting an advert.
			finish();
			return;
		}
		// 有网络时加载广告
		if (YYNetUtils.getNetworkState() != -1)
		{
			getAdvert();
		}
		else
		{
			goToMain("", "");
		}
	}

	@Override
	protected void initListeners()
	{
		// 倒计时点击进入按钮
		tvJump.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				handler.removeCallbacks(runnable);
				goToMain("", "");
			}
		});
		ivAdvert.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				handler.removeCallbacks(runnable);
				goToMain(advertWebUrl, advertTitle);
			}
		});
		// Returning true consumes every touch on the welcome image, so views under it do not react
		// while it is shown.
		ivWelcome.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
	}

	/**
	 * Empty strings tell MainActivity that there is no advert page to open. An answer that
	 * arrives after the user has left with back opens nothing.
	 */
	private void goToMain(String advertWebUrl, String advertTitle)
	{
		if (isFinishing())
		{
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("ADVERT_WEB_URL", advertWebUrl);
		intent.putExtra("ADVERT_TITLE", advertTitle);
		startActivity(intent);
		finish();
	}

	private void showAdvert(String imgUrl)
	{
		// 加载广告图
		YYBitmapDownloadUtils.getInstance().display(ivAdvert, imgUrl, new ImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				// A failed image load goes straight to MainActivity, with no countdown and no
				// advert link.
				goToMain("", "");
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				// The countdown starts only after the advert image has loaded, then waits 1
				// second, unless the user has already left with back.
				if (!isFinishing())
				{
					handler.postDelayed(runnable, 1000);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}
		});
	}

	private void getAdvert()
	{
		HttpClient client = new HttpClient(this);
		// Sends the fixed argument 1 and the stored CITY, or an empty string if none was saved.
		NetworkFunction.getAdvert(client, 1, sp.getData("CITY", ""), new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				try
				{
					JSONObject reply = new JSONObject(responseInfo.result);
					String result = reply.getString("success");
					if (result.equals("true"))
					{
						JSONArray jsonArray = reply.getJSONArray("data");
						// Only the first advert is used. An empty data array throws JSONException
						// and ends in the catch below.
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						// optString yields an empty string for a missing key. An advert without an
						// image therefore goes straight to MainActivity, while a missing url or
						// title only leaves that field empty.
						String imgUrl = jsonObject.optString("img_attachment.attachmentPath");
						advertWebUrl = jsonObject.optString("url");
						advertTitle = jsonObject.optString("title");
						if (TextUtils.isEmpty(imgUrl))
						{
							goToMain("", "");
							return;
						}
						showAdvert(imgUrl);
						return;
					}
				}
				catch (JSONException e)
				{
					goToMain("", "");
					return;
				}
				// Reached when success is anything other than "true".
				goToMain("", "");
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				goToMain("", "");
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// Keeps a queued countdown step from opening MainActivity after the user has left.
		handler.removeCallbacks(runnable);
		super.onBackPressed();
	}
}
