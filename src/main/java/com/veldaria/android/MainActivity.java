/*
 * Hosts the app's four-tab main screen. It pairs a ViewPager of four container pages with a bottom
 * bar whose icons and text colours follow the page that is showing, and it creates each page's
 * fragment only when that page first comes to rest. On start it binds and starts LocationService
 * and registers a receiver. A city broadcast from that receiver opens an overlay that asks whether
 * to switch city, and having no network and no saved city opens a second overlay that offers
 * network settings or a manual city choice. On first run, a guide of five full-screen images is
 * layered on top through the window manager. Results from child activities are passed back into
 * whichever fragments already exist, and the back key moves left through the pages before a
 * press-twice-to-exit check.
 */
package com.veldaria.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.activies.ChoiceActivity;
import com.veldaria.android.activies.CityActivity;
import com.veldaria.android.activies.MyBabyActivity;
import com.veldaria.android.adapters.MainViewPagerAdapter;
import com.veldaria.android.fragments.CircleFragment;
import com.veldaria.android.fragments.HomeFragment;
import com.veldaria.android.fragments.HomeListFragment;
import com.veldaria.android.fragments.MyFragment;
import com.veldaria.android.fragments.ToolFragment;
import com.veldaria.android.service.LocationService;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.CityDbTool;
import com.veldaria.android.tool.HttpUtil;
import com.veldaria.android.tool.ImageCompressUtil;
import com.veldaria.android.tool.NetWorkUitl;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends ShareActivity {
	/**
	 * Request code checked in onActivityResult. A RESULT_OK under it refreshes the button adapters
	 * of the home and list fragments, for whichever of them exist.
	 */
	public static final int ADD_RESULT = 8795;
	// 选择城市
	public static final int CITY_RESULT = 1;
	// 城市数据库
	private CityDbTool cityDB;
	// fragment管理者
	private FragmentManager fm;
	// 分页器
	private ViewPager vPager;
	// 分页数据页集合
	private List<View> views;
	// ViewPager适配器
	private MainViewPagerAdapter adapter;
	// 当前选中的tag
	private int curPos;
	// fragments
	private HomeFragment homeFragment;
	/**
	 * Each of these fields stays null until its page first settles in the pager. The scroll
	 * listener uses the null check to decide whether to create the fragment or to refresh it.
	 */
	private CircleFragment circleFragment;
	private ToolFragment toolFragment;
	private MyFragment myFragment;
	private HomeListFragment homeListFragment;
	// 底部tab ImageView
	private ImageView tabIvHome;
	private ImageView tabIvCricle;
	private ImageView tabIvTool;
	private ImageView tabIvMy;
	// 底部tab TextView
	private TextView tabTvHome;
	private TextView tabTvCricle;
	private TextView tabTvTool;
	private TextView tabTvMy;
	// 底部tab 按钮
	private View btnGoHome;
	private View btnGoCircle;
	private View btnGoTool;
	private View btnGoMy;

	/**
	 * Assigned only in onServiceConnected, so it is null until the bound LocationService connects.
	 */
	private LocationService locaService;
	// 已选中的tabIcon
	private int[] ivSels = { R.drawable.home_sel, R.drawable.circle_sel, R.drawable.tool_sel, R.drawable.my_sel };
	// 未选中的tabIcon
	private int[] ivNors = { R.drawable.home_nor, R.drawable.circle_nor, R.drawable.tool_nor, R.drawable.my_nor };
	/**
	 * The same instance registered in initReceiver must be kept so that removeActivity can
	 * unregister it.
	 */
	private LocationBrodcast receiver;
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		printKeyValue();// 读取启动参数
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initView registers a layout listener that uses fm, which is assigned a few lines below.
		// This works because layout callbacks run only after onCreate has returned.
		initView();
		cityDB = CityDbTool.getInstance();
		fm = getFragmentManager();
		ConstantDisMet.init(this);
		System.out.println("------------outMiao-------------height="+ConstantDisMet.screenHeight+"with="+ConstantDisMet.screenWidth);
		startCityService();
		// The no-network overlay appears only when both conditions hold. Having no network but a
		// saved city shows nothing.
		if(!NetWorkUitl.isOPen(this)){
			//没有网络且尚未选择城市时弹出提示
			if (TextUtils.isEmpty(AppShareDate.getCity(this))) {
				addWindowTwo();
			}
		}
		// isFist() writes false on its first call, so it returns true only once per install. Its
		// result is stored in over so the guide can decide, when it ends, whether to open
		// ChoiceActivity.
		if (isFist()) {
			over=1;
			addWindowThree();
		}else{
			over=2;
		}
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.silentUpdate(this);
	}

	/**
	 * Reads the "isFist" flag from the private "GuiFist" preferences, defaulting to true. When the
	 * flag is true it commits false before returning, so the next launch gets false.
	 */
	private boolean isFist() {
		boolean isFirstRun = true;
		SharedPreferences sp = this.getSharedPreferences("GuiFist", MODE_PRIVATE);
		isFirstRun = sp.getBoolean("isFist", true);
		if (isFirstRun) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isFist", false);
			edit.commit();
		}
		return isFirstRun;
	}

	private void startCityService() {
		Intent serIntent = new Intent(this, LocationService.class);
		// BIND_AUTO_CREATE creates the service for the binding. The extra startService call keeps
		// it running after removeActivity unbinds it.
		bindService(serIntent, conn, BIND_AUTO_CREATE);
		startService(serIntent);
		initReceiver();
	}
	public HomeFragment getHomeFragment() {
		return homeFragment;
	}
	// 广播接收到定位
	public class LocationBrodcast extends BroadcastReceiver {
		/**
		 * Action the receiver filters on. The intent must carry the county name in the "coutry"
		 * extra, which is shown in overlay one.
		 */
		public static final String CHANG_CITY = "com.veldaria.android.changcity";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CHANG_CITY)) {
				String coutry = intent.getStringExtra("coutry");
				addWindowOne( coutry);
			}
		}
	}

	private void initReceiver() {
		receiver = new LocationBrodcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(LocationBrodcast.CHANG_CITY);
		registerReceiver(receiver, filter);
	}

	/**
	 * The order matters: initid finds the pager and tabs, initFragments inflates the page views,
	 * and initViewPager builds the adapter from those views.
	 */
	private void initView() {
		initid();
		initFragments();
		initViewPager();
	}

	// 初始化分页
	private void initViewPager() {
		adapter = new MainViewPagerAdapter(views, this);
		// The global layout listener is where the home fragment is first added, once the pager has
		// laid out its pages.
		vPager.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		vPager.setAdapter(adapter);
		// The page-change listener is attached only on the next line, so this selection creates no
		// fragment. Page 0 gets its fragment from the layout listener instead.
		vPager.setCurrentItem(0);
		vPager.setOnPageChangeListener(onPageChangerListener);
	}

	// 读取启动时传入的参数
	private void printKeyValue() {
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			Set<String> keySet = bun.keySet();
			for (String key : keySet) {
				bun.getString(key);
			}
		}
	}

	// viewPage的监听
	private ViewPager.OnPageChangeListener onPageChangerListener = new ViewPager.OnPageChangeListener() {
		// 当一个新的页面被选中触发
		public void onPageSelected(int position) {
			// Stores the page index for the idle branch below and for back-key handling.
			curPos = position;
		}

		// 页面滚动时调用
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 在当前滚动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {
			// Only the idle state acts, so tabs and fragments update once per completed swipe or
			// programmatic page change, not on every scroll step.
			switch (state) {
			// 静止没有滚动
			case ViewPager.SCROLL_STATE_IDLE:
				// 滑动后的页面的切换
				handleTab(curPos);
				// A transaction is opened and committed on every idle, even when it adds nothing,
				// such as returning to the tool page.
				FragmentTransaction ft = fm.beginTransaction();
				switch (curPos) {
				case 0:
					// The first visit adds the fragment to the page's container. Later visits
					// refresh it in place, which covers a city changed elsewhere in the meantime.
					if (homeFragment == null) {
						homeFragment = new HomeFragment();
						ft.replace(R.id.container_home, homeFragment);
					} else {
						// Reloads the saved city. When the saved city is empty, the label falls
						// back to a fixed default city name.
						homeFragment.county=AppShareDate.getCity(MainActivity.this);
						if(TextUtils.isEmpty(homeFragment.county))
							homeFragment.tvCityName.setText("石狮市");
						else
							homeFragment.tvCityName.setText(homeFragment.county);
						homeFragment.getMessageRemind();
					}
					break;
				case 1:
					if (circleFragment == null) {
						circleFragment = new CircleFragment();
						ft.replace(R.id.container_circle, circleFragment);
					} else
						circleFragment.getNetData();
					break;
				case 2:
					// Tool and my fragments are only created here and are never refreshed on
					// return.
					if (toolFragment == null) {
						toolFragment = new ToolFragment();
						ft.replace(R.id.container_tool, toolFragment);
					}
					break;
				case 3:
					if (myFragment == null) {
						myFragment = new MyFragment();
						ft.replace(R.id.container_my, myFragment);
					}
					break;
				}
				ft.commit();
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:// 正在被拖动
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 由于用户的操作，屏幕产生惯性滑动
				break;
			}
		}
	};

	// 设置tab的状态选中状态
	private void handleTab(int curPos) {
		// Position 0..3 selects which tab gets the ivSels icon and the lvse colour; the other
		// three get ivNors and huise. Any other value leaves the bar unchanged.
		if (curPos == 0) {
			tabIvHome.setImageResource(ivSels[0]);
			tabTvHome.setTextColor(getResources().getColor(R.color.lvse));
			tabIvCricle.setImageResource(ivNors[1]);
			tabTvCricle.setTextColor(getResources().getColor(R.color.huise));
			tabIvTool.setImageResource(ivNors[2]);
			tabTvTool.setTextColor(getResources().getColor(R.color.huise));
			tabIvMy.setImageResource(ivNors[3]);
			tabTvMy.setTextColor(getResources().getColor(R.color.huise));
		} else if (curPos == 1) {
			tabIvHome.setImageResource(ivNors[0]);
			tabTvHome.setTextColor(getResources().getColor(R.color.huise));
			tabIvCricle.setImageResource(ivSels[1]);
			tabTvCricle.setTextColor(getResources().getColor(R.color.lvse));
			tabIvTool.setImageResource(ivNors[2]);
			tabTvTool.setTextColor(getResources().getColor(R.color.huise));
			tabIvMy.setImageResource(ivNors[3]);
			tabTvMy.setTextColor(getResources().getColor(R.color.huise));
		} else if (curPos == 2) {
			tabIvHome.setImageResource(ivNors[0]);
			tabTvHome.setTextColor(getResources().getColor(R.color.huise));
			tabIvCricle.setImageResource(ivNors[1]);
			tabTvCricle.setTextColor(getResources().getColor(R.color.huise));
			tabIvTool.setImageResource(ivSels[2]);
			tabTvTool.setTextColor(getResources().getColor(R.color.lvse));
			tabIvMy.setImageResource(ivNors[3]);
			tabTvMy.setTextColor(getResources().getColor(R.color.huise));
		} else if (curPos == 3) {
			tabIvHome.setImageResource(ivNors[0]);
			tabTvHome.setTextColor(getResources().getColor(R.color.huise));
			tabIvCricle.setImageResource(ivNors[1]);
			tabTvCricle.setTextColor(getResources().getColor(R.color.huise));
			tabIvTool.setImageResource(ivNors[2]);
			tabTvTool.setTextColor(getResources().getColor(R.color.huise));
			tabIvMy.setImageResource(ivSels[3]);
			tabTvMy.setTextColor(getResources().getColor(R.color.lvse));
		}
	}

	// 初始化fragments
	private void initFragments() {
		// List order fixes the page indices: 0 home, 1 circle, 2 tool, 3 my. This must match
		// ivSels, ivNors, the click mapping and the container ids in the scroll listener.
		views = new ArrayList<View>();
		views.add(LayoutInflater.from(this).inflate(R.layout.container_home, null));
		views.add(LayoutInflater.from(this).inflate(R.layout.container_circle, null));
		views.add(LayoutInflater.from(this).inflate(R.layout.container_tool, null));
		views.add(LayoutInflater.from(this).inflate(R.layout.container_my, null));
	}

	// 初始化id
	private void initid() {
		vPager = (ViewPager) findViewById(R.id.main_container);
		tabIvHome = (ImageView) findViewById(R.id.tab_main_home_iv);
		tabIvCricle = (ImageView) findViewById(R.id.tab_main_circle_iv);
		tabIvTool = (ImageView) findViewById(R.id.tab_main_tool_iv);
		tabIvMy = (ImageView) findViewById(R.id.tab_main_my_iv);
		tabTvHome = (TextView) findViewById(R.id.tab_main_home_tv);
		tabTvCricle = (TextView) findViewById(R.id.tab_main_circle_tv);
		tabTvTool = (TextView) findViewById(R.id.tab_main_tool_tv);
		tabTvMy = (TextView) findViewById(R.id.tab_main_my_tv);
		btnGoHome = (View) findViewById(R.id.btn_main_home);
		btnGoCircle = (View) findViewById(R.id.btn_main_circle);
		btnGoTool = (View) findViewById(R.id.btn_main_tool);
		btnGoMy = (View) findViewById(R.id.btn_main_my);

		// All four buttons share one listener, which tells them apart by comparing view identity.
		btnGoHome.setOnClickListener(onClickListener);
		btnGoCircle.setOnClickListener(onClickListener);
		btnGoTool.setOnClickListener(onClickListener);
		btnGoMy.setOnClickListener(onClickListener);
	}

	// 按钮的监听器
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnGoHome) {
				// setCurrentItem goes through the page-change listener, so fragment creation and
				// tab highlighting happen once the pager settles, not here.
				vPager.setCurrentItem(0);
			} else if (v == btnGoCircle) {
				vPager.setCurrentItem(1);
			} else if (v == btnGoTool) {
				vPager.setCurrentItem(2);
			} else if (v == btnGoMy) {
				vPager.setCurrentItem(3);
			}
		};
	};
	/**
	 * This field is separate from the isFist() preference method. It only makes sure the layout
	 * listener adds the home fragment once.
	 */
	private boolean isFist = true;
	// viewPage 尺寸改变时的监听
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// The listener is never removed, so every later layout opens a transaction. Only the
			// first one is committed.
			FragmentTransaction ft = fm.beginTransaction();
			if (isFist) {
				homeFragment = new HomeFragment();
				ft.add(R.id.container_home, homeFragment);
				isFist = false;
				ft.commit();
				System.out.println("-------miaout------\ufffd\ufffd\ufffd\ufffdHome");
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy, which finishes every activity registered with app, not
		// just this one.
		app.removeAllAtys();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Delayed IS_ESC_HANDLE messages land here and close the press-again-to-exit window.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case IS_ESC_HANDLE:
				isExit = false;
				break;
			}
		}
	};
	/**
	 * Static, so its value is shared across MainActivity instances.
	 */
	private static Boolean isExit = false;
	private static final int IS_ESC_HANDLE = 1;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				// Repeat count 0 ignores auto-repeat events from holding the key, so a long press
				// counts as one press.
				if (event.getRepeatCount() == 0) {
					if (curPos == 0) {
						// On page 0 the first press arms isExit and shows the toast. A second
						// press within 2000 ms finishes the activity. After 2000 ms mHandler
						// clears the flag and the next press starts over.
						if (!isExit) {
							isExit = true;
							mToast.setText("再按一次返回退出苗苗管家");
							mToast.show();
							mHandler.sendEmptyMessageDelayed(IS_ESC_HANDLE, 2000);
						} else {
							isExit = false;
							finish();
						}
					} else {
						// From any other page, back moves one page left. For example, curPos 3
						// becomes 2 and the pager shows the tool page.
						curPos--;
						vPager.setCurrentItem(curPos);
					}
				}
				break;
			case KeyEvent.ACTION_UP:
				return false;
			default:
				break;
			}
			// Back events never reach super.dispatchKeyEvent, so the default back behaviour does
			// not run. Leaving happens only through the finish() above.
			return false;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void addActivity() {
		// Registers under the key "MainActivity". app.getActivity looks entries up by such keys,
		// as with "MyBabyActivity" below.
		app.addActivity("MainActivity", this);
	}

	@Override
	public void removeActivity() {
		// Undoes startCityService: unregisters the receiver and unbinds the service. It also calls
		// disable() on mPushAgent.
		app.removeActivity("MainActivity", this);
		unregisterReceiver(receiver);
		unbindService(conn);
		mPushAgent.disable();
	}

	@Override
	public void jsonResolve(String jsonStr) {

	}

	@Override
	public void jsonResolveSucces(String jsonStr) {

	}

	@Override
	public void jsonResolveFail(String jsonStr) {

	}

	@Override
	public void httpConnentFail(String jsonStr) {

	}

	@Override
	public void getNetDate() {

	}

	public void setHomeListFragment(HomeListFragment homeListFragment) {
		this.homeListFragment = homeListFragment;
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Assumes the binder came from LocationService, because only that service is bound
			// with this connection.
			LocationService.MyBinder binder = (LocationService.MyBinder) service;
			locaService = binder.getLocaService();
			// Location starts on every connect, not once per activity.
			locaService.initLocation();
		}
	};

	/**
	 * Refreshes only the fragments already created. Pages not yet visited fetch their data when
	 * first created.
	 */
	public void getDateUppate() {
		if (homeFragment != null)
			homeFragment.getDateFromNet();
		if (myFragment != null) {
			myFragment.getNetDate();
		}
	}
	
	/**
	 * Layout shared by overlays one and two. Whichever overlay shows first builds it, and later
	 * overlays reuse the same object.
	 */
	private WindowManager.LayoutParams paramsWindow;
	private View windowView;
	private View windowViewTwo;
	private boolean isHaveWindowOne=false;//是否有弹出窗一
	private boolean isHaveWindowTwo=false;//是否有弹出窗二
	/**
	 * The five guide images. imageIndex runs 0..4 and points at the one showing.
	 */
	private int[]ivs={R.drawable.ico_one,R.drawable.ico_two,R.drawable.ico_three,R.drawable.ico_four,R.drawable.ico_five};
	private  int imageIndex=0;
	/**
	 * Static. 1 after a first run and 2 otherwise; only the value 1 lets the guide open
	 * ChoiceActivity when it ends.
	 */
	public static int over;
	// 首次启动的引导图，点击切换下一张
	private void addWindowThree(){
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.TRANSLUCENT;
		params.gravity = Gravity.CENTER;
		// Not focusable, so key events such as back keep going to the activity while the guide
		// covers the screen.
		params.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		final ImageView iv = new ImageView(this);  
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		 // Each image is decoded and compressed to the with by height size before it is shown.
		 Bitmap comp = ImageCompressUtil.compressBySize(
				 BitmapFactory.decodeResource(getResources(),
           		ivs[imageIndex]),with,  height);
		 iv.setImageBitmap(comp);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click advances the index. With 5 images, clicks on indices 0..3 show the
				// next image, and the click that takes the index to 5 resets it to 0 and removes
				// the window.
				imageIndex++;
				if(imageIndex==5){
					imageIndex=0;
					mWindowManager.removeView(iv);
					// After the guide, ChoiceActivity opens only on a first run, when getBabys is
					// "0" and a token is saved.
					if(over==1)
						if(AppShareDate.getBabys(MainActivity.this).equals("0"))
							if(!TextUtils.isEmpty(AppShareDate.getAppToKen(MainActivity.this))){
								Intent intent=new Intent(MainActivity.this,ChoiceActivity.class);
								startActivity(intent);
							}
				}else{
					// Image decoding is posted to imageHandler with what 250 and the view as obj,
					// rather than done in the click.
					Message msg=imageHandler.obtainMessage();
					msg.what=250;
					msg.obj=iv;
					imageHandler.sendMessage(msg);
				}
			}
		});
		mWindowManager.addView(iv, params);
	}
	
	private void addWindowOne(final String county) {
		// Built once. For example, with 720 gives width 720/8*6 = 540, and integer division
		// truncates first, so with 1000 gives 125*6 = 750.
		if(paramsWindow==null){
			paramsWindow=new WindowManager.LayoutParams();
			paramsWindow.width=with/8*6;
			paramsWindow.height=WindowManager.LayoutParams.WRAP_CONTENT;
			paramsWindow.format=PixelFormat.TRANSLUCENT;
			paramsWindow.gravity=Gravity.CENTER ;
	        // Negative y lifts the overlay above centre. A height of 1280 moves it up 160 pixels.
	        paramsWindow.y=-height/8;  
			paramsWindow.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}
		
		// Dims the activity. Both buttons restore alpha 1.0 when they close the overlay.
		backgroundAlpha(0.5f);
		windowView = LayoutInflater.from(this).inflate(R.layout.window_location_prompt, null);
		TextView tvCity=(TextView) windowView.findViewById(R.id.tv_city);
		TextView btnSure=(TextView) windowView.findViewById(R.id.tv_sure);
		TextView btnCancel=(TextView) windowView.findViewById(R.id.tv_cancel);
		tvCity.setText("定位为" + county + "是否切换 ");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag stops a repeated tap from removing the window twice.
				if (isHaveWindowOne) {
					AppShareDate.setCity(MainActivity.this,county);
					
					// The county id is looked up on the UI thread before the thread starts, so the
					// thread and setCityCode below use the same value.
					final String cityCode = cityDB.getCountyID(county, MainActivity.this);
					new Thread(new Runnable() {
						public void run() {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("cityCode", cityCode));
							params.add(new BasicNameValuePair("userID", AppShareDate.getAppToKen(MainActivity.this)));
							// The post runs off the UI thread, and its result is sent to mHandler.
							HttpUtil.post(params, "SetLocation", mHandler);
						}
					}).start();
					// Integer.valueOf throws NumberFormatException if the looked-up id is null or
					// not numeric.
					AppShareDate.setCityCode(MainActivity.this, Integer.valueOf(cityCode));
					backgroundAlpha(1.0f);

					isHaveWindowOne = false;
					if (homeFragment != null)
						homeFragment.setCity();
					mWindowManager.removeView(windowView);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isHaveWindowOne) {
					mWindowManager.removeView(windowView);
					backgroundAlpha(1.0f);
					isHaveWindowOne=false;
				}
			}
		});
		// The flag is set only after addView, so the buttons act only once the overlay is showing.
		mWindowManager.addView(windowView, paramsWindow);
		isHaveWindowOne=true;
	}
	//提示打开网络或手动选择城市
	private void addWindowTwo() {
		if(paramsWindow==null){
			paramsWindow=new WindowManager.LayoutParams();
			paramsWindow.width=with/8*6;
			paramsWindow.height=WindowManager.LayoutParams.WRAP_CONTENT;
			paramsWindow.format=PixelFormat.TRANSLUCENT;
			paramsWindow.gravity=Gravity.CENTER ;
	        paramsWindow.y=-height/8;  
			paramsWindow.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}
		backgroundAlpha(0.5f);
		windowViewTwo = LayoutInflater.from(this).inflate(R.layout.window_location_prompt_two, null);
		TextView btnSure=(TextView) windowViewTwo.findViewById(R.id.tv_sure);
		TextView btnCancel=(TextView) windowViewTwo.findViewById(R.id.tv_cancel);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isHaveWindowTwo){
					// Opens the system wireless settings. The city still has to come from a later
					// location broadcast or a manual choice.
					Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
					mWindowManager.removeView(windowViewTwo);
					isHaveWindowTwo=false;
					backgroundAlpha(1.0f);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isHaveWindowTwo){
				       Intent intent = new Intent(MainActivity.this, CityActivity.class);
				       // The chosen city comes back as CITY_RESULT, and onActivityResult then
				       // calls homeFragment.setCity.
				       startActivityForResult(intent, CITY_RESULT);
					mWindowManager.removeView(windowViewTwo);
					isHaveWindowTwo=false;
					backgroundAlpha(1.0f);
				}
			}
		});
		mWindowManager.addView(windowViewTwo, paramsWindow);
		isHaveWindowTwo=true;			
	}

	

	 @Override  
     protected void onActivityResult(int requestCode, int resultCode,  
             Intent data) {  
         super.onActivityResult(requestCode, resultCode, data);  
         // The chain tests request codes first. For example, CITY_RESULT with resultCode 549 fails
         // both RESULT_OK branches and falls to the 549 branch.
         if(requestCode == CITY_RESULT && resultCode==RESULT_OK){  
        	 if (homeFragment != null){
				homeFragment.setCity();
			 	System.out.println("------------outMiao-------------收到消息");
			 }
         }else if(requestCode == ADD_RESULT && resultCode==RESULT_OK){
			if (homeFragment != null)
				homeFragment.getBtnAdapter().changeDate();
			if (homeListFragment != null) {
				homeListFragment.getBtnAdapter().changeDate();
			}
		}else if(resultCode==549){
			 if (homeFragment != null)
					homeFragment.getDateFromNet();
			 if (myFragment != null) {
					myFragment.getNetDate();
				}
			 if (homeListFragment != null)
					homeListFragment.iniDate();
			 Activity babyActivity=app.getActivity("MyBabyActivity");
			 if(babyActivity!=null)
			 	((MyBabyActivity)babyActivity).getNetDate();
		 }else if(resultCode==551){
			 if (homeFragment != null)
					homeFragment.getDateFromNet();
				if (myFragment != null) {
					myFragment.getNetDate();
				}
			 if (homeListFragment != null)
					homeListFragment.iniDate();
				Activity babyActivity=app.getActivity("MyBabyActivity");
				 if(babyActivity!=null)
				 	((MyBabyActivity)babyActivity).getNetDate();
				vPager.setCurrentItem(0);
		 }else if(requestCode == 0&&resultCode==700){
			 if (homeListFragment != null){
					System.out.println("收到消息");
					homeListFragment.iniDate();
			 }
		 }
     }  
	 
	 private Handler imageHandler=new Handler(){
	@Override
	public void handleMessage(Message msg) {
		// imageIndex is read when the message is handled, so the next guide image comes from the
		// index the click has just advanced.
		if(msg.what==250){
			ImageView iv=(ImageView) msg.obj;
			 Bitmap comp = ImageCompressUtil.compressBySize(
					 BitmapFactory.decodeResource(getResources(),
	           		ivs[imageIndex]),with,height);
			 iv.setImageBitmap(comp);
		}
	}
	 };
}
