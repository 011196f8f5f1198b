/*
 * Refreshes the saved login. updateUserDate reads the stored phone number and password and posts
 * them to the "Login" endpoint through HttpUtil. The listener's finish callback then passes the
 * reply to jsonResolve. When result is 1, jsonResolve builds a User, and jsonResolveSucces stores
 * the credentials and the user id locally.
 */
package com.veldaria.android.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldaria.android.bean.User;
import com.veldaria.android.inter.NetWorkListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDateUtil {
	private User user;
	protected static final int SUCCESS = 0x21;
	protected static final int FAIL = 0x23;
	private Context mContext;
	private String userName;
	private String passWord;

	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			int result = json.getInt("result");
			if (result == 1) {

				String content = json.getString("content");
				// content holds a JSON string, so it is parsed a second time to read UserID and
				// babyID.
				JSONObject cotJS = new JSONObject(content);
				String userID = cotJS.getString("UserID");
				String babyID = cotJS.getString("babyID");
				user = new User(userID, userName, userName, null, babyID, null);
				jsonResolveSucces();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Needs user, userName and passWord already set, which jsonResolve and updateUserDate do. If
	 * it is called on its own, user is null.
	 */
	public void jsonResolveSucces() {
		AppShareDate.setTelAndPw(userName, passWord, mContext);
		SharedPreferences sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("user", user.getId());
		edit.commit();
		System.out.println("------------outMiao-------------"
				+ "更新成功！");
	}

	private NetWorkListener netWorkListener = new NetWorkListener() {

		@Override
		public void error(String json) {

		}

		@Override
		public void finish(String json) {
			jsonResolve(json);
		}

	};

	public void updateUserDate() {


		// The fields are set before the post, so the callback later saves the same credentials
		// that were sent.
		userName = AppShareDate.getTel(mContext);
		passWord = AppShareDate.getPw(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user", userName));
		params.add(new BasicNameValuePair("pw", passWord));
		HttpUtil.post(params, "Login", netWorkListener);
	}

	public UserDateUtil(Context context) {
		this.mContext = context;
	}

}
