/*
 * Sends form-encoded POSTs and plain GETs to one fixed API base address and returns the reply text
 * through an Android Handler or a NetWorkListener. Each request appends an endpoint name from the
 * constants below to api and runs synchronously, blocking the calling thread. It also returns the
 * body as a String, which is empty when the request fails. Handler variants always send exactly
 * one message with what set to INTENT_DATE_FINISH. No state is kept between calls, because every
 * call builds its own client or connection.
 */
package com.veldaria.android.tool;

import android.os.Handler;
import android.os.Message;

import com.veldaria.android.inter.NetWorkListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * Computed once when the class is initialised, so the veldaria.host property must be set
	 * before HttpUtil is first used; changing the property later does not change this value.
	 */
	public static final String api = host("http://203.0.113.10:8080/veldaria/");
	/**
	 * INTENT_DATE_FAIL has the same value, and every message sent here uses INTENT_DATE_FINISH,
	 * failures included. A Handler can therefore tell success from failure only by looking at
	 * msg.obj.
	 */
	public static final int INTENT_DATE_FINISH = 6589;
	public static final int INTENT_DATE_FAIL = 6589;
	/**
	 * PHP提供的接口名
	 * */
	/* 登录 */
	public static final String LOGIN = "Login";
	/* 忘记密码 */
	public static final String FORGOTPW = "ForgotPW";
	
	public static final String VACC = "Vacc";
	
	
	public static final String LOCAVACCSER = "LocaVaccSer";
	
	public static final String CENTERVACCSER = "CenterVaccSer";
	
	public static final String VACCKONW = "KnowVacc";
	
	public static final String VACCKONWDETAIL = "KnowVaccDetail";
	
	public static final String VACCREMIND = "VaccRemind";
	
	public static final String BABYLIST = "BabyList";
	
	public static final String ADDBABY = "AddBaBy";
	
	public static final String EDITBABY = "EditBaby";
	
	public static final String READBABY = "ReadBaby";

	public static final String DISEASE = "Disease";
	
	public static final String DISEASEDETAIL = "DiseaseDetail";
	
	public static final String UPDATAUSER = "UpdataUser";
	
	public static final String FEEDBACK = "Feedback";
	
	public static final String CIRLELIST = "CirleList";
	
	public static final String POSTCOMMENT = "PostComment";
	
	public static final String POSTCOMMENTSEND = "PostCommentSend";
	
	public static final String CHANGEBABYPOS = "ChangeBabyPos";
	
	public static final String SETLOCATION = "SetLocation";
	
	public static final String MEHOME = "MeHome";
	
	public static final String MECOLLECT = "MeCollect";
	
	public static final String MECOLLECTDEL = "MeCollectDel";
	
	public static final String MEPOST = "MePost";
	
	/**
	 * Same endpoint text as MEPOST, so either constant sends the same request.
	 */
	public static final String MePost = "MePost";
	
	public static final String MEPOSTDEL = "MePostDel";
	
	public static final String MECONSULT = "MeConsult";
	
	public static final String POSTLIST = "PostList";
	
	public static final String KNOWLEDGE = "Knowledge";
	
	public static final String CIRCLEADVERT = "CircleAdvert";
	
	public static final String CIRCLEMESSAGE = "CircleMessage";
	
	public static final String VACCADVERT = "VaccAdvert";
	
	public static final String VACCSERVICE = "VaccService";
	
	public static final String VACCSERVICENOTICE = "VaccServiceNotice";
	
	public static final String EXAMADD = "ExamAdd";
	
	public static final String EXAMREMIND = "ExamRemind";
	
	public static final String TOOLEXAM = "ToolExam";
	
	public static final String TOOLESSENTIAL = "ToolEssential";
	
	public static final String TOOLMEDICAL = "ToolMedical";
	
	public static final String TOOLVACCINE = "ToolVaccine";
	
	public static final String TOOLVADDLIST = "ToolVAddList";
	
	public static final String IDCODE = "idCode";
	
	/** 系统属性 veldaria.host 设置时，把固定地址的主机部分指向它（本机的替身服务器） */
	public static String host(String url) {
		String host = System.getProperty("veldaria.host");
		return host == null ? url : url.replaceFirst("^http://[^/]+", host);
	}

	/**
	 * On a 200 reply, the body goes to the handler and is also returned. Any other status or
	 * exception sends the fixed failure text and returns the empty string. Exactly one message is
	 * sent per call.
	 */
	public static String post(List<NameValuePair> zhuAllInfo, String api_,
			Handler mHandler) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(api + api_);
		String result = "";
		Message msg;
		try {
			post.setEntity(new UrlEncodedFormEntity(zhuAllInfo, "UTF-8"));
			HttpResponse response = client.execute(post);
			System.out.println("------------outMiao-------------"
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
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
			System.out.println("------------outMiao-------------" + result);
			msg = mHandler.obtainMessage();
			msg.what = INTENT_DATE_FINISH;
			msg.obj = "网络访问连接失败";
			mHandler.sendMessage(msg);
		}
		System.out.println("------------outMiao-------------" + result);
		return result;
	}

	/**
	 * IOException is caught separately so network failures reach error. Any other exception,
	 * including one thrown from inside finish, is only printed and no error callback follows. On a
	 * 200 reply the body is returned even if finish throws.
	 */
	public static String post(List<NameValuePair> zhuAllInfo, String api_,
			NetWorkListener netWorkListener) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(api + api_);
		String result = "";
		try {
			post.setEntity(new UrlEncodedFormEntity(zhuAllInfo, "UTF-8"));
			HttpResponse response = client.execute(post);
			System.out.println("------------outMiao-------------"
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
				netWorkListener.finish(result);
			} else {
				netWorkListener.error("网络连接失败");
			}
		} catch (IOException e) {
			e.printStackTrace();
			netWorkListener.error("网络连接失败");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------------outMiao-------------" + result);
		}
		System.out.println("------------outMiao-------------" + result);
		return result;
	}
	
	/**
	 * Uses HttpURLConnection, not the Apache client. Only the read timeout of 15000 ms is set, so
	 * it limits waits between reads but not the connect.
	 */
	public static String get(String api_, Handler mHandler) {
		
		String path = api + api_;
		System.out.println("------------outMiao------------- path="+path);
		StringBuffer jsonStr = new StringBuffer();
		InputStream is = null;
		BufferedReader br = null;
		Message msg;
		try {
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(15000);
			if (con.getResponseCode() == 200) {
				is = con.getInputStream();
				br = new BufferedReader(new InputStreamReader(is));
				String line = null;
				while ((line = br.readLine()) != null) {
					// A newline is appended to every line, so the text always ends with one. The
					// reader uses the platform default charset, while the POST methods force
					// UTF-8.
					jsonStr.append(line + "\n");
				}
				msg = mHandler.obtainMessage();
				msg.what = INTENT_DATE_FINISH;
				msg.obj = jsonStr.toString();
				mHandler.sendMessage(msg);
				// Streams and connection are released only on a 200 reply, and only after the
				// handler message has been queued.
				is.close();
				br.close();
				con.disconnect();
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
		// If reading fails partway, the lines already read are returned even though the handler
		// got the failure text.
		return jsonStr.toString();
	}
	/**
	 * Same flow as the Handler version, but failures report a different fixed text, and exceptions
	 * other than IOException trigger no callback.
	 */
	public static String get(String api_, NetWorkListener netWorkListener) {
		
		String path = api + api_;
		System.out.println("------------outMiao------------- path="+path);
		StringBuffer jsonStr = new StringBuffer();
		InputStream is = null;
		BufferedReader br = null;
		try {
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(15000);
			if (con.getResponseCode() == 200) {
				is = con.getInputStream();
				br = new BufferedReader(new InputStreamReader(is));
				String line = null;
				while ((line = br.readLine()) != null) {
					jsonStr.append(line + "\n");
				}
				netWorkListener.finish(jsonStr.toString());
				is.close();
				br.close();
				con.disconnect();
			} else {
				netWorkListener.error("网络错误");
			}
		} catch (IOException e) {
			e.printStackTrace();
			netWorkListener.error("网络错误");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr.toString();
	}
}
