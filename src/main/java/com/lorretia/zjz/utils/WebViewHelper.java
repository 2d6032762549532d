/*
 * Wraps an X5WebView with one chrome client and one set of web settings, which init applies when a
 * create factory builds the helper. The chrome client reads the helper's progressBar,
 * titleListener and fileChooserListener fields at callback time, so setters called after create
 * still take effect. Downloads are handed to another app through an ACTION_VIEW intent.
 * Separately, cookie strings kept under "verify_photo_cookies" can be copied into both the
 * platform and X5 cookie managers, or checked for an unexpired Expires attribute.
 */
package com.lorretia.zjz.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.widget.ProgressBar;

import com.fgh.hjt.R;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.view.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("deprecation")
public class WebViewHelper {

	/**
	 * Filled by setupWebSettings, so it is usable only after create returns; callers may change
	 * settings further through it.
	 */
	public WebSettings webSettings;
	private X5WebView webView;
	private Activity activity;

	private TitleListener titleListener;
	private FileChooserListener fileChooserListener;

	private ProgressBar progressBar;
	private Fragment fragment;

	/**
	 * init sets no WebViewClient, so until this is called the view uses its default client.
	 */
	public void setWebViewClient(WebViewClient webViewClient) {
		webView.setWebViewClient(webViewClient);
	}

	/**
	 * Every factory fills the fields before init, since setupWebSettings needs activity for its
	 * storage directories; only this variant sets a title listener.
	 */
	public static WebViewHelper create(Activity activity, X5WebView webView,
			TitleListener titleListener) {
		WebViewHelper webViewHelper = new WebViewHelper();
		webViewHelper.webView = webView;
		webViewHelper.activity = activity;

		webViewHelper.titleListener = titleListener;

		webViewHelper.init();
		return webViewHelper;
	}

	public static WebViewHelper create(Activity activity, X5WebView webView) {
		WebViewHelper webViewHelper = new WebViewHelper();
		webViewHelper.webView = webView;
		webViewHelper.activity = activity;
		webViewHelper.init();
		return webViewHelper;
	}


	public static WebViewHelper create(Activity activity, X5WebView webView,Fragment fragment) {
		WebViewHelper webViewHelper = new WebViewHelper();
		webViewHelper.webView = webView;
		webViewHelper.activity = activity;
		webViewHelper.fragment = fragment;
		webViewHelper.init();
		return webViewHelper;
	}

	public void loadUrl(String url) {

		webView.loadUrl(url);
	}

	public void loadUrl(String url, Map<String, String> headers) {
		webView.loadUrl(url, headers);
	}

	public void loadHtml(String content) {
		webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
	}

	/**
	 * init webChromeClient and webSettings
	 */
	private void init() {
		setupChromeClient();
		setupWebSettings();
	}

	/**
	 * setup WebChromeClient
	 */
	private void setupChromeClient() {
		webView.setWebChromeClient(createChromeClient());
	}

