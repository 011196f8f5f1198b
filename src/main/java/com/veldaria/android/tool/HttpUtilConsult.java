/*
 * Sends requests to the PHP API under the host from AppShareDate.getApiHost, and keeps one server
 * session across calls through a stored PHPSESSID cookie. Every method builds host plus
 * /index.php/Api/ plus an endpoint constant, and attaches the stored session id as a Cookie header
 * when there is one. Each request runs synchronously on the calling thread. On a 200 reply with no
 * stored id, the method saves the PHPSESSID the server set. Results go back through a Handler, a
 * DateDeteleFinish or a NetWorkListener. The POST methods also return the body, while the GET
 * methods always return an empty string.
 */
package com.veldaria.android.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.veldaria.android.inter.DateDeteleFinish;
import com.veldaria.android.inter.NetWorkListener;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtilConsult {

	/** api接口地址 **/
	public static String api =
		HttpUtil.host("http://203.0.113.10/veldaria/index.php/Api/");

	/**
	 * This base ends in a slash and IMGapi2 does not, so a relative image path needs a leading
	 * slash with IMGapi2 and none with this one.
	 */
	public static String IMGapi = 
	HttpUtil.host("http://203.0.113.10/veldaria/");
	/*
	 * 关于我们
	 * aboutus
	 */
	public static final String ABOUTUS = "Public/aboutus";
	/*
	 * 当前版本号
	 * checkversion
	 */
	public static final String CHECKVERSION = "Public/checkversion";
	
	public static final String REMOVE_COLLECT = "Forum/remove_collect";
	
	
	
	/** 信息中心API **/
	public static final String MESSAGE_REMINDER="Message/messagecenter_reminder";
	
	public static final String MESSAGE_HOME_REMINDER="Message/home_reminder";
	
	public static final String MESSAGE_OFFCIAL_LIST="Message/message_official_list";
	
	public static final String MESSAGE_EXAM_LIST="Message/message_exam_list";
	
	public static final String MESSAGE_QUESTION_LIST="Message/message_question_list";
	
	public static final String MESSAGE_INSTITUTION_LIST="Message/message_institution_list";
	
	public static final String MESSAGE_FORUM_LIST="Message/message_forum_post_list";
	
	public static final String YIMIAO_MESSAGE_BOX="Message/message_yimiao_list";
	
	/**我的疫苗API*/
	public static final String INDEX_YIMIAO_REMINDER = "Yimiao/index_yimiao_reminder";//首页疫苗提醒
	
	public static final String GET_MY_YIMIAO = "Yimiao/get_my_yimiao";//用户疫苗接种列表
	
	public static final String GET_MY_YIMIAO_DETAIL = "Yimiao/get_my_yimiao_detail";//用户接种详情
	
	public static final String GET_COMMON_EXAM_LIST = "Exam/get_common_exam_list";//公共体检列表
	
	public static final String GET_COMMON_EXAM_DETAIL = "Exam/get_common_exam_detail";//公共体检详情
	
	public static final String GET_BABY_EXAM_LIST = "Exam/get_baby_exam_list";//宝宝体检列表
	
	public static final String CHANGE_BABY_EXAM_STATUS = "Exam/change_baby_exam_status";//改变宝宝体检状态
	
	public static final String COMMON_YIMIAO = "Yimiao/get_common_yimiao";//已记录疫苗列表

	public static final String CHANGE_NEXT_YIMIAO_REMIND_DATE = "Yimiao/change_next_yimiao_remind_date";	//改变宝宝接种下次接种时间

	public static final String CHANGE_YIMIAO_STATUS = "Yimiao/change_yimiao_status";//改变宝宝疫苗状态
	
	public static final String YIMIAO_FILTER = "Yimiao/yimiao_filter";//疫苗名称过滤
	
	public static final String YIMIAO_FILTER_BABY = "Yimiao/yimiao_filter_baby";//疫苗名称过滤
	
	public static final String YIMIAO_DETAIL = "Knowledge/yimiao_detail";//疫苗名称过滤后详情
	
	public static final String GET_YIMIAO_DETAIL = "Yimiao/get_yimiao_detail";//我的疫苗记录详情
	
	/**
	 * Ends in a slash, unlike most endpoints, so whatever a caller appends becomes one more path
	 * segment. VACCSERVICECENTER_DETAIL and SERVICENOTICE_LISTS work the same way.
	 */
	public static final String GET_RECOMMEND_LISTS = "VaccServiceNotice/get_recommend_lists/";
	
	public static final String EDITBABY = "User/editbaby";
	
	public static final String GET_USER_REMIND_SETUP = "User/get_user_remind_setup";
	
	/* 获取用户信息 */
	public static final String GETPROFILE = "User/getprofile";
	/*
	 * 注册
	 * register
	 */
	public static final String REGISTER = "Public/register";
	/*
	 * 发短信
	 * sendsms
	 */
	public static final String SENDSMS = "Public/sendsms";
	/*
	 * 登录
	 * login
	 */
	public static final String LOGIN = "Public/login";
	/*
	 * 退出
	 * logout
	 */
	public static final String LOGOUT = "Public/logout";
	/*
	 * 重置密码
	 * resetpassword
	 */
	public static final String RESETPASSWORD = "Public/resetpassword";

	/*
	 * 修改密码
	 * updatepassword
	 */
	public static final String UPDATEPASSWORD = "User/updatepassword";
	/*
	 * 服务条款
	 * userterms
	 */
	public static final String USERTERMS = "Public/userterms";
	
	/* 资讯 */
	public static final String C_LISTS = "Forum/lists";
	/**
	 * 获取首页板块
	 */
	public static final String CATEGORY_LIST = "Knowledge/category_list";
	/**
	 * 取疾病小知识列表
	 */
	public static final String DISEASE_LIST = "Knowledge/disease_list";
	/*
	 * 根据分类id取知识列表
	 * */
	public static final String KNOWLEDGE_LIST = "Knowledge/knowledge_list";
	/*
	 * 根据分类id取知识详情
	 * */
	public static final String KNOWLEDGE_DETAILS = "Knowledge/knowledge_detail";
	/*
	 * 取疾病小知识详情
	 * */
	public static final String DISEASE_DETAIL = "Knowledge/disease_detail";
	/*
	 * 取知识详情*/
	public static final String KNOWLEDGE_DETAIL = "Knowledge/knowledge_detail";
	
	/*
	 * 疫苗常识-取疫苗大全列表
	 * */
	public static final String YIMIAO_LIST = "Knowledge/yimiao_list";

	public static final String FEEDBACK = "User/feedback";

	public static final String UPDATEPROFILE = "User/updateprofile";
	
	/**
	 * VACC_DETAILS and VACCSERVICE_DETAIL name the same path, as do KNOWLEDGE_DETAILS and
	 * KNOWLEDGE_DETAIL.
	 */
	public static final String VACC_DETAILS = "VaccServiceNotice/detail";
	
	public static final String VACCSERVICE_DETAIL = "VaccServiceNotice/detail";
	
	public static final String VACCSERVICE_LISTS = "VaccService/lists_new";

	public static final String VACCSERVICECENTER_DETAIL = "VaccServiceCenter/detail_new/";

	public static final String GET_VACC_SERVICE_LIST = "User/get_vacc_service_list_new";
	
	public static final String SERVICENOTICE_LISTS = "VaccServiceNotice/lists/";
	
	public static final String SET_CURRENT_BABY = "User/set_current_baby";
	
	public static final String GET_CURRENT_BABY_INFO = "User/get_current_baby_info";
	
	/** 问答 **/
	public static final String POSTQUESTION = "Question/postquestion";//提问
	
	public static final String POSTREPLY = "Question/postreply";//回复回答、追问
	
	public static final String REPLYLIST = "Question/replylist";//回复回答列表
	
	public static final String DETAIL = "Question/detail";//问题详情
	
	public static final String MYLISTS = "Question/mylists";//我的问答列表
	
	public static final String LISTS = "Question/lists";//问答列表
	
	public static final String AD_LISTS = "Forum/ad_lists";//获取广告列表
	
	public static final String REMIND_LISTS = "Question/remind_lists";//提醒列表
	
	public static final String REMIND_SETUP = "User/remind_setup";//提醒设置
	
	public static final String DELQUESTION = "Question/delquestion";//删除问题
	
	/** 图片地址 **/
	public static final String IMGapi2 = HttpUtil.host("http://203.0.113.10/veldaria");
	
	/** 圈子 **/
	public static final String GET_POST_LISTS = "Forum/get_post_lists";//圈子列表
	
	public static final String MY_POST_LISTS = "Forum/my_post_lists";//我的帖子列表
	
	public static final String MY_COLLECT_POST_LISTS = "Forum/my_collect_post_lists";//我的收藏帖子列表
	
	public static final String GET_POST_DETAIL = "Forum/get_post_detail";//帖子详情
	
	public static final String POST = "Forum/post";//发布
	
	public static final String REPLY_POST = "Forum/reply_post";//回复
	
	public static final String OWNER_REPLY_POST = "Forum/owner_reply_post";//回复楼主
	
	public static final String GET_POST_REPLY_LISTS = "Forum/get_post_reply_lists";//帖子的回复列表
	
	public static final String DELETE_POST = "Forum/delete_post";//删除帖子
	
	public static final String REPORT = "Forum/report";//举报
	
	public static final String ADD_LIKE = "Forum/add_like";//点赞
	
	public static final String ADD_COLLECT = "Forum/add_collect";//收藏
	
	public static final String GET_REPLY_POST = "Forum/quote_reply_post";//引用回复

	public static final String ADDBABY = "User/addbaby";//添加宝宝
	
	public static final String GET_BABY_LIST = "User/get_baby_list";//宝宝列表
	
	public static final String DELETE_BABY = "User/delete_baby";//删除宝宝
	
	public static final String GET_CURRENT_MY_BABY = "User/get_baby_info";//获取宝宝信息
	
	/*来自handler回调的标识*/
	public static final int INTENT_DATE_FINISH = 6589;//来自handler的回调
	
	/**
	 * DETELE_FINISH and DETELE_FAIL differ from each other, but INTENT_DATE_FINISH and
	 * INTENT_DATE_FAIL share one value. Every message built in this class uses INTENT_DATE_FINISH,
	 * failures included, so receivers must inspect msg.obj.
	 */
	public static final int DETELE_FINISH = 0x01;//来自handler的回调
	
	public static final int DETELE_FAIL = 0x02;//来自handler的回调
	
	public static final int INTENT_DATE_FAIL = 6589;//来自handler的回调
	
	/**
	 * 请求url，返回结果为jsonString
	 * 
	 * @param zhuAllInfo
	 * @param api_
	 * @param mHandler
	 * @param mContext
	 * @return
	 */
	public static String post(List<NameValuePair> zhuAllInfo, String api_,
			Handler mHandler, Context mContext) {
		// The URL comes from getApiHost(mContext), not from the api field. With host H and api_
		// Public/login, it becomes H/index.php/Api/Public/login, so a host ending in a slash gives
		// a double slash. A new client is created on every call, so its cookie store holds only
		// this exchange's cookies. That is why the saved id is set again by hand as a header.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(
				AppShareDate.getApiHost(mContext)+"/index.php/Api/" + api_);
		// An absent or empty stored id sends the request without a session cookie. It also marks
		// this call as the one that captures the server's PHPSESSID.
		String PHPSESSID1 = AppShareDate.getPHPSESSID(mContext);
		if (!TextUtils.isEmpty(PHPSESSID1)) {
			post.setHeader("Cookie", "PHPSESSID="+PHPSESSID1);
		}
		
		String result = "";
		Message msg;
		try {
			post.setEntity(new UrlEncodedFormEntity(zhuAllInfo, "UTF-8"));
			HttpResponse response = client.execute(post);
			System.out.println("------------outMiao-------------"
					+ response.getStatusLine().getStatusCode());
			// Any status other than 200 sends the failure text and skips cookie capture.
			if (response.getStatusLine().getStatusCode() == 200) {

				result = EntityUtils.toString(response.getEntity(), "UTF-8");
				CookieStore mCookieStore = client.getCookieStore();
				// Capture happens only when no id was stored before the call, so these methods
				// never replace an existing id, even if the server issues a new one. The first
				// cookie named PHPSESSID is saved. If none is present, nothing is stored and the
				// next call tries again.
				if (TextUtils.isEmpty(PHPSESSID1)) {
					List<Cookie> cookies = mCookieStore.getCookies();
					String PHPSESSID = null;
					for (int i = 0; i < cookies.size(); i++) {
						// 读取Cookie['PHPSESSID']的值并保存，保证每次都是同一个值
						if ("PHPSESSID".equals(cookies.get(i).getName())) {
							PHPSESSID = cookies.get(i).getValue();
							AppShareDate.setPHPSESSID(mContext, PHPSESSID);
							break;
						}
					}
				}
				// The message is queued only after the cookie has been saved, so code reacting to
				// it already sees the new session id.
				msg = mHandler.obtainMessage();
				msg.what = INTENT_DATE_FINISH;
				msg.obj = result;
				mHandler.sendMessage(msg);
			} else {
				msg = mHandler.obtainMessage();
				msg.what = INTENT_DATE_FINISH;
				msg.obj = "网络访问连接失败";
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = mHandler.obtainMessage();
			msg.what = INTENT_DATE_FINISH;
			msg.obj = "网络访问连接失败";
			mHandler.sendMessage(msg);
			System.out.println("------------outMiao-------------" + result);
		}
		System.out.println("------------outMiao-------------" + result);
		return result;
	}

	/**
	 * 请求url，返回结果为jsonString
	 * 
	 * @param zhuAllInfo
	 * @param api_
	 * @param dateDeteleFinish
	 * @param mContext
	 * @return
	 */
	public static String post(List<NameValuePair> zhuAllInfo, String api_,
			DateDeteleFinish dateDeteleFinish, Context mContext) {
		// Same request and session flow as the Handler version. The Message is built with new
		// Message() and passed straight to finish or error, so the callback runs on this thread
		// instead of through a Handler queue.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(
				AppShareDate.getApiHost(mContext)+"/index.php/Api/" + api_);
		String result = "";
		String PHPSESSID1 = AppShareDate.getPHPSESSID(mContext);
		if (!TextUtils.isEmpty(PHPSESSID1)) {
			post.setHeader("Cookie", "PHPSESSID="+PHPSESSID1);
		}
		try {
			post.setEntity(new UrlEncodedFormEntity(zhuAllInfo, "UTF-8"));
			HttpResponse response = client.execute(post);
			System.out.println("------------outMiao-------------"
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
				CookieStore mCookieStore = client.getCookieStore();
				if (TextUtils.isEmpty(PHPSESSID1)) {
					
					List<Cookie> cookies = mCookieStore.getCookies();
					String PHPSESSID = null;
					for (int i = 0; i < cookies.size(); i++) {
						// 读取Cookie['PHPSESSID']的值并保存，保证每次都是同一个值
						if ("PHPSESSID".equals(cookies.get(i).getName())) {
							PHPSESSID = cookies.get(i).getValue();
							AppShareDate.setPHPSESSID(mContext, PHPSESSID);
							break;
						}
					}
				}
				Message msg = new Message();
				msg.what = INTENT_DATE_FINISH;
				msg.obj = result;
				dateDeteleFinish.finish(msg);
			} else {
				Message msg = new Message();
				msg.what = INTENT_DATE_FINISH;
				msg.obj = "网络访问连接失败";
				dateDeteleFinish.error(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = INTENT_DATE_FINISH;
			msg.obj = "网络访问连接失败";
			dateDeteleFinish.error(msg);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------------outMiao-------------" + result);
		}
		System.out.println("------------outMiao-------------" + result);
		return result;
	}

	/**
	 * get请求url，返回结果为jsonString
	 * 
	 * @param api_
	 * @param mHandler
	 * @param mContext
	 * @return
	 */
	public static String get(String api_, Handler mHandler, Context mContext) {

		// The path is exactly host, fixed prefix and api_, so any query parameters must already be
		// inside api_.
		String path = AppShareDate.getApiHost(mContext)+"/index.php/Api/" + api_;
		System.out.println("------------outMiao------------- path="
				+ path);
		// Nothing is ever appended to jsonStr here, so this method always returns the empty
		// string, and the body reaches the caller only through the Handler.
		StringBuffer jsonStr = new StringBuffer();
		Message msg;
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// Client and request are built inside the try, so an api_ that does not form a valid
			// URI also ends in the failure message.
			HttpGet get = new HttpGet(path);
			
			//得到用户PHPSESSID这个cookie，并获取内容
			String PHPSESSID1 = AppShareDate.getPHPSESSID(mContext);
			if (!TextUtils.isEmpty(PHPSESSID1)) {
				get.setHeader("Cookie", "PHPSESSID="+PHPSESSID1);
			}
			
			//发送请求
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity(), "UTF-8");
				CookieStore mCookieStore = client.getCookieStore();
				if (TextUtils.isEmpty(PHPSESSID1)) {
					List<Cookie> cookies = mCookieStore.getCookies();
					String PHPSESSID = null;
					for (int i = 0; i < cookies.size(); i++) {
						// 读取Cookie['PHPSESSID']的值并保存，保证每次都是同一个值
						if ("PHPSESSID".equals(cookies.get(i).getName())) {
							PHPSESSID = cookies.get(i).getValue();
							AppShareDate.setPHPSESSID(mContext, PHPSESSID);
							break;
						}
					}
				}
				// As in the POST methods, the cookie is saved before the message is queued.
				msg = mHandler.obtainMessage();
				msg.what = INTENT_DATE_FINISH;
				msg.obj = result;
				mHandler.sendMessage(msg);
			} else {
				msg = mHandler.obtainMessage();
				msg.what = INTENT_DATE_FINISH;
				msg.obj = "网络访问连接失败";
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = mHandler.obtainMessage();
			msg.what = INTENT_DATE_FINISH;
			msg.obj = "网络访问连接失败";
			mHandler.sendMessage(msg);
		}
		return jsonStr.toString();
	}

	/**
	 * get请求url，返回结果为jsonString
	 * 
	 * @param api_
	 * @param dateDeteleFinish
	 * @param mContext
	 * @return
	 */
	public static String get(String api_, DateDeteleFinish dateDeteleFinish, Context mContext) {

		// Mirrors the Handler GET but calls finish or error directly on this thread. jsonStr stays
		// empty here too, so the return value is always empty.
		String path = AppShareDate.getApiHost(mContext)+"/index.php/Api/" + api_;
		System.out.println("------------outMiao------------- path="
				+ path);
		StringBuffer jsonStr = new StringBuffer();
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(path);

			String PHPSESSID1 = AppShareDate.getPHPSESSID(mContext);
			if (!TextUtils.isEmpty(PHPSESSID1)) {
				get.setHeader("Cookie", "PHPSESSID="+PHPSESSID1);
			}
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity(), "UTF-8");
				CookieStore mCookieStore = client.getCookieStore();
				if (TextUtils.isEmpty(PHPSESSID1)) {

					List<Cookie> cookies = mCookieStore.getCookies();
					String PHPSESSID = null;
					for (int i = 0; i < cookies.size(); i++) {
						// 读取Cookie['PHPSESSID']的值并保存，保证每次都是同一个值
						if ("PHPSESSID".equals(cookies.get(i).getName())) {
							PHPSESSID = cookies.get(i).getValue();
							AppShareDate.setPHPSESSID(mContext, PHPSESSID);
							break;
						}
					}
				}
				Message msg = new Message();
				msg.what = INTENT_DATE_FINISH;
				msg.obj = result;
				dateDeteleFinish.finish(msg);
			} else {
				Message msg = new Message();
				msg.what = INTENT_DATE_FINISH;
				msg.obj = "网络访问连接失败";
				dateDeteleFinish.error(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = INTENT_DATE_FINISH;
			msg.obj = "网络访问连接失败";
			dateDeteleFinish.error(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr.toString();
	}
	
	/**
	 * get请求url，返回结果为jsonString
	 * 
	 * @param api_
	 * @param netWorkListener
	 * @param mContext
	 * @return
	 */
	public static String get(String api_, NetWorkListener netWorkListener, Context mContext) {

		// Same request and session handling as the other GETs. finish gets the UTF-8 body and
		// error gets the fixed failure text, both called on this thread, and the returned string
		// is always empty.
		String path = AppShareDate.getApiHost(mContext)+"/index.php/Api/" + api_;
		System.out.println("------------outMiao------------- path="
				+ path);
		StringBuffer jsonStr = new StringBuffer();
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(path);
			//Cookie PHPSESSID
			String PHPSESSID1 = AppShareDate.getPHPSESSID(mContext);
			if (!TextUtils.isEmpty(PHPSESSID1)) {
				get.setHeader("Cookie", "PHPSESSID="+PHPSESSID1);
			}
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils
						.toString(response.getEntity(), "UTF-8");
				CookieStore mCookieStore = client.getCookieStore();
				if (TextUtils.isEmpty(PHPSESSID1)) {
					List<Cookie> cookies = mCookieStore.getCookies();
					String PHPSESSID = null;
					for (int i = 0; i < cookies.size(); i++) {
						// 读取Cookie['PHPSESSID']的值并保存，保证每次都是同一个值
						if ("PHPSESSID".equals(cookies.get(i).getName())) {
							PHPSESSID = cookies.get(i).getValue();
							AppShareDate.setPHPSESSID(mContext, PHPSESSID);
							break;
						}
					}
				}
				netWorkListener.finish(result);
			} else {
				netWorkListener.error("网络访问连接失败");
			}
		} catch (IOException e) {
			e.printStackTrace();
			netWorkListener.error("网络访问连接失败");
		} catch (Exception e) {
			// Anything other than an IOException, including an exception from finish or error, is
			// printed and leaves the listener without an error call.
			e.printStackTrace();
		}
		return jsonStr.toString();
	}
}
