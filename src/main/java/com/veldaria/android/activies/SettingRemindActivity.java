/*
 * Reminder settings screen with four on/off switches and four reminder times, loaded from the
 * server and written back one setting at a time. onCreate binds the views, builds the time-picker
 * popup, then requests the current settings. jsonResolve turns a reply into bean, and
 * jsonResolveSucces paints the switches and time labels from bean. Each change goes through
 * clickButton, which sends the view's tag as the setting name with the new value. netWorkListener
 * then reloads all settings after each reply. The four time rows share one popup wheel, and
 * clickView records which row's label the chosen time is for.
 */
package com.veldaria.android.activies;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.SettingRemind;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.HttpUtilConsult;

import kankan.whee.view.StrericWheelAdapter;
import kankan.whee.view.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingRemindActivity extends BaseActivity {
	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	private View rootView;
	private ImageView ivPreVacc,ivCurVacc,ivPreExam,ivCurExam;
	private TextView tvPreVacc,tvCurVacc,tvPreExam,tvCurExam;
	private View btnOne,btnTwo,btnThree,btnFour;
	private View clickView;
	private View popWheel;
	private PopupWindow pw;
	private Button btnDone;
	private SettingRemind bean;
	private WheelView wheel;
	/**
	 * Nineteen whole-hour labels from 6:00 to 24:00. The label text itself is sent as the time
	 * value.
	 */
	private String[] strContents = { "6:00", "7:00",
			"8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00",
			"15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", "24:00" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_vacc);
		initView();
		initPop();
		getNetDate();
	}
	/**
	 * Runs off the main thread and hands the reply to mHandler. It is called from onCreate and
	 * again after every setting write.
	 */
	private void getNetDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String	url ="User/get_user_remind_setup";
				HttpUtilConsult.get(url, mHandler, SettingRemindActivity.this);
			}
		}).start();
	}
	@Override
	public void addActivity() {
	}
	@Override
	public void removeActivity() {
	}
	private void initView() {
		initid();
		initActionBar();
	}

	private void initActionBar() {
		tvTitle.setText("提醒设置");
		btnSearch.setVisibility(View.GONE);
	}
	
	private void initid() {
		rootView = findViewById(R.id.root_view);
		btnBack =  findViewById(R.id.action_bar_back);
		btnSearch =  findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
		ivPreVacc = (ImageView) this.findViewById(R.id.btn_swicth_open_fist);
		// Each switch's tag is the setting name put into the remind_setup query. The time labels
		// below use the same names with a _time suffix.
		ivPreVacc.setTag("vacc_pre_remind");
		ivCurVacc = (ImageView) this.findViewById(R.id.btn_swicth_open_sec);
		ivCurVacc.setTag("vacc_cur_remind");
		ivPreExam = (ImageView) this.findViewById(R.id.btn_swicth_open_three);
		ivPreExam.setTag("exam_pre_remind");
		ivCurExam = (ImageView) this.findViewById(R.id.btn_swicth_open_four);
		ivCurExam.setTag("exam_cur_remind");
		ivPreVacc.setOnClickListener(onClickListener);
		ivCurVacc.setOnClickListener(onClickListener);
		ivPreExam.setOnClickListener(onClickListener);
		ivCurExam.setOnClickListener(onClickListener);
		tvPreVacc = (TextView) this.findViewById(R.id.tv_first);
		tvPreVacc.setTag("vacc_pre_remind_time");
		tvCurVacc = (TextView) this.findViewById(R.id.tv_second);
		tvCurVacc.setTag("vacc_cur_remind_time");
		tvPreExam = (TextView) this.findViewById(R.id.tv_three);
		tvPreExam.setTag("exam_pre_remind_time");
		tvCurExam = (TextView) this.findViewById(R.id.tv_four);
		tvCurExam.setTag("exam_cur_remind_time");
		btnOne = this.findViewById(R.id.btn_one);
		btnTwo=this.findViewById(R.id.btn_sec);
		btnThree = this.findViewById(R.id.btn_three);
		btnFour = this.findViewById(R.id.btn_four);
		btnOne.setOnClickListener(onClickListener);
		btnTwo.setOnClickListener(onClickListener);
		btnThree.setOnClickListener(onClickListener);
		btnFour.setOnClickListener(onClickListener);

	}
	private void initPop() {
		popWheel = LayoutInflater.from(this).inflate(R.layout.pop_wheel, null);
		// Same sizing as elsewhere: with / 8 first, truncated, then times 7.
		pw = new PopupWindow(popWheel, with / 8 * 7,LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new BitmapDrawable(getResources(), ((Bitmap) null)));
		pw.setFocusable(true);
		pw.setAnimationStyle(R.style.pop_animation_photo);
		pw.setOnDismissListener(onDismissListener);
		btnDone = (Button) popWheel.findViewById(R.id.btn_sure);
		wheel = (WheelView) popWheel.findViewById(R.id.wv_sex);
		wheel.setAdapter(new StrericWheelAdapter(strContents));
		wheel.setCurrentItem(0);
		// Cyclic, so scrolling past 24:00 wraps back to 6:00. The wheel always opens at index 0,
		// not at the row's current time.
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		btnDone.setOnClickListener(onClickListener);
	}
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v==btnBack){
					finish();
				}else if(v==ivPreVacc&&bean!=null){
					// bean changes only when the settings are fetched again, so both calls compute
					// the same flipped value. The switch image changes before the server answers.
					// Toggle clicks read bean, so they do nothing until a settings reply has parsed.
					setImageView(ivPreVacc, bean.getVacc_pre_remind().equals("1")?"0":"1");
					clickButton(ivPreVacc, bean.getVacc_pre_remind().equals("1")?"0":"1");
				}else if(v==ivCurVacc&&bean!=null){
					setImageView(ivCurVacc, bean.getVacc_cur_remind().equals("1")?"0":"1");
					clickButton(ivCurVacc, bean.getVacc_cur_remind().equals("1")?"0":"1");

				}else if(v==ivPreExam&&bean!=null){
					setImageView(ivPreExam, bean.getExam_pre_remind().equals("1")?"0":"1");
					clickButton(ivPreExam, bean.getExam_pre_remind().equals("1")?"0":"1");

				}else if(v==ivCurExam&&bean!=null){
					setImageView(ivCurExam, bean.getExam_cur_remind().equals("1")?"0":"1");
					clickButton(ivCurExam, bean.getExam_cur_remind().equals("1")?"0":"1");

				}else if(v==btnOne){
					// The row button opens the wheel, but the text view's tag is what gets sent.
					// Picking index 3 here sends User/remind_setup?vacc_pre_remind_time=9:00.
					clickView=tvPreVacc;
					pw.showAtLocation(rootView, Gravity.CENTER, 0, 0);
					// The window dims to half alpha while the wheel shows, and onDismissListener
					// puts it back to 1.
					backgroundAlpha(0.5f);
				}else if(v==btnTwo){
					clickView=tvCurVacc;
					pw.showAtLocation(rootView, Gravity.CENTER, 0, 0);
					backgroundAlpha(0.5f);

				}else if(v==btnThree){
					clickView=tvPreExam;
					pw.showAtLocation(rootView, Gravity.CENTER, 0, 0);
					backgroundAlpha(0.5f);

				}else if(v==btnFour){
					clickView=tvCurExam;
					pw.showAtLocation(rootView, Gravity.CENTER, 0, 0);
					backgroundAlpha(0.5f);
				}else if(v==btnDone){
					// send the time picked on the wheel for the row that opened it; back or a tap
					// outside only closes the wheel
					if(clickView!=null){
						clickButton(clickView, wheel.getCurrentItemValue());
					}
					pw.dismiss();
				}
			}
		};
	/**
	 * The reply body is ignored. error does nothing, so after a failed write the switch image
	 * drawn before the request stays as it is.
	 */
	private NetWorkListener netWorkListener = new NetWorkListener() {
		@Override
		public void finish(String jsonStr) {
			// The settings are reloaded so every switch and time shows the server's state.
			getNetDate();
		}
		@Override
		public void error(String jsonStr) {
		}
	};
	
	// the view's tag holds the name of the setting sent to the server
	private void clickButton(final View v,final String state) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: with exam_cur_remind stored as "0", tapping its switch requests
				// User/remind_setup?exam_cur_remind=1.
				String	url ="User/remind_setup?"+(String) v.getTag()+"="+state;
				HttpUtilConsult.get(url, netWorkListener, SettingRemindActivity.this);
			}
		}).start();
	}
	
	@Override
	public void jsonResolve(String jsonStr) {
		 System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			// The flag value is not used, but a reply without it throws and nothing below runs.
			json.getString("flag");
			// getString returns a nested object's text as well as a plain string, so data parses
			// either way.
			JSONObject   data = new JSONObject(json.getString("data"));
			String id = data.getString("id");
			String uid = data.getString("uid");
			String vacc_pre_remind = data.getString("vacc_pre_remind");
			String vacc_pre_remind_time = data.getString("vacc_pre_remind_time");
			String vacc_cur_remind = data.getString("vacc_cur_remind");
			String vacc_cur_remind_time = data.getString("vacc_cur_remind_time");
			String exam_pre_remind = data.getString("exam_pre_remind");
			String exam_pre_remind_time = data.getString("exam_pre_remind_time");
			String exam_cur_remind = data.getString("exam_cur_remind");
			String exam_cur_remind_time = data.getString("exam_cur_remind_time");
			String create_time = data.getString("create_time");
			String update_time = data.getString("update_time");
			 // All twelve keys are required. If any is missing, the JSONException leaves the
			 // previous bean in place and no message is sent.
			 bean = new SettingRemind(id, uid, vacc_pre_remind, vacc_pre_remind_time, vacc_cur_remind,
					vacc_cur_remind_time, exam_pre_remind, exam_pre_remind_time, exam_cur_remind, exam_cur_remind_time, create_time, update_time);
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void jsonResolveSucces(String jsonStr) {
		 // Reads bean directly, so it depends on jsonResolve having just assigned it.
		 setImageView(ivPreVacc, bean.getVacc_pre_remind());
		 setImageView(ivCurVacc, bean.getVacc_cur_remind());
		 setImageView(ivPreExam, bean.getExam_pre_remind());
		 setImageView(ivCurExam, bean.getExam_cur_remind());
		 tvPreVacc.setText(bean.getVacc_pre_remind_time());
		 tvCurVacc.setText(bean.getVacc_cur_remind_time());
		 tvPreExam.setText(bean.getExam_pre_remind_time());
		 tvCurExam.setText(bean.getExam_cur_remind_time());
		
	}
	/**
	 * Only "1" shows the on image. "0", an empty string or any other value shows off.
	 */
	private void setImageView(ImageView iv,String flag){
		 if(flag.equals("1")){
			 iv.setImageResource(R.drawable.switch_on);
		 }else{
			 iv.setImageResource(R.drawable.switch_off); 
		 }
	}
	@Override
	public void jsonResolveFail(String jsonStr) {
		
	}
	@Override
	public void netWorkStart() {
	}
	@Override
	public void httpConnentFail(String jsonStr) {
		
	}
}
