/*
 * Drives the app's home screen: it shows the signed-in user's current baby in a centre avatar and
 * up to two other babies in side avatars, a grid of shortcut buttons, the chosen city and a
 * message-reminder dot. Network calls run on worker threads, and results come back as Messages to
 * mHandler, which updates the views. The baby list is parsed by jsonResolve, which queues SUCCESS,
 * FAIL and HAVE_BABYS messages. Tapping a side avatar asks the server to make that baby current,
 * and a success flag refetches the list. State shared across threads and callbacks includes babs,
 * the two tap guards and the ChoiceActivity flag.
 */
package com.veldaria.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldaria.android.BaseFragment;
import com.veldaria.android.MainActivity;
import com.veldaria.android.R;
import com.veldaria.android.activies.AddActivity;
import com.veldaria.android.activies.AddBabyActivity;
import com.veldaria.android.activies.ChoiceActivity;
import com.veldaria.android.activies.CityActivity;
import com.veldaria.android.activies.ConsultActivity;
import com.veldaria.android.activies.EditBabyActivity;
import com.veldaria.android.activies.ExaminationRemindActivity;
import com.veldaria.android.activies.KnowLedgeActivity;
import com.veldaria.android.activies.LoginActivity;
import com.veldaria.android.activies.MessageCenterActivity;
import com.veldaria.android.activies.VaccBookBabyActivity;
import com.veldaria.android.activies.VaccBookNoLoginActivity;
import com.veldaria.android.activies.VaccServiceActivity;
import com.veldaria.android.adapters.ButtonGridAdapter;
import com.veldaria.android.app.VeldaRiaApplication;
import com.veldaria.android.bean.HomeBaby;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.BabyDbTool;
import com.veldaria.android.tool.CityDbTool;
import com.veldaria.android.tool.HttpUtil;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.MathAge;
import com.veldaria.android.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

	/**
	 * pathOne is the layout shown while no current baby is known; pathTwo is the container that
	 * receives HomeListFragment once a SUCCESS message arrives.
	 */
	private View rootView, pathOne, pathTwo;
	private VeldaRiaApplication app;
	private boolean isLogin;
	/**
	 * Tap guards for the left and right avatars; each is set when a switch request starts and is
	 * cleared by netWorkListener, so repeat taps on the same avatar send nothing meanwhile.
	 */
	private boolean letfStart=false;
	private boolean rigthStart =false;
	public TextView tvCityName;
	private View btnOpenVacc, btnMessage, btnCity, btnVaccBook, btnBook;
	private RoundImageView ivOne, ivLeft, ivRight;// 首页右上角宝贝头像
	private TextView tvName, tvAge;// 首页右上角宝贝名字，宝贝年龄
	/**
	 * Message codes that mHandler dispatches on; jsonResolve sends them after parsing the baby
	 * list.
	 */
	private static final int SUCCESS = 33;
	private static final int HAVE_BABYS = 36;// 有多个宝宝
	private static final int FAIL = 35;
	private ButtonGridAdapter btnAdapter;
	private GridView gv;
	public String county;
	private MainActivity mainActivity;
	private ImageLoader mil;
	/**
	 * Sent by the static get on an HTTP 200 reply; mHandler then reads the reminder count from it.
	 */
	private static int MESSAGE_REMIND_OK = 333666;
	private View view_remind;
	
	
	/** 首页中心区域内容 */
	private	HomeListFragment homeListFragment;
	private View progress;//progressbar 
	/**
	 * Babies from the last list that are not flagged current; it is cleared before each parse and
	 * before each switch request.
	 */
	private List<HomeBaby> babs;
	private ImageLoadingListener animateFirstListener = new HomeFragment.AnimateFirstDisplayListener();
	private String appToKen;
	private Toast mToast;
	private Animation lanim,ranim;


	
	/**
	 * The layout must be inflated before initid runs, because every view lookup goes through
	 * rootView. A single Toast is created here so later messages reuse it by changing its text.
	 */
	@SuppressLint("ShowToast")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_main_home, null);
		mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		mil = ImageLoader.getInstance();
		// Assumes the application object is a VeldaRiaApplication; any other class throws
		// ClassCastException.
		app = (VeldaRiaApplication) getActivity().getApplicationContext();
		babs = new ArrayList<HomeBaby>();
		initid();
		ivOne.setEnabled(true);
		initAnim();//加载动画
		initView();
		// Runs last, because the reminder reply touches view_remind and progress, which must
		// already be found.
		getMessageRemind();
		return rootView;
	}
	
	/**获取快速通道消息提醒*/
	public void getMessageRemind(){
		// Network work cannot run on the main thread, so the request runs on a new thread. Its
		// outcome arrives at mHandler as MESSAGE_REMIND_OK or 9993655, and either branch hides the
		// progress view again.
		progress.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				get("Message/home_reminder", mHandler, getActivity());
			}
		}).start();;
		
		
	}
	
	/**
	 * Loads the animations that the left and right avatars play while a switch request is pending;
	 * jsonResolve clears them when the new list arrives.
	 */
	private void initAnim() {
		lanim= AnimationUtils.loadAnimation(getActivity(), R.anim.anim_iv_left);
		ranim= AnimationUtils.loadAnimation(getActivity(), R.anim.anim_iv_right);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Assumes the host is MainActivity; the reference is used as the context for switch
		// requests and to start activities whose results go to the activity.
		mainActivity = (MainActivity)activity;
	}
	

	
	//控制头像动画
	private NetWorkListener netWorkListener=new NetWorkListener() {
		
		// Both avatar guards are cleared when the switch request finishes, whatever the flag, or
		// fails. Only flag 1 reloads the baby list; a failure hides the progress view.
		@Override
		public void finish(String jsonStr) {
			  try {
				  letfStart=false;  
				  rigthStart=false;  
				  System.out.println(jsonStr);
				  // The guards are reset before parsing, so a body that is not JSON or has no flag
				  // still releases them; it just skips the reload.
				  JSONObject json=new JSONObject(jsonStr);
				  int flag=json.getInt("flag");
				  if(flag==1){
					  getNetDate();
				  }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void error(String jsonStr) {
			letfStart=false;
			rigthStart=false;
			// Posted through mHandler so the view change runs on the handler's looper thread, not
			// on the thread that reported the error.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					progress.setVisibility(View.GONE);
				}
			});
		}
	};
	/**
	 * Only jsonResolve changes it, so the ChoiceActivity prompt opens at most once per fragment
	 * instance.
	 */
	private int state =1;// 为1时尚未打开过ChoiceActivity，打开后置为2
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Every branch falls through to hiding the progress view at the end, so any message
		// delivered here stops the spinner.
		public void handleMessage(android.os.Message msg) {
			if(msg.what==HttpUtilConsult.INTENT_DATE_FINISH){
				String jsonStr=(String)msg.obj;
				jsonResolve(jsonStr);
			}else if(msg.what==9993655){
				view_remind.setVisibility(View.GONE);
			}else if (SUCCESS == msg.what) {
				HomeBaby bean = (HomeBaby) msg.obj;
				initUserView(bean);
				pathOne.setVisibility(View.GONE);
				pathTwo.setVisibility(View.VISIBLE);
				getPathTwo();
				mHandler.sendEmptyMessage(0);
			} else if (MESSAGE_REMIND_OK==msg.what) {
				String str = (String) msg.obj;
				System.out.println(str);
				try {
					JSONObject json = new JSONObject(str);
					String flag = json.getString("flag");
					if (flag.equals("1")) {
						// getString returns the nested object's JSON text, which is then parsed
						// again, so data may be an object or a string holding JSON.
						String data = json.getString("data");
						JSONObject data2=new JSONObject(data);
						int remider = data2.getInt("reminder");
						if (remider==0) {
							view_remind.setVisibility(View.GONE);
						}else {
							view_remind.setVisibility(View.VISIBLE);
						}
					}else {
						view_remind.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==HttpUtilConsult.INTENT_DATE_FINISH){
				String str = (String) msg.obj;
				mToast.setText(str);
				mToast.show();
			} else if (FAIL == msg.what) {
				tvName.setVisibility(View.INVISIBLE);
				tvAge.setVisibility(View.INVISIBLE);
				ivOne.setImageResource(R.drawable.home_add_baby);
				ivLeft.setVisibility(View.GONE);
				ivRight.setVisibility(View.GONE);
			} else if (HAVE_BABYS == msg.what) {
				if (babs.size() == 1) {
					final HomeBaby homeBaby = babs.get(0);
					if (!TextUtils.isEmpty(homeBaby.getAvatar_thumb())) {
						mil.displayImage(AppShareDate.getPicHost(getActivity())
								+ homeBaby.getAvatar_thumb(),
								ivLeft,
								getDisplayImageOptions(R.drawable.baby_head1),
								animateFirstListener);
					} else {
						ivLeft.setImageResource(R.drawable.baby_head1);
					}
					ivLeft.setVisibility(View.VISIBLE);
					ivRight.setVisibility(View.GONE);
					// With a single extra baby, the listener captures homeBaby directly instead of
					// reading a view tag.
					ivLeft.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							progress.setVisibility(View.VISIBLE);
							if (!letfStart) {
								// The stale list is emptied before the request, so a later
								// HAVE_BABYS reflects only the refetched data.
								babs.clear();
								ivLeft.startAnimation(lanim);
								letfStart=true;
								new Thread(new Runnable() {
									@Override
									public void run() {
										String str="User/set_current_baby?baby_id="+homeBaby.getId();
										HttpUtilConsult.get(str, netWorkListener, mainActivity);
									}
								}).start();
							}
							
						}
					});
				} else if (babs.size() >= 2) {
					ivLeft.setVisibility(View.VISIBLE);
					ivRight.setVisibility(View.VISIBLE);
					// Only indexes 0 and 1 are used. With three non-current babies, the third has
					// no avatar.
					for (int j = 0; j < 2; j++) {
						final HomeBaby homeBaby = babs.get(j);
						if (j==0) {
							// The tags are what the click listeners read, so they must be set
							// before any tap.
							ivLeft.setTag(babs.get(j));
						}
						if (j==1) {
							ivRight.setTag(babs.get(j));
						}
						if (!TextUtils.isEmpty(homeBaby.getAvatar_thumb())) {
							mil.displayImage(
									AppShareDate.getPicHost(getActivity())
											+ homeBaby.getAvatar_thumb(),
									j == 0 ? ivLeft : ivRight,
									getDisplayImageOptions(R.drawable.baby_head1),
									animateFirstListener);
						} else {
							if (j == 0) {
								ivLeft.setImageResource(R.drawable.baby_head1);
							} else {
								ivRight.setImageResource(R.drawable.baby_head1);
							}
						}
					}
					ivLeft.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final HomeBaby baby=(HomeBaby)v.getTag();
							progress.setVisibility(View.VISIBLE);
							if (!letfStart) {
								ivLeft.startAnimation(lanim);
								letfStart=true;
								babs.clear();
								new Thread(new Runnable() {
									@Override
									public void run() {
										String str="User/set_current_baby?baby_id="+baby.getId();
										HttpUtilConsult.get(str, netWorkListener, mainActivity);
									}
								}).start();
							}
						}
					});
					ivRight.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final HomeBaby baby=(HomeBaby)v.getTag();
							progress.setVisibility(View.VISIBLE);
							// Each side has its own guard, so a pending left request does not
							// block a tap on the right avatar.
							if (!rigthStart) {
								ivRight.startAnimation(ranim);
								rigthStart=true;
								babs.clear();
								new Thread(new Runnable() {
									@Override
									public void run() {
										String str="User/set_current_baby?baby_id="+baby.getId();
										HttpUtilConsult.get(str, netWorkListener, mainActivity);
									}
								}).start();
							}
						}
					});
					ivLeft.setVisibility(View.VISIBLE);
					ivRight.setVisibility(View.VISIBLE);
					System.out.println("进入左边宝宝与右边宝宝");
				} else {
					// 没有宝宝
					ivLeft.setVisibility(View.GONE);
					ivRight.setVisibility(View.GONE);
					System.out.println("没有宝宝");
				}
			}else if(0==msg.what){
				if (homeListFragment!=null) {
					homeListFragment.iniDate();
				}
			}
			progress.setVisibility(View.GONE);
		};

	};

	/**得到宝宝数据，并刷新界面*/
	private void jsonResolve(String jsonStr) {
		ivLeft.clearAnimation();
		ivRight.clearAnimation();
		babs.clear();
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Compares the raw data text with an empty array. The ChoiceActivity prompt also needs
			// MainActivity.over to equal 2 and the prompt not to have been shown yet.
			if (json.getString("data").equals("[]")) {
				System.out.println("nobabay");
				if (MainActivity.over == 2 && state == 1) {
					getActivity().startActivity(new Intent(getActivity(), ChoiceActivity.class));
					state = 2;
				}
			}
			JSONArray array = new JSONArray(json.getString("data"));
			// An empty list queues FAIL and returns, so no baby is stored or shown.
			if (array.length() == 0) {
				android.os.Message msg = mHandler.obtainMessage();
				msg.what = FAIL;
				mHandler.sendMessage(msg);
				return;
			}
			if (array.length() == 0) {
				AppShareDate.setBabyID("", mainActivity);
			}

			// A missing key in any entry throws JSONException. The remaining entries are then
			// skipped, but messages already queued for earlier ones still run.
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String id = object.getString("id");
				String name = object.getString("name");
				String avatar = object.getString("avatar");
				String avatar_thumb = object.getString("avatar_thumb");
				String sex = object.getString("sex");
				String born_date = object.getString("born_date");
				String city_code = object.getString("city_code");
				String vacc_service_id = object.getString("vacc_service_id");
				String vacc_service_center_id = object.getString("vacc_service_center_id");
				String create_uid = object.getString("create_uid");
				String status = object.getString("status");
				String device_token = object.getString("device_token");
				String create_time = object.getString("create_time");
				String update_time = object.getString("update_time");
				String is_current_baby = object.getString("is_current_baby");
				String adult_title = object.getString("adult_title");
				String vacc_service_name = object.getString("vacc_service_name");

				HomeBaby baby = new HomeBaby(id, name, avatar, avatar_thumb,
						sex, born_date, city_code, vacc_service_id,
						vacc_service_center_id, create_uid, status,
						device_token, create_time, update_time,
						is_current_baby, adult_title, vacc_service_name);
				
				BabyDbTool.insert(baby, getActivity());

				// Each entry flagged "1" queues its own SUCCESS, and its id is saved as the
				// current baby. Every other entry goes to babs. Example: three babies with the
				// second current gives one SUCCESS plus HAVE_BABYS holding the first and third.
				if (is_current_baby.equals("1")) {
					android.os.Message msg = mHandler.obtainMessage();
					msg.what = SUCCESS;
					msg.obj = baby;
					mHandler.sendMessage(msg);
					AppShareDate.setBabyID(baby.getId(), getActivity());
				} else {
					babs.add(baby);
				}
			}
			// Sent after the loop, so any SUCCESS queued in the loop is handled before HAVE_BABYS.
			if (babs.size()>0) {
				Message msg=mHandler.obtainMessage();
				msg.what=HAVE_BABYS;
				msg.obj=babs;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		progress.setVisibility(View.GONE);
	}

	/**
	 * Wires the button listeners, loads the baby data, then shows the stored city or a fixed
	 * default name when none is saved.
	 */
	private void initView() {
		initid();
		setViewListener();
		getDateFromNet();
		county = AppShareDate.getCity(getActivity());
		if (TextUtils.isEmpty(county)) {
			tvCityName.setText("石狮市");
		} else {
			tvCityName.setText(county);
		}
	}

	// 设置城市
	public void setCity() {
		// The label is updated at once from the stored city, without waiting for the server. Only
		// the lookup and the upload run on the worker thread.
		county = AppShareDate.getCity(getActivity());
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				CityDbTool cityDB=CityDbTool.getInstance();
				String cityCode = cityDB.getCountyID(county, getActivity());
				// Integer.valueOf throws NumberFormatException on the worker thread if the
				// looked-up code is not numeric.
				AppShareDate.setCityCode(getActivity(),
						Integer.valueOf(cityCode));
				params.add(new BasicNameValuePair("cityCode", cityCode));
				params.add(new BasicNameValuePair("userID", AppShareDate
						.getAppToKen(getActivity())));

				HttpUtil.post(params, "SetLocation", mHandler);
			}
		}).start();

		tvCityName.setText(AppShareDate.getCity(getActivity()));
	}

	/**
	 * Fills the header from the current baby: the age text is computed by MathAge from the birth
	 * date, and the avatar is loaded from the picture host plus the thumbnail path, with a default
	 * image when the path is empty.
	 */
	private void initUserView(HomeBaby bean) {
		tvName.setVisibility(View.VISIBLE);
		tvAge.setVisibility(View.VISIBLE);

		tvName.setText(bean.getName());
		String born = bean.getBorn_date();
		tvAge.setText(MathAge.getAge(born));
		if (!TextUtils.isEmpty(bean.getAvatar_thumb())) {
			mil.displayImage(AppShareDate.getPicHost(getActivity())
					+ bean.getAvatar_thumb(), ivOne,
					getDisplayImageOptions(R.drawable.baby_head1),
					animateFirstListener);
		} else {
			ivOne.setImageResource(R.drawable.baby_head1);
		}
	}

	/**
	 * Resets the header to its loading state. Login is decided only by a non-empty stored token,
	 * and only a logged-in user triggers the baby-list request. isLogin, which the button handlers
	 * read, is set only here.
	 */
	public void getDateFromNet() {
		ivLeft.setVisibility(View.GONE);
		ivRight.setVisibility(View.GONE);
		ivOne.setImageResource(R.drawable.baby_head1);
		pathOne.setVisibility(View.VISIBLE);
		pathTwo.setVisibility(View.GONE);
		appToKen = AppShareDate.getAppToKen(getActivity());
		if (!TextUtils.isEmpty(appToKen)) {
			isLogin = true;
			tvName.setVisibility(View.VISIBLE);
			tvAge.setVisibility(View.VISIBLE);
			getNetDate();
		} else {
			tvName.setVisibility(View.INVISIBLE);
			tvAge.setVisibility(View.INVISIBLE);
			isLogin = false;
		}
		System.out.println("获取数据!");
	}

	/**获取到儿童的信息*/
	private void getNetDate() {

		// Its reply is parsed in mHandler's HttpUtilConsult.INTENT_DATE_FINISH branch.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str ="User/get_baby_list";
				HttpUtilConsult.get(str, mHandler, getActivity());
			}
		}).start();
	}

	



	private void setViewListener() {
		// The book button and the centre avatar get this same listener in initid.
		btnOpenVacc.setOnClickListener(onClickListener);
		btnMessage.setOnClickListener(onClickListener);
		btnCity.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Views are matched by identity against the stored references, so the fields must
			// point to the same views that were wired.
			if (arg0 == btnOpenVacc) {
				if (isLogin) {
					String babys = AppShareDate.getBabys(getActivity());
					// A logged-in user with saved babies gets no action from this button; it only
					// opens AddBabyActivity when no babies are saved.
					if (TextUtils.isEmpty(babys)) {
						Intent intent = new Intent(getActivity(),
								AddBabyActivity.class);
						((MainActivity) getActivity()).startActivityForResult(
								intent, 0);
					}
					
				} else {
					// 如果没有登录
					if (!app.isContainAty("LoginActivity")) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						((MainActivity) getActivity()).startActivityForResult(
								intent, 0);
					}
				}
			} else if (arg0 == btnMessage) {
				// 消息中心
				if (isLogin) {
					// isLogin can be stale because only getDateFromNet sets it, so the token is
					// checked again before opening the message centre.
					if (TextUtils.isEmpty(AppShareDate
							.getAppToKen(getActivity()))) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						((MainActivity) getActivity()).startActivityForResult(
								intent, 0);
						return;
					}
					Intent intent = new Intent(getActivity(),
							MessageCenterActivity.class);
					// Started from the fragment, so its result reaches onActivityResult here; the
					// reminder reload depends on the result code 999999.
					startActivityForResult(intent, 999999);
				} else {
					// 如果没有登录
					if (!app.isContainAty("LoginActivity")) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						((MainActivity) getActivity()).startActivityForResult(
								intent, 0);
					}

				}

			} else if (arg0 == btnCity) {
				// 城市
				Intent intent = new Intent(getActivity(), CityActivity.class);
				// Started through the activity, so the result with request code 1 goes to
				// MainActivity, not to this fragment.
				mainActivity.startActivityForResult(intent, 1);
			} else if (arg0 == ivOne) {
				// No token opens login. Otherwise, a saved baby value that is neither empty nor
				// "0" opens the edit screen for that id, and any other value opens add-baby.
				if (TextUtils.isEmpty(AppShareDate.getAppToKen(getActivity()))) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					((MainActivity) getActivity()).startActivityForResult(
							intent, 0);
				} else if (!TextUtils.isEmpty(AppShareDate
						.getBabys(getActivity()))
						&& !AppShareDate.getBabys(getActivity()).equals("0")) {
					Intent intent = new Intent(getActivity(),
							EditBabyActivity.class)
							.putExtra(
									"babyid",
									AppShareDate.getBabys(getActivity())).putExtra("from", "head");
					mainActivity.startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(getActivity(),
							AddBabyActivity.class);
					mainActivity.startActivityForResult(intent, 0);
				}
			} else if (arg0 == btnVaccBook) {
				// 接种本
				if (TextUtils.isEmpty(AppShareDate.getBabys(getActivity()))) {
					Intent intent = new Intent(getActivity(),
							VaccBookNoLoginActivity.class);
					mainActivity.startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(getActivity(),
							VaccBookBabyActivity.class);
					startActivity(intent);
				}
			} else if (arg0 == btnBook) {
				Intent intent1 = new Intent(getActivity(),
						VaccBookNoLoginActivity.class);
				startActivity(intent1);
			}

		}
	};

	public ButtonGridAdapter getBtnAdapter() {
		return btnAdapter;
	}

	/**
	 * Finds the views and wires the grid and click listeners. It needs rootView to be inflated
	 * first.
	 */
	private void initid() {
		progress = rootView.findViewById(R.id.progress);
		tvCityName = (TextView) rootView.findViewById(R.id.main_city_name);
		btnOpenVacc = rootView.findViewById(R.id.btn_opten_lv);
		pathOne = rootView.findViewById(R.id.include_ly_one);
		pathTwo = rootView.findViewById(R.id.include_ly_two);
		gv = (GridView) rootView.findViewById(R.id.gv_btns);
		btnBook = rootView.findViewById(R.id.btn_vacc_books);
		btnAdapter = new ButtonGridAdapter(getActivity());
		gv.setAdapter(btnAdapter);
		gv.setOnItemClickListener(onItemClickListener);
		btnBook.setOnClickListener(onClickListener);
		btnMessage = rootView.findViewById(R.id.btn_message);
		view_remind = rootView.findViewById(R.id.view_remind);
		btnCity = rootView.findViewById(R.id.btn_city);
		ivOne = (RoundImageView) rootView.findViewById(R.id.iv_one_baby);
		tvName = (TextView) rootView.findViewById(R.id.tv_babyname_one);
		tvAge = (TextView) rootView.findViewById(R.id.tv_babyage_one);
		ivLeft = (RoundImageView) rootView.findViewById(R.id.user_small_iv_left);
		ivRight = (RoundImageView) rootView.findViewById(R.id.user_small_iv_right);
		ivOne.setOnClickListener(onClickListener);
	}

	/** 替换home首页中心区域内容 */
	@SuppressLint("CommitTransaction")
	private void getPathTwo(){
		// Uses the activity's fragment manager. The first call creates HomeListFragment, registers
		// it with MainActivity and commits it into pathTwo. Later calls only reload its data.
		FragmentManager fm=getFragmentManager();
		FragmentTransaction bt=fm.beginTransaction();
		if (homeListFragment==null) {
			homeListFragment=new HomeListFragment();
			mainActivity.setHomeListFragment(homeListFragment);
			bt.replace(R.id.include_ly_two, homeListFragment);
			bt.commit();
		}else {
			homeListFragment.iniDate();
		}
	}

	/**
	 * Matches on the label text the adapter returns for the tapped cell, so the labels must equal
	 * these literals exactly. Unmatched labels do nothing.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String item = btnAdapter.getItem(position);
			if (item.equals("添加")) {
				Intent intent = new Intent(getActivity(), AddActivity.class);
				mainActivity.startActivityForResult(intent, 8795);
			} else if (item.equals("知识库")) {
				Intent intent = new Intent(getActivity(),
						KnowLedgeActivity.class);
				startActivity(intent);
			} else if (item.equals("在线咨询")) {
				Intent intent = new Intent(getActivity(), ConsultActivity.class);
				startActivity(intent);
			} else if (item.equals("接种服务")) {
				Intent intent = new Intent(getActivity(),
						VaccServiceActivity.class);
				startActivity(intent);
			} else if (item.equals("体检提醒")) {
				// The checkup-reminder screen needs a token; without one, login opens instead.
				if (TextUtils.isEmpty(AppShareDate.getAppToKen(getActivity()))) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					((MainActivity) getActivity()).startActivityForResult(
							intent, 0);
				}else {
					Intent intent = new Intent(getActivity(), ExaminationRemindActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Sends a GET to the API host plus "/index.php/Api/" plus str, for example
	 * <host>/index.php/Api/Message/home_reminder, with the stored session cookie when there is
	 * one. The reply body travels only through the Message; the returned text is empty. If an
	 * exception is thrown, nothing is posted, so the handler does not run for that request.
	 */
	public static String get(String str,Handler mHandler,Context mContext) {
		String path=AppShareDate.getApiHost(mContext)+"/index.php/Api/"+str;
		System.out.println("------------outMiao------------- path="+path);
		StringBuffer jsonStr=new StringBuffer();
		try {
			DefaultHttpClient mHttpClient=new DefaultHttpClient();
			HttpGet httpGet=new HttpGet(path);
			String token=AppShareDate.getPHPSESSID(mContext);
			if (!TextUtils.isEmpty(token)) {
				httpGet.setHeader("Cookie","PHPSESSID="+token);
			}
			HttpResponse response=mHttpClient.execute(httpGet);
			if(response.getStatusLine().getStatusCode()==200){
				String json=EntityUtils.toString(response.getEntity(),"UTF-8");
				CookieStore mCookieStore=mHttpClient.getCookieStore();
				// A session id is captured only when none was sent, so an existing stored id is
				// not replaced.
				if (TextUtils.isEmpty(token)) {
					List<Cookie> cookies =mCookieStore.getCookies(); 
					for (int i=0;i<cookies.size();i++) {  
						if ("PHPSESSID".equals(cookies.get(i).getName())) { 
							String PHPSESSID=cookies.get(i).getValue();
							AppShareDate.setPHPSESSID(mContext,PHPSESSID);
							System.out.println("PHPSESSID saved");
						    break;  
						}  
					}  
				}
				android.os.Message msg=mHandler.obtainMessage();
				msg.what=MESSAGE_REMIND_OK;
				msg.obj=json;
				mHandler.sendMessage(msg);
			}else {
				android.os.Message msg=mHandler.obtainMessage();
				msg.what=9993655;
				msg.obj="网络访问连接失败";
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks the result code, not the request code; a child that finishes with 999999 triggers
		// a reload of the reminder dot.
		if(resultCode==999999){
			getMessageRemind();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Fades in each image URI only the first time it loads. The list of URIs is static and
	 * synchronized, so it is shared by every instance and thread for the life of the process.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List displayedImages = Collections
				.synchronizedList(new LinkedList());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// The scale type is set on every completed load, including repeats that skip the
				// fade.
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 0);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