	/**
	 * setup WebSettings of webView
	 */
	private void setupWebSettings() {
		webSettings = webView.getSettings();
		webView.setVerticalScrollBarEnabled(false);
		webView.setDownloadListener(new X5DownloadHandler());

		// JavaScript and DOM storage are on, and plain file access stays allowed, but file URLs
		// may not read other files or other origins.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		// Appends a space and Constants.getH5Header2String() to the default user agent, so each
		// request carries both.
		webSettings.setUserAgent((webSettings.getUserAgentString() + " "+Constants.getH5Header2String()));

		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		// App cache, database and geolocation stores go in the activity's private app directories,
		// which getDir creates if missing.
		webSettings
				.setAppCachePath(activity.getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSettings.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE)
				.getPath());
		webSettings.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE)
				.getPath());

		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 2: 兼容模式，允许 HTTPS 页面加载 HTTP 图片等资源
			webSettings
					.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}


	public void syncCookies(String url) {
		// createInstance runs first so that the getInstance().sync() call at the end has an
		// instance.
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		com.tencent.smtt.sdk.CookieManager x5CookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
		SpStorage spStorage = new SpStorage("verify_photo_cookies");
		Set<String> stringSet = spStorage.getStringSet("verify_photo_cookies", new HashSet<String>());

		// Each stored cookie string is set for the same url on both managers; with a null url
		// nothing is set, but sync still runs.
		String[] cookies = stringSet.toArray(new String[stringSet.size()]);
		if(cookies != null && cookies.length > 0){
			if (cookieManager != null && url != null) {
				for(int i=0;i<stringSet.size();i++){
					cookieManager.setCookie(url, cookies[i]);
					x5CookieManager.setCookie(url, cookies[i]);
				}

			}
		}
		CookieSyncManager.getInstance().sync();
	}

	public boolean hasValidCookie(){
		boolean flag = false;

		SpStorage spStorage = new SpStorage("verify_photo_cookies");
		Set<String> stringSet = spStorage.getStringSet("verify_photo_cookies", new HashSet<String>());

		String[] cookies = stringSet.toArray(new String[stringSet.size()]);

		if(cookies != null && cookies.length > 0){
			for(int i=0;i<stringSet.size();i++){
				String cookie = cookies[i];
				// For a stored value like "a=b; Expires=X; Path=/", the text after Expires= up to
				// the next semicolon, X, is parsed by the Date(String) constructor, which throws
				// IllegalArgumentException on text it cannot parse.
				String[] split = cookie.split("Expires=");
				if(split.length < 2){
					continue;
				}
				String expireDate = split[1].split(";")[0];

				// The first cookie for which DateUtils.isBefore(now, expiry) holds ends the loop
				// with true; cookies without Expires= are skipped, and an empty set gives false.
				if(DateUtils.isBefore(new Date(System.currentTimeMillis()),new Date(expireDate))){
					return true;
				}

			}
		}
		return flag;
	}



	@SuppressWarnings("rawtypes")
	private WebChromeClient createChromeClient() {
		return new WebChromeClient() {

			@Override
			public boolean onShowFileChooser(
					WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true claims the request; whoever handles it must call
				// filePathCallback. With no listener set, false leaves it to the WebView, which cancels it.
				if (fileChooserListener != null) {
					fileChooserListener.onShowFileChooser(webView, filePathCallback,
							fileChooserParams);
				}
				return fileChooserListener != null;
			}



			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Below 100 the bar is shown and advanced; at 100 it is filled, animated with
				// progressbar_h5 and hidden, so each new page load shows it again.
				if (progressBar != null) {
					if (newProgress < 100) {
						if (progressBar.getVisibility() == View.GONE) {
							progressBar.setVisibility(View.VISIBLE);
						}
						progressBar.setProgress(newProgress);
					} else {
						progressBar.setProgress(100);
						Animation animation = AnimationUtils.loadAnimation(
								activity, R.anim.progressbar_h5);
						progressBar.startAnimation(animation);
						progressBar.setVisibility(View.GONE);
					}
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView wv, String t) {
				// Titles are forwarded only when a listener was passed to the first create
				// variant.
				if (titleListener != null) {
					titleListener.onReceivedTitle(t);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Keeps the WebView's default alert handling.
				return super.onJsAlert(view, url, message, result);
			}

		};
	}

	public void scrollTo(int l, int t) {
		webView.scrollTo(l, t);
	}

	/**
	 * Uses X5's getWebScrollY for the vertical scroll offset of the page.
	 */
	public int getScrollY() {
		return webView.getWebScrollY();
	}

	/**
	 * May be set after create; onProgressChanged reads the field on every callback and ignores a
	 * null bar.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * Downloads leave the WebView: the URL goes to whatever app handles ACTION_VIEW. If none does,
	 * the download is not started.
	 */
	private class X5DownloadHandler implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// 交给系统浏览器处理下载
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no app on the device can open the URL
			}

		}
	}

	/**
	 * Receives each page title reported to the chrome client.
	 */
	public interface TitleListener {
		public void onReceivedTitle(String title);
	}

	public void setFileChooserListener(FileChooserListener fileChooserListener) {
		this.fileChooserListener = fileChooserListener;
	}

	/**
	 * An implementation answers file chooser requests passed on from onShowFileChooser and
	 * receives the callback the page waits on.
	 */
	public interface FileChooserListener{
		void onShowFileChooser(WebView wv, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams f);
	}
}
