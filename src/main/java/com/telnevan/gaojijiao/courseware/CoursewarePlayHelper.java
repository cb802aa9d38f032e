/*
 * Starts the right player activity for a courseware and wraps the courseware's network requests.
 * toPlay picks the activity from the courseware type and resumes from the user's latest local play
 * record. loadCatalog chains initRuntime, which passes the server's sequence token to the
 * recorder, with getCacheText. Both the resource base address and the catalog text are cached
 * under keys built from tenantCoursewareId, so a later offline call can read them back.
 */
package com.telnevan.gaojijiao.courseware;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.cws.CCVideoPlayerActivity;
import com.telnevan.gaojijiao.activity.cws.FlvCwPlayerActivity;
import com.telnevan.gaojijiao.activity.cws.HtmlCwPlayerActivity;
import com.telnevan.gaojijiao.activity.cws.OtherTypeCwPlayerActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.bean.User;
import com.telnevan.gaojijiao.bean.my_study.cws.Courseware;
import com.telnevan.gaojijiao.bean.my_study.cws.CoursewareInitResult;
import com.telnevan.gaojijiao.bean.my_study.cws.Token;
import com.telnevan.gaojijiao.dao.cws.CwsPlayRecord;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.utils.ACache;
import com.telnevan.gaojijiao.utils.NetUtils;
import com.telnevan.gaojijiao.utils.ParamsUtil;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课件播放策略类
 *
 */
public class CoursewarePlayHelper {

	private static final String TAG="CoursewarePlayHelper";
	/**
	 * 按课件类型进入对应的播放界面
	 * 
	 * @param context
	 */
	public static void toPlay(Context context, String classId, Courseware courseware, String itemId, String itemName) {
		Intent intent = null;

		// Types 1 to 4 each map to a player activity. Types 5 and 6 show a toast, and any other
		// value does nothing.
		int coursewareType = ParamsUtil.getInt(courseware.coursewareType);
        Logger.t(TAG).i("课程类型：" + coursewareType);
		if (coursewareType == 1) {
			intent = new Intent(context, FlvCwPlayerActivity.class);
		} else if (coursewareType == 2) {
			intent = new Intent(context, HtmlCwPlayerActivity.class);
		} else if (coursewareType == 3) {
			intent = new Intent(context, CCVideoPlayerActivity.class);
		} else if (coursewareType == 4) {
			intent = new Intent(context, OtherTypeCwPlayerActivity.class);
		} else if (coursewareType == 5) {
			ToastUtils.showToastInUIQueue("暂不支持该类型课件！");
		} else if (coursewareType == 6) {
			ToastUtils.showToastInUIQueue("暂不支持该类型课件！");
		}

		if (intent != null) {
			intent.putExtra("classId", classId);
			intent.putExtra("courseware", courseware);
			//设置最后播放时间和播放条目
			User user = (User) BaseApplication.getInstance().getUserData();
			// If no item was asked for, or the asked item is the one last played, the saved time
			// is passed on and the recorded item is used. With itemId null and a record for item
			// "a", item "a" opens at its saved time. A request for item "b" opens "b" with no
			// time.
			CwsPlayRecord playRecord = LearnRecordDBHelper.getInstance()
					.latestUpdateTime(user.id, courseware.tenantCoursewareId);
			if (playRecord != null) {
				String playingItemId = playRecord.getPlayingItemId();
				if (TextUtils.isEmpty(itemId) || playingItemId.equals(itemId)) {
					intent.putExtra("last_play_time", playRecord.getLastPlatingTime());
					itemId = playingItemId;
				}
			}

			if (!TextUtils.isEmpty(itemId)) {
                intent.putExtra("courseware_item_id", itemId);
				// When the item id comes from the play record, the name passed in may still be
				// null.
				intent.putExtra("courseware_item_name", itemName);
			}

			context.startActivity(intent);
		}
	}

	public static void toPlay(Context context, String classId, Courseware courseware) {
		toPlay(context, classId, courseware, null, null);
	}

	/**
	 * 初始化课程
	 *
	 * @param coursewareId
	 * @param listener
	 */
	public static void initCourseware(String coursewareId, final JsonCallback<CoursewareInitResult> listener) {
		final String url = String.format(Urls.URL_INIT_COURSEWARE, coursewareId);
        OkGo.<CoursewareInitResult>get(url).execute(listener);
	}

