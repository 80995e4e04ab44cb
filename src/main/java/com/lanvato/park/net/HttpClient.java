/*
 * Sends form-encoded POST requests to the server_url resource plus an action path. post builds the
 * body on the calling thread and calls onStart there. It then runs the blocking request on a
 * shared cached thread pool and posts onSuccess or onFailure back through a main-looper Handler.
 * Callers show and cancel the progress dialog themselves from their callbacks.
 */
package com.lanvato.park.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvato.park.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：表单 POST 到服务器（地址见 server_url），在后台线程收发，结果回到主线程。
 */
public class HttpClient {
	/**
	 * Static, so every instance shares one pool, and idle threads are reused across requests.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Context context;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread called post.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;

	public HttpClient(Context context) {
		this.context = context;
	}

	/** 显示进度条 */
	public void showProgressBar() {
		// Created once on first use and reused; it is not cancelable, so only cancelProgressBar
		// closes it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("加载中...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/** 取消进度条 */
	public void cancelProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 把参数（名、值交替）以表单 POST 到 action，onStart 立即调用，onSuccess 或 onFailure 在主线程调用。
	 */
	public void post(String action, final RequestCallBack<String> callBack, Object... params) {
		final String url = context.getString(R.string.server_url) + action;
		final StringBuilder body = new StringBuilder();
		try {
			// params alternate name and value, so ("phone", "138", "code", 5) gives
			// phone=138&code=5. Only values are URL-encoded, and an odd count throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < params.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Called synchronously before the request is queued, so a dialog shown in onStart appears
		// at once.
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = request(url, body.toString());
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		});
	}

	private static String request(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes an IOException, which reaches onFailure with the
			// message "HTTP" plus the code.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Collects the whole body in 4 KB chunks and decodes it as UTF-8 only at the end, so a
			// multibyte character split across chunks stays intact.
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs on success and on every exception path.
			connection.disconnect();
		}
	}
}
