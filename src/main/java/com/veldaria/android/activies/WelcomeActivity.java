/*
 * Splash screen that first fetches the API and picture hosts, storing them or falling back to
 * fixed hosts, and then sets up the screen. Both callbacks send message 2, so initView always runs
 * on the UI thread once the request ends. initView does first-run setup and starts a timer: after
 * two seconds the background changes, and five seconds later the handler opens GuideActivity on
 * first run or MainActivity otherwise. isShop blocks that last step once the user has already left
 * through a tap or the back key.
 */
package com.veldaria.android.activies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.CopyFile;
import com.veldaria.android.MainActivity;
import com.veldaria.android.R;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity {

    private ImageView ivBg;
    private View btnShip;
    private SharedPreferences sp;

    private boolean isShop = false;

    private boolean isFist = false;
    /**
     * 1 swaps the background and 2 builds the view after the host request. Any other code, sent as
     * 0 by the timer, opens the next screen unless isShop is set.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ivBg.setImageResource(R.drawable.welcome2);
            } else if(msg.what == 2){
            	initView();
            }else if (!isShop) {
                if (isFist) {
                    startActivity(new Intent(WelcomeActivity.this,
                            GuideActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(WelcomeActivity.this,
                            MainActivity.class));
                    finish();
                }
            }
        }
    };

    private NetWorkListener netWorkListener = new NetWorkListener() {

		// Runs on the worker thread. If parsing fails the hosts are not saved, but message 2 is
		// still sent so startup goes on.
		@Override
		public void finish(String jsonStr) {
			 try {
				JSONObject  json = new JSONObject(jsonStr);
				JSONObject data = new JSONObject(json.getString("data"));
				String api_host = data.getString("api_host");
				String pic_host = data.getString("pic_host");
				System.out.println("api_host="+api_host);
				System.out.println("pic_host="+pic_host);
				AppShareDate.setAPI(WelcomeActivity.this, api_host, pic_host);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void error(String jsonStr) {
			// Stores the same fallback host for both the API and pictures, so later requests still
			// have a base.
			AppShareDate.setAPI(WelcomeActivity.this, HttpUtil.host("http://app.example/"),
					HttpUtil.host("http://app.example/"));
        	mHandler.sendEmptyMessage(2);
		}
        
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getNetDate();
    }

    private void getNetDate() {
    	new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
    			String path=HttpUtil.host("http://app.example/index.php/Api/Public/init");
    			get(path, netWorkListener,WelcomeActivity.this);
    		}
    	}).start();
    }
    
    /**
	 * get请求
	 * @param url
	 * @param netWorkListener
	 * @param mContext
	 */
	public static String get(String url,NetWorkListener netWorkListener,Context mContext) {
        // Calls exactly one of finish or error, on the calling thread: finish with the UTF-8 body
        // on status 200, error on any other status or an exception. Callers get the result through
        // the listener.
        System.out.println("------------outMiao------------- path="+url);
        StringBuffer jsonStr = new StringBuffer();
        try {
        	DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response=client.execute(get);

            if (response.getStatusLine().getStatusCode() == 200) {
            	String json = EntityUtils.toString(response.getEntity(), "UTF-8");
            	netWorkListener.finish(json);
            } else {
            	netWorkListener.error("网络访问连接失败");
            }
        } catch (Exception e) {
        	//系统错误
            e.printStackTrace();
            netWorkListener.error("网络访问连接失败");
        }
        return jsonStr.toString();
    }

    private void initView() {
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        ivBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On first run a tap does nothing, so the guide is always reached. On later runs
                // the tap skips the wait, and isShop stops the timer's later switch.
                if (!isFist) {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    isShop = true;
                    finish();
                }

            }
        });
        sp = getSharedPreferences("express_fist", MODE_PRIVATE);

        // The flag is read and cleared in one call, so this block runs only on the first launch.
        // isFist is set before the copies, so a failed copy still leads to the guide, but the
        // default city is then not set.
        if (isFistRun()) {
           
            try {
                setAddBtnDate();
                isFist = true;
                CopyFile.copyFileFormRawToPhone(getDatabasePath("city.db").getParent(), "city.db",
                        getResources().openRawResource(R.raw.city));
                CopyFile.copyFileFormRawToPhone(getDatabasePath("coutry.db").getParent(), "coutry.db",
                        getResources().openRawResource(R.raw.coutry));
                AppShareDate.setCity(WelcomeActivity.this,"石狮市");
                AppShareDate.setCityCode(WelcomeActivity.this, 569);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Started only after the first-run check, because the handler's last step reads isFist.
        new Thread(runnable).start();

    }

    /**
     * Writes four integer flags under their label keys; three start as 1 and one as 0.
     */
    private void setAddBtnDate() {
        SharedPreferences sp = getSharedPreferences("ADD_BTN", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("知识库", 1);
        edit.putInt("在线咨询", 1);
        edit.putInt("接种服务", 1);
        edit.putInt("体检提醒", 0);

        edit.commit();
    }

    /**
     * Example timing: message 1 is sent at two seconds and message 0 five seconds after that, so
     * the next screen opens about seven seconds after initView.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(2000);
                mHandler.sendEmptyMessage(1);
                mHandler.sendEmptyMessageDelayed(0, 5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads isFist with true as the default and stores false right away. Example: the first launch
     * returns true and every later launch returns false.
     */
    private boolean isFistRun() {
        boolean isFist = sp.getBoolean("isFist", true);
        if (isFist) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("isFist", false);
            edit.commit();
        }
        return isFist;
    }

    @Override
    public void onBackPressed() {
        // 返回键离开欢迎页，延迟消息不再打开下一页
        isShop = true;
        finish();
    }

    @Override
    public void addActivity() {

    }

    @Override
    public void removeActivity() {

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

    /**
     * Repeats the host request, which again ends in initView.
     */
    @Override
    public void netWorkStart() {
        getNetDate();
    }
}