	/**
	 * 获取课件目录
	 */
	public static void getCatalog(StringCallback stringCallback){
		OkGo.<String>get(Urls.URL_COURESWARE_CATALOG).execute(stringCallback);
	}

	/**
	 * 记录
	 */
	public static void requestCwRecord(StringCallback listener){
		OkGo.<String>get(Urls.URL_RECORDS).execute(listener);
	}

	/** 获取token */
	public static void loadToken(final JsonCallback<Token> listener) {

		//调用OkHttp异步请求
        OkGo.<Token>get(Urls.URL_GET_TOKEN).execute(listener);
	}

	/**
	 * 初始化课件并把序列号交给 recorder；成功时 data 为课件资源的根地址
	 */
	public static void initRuntime(Courseware courseware, final LearnRecorder recorder, final OnResponseListener<String> listener) {
		initCourseware(String.valueOf(courseware.tenantCoursewareId), new JsonCallback<CoursewareInitResult>() {
			@Override
			public void onSuccess(CoursewareInitResult result, Call call, Response response) {
				// Success needs a non-null result, its success flag and a ctx. The server's
				// message is shown when it has one, otherwise a fixed message.
				if (result == null || !result.success || result.ctx == null) {
					listener.onErrer(result != null && !TextUtils.isEmpty(result.message) ? result.message : "课件初始化失败！");
					return;
				}
				// The token is handed to the recorder before the listener runs, so code reacting
				// to success already finds it set.
				recorder.setSequenceToken(result.ctx.sequenceToken);
				listener.onSuccess(result.ctx.baseServiceUrl, null);
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				listener.onErrer(BaseApplication.getInstance().getString(R.string.load_error_msg));
			}
		});
	}

	/**
	 * 初始化课件后取目录，离线时两者都从缓存取；成功时 data 为目录 xml，msg 为课件资源的根地址
	 */
	public static void loadCatalog(Courseware courseware, LearnRecorder recorder, final OnResponseListener<String> listener) {
		final String catalogKey = "cw_catalog_" + courseware.tenantCoursewareId;
		final String baseKey = "cw_base_" + courseware.tenantCoursewareId;
		// Offline, the init request is skipped entirely; the cached base address is null if this
		// courseware never loaded online.
		if (!NetUtils.isConnected()) {
			getCacheText(Urls.URL_COURESWARE_CATALOG, catalogKey, listener, ACache.get(BaseApplication.getInstance()).getAsString(baseKey));
			return;
		}
		initRuntime(courseware, recorder, new OnResponseListener<String>() {
			@Override
			public void onSuccess(String base, String msg) {
				// The base address is cached only when it is non-null, and it is passed to the
				// catalog listener as msg.
				if (base != null) {
					ACache.get(BaseApplication.getInstance()).put(baseKey, base);
				}
				getCacheText(Urls.URL_COURESWARE_CATALOG, catalogKey, listener, base);
			}

			@Override
			public void onErrer(String errer) {
				listener.onErrer(errer);
			}
		});
	}

	/**
	 * 联网时请求 url 并存入缓存，离线时从缓存读取；msg 原样交给 listener
	 */
	public static void getCacheText(String url, final String cacheKey, final OnResponseListener<String> listener, final String msg) {
		final ACache aCache = ACache.get(BaseApplication.getInstance());
		// Offline, cached text is returned, or an error if nothing was cached. Online, a failed
		// request reports an error and does not fall back to the cache.
		if (!NetUtils.isConnected()) {
			String text = aCache.getAsString(cacheKey);
			if (text == null) {
				listener.onErrer("网络不可用，请联网后重试");
			} else {
				listener.onSuccess(text, msg);
			}
			return;
		}
		OkGo.<String>get(url).execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				aCache.put(cacheKey, s);
				listener.onSuccess(s, msg);
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				listener.onErrer(BaseApplication.getInstance().getString(R.string.load_error_msg));
			}
		});
	}

	/**
	 * 退出课程
	 */
	public static void exitCourseware(){
		// Offline calls are dropped, and the response to an online call is ignored.
		if (!NetUtils.isConnected()) return;
		OkGo.<String>get(Urls.URL_EXIT_COURSEWARE).execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
			}
		});
	}
}
