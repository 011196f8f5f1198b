/*
 * Shows the current baby's vaccine schedule as an expandable list whose header holds the baby's
 * name, age, avatar and a countdown to the next shot. onCreate starts three background requests.
 * The schedule comes through HttpUtilConsult and mHandler into jsonResolve, which fills groubs and
 * map; jsonResolveSucces then builds the adapter. The reminder countdown goes through this class's
 * own get and listener, and the baby info through HttpUtilConsult and the local handler. The
 * adapter gets netWorkListener, whose finish reloads the schedule.
 */
package com.veldaria.android.activies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.VaccBookExpListAbapter;
import com.veldaria.android.bean.HomeBaby;
import com.veldaria.android.bean.LastDate;
import com.veldaria.android.bean.VaccMy;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.MathAge;
import com.veldaria.android.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccGetBabyFormActivity extends BaseActivity {

    private ExpandableListView elv;
    private VaccBookExpListAbapter abapter;
    private List<String> groubs;
    private HashMap<String, List<VaccMy>> map;
    private TextView txv_title;
    private View headView;
    /**
     * The local handler only acts on messages with this what value and reads msg.obj as the
     * response string.
     */
    public static final int INTENT_DATE_FINISH = 6589;
    /**
     * Sent as the "type" query parameter of the schedule request; nothing here changes it from 0.
     */
    private int type = 0;
    private RelativeLayout rel_line;
    private TextView tvNextDay;
    private View btnBack;
    private RoundImageView ivBaby;
    private TextView tvName, tvBorn;

    /**
     * Created in a field initializer, so it binds to the Looper of the thread that constructs the
     * activity, and the header views it updates are touched on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INTENT_DATE_FINISH) {
                try {
                    JSONObject json = new JSONObject((String) msg.obj);
                    // "data" is parsed a second time from its string form, as in jsonResolve; any
                    // missing key throws and the header is left unchanged.
                    JSONObject object = new JSONObject(json.getString("data"));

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
                    String adult_title = object.getString("adult_title");

                    // The literal "1" and the empty string fill the two constructor positions that
                    // do not come from the response.
                    bean = new HomeBaby(id, name, avatar, avatar_thumb, sex, born_date, city_code, vacc_service_id, vacc_service_center_id, create_uid, status, device_token, create_time, update_time, "1", adult_title, "");

                    if (bean != null) {
                        tvName.setText(bean.getName());
                        // The age line shows whatever MathAge.getAge returns for the born_date
                        // string.
                        tvBorn.setText(MathAge.getAge(bean.getBorn_date()));

                        // The avatar is requested only when a thumbnail path exists. The URL is
                        // the picture host joined directly to that path; otherwise the view keeps
                        // the image set by the layout.
                        if (!TextUtils.isEmpty(bean.getAvatar_thumb())) {
                            mil.displayImage(AppShareDate.getPicHost(VaccGetBabyFormActivity.this) + bean.getAvatar_thumb(), ivBaby, getDisplayImageOptions(R.drawable.baby_head), animateFirstListener);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Kept inside the handler and separate from any other bean in this class; it is replaced
        // on each baby-info message.
        private HomeBaby bean;
    };

    private NetWorkListener listener = new NetWorkListener() {
        @Override
        public void finish(String jsonStr) {
            System.out.println("------time------" + jsonStr);
            // Stays null if any key is missing, and then the countdown text is not touched.
            LastDate date = null;
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject object = new JSONObject(json.getString("data"));
                // Dashes become slashes, so a date written as "a-b-c" is stored as "a/b/c".
                String next_planned_yimiao_date = object.getString("next_planned_yimiao_date").replace("-", "/");
                String next_planned_yimiao_weekday = object.getString("next_planned_yimiao_weekday").replace("-", "/");
                String count_down = object.getString("count_down");
                String is_delay = object.getString("is_delay");
                date = new LastDate(next_planned_yimiao_date, next_planned_yimiao_weekday, count_down, is_delay);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (date != null) {
                // The prefix "距离下一次接种时间还有" is 11 characters long, so the span starts at 11 and
                // covers exactly the count_down digits. For example, count_down "15" enlarges
                // characters 11 to 13 to size18sp, and the trailing "天" stays at normal size.
                final SpannableStringBuilder sb = new SpannableStringBuilder("距离下一次接种时间还有" + date.getCount_down() + "天");
                sb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.size18sp)), 11, date.getCount_down().length() + 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // The view is set on the UI thread, after onCreate has bound it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvNextDay.setText(sb);
                    }
                });
            }

        }

        @Override
        public void error(String jsonStr) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addProView();

        setContentView(R.layout.activity_vacc_book_exist_baby);
        // The header is inflated without a parent; initID then adds it to the list with
        // addHeaderView.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_examination_head, null);
        // Result code 549 is set before anything else, so every later finish returns it to a
        // caller that used startActivityForResult.
        setResult(549);
        getNetDate();

        getLastDate();

        getBabyDate();
        initID();
    }

    private void getBabyDate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The path carries no baby id; the server answers for the current baby tied to the
                // session.
                String path = "User/get_current_baby_info";
                HttpUtilConsult.get(path, handler, VaccGetBabyFormActivity.this);
            }
        }).start();
    }

    private void initID() {
        // These are created here, after getNetDate has started, and jsonResolve refills them.
        map = new HashMap<String, List<VaccMy>>();
        groubs = new ArrayList<String>();
        btnBack = headView.findViewById(R.id.btn_back);
        rel_line = (RelativeLayout) headView.findViewById(R.id.rel_line);
        elv = (ExpandableListView) findViewById(R.id.elv);
        elv.addHeaderView(headView);
        rel_line.setVisibility(View.GONE);
        btnBack.setOnClickListener(onClickListener);
        tvNextDay = (TextView) headView.findViewById(R.id.tv_next_date);
        txv_title = (TextView) headView.findViewById(R.id.txv_title);
        txv_title.setText("疫苗表");
        elv.setOnChildClickListener(onChildClickListener);

        ivBaby = (RoundImageView) headView.findViewById(R.id.user_iv);
        tvName = (TextView) headView.findViewById(R.id.user_name_tv);
        tvBorn = (TextView) headView.findViewById(R.id.user_content_tv);
    }

    private void getLastDate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The baby id is whatever AppShareDate.getBabys returns, concatenated without
                // encoding.
                String path = "Yimiao/index_yimiao_reminder?baby_id=" + AppShareDate.getBabys(VaccGetBabyFormActivity.this);
                get(path, listener, VaccGetBabyFormActivity.this);
            }
        }).start();
    }

    /**
     * Runs the GET synchronously on the calling thread and reports the result through the listener
     * rather than through the return value. The URL is the API host plus "/index.php/Api/" plus
     * the action, and a stored PHPSESSID is sent as a cookie. On status 200 the body is read as
     * UTF-8 and passed to finish; any other status calls error with a fixed message. Thrown
     * exceptions are only printed and neither callback runs.
     */
    public static String get(final String action, final NetWorkListener netWorkListener, final Context mContext) {
        String path = AppShareDate.getApiHost(mContext) + "/index.php/Api/" + action;
        System.out.println("------------outMiao------------- path=" + path);

        StringBuffer jsonStr = new StringBuffer();
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(path);
            String token = AppShareDate.getPHPSESSID(mContext);
            if (!TextUtils.isEmpty(token)) {
                get.setHeader("Cookie", "PHPSESSID=" + token);
            }
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                String json = EntityUtils.toString(response.getEntity(), "UTF-8");

                // A session id is captured only when none was sent; the first cookie named
                // PHPSESSID is saved and the loop stops there.
                CookieStore mCookieStore = client.getCookieStore();
                String PHPSESSID;
                if (TextUtils.isEmpty(token)) {
                    List<Cookie> cookies = mCookieStore.getCookies();
                    for (int i = 0; i < cookies.size(); i++) {
                        if ("PHPSESSID".equals(cookies.get(i).getName())) {
                            PHPSESSID = cookies.get(i).getValue();
                            AppShareDate.setPHPSESSID(mContext, PHPSESSID);
                            break;
                        }
                    }
                }
                // finish runs on this background thread, which is why listener posts its view
                // update through runOnUiThread.
                netWorkListener.finish(json);

            } else {
                netWorkListener.error("网络访问连接失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr.toString();
    }

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The child at the clicked position opens VaccDetailActivity with its id and type 1;
            // returning false leaves default click handling in place.
            VaccMy bean = abapter.getChild(groupPosition, childPosition);
            Intent intent = new Intent(VaccGetBabyFormActivity.this, VaccDetailActivity.class);
            intent.putExtra("id", bean.getId());
            intent.putExtra("type", 1);
            startActivity(intent);
            return false;
        }
    };

    private void getNetDate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both the baby id and the type are appended unencoded.
                String path = "Yimiao/get_my_yimiao?baby_id=" + AppShareDate.getBabys(VaccGetBabyFormActivity.this) + "&type=" + type;
                HttpUtilConsult.get(path, mHandler, VaccGetBabyFormActivity.this);
            }
        }).start();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {// 返回
                finish();
            }
        }
    };

    @Override
    public void addActivity() {
        // The same key must be used in removeActivity so the app-level registry removes the entry
        // it added.
        app.addActivity("VaccBookBabyActivity", this);
    }

    @Override
    public void removeActivity() {
        app.removeActivity("VaccBookBabyActivity", this);
        // The progress view is removed here as well as in jsonResolveSucces, so it does not
        // outlive the activity when no schedule arrives.
        removeProView();
    }

    @Override
    public void jsonResolve(String jsonStr) {
        System.out.println(jsonStr);

        try {
            // Cleared first so a reload replaces the groups instead of appending to them.
            groubs.clear();
            map.clear();
            JSONObject json = new JSONObject(jsonStr);
            // "data" must be an array in which each element is one month group with a
            // yimiao_months title and a yimiao_lists array.
            JSONArray array = new JSONArray(json.getString("data"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String yimiao_months = object.getString("yimiao_months");

                // A repeated yimiao_months adds a second title while map.put replaces the earlier
                // list, so both titles show the later list.
                groubs.add(yimiao_months);
                List<VaccMy> list = new ArrayList<VaccMy>();
                // The list goes into the map before it is filled, and VaccMy items are then added
                // to it through the same reference.
                map.put(yimiao_months, list);

                JSONArray dates = new JSONArray(object.getString("yimiao_lists"));
                for (int j = 0; j < dates.length(); j++) {
                    JSONObject object2 = dates.getJSONObject(j);
                    String id = object2.getString("id");
                    String unique_id = object2.getString("unique_id");
                    String required_months = object2.getString("required_months");
                    String name = object2.getString("name");
                    String index = object2.getString("index");
                    String total = object2.getString("total");
                    String type = object2.getString("type");
                    String is_necessary = object2.getString("is_necessary");
                    String is_free = object2.getString("is_free");
                    String is_replaceable = object2.getString("is_replaceable");
                    String detail_field_3 = object2.getString("detail_field_3");
                    String is_done = object2.getString("is_done");
                    String earliest_yimiao_time = object2.getString("earliest_yimiao_time");
                    String actural_yimiao_time = object2.getString("actural_yimiao_time");
                    String is_acceptable = object2.getString("is_acceptable");

                    VaccMy bean = new VaccMy(id, unique_id, required_months, name, index, total, type, is_necessary, is_free, is_replaceable,
                            detail_field_3, is_done, earliest_yimiao_time, actural_yimiao_time, is_acceptable);
                    list.add(bean);
                }
            }

            // Sent only after the whole array parses; an exception partway through leaves groubs
            // and map partly filled and sends no message.
            mHandler.sendEmptyMessage(33);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jsonResolveSucces(String jsonStr) {
        removeProView();

        // A new adapter is built on each load but shares the same groubs and map instances that
        // jsonResolve cleared and refilled.
        abapter = new VaccBookExpListAbapter(this, groubs, map, netWorkListener);
        elv.setAdapter(abapter);

        // Every group is expanded, so the full schedule is visible without taps.
        for (int i = 0; i < groubs.size(); i++) {
            elv.expandGroup(i);
        }

        // A null indicator hides the default expand arrow on the group rows.
        elv.setGroupIndicator(null);
    }

    @Override
    public void jsonResolveFail(String jsonStr) {

    }

    @Override
    public void httpConnentFail(String jsonStr) {

    }

    @Override
    public void netWorkStart() {
        // Retries the schedule and the countdown; the baby-info header is not requested again.
        getNetDate();
        getLastDate();
    }

    /**
     * Passed to the adapter; when the adapter calls finish, the schedule is requested again so the
     * list reflects the change.
     */
    private NetWorkListener netWorkListener = new NetWorkListener() {
        @Override
        public void finish(String jsonStr) {
            System.out.println(jsonStr);
            getNetDate();
        }

        @Override
        public void error(String jsonStr) {

        }
    };
}
