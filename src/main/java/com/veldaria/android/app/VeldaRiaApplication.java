/*
 * Sets up process-wide services when the app starts and holds shared registries. onCreate creates
 * the activity and service maps, initialises the shared ImageLoader with the configuration from
 * getImageLoaderConfiguration, then enables push. It also installs a message handler that toasts
 * custom messages and builds a custom layout for builder_id 1, plus a click handler for custom
 * actions. getJsonFromGETHttp prefixes the api base to a relative path and returns the reply text.
 * The remaining methods keep activities and services by name and add only names not yet present,
 * so the first instance stored under a name stays until it is removed.
 */
package com.veldaria.android.app;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.veldaria.android.MainActivity;
import com.veldaria.android.R;
import com.veldaria.android.tool.BitmapUtil;
import com.veldaria.android.tool.HttpUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class VeldaRiaApplication extends Application {

	public static final int INTENT_DATE_FINISH = 6589;

	/**
	 * Base prefixed to every relative path passed to getJsonFromGETHttp, after passing through
	 * HttpUtil.host.
	 */
	public static final String api = HttpUtil.host("http://203.0.113.10:8080/veldaria/");
	private HashMap<String, Activity> atys;// 存储最初所有activity
	/**
	 * Services by name, filled by setService, which keeps the first entry stored for each name.
	 */
	private HashMap<String, Service> seys;
	private PushAgent mPushAgent;
	// ImageLoader 异步加载图片管理的对象
	private ImageLoader mil;

	@Override
	public void onCreate() {
		super.onCreate();

		// Created first so the registry methods below work as soon as onCreate returns.
		atys = new HashMap<String, Activity>();
		seys = new HashMap<String, Service>();

		mil = ImageLoader.getInstance();
		// The shared ImageLoader must be initialised once before any display call, such as the one
		// in the adapters, so this runs at application start.
		mil.init(getImageLoaderConfiguration(this));

		// umeng
		mPushAgent = PushAgent.getInstance(this);
		// 推送服务未启用时启用
		if (!mPushAgent.isEnabled()) {
			mPushAgent.onAppStart();
			mPushAgent.enable();
			mPushAgent.setPushIntentServiceClass(null);
		}
		mPushAgent.setDebugMode(true);
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context,
					final UMessage msg) {
				Log.e("miao", "message=" + msg);
				// The handler callback may not run on the main thread; posting to the main looper
				// lets the Toast and tracking run there.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// 对自定义消息的处理方式，点击或者忽略
						boolean isClickOrDismissed = true;
						if (isClickOrDismissed) {
							// 自定义消息的点击统计
							UTrack.getInstance(getApplicationContext())
									.trackMsgClick(msg);
						} else {
							// 自定义消息的忽略统计
							UTrack.getInstance(getApplicationContext())
									.trackMsgDismissed(msg);
						}
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG)
								.show();
					}
				});
			}

			@Override
			public Notification getNotification(Context context, UMessage msg) {
				// Only builder_id 1 gets the notification_view layout with title, text and both
				// icons; any other id falls through to the library's default style.
				switch (msg.builder_id) {
				case 1:
					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							context);
					RemoteViews myNotificationView = new RemoteViews(
							context.getPackageName(),
							R.layout.notification_view);
					myNotificationView.setTextViewText(
							R.id.notification_title, msg.title);
					myNotificationView.setTextViewText(R.id.notification_text,
							msg.text);
					myNotificationView.setImageViewBitmap(
							R.id.notification_large_icon,
							getLargeIcon(context, msg));
					myNotificationView.setImageViewResource(
							R.id.notification_small_icon,
							getSmallIconId(context, msg));
					builder.setContent(myNotificationView);
					builder.setSmallIcon(R.drawable.headicon);
					builder.setAutoCancel(true);
					Notification mNotification = builder.build();
					// 确保通知使用自定义视图
					mNotification.contentView = myNotificationView;
					return mNotification;
				default:
					// 其他builder_id使用默认通知样式
					return super.getNotification(context, msg);
				}
			}
		};
		mPushAgent.setMessageHandler(messageHandler);
		// 处理通知的点击事件
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	/**
	 * 构建ImageLoader的配置
	 */
	public ImageLoaderConfiguration getImageLoaderConfiguration(
			Application application) {
		File cacheDir = new File(BitmapUtil.CACHES_PATH);
		// Created up front so UnlimitedDiscCache has a directory to write to; the result of mkdirs
		// is not checked.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return new ImageLoaderConfiguration.Builder(
				application)
				.memoryCacheExtraOptions(240, 480)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				// 当同一个Uri获取不同大小的图片时，缓存到内存时只缓存一个。默认会缓存多个不同的大小的相同图片
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 内存缓存的最大值 2MB
				.memoryCacheSize(2 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 队列模式 后进先处理
				.diskCacheSize(50 * 1024 * 1024) // 50M 磁盘缓存具体大小
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 磁盘缓存的文件名称
																		// md5 算法
				.diskCacheFileCount(1000) // 设置多少图片存储在磁盘
				.diskCache(new UnlimitedDiscCache(cacheDir)) // 磁盘缓存目录
				.imageDownloader(
						new BaseImageDownloader(application, 5 * 1000, 30 * 1000)) // 连接超时，和读取超时
				.build();
	}

	/**
	 * 联网，通过get方式获取列表，返回String，可解析为json
	 * 
	 * @param api
	 *            联网动作
	 */
	public String getJsonFromGETHttp(String api) {
		// The parameter shadows the static base of the same name, so the class-qualified name is
		// needed; for example, the base followed by "list.do" gives the full request URL.
		String path = VeldaRiaApplication.api + api;
		System.out.println("------------outMiao------------- path=" + path);
		StringBuffer jsonStr = new StringBuffer();
		try {
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// Only the read timeout is set; the connect timeout stays at the platform default.
			con.setReadTimeout(8000);
			// Any status other than 200, and any exception, leaves the buffer empty, so the method
			// returns an empty text rather than null.
			if (con.getResponseCode() == 200) {
				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				while (true) {
					line = br.readLine();
					if (line == null) {
						break;
					}
					// Each line gets a trailing newline, so the result ends with one extra
					// newline, which a JSON parser skips as whitespace.
					jsonStr.append(line + "\n");
				}
				is.close();
				br.close();
				con.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr.toString();
	}

	public boolean isContainAty(String atyName) {
		return atys.containsKey(atyName);
	}

	public void setService(String name, Service sey) {
		// A second service under the same name is ignored, and the earlier one stays.
		if (!seys.containsKey(name)) {
			seys.put(name, sey);
		}
	}

	public Service getService(String name) {
		return seys.get(name);
	}

	/**
	 * 从atys中，根据名称获得一个已存在的activity,并将其在mApp里删除它的键值，
	 * 
	 * @param atyName
	 */
	public void finishActivity(String atyName) {
		// Finishes the activity and then drops its entry; an unknown name does nothing.
		Activity aty = atys.get(atyName);
		if (atys.containsKey(atyName)) {
			aty.finish();
			atys.remove(atyName);
		}
	}

	/**
	 * 从atys中，根据名称获得一个已存在的activity,并不将其在mApp里删除它的键值，只是得到，
	 * 
	 * @param atyName
	 */
	public Activity getActivity(String atyName) {
		Activity act = null;
		if (atys.containsKey(atyName)) {
			act = atys.get(atyName);
		}
		return act;
	}

	/**
	 * 通过名字，取得MainActivity对象
	 */
	public MainActivity getMainActivity() {
		// Casts whatever was stored under the key "MainActivity"; returns null if nothing was
		// added under that key.
		return (MainActivity) atys.get("MainActivity");
	}

	/**
	 * 将一个activity存入atys中，若已存在，则不存，若不存在，则存
	 * 
	 * @param atyName
	 *            为activity的键值
	 * @param act
	 *            为activity
	 */
	public void addActivity(String atyName, Activity act) {
		if (!atys.containsKey(atyName)) {// 若已存在，则不存，若不存在，则存
			atys.put(atyName, act);
		}
	}

	/**
	 * 移除指定的activity
	 * 
	 * @param atyName
	 *            为activity的键值
	 * @param act
	 *            为activity
	 */
	public void removeActivity(String atyName, Activity act) {
		// Removes by name only; act is not consulted, so whatever activity is stored under atyName
		// is dropped.
		if (atys.containsKey(atyName)) {// 若存在，则移除
			atys.remove(atyName);
		}
	}

	public void removeAllAtys() {
		// Empties the registry without calling finish on the stored activities.
		atys.clear();
	}

}
