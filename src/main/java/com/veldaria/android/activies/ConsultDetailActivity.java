/*
 * Shows one question and its replies, and lets the question's owner answer in text or with a
 * photo. On create it reads the question id from the intent and fetches the question detail on a
 * background thread through HttpUtilConsult, passing mHandler and this activity. jsonResolve
 * either closes the screen with the server's message when flag is 0, or stores the parsed
 * ConsultDetail and posts message 33 to mHandler. jsonResolveSucces, which reads that stored
 * detail, adds the top and reply fragments and sets up the reply bar by ownership. Text and photo
 * replies go to the same postreply endpoint with the session cookie, and one response handler
 * refreshes the reply fragment afterwards.
 */
package com.veldaria.android.activies;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veldaria.android.PhotoActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.ConsultDetail;
import com.veldaria.android.fragments.ConsultButtonFragment;
import com.veldaria.android.fragments.ConsultTopFragment;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.SDcardUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

// 问题详情界面
public class ConsultDetailActivity extends PhotoActivity {
	private View rootView;
	private View btnBack, btnSearch;
	private TextView tvTitle;
	private FragmentManager fm;
	private FrameLayout fyCteOne, fyCteTwo;
	private ConsultTopFragment consultTopFragment;
	public String titleString;
	public String qID;
	private ConsultButtonFragment consultButtonFragment;
	private ImageButton btnSend, btnPhoto;
	private EditText et;
	private String userID;
	private View isReplyView, edtView;
	private ConsultDetail data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_detail);
		fm = getFragmentManager();
		// getDate must run before the thread starts, because the request path is built from qID.
		getDate();
		// The detail request runs off the main thread, and initView below fills in the action bar
		// without waiting for it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = "Question/detail?question_id="+qID;
				HttpUtilConsult.get(path, mHandler,ConsultDetailActivity.this);
			}
		}).start();
		initView();
	}

	private void getDate() {
		Intent intent = getIntent();
		userID = AppShareDate.getAppToKen(this);
		qID = intent.getStringExtra("question_id");
		titleString = intent.getStringExtra("title");

	}

	private void initView() {
		initid();
		initActionBar();

	}

	private void initActionBar() {
		tvTitle.setText(titleString);
		btnSearch.setVisibility(View.INVISIBLE);
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		fyCteOne = (FrameLayout) findViewById(R.id.container_one);
		fyCteTwo = (FrameLayout) findViewById(R.id.container_two);
		btnSend = (ImageButton) findViewById(R.id.btn_send);
		et = (EditText) findViewById(R.id.et_send_content);
		btnPhoto=(ImageButton) findViewById(R.id.btn_photo);
		rootView=findViewById(R.id.root_view);
		edtView=findViewById(R.id.buttom_edt_view);
		isReplyView=findViewById(R.id.tv_isReply);
		btnPhoto.setOnClickListener(onClickListener);
		btnSend.setOnClickListener(onClickListener);
		btnBack.setOnClickListener(onClickListener);
	}

	/**
	 * One listener serves the back, send and photo buttons, and tells them apart by the identity
	 * of the clicked view.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (btnBack == v) {
				// Reports RESULT_OK to the caller, as onBackPressed does, then plays the closing
				// animation.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.anim_aty_enter_finish, R.anim.anim_aty_out_finish);
			} else if (v == btnSend) {
				String content = et.getText().toString();
				// An empty box sends nothing, but text made only of spaces is not empty and is
				// sent.
				if (!TextUtils.isEmpty(content)) {
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("question_id", qID);
					params.put("content", content);
					
					System.out.println(AppShareDate.getApiHost(ConsultDetailActivity.this)+"/index.php/Api/"+"Question/postreply");
					// The server session travels as a PHPSESSID cookie, and the reply is tied to
					// the question only by question_id.
					client.addHeader("Cookie", "PHPSESSID="+AppShareDate.getPHPSESSID(ConsultDetailActivity.this));
					client.post(AppShareDate.getApiHost(ConsultDetailActivity.this)+"/index.php/Api/"+"Question/postreply", params, jsonHttpResponseHandler);

				}

			}else if (v == btnPhoto) {
				// Opens the inherited popup at the bottom of rootView and passes 0.5f to
				// backgroundAlpha while it is shown.
				mPopupWindow.showAtLocation(rootView,	Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
			}
		}
	};
	/**
	 * Text posts and photo posts share this handler, so any success clears the text box, even
	 * after a photo upload.
	 */
	private AsyncHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			System.out.println(response.toString());
			et.setText("");
			// Reloads the reply list, so the posted reply appears from server data.
			consultButtonFragment.getNetDate();

		}

		// A failure is reported and the replies are read again, so a photo shown before its
		// upload goes if the server has not got it. The typed text stays in the box.
		@Override
		public void onFailure(Throwable arg0, JSONObject arg1) {
			mToast.setText("发送失败！");
			mToast.show();
			consultButtonFragment.getNetDate();
		}

	};

	

	@Override
	public void addActivity() {
		app.addActivity("ConsultDetailActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("ConsultDetailActivity", this);
	}

	/**
	 * flag 0 hides the page and shows the server's msg in a dialog whose button closes the
	 * activity. Any other flag is treated as success.
	 */
	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			int flag=json.getInt("flag");
			if (flag==0) {
				rootView.setVisibility(View.GONE);
				new AlertDialog.Builder(this).setMessage(json.getString("msg")).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConsultDetailActivity.this.finish();
						
					}
				}).create().show();
			}else {
				
			
			// data is read with getString and parsed again, which works whether the server sends
			// it as an object or as a JSON string. A missing key throws JSONException, which is
			// only printed, so no message 33 is posted and the fragments are not added.
			JSONObject object = new JSONObject(json.getString("data"));
			int id = object.getInt("id");
			int uid = object.getInt("uid");
			String title = object.getString("title");
			String content = object.getString("content");
			String pics = object.getString("pics");
			String thumb = object.getString("thumb");
			String createTime = object.getString("create_time");
			String createTimeString = object.getString("create_time_string");
			int reply=object.getInt("is_reply");
			int mine=object.getInt("is_mine");
			data = new ConsultDetail(id, uid, reply, mine, title, content, pics, thumb, createTime, createTimeString);
			mHandler.sendEmptyMessage(33);
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Holds the stored detail for other components. It is null until jsonResolve has parsed a
	 * response with a nonzero flag.
	 */
	public ConsultDetail getData() {
		return data;
	}
	/**
	 * Creates both fragments when they are missing, then adds the top one to container_one and the
	 * reply list to container_two in one transaction.
	 */
	@Override
	public void jsonResolveSucces(String jsonStr) {
		if (consultTopFragment == null) {
			consultTopFragment = new ConsultTopFragment();
		}
		if (consultButtonFragment == null) {
			consultButtonFragment = new ConsultButtonFragment();
		}
		FragmentTransaction bt = fm.beginTransaction();
		bt.add(R.id.container_one, consultTopFragment);
		bt.add(R.id.container_two, consultButtonFragment);
		bt.commit();
		System.out.println("提交fragment"+data.getMine());
		// Reply bar rules: if the question is not mine, both the input bar and the not-yet-replied
		// notice are hidden. If it is mine and is_reply is 1, only the input bar is shown. If it
		// is mine and is_reply is anything else, such as 0, both are shown.
		if(data.getMine()!=1){
			edtView.setVisibility(View.GONE);
			isReplyView.setVisibility(View.GONE);
		}else{
			if(data.getIsReply()==1){
				edtView.setVisibility(View.VISIBLE);
				isReplyView.setVisibility(View.GONE);
			}else {
				edtView.setVisibility(View.VISIBLE);
				isReplyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void jsonResolveFail(String jsonStr) {

	}

	@Override
	public void httpConnentFail(String jsonStr) {

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for any request and result code. The only check is that mPhotoPath decodes to
		// a small bitmap, and the image is added to the reply list before the upload starts.
		if (SDcardUtils.getSmallBitmap(mPhotoPath)!=null) {
			consultButtonFragment.addImage(mPhotoPath);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("question_id", qID);
			File pics=new File(mPhotoPath);
			// If the file cannot be opened, the trace is printed and the post still goes out with
			// only question_id.
			try {
				params.put("pics", pics);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			System.out.println(AppShareDate.getPicHost(this)+"/index.php/Api/"+"Question/postreply");
			client.addHeader("Cookie", "PHPSESSID="+AppShareDate.getPHPSESSID(this));
			client.post(AppShareDate.getApiHost(this)+"/index.php/Api/"+"Question/postreply", params, jsonHttpResponseHandler);
		}
	}

	/**
	 * Fetches the question detail again, the same way onCreate does, on a new thread.
	 */
	@Override
	public void getNetDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = "Question/detail?question_id="+qID;
				HttpUtilConsult.get(path, mHandler,ConsultDetailActivity.this);
			}
		}).start();
	}
	/**
	 * Sets RESULT_OK before finishing, so the caller gets OK instead of the default cancelled
	 * result.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	};

}
