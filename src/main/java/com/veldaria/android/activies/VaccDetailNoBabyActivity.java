/*
 * Shows the detail page for one vaccine. onCreate reads the "id" extra, starts a background
 * request for Yimiao/get_yimiao_detail through HttpUtilConsult and then looks up the views.
 * jsonResolve parses the response's "data" object into the shared bean field and posts what 33 to
 * mHandler. jsonResolveSucces reads that bean to fill the views, so it depends on jsonResolve
 * having stored bean first. netWorkStart repeats the same request.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.VaccDetail;
import com.veldaria.android.tool.HttpUtilConsult;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccDetailNoBabyActivity extends BaseActivity{

    private TextView tvTitle;
    private View btnBack,btnSearch;
    private TextView tvType;
    private ImageView ivFree,ivMust,ivReplace;
    private TextView tvNum,tvWay,tvImmume,tvImpact,tvContrain,tvUneffect,tvAttention;

    /**
     * Only the back button is handled here; the search button is hidden in initId, so it never
     * needs a branch.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnBack){//返回
                finish();
            }
        }
    };
    /**
     * Taken from the launching intent's "id" extra; if the extra is absent this is null and the
     * query string is built as "id=null".
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_vacc_detail);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        // The request runs on a new thread so the blocking call in HttpUtilConsult.get stays off
        // the thread that runs onCreate.
        getNetDate();

        initId();
    }

    private void getNetDate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The id is appended as is, without URL encoding.
                String path = "Yimiao/get_yimiao_detail?id="+id;
                HttpUtilConsult.get(path, mHandler, VaccDetailNoBabyActivity.this);
            }
        }).start();
    }

    private void initId() {
        tvTitle = (TextView) findViewById(R.id.action_bar_title);
        btnBack = findViewById(R.id.action_bar_back);
        btnBack.setOnClickListener(onClickListener);
        btnSearch = findViewById(R.id.action_bar_search);
        // INVISIBLE rather than GONE keeps the search button's space in the action bar, so the
        // title does not shift.
        btnSearch.setVisibility(View.INVISIBLE);

        tvType = (TextView)findViewById(R.id.tv_type);//类型
        ivFree = (ImageView) findViewById(R.id.iv_free);//是否免费
        ivMust = (ImageView) findViewById(R.id.iv_must);//是否强制
        ivReplace = (ImageView) findViewById(R.id.iv_replaca);//是否可替代

        tvNum = (TextView) findViewById(R.id.tv_num);//接种针次
        tvWay = (TextView) findViewById(R.id.tv_way);//接种方法
        tvImmume = (TextView) findViewById(R.id.tv_immume);//免疫接种
        tvImpact = (TextView) findViewById(R.id.tv_impact);
        tvContrain= (TextView) findViewById(R.id.tv_contrain);//禁忌
        tvUneffect = (TextView) findViewById(R.id.tv_unEffect);//不良反应
        tvAttention = (TextView) findViewById(R.id.tv_attention);//注意事项

    }

    @Override
    public void addActivity() {
        app.addActivity("VaccDetailNoBabyActivity", this);
    }

    @Override
    public void removeActivity() {
        app.removeActivity("VaccDetailNoBabyActivity", this);
    }

    /**
     * Written by jsonResolve and read by jsonResolveSucces; it stays null until a response parses
     * in full.
     */
    private VaccDetail bean;
    @Override
    public void jsonResolve(String jsonStr) {
        System.out.println(jsonStr);
        try {
            // "data" is read as a string and parsed again, so the server's data value must be a
            // JSON object or a string holding one. Any missing key makes getString throw, the
            // catch only prints it, bean keeps its old value and no 33 message is sent.
            JSONObject json = new JSONObject(jsonStr);
            JSONObject object = new JSONObject(json.getString("data"));
            String id = object.getString("id");
            String unique_id  = object.getString("unique_id");
            String required_months  = object.getString("required_months");
            String name = object.getString("name");
            String replace_unique_ids  = object.getString("replace_unique_ids");
            String first_letter = object.getString("first_letter");
            String index = object.getString("index");
            String total = object.getString("total");
            String type = object.getString("type");
            String is_necessary = object.getString("is_necessary");//强制性1否2是
            String is_free = object.getString("is_free");//是否免费
            String is_replaceable = object.getString("is_replaceable");
            String is_ignore = object.getString("is_ignore");
            String detail_field_1 = object.getString("detail_field_1");
            String detail_field_2 = object.getString("detail_field_2");
            String detail_field_3 = object.getString("detail_field_3");
            String detail_field_4 = object.getString("detail_field_4");
            String detail_field_5 = object.getString("detail_field_5");
            String detail_field_6 = object.getString("detail_field_6");
            String detail_field_7 = object.getString("detail_field_7");

          // Values are passed by position, so this order must match the VaccDetail constructor's
          // parameter order.
          bean = new VaccDetail(id, unique_id, required_months, name, replace_unique_ids, first_letter, index, total, type, is_necessary, is_free, is_replaceable, is_ignore, detail_field_1, detail_field_2, detail_field_3, detail_field_4, detail_field_5, detail_field_6, detail_field_7);
            mHandler.sendEmptyMessage(33);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Indexed by type minus one: type "1" gives index 0 and "2" gives index 1. Any other number is
     * out of range for this two-entry array, and a non-numeric type makes Integer.valueOf throw.
     */
    private String[] vaccTypes =new String[]{"一类疫苗","二类疫苗"};
    @Override
    public void jsonResolveSucces(String jsonStr) {
        tvType.setText(vaccTypes[Integer.valueOf(bean.getType())-1]);

        // Only the exact string "2" selects the free-and-required icon; every other value,
        // including "1", falls to the plain free icon, and both branches make the view visible.
        if (bean.getIs_free().equals("2")) {
            ivFree.setVisibility(View.VISIBLE);
            ivFree.setImageResource(R.drawable.ico_vacc_free_must);
        }else {
            ivFree.setVisibility(View.VISIBLE);
            ivFree.setImageResource(R.drawable.ico_vacc_free);
        }


        if (bean.getIs_necessary().equals("2")) {
            ivMust.setVisibility(View.VISIBLE);
            ivMust.setImageResource(R.drawable.ico_vacc_must_set);
        }else {
            ivMust.setVisibility(View.VISIBLE);
            ivMust.setImageResource(R.drawable.ico_vacc_must);
        }

        // "1" and "2" pick different icons and any other value hides the view with GONE; neither
        // icon branch sets it back to VISIBLE.
        if (bean.getIs_replaceable().equals("1")) {
            ivReplace.setImageResource(R.drawable.ico_vacc_canreplacable);
        }else if(bean.getIs_replaceable().equals("2")){
            ivReplace.setImageResource(R.drawable.ico_vacc_replacable);
        }else {
            ivReplace.setVisibility(View.GONE);
        }

        // For example, index "2" and total "3" show "剂次：2/3".
        tvNum.setText("剂次："+bean.getIndex()+"/"+bean.getTotal());
        // The detail fields map by number: 1 to immunisation, 2 to method, 3 to impact, 4 to
        // contraindications, 5 to side effects, 6 to notes.
        tvImmume.setText(bean.getDetail_field_1());
        tvWay.setText(bean.getDetail_field_2());
        tvImpact.setText(bean.getDetail_field_3());
        tvContrain.setText(bean.getDetail_field_4());
        tvUneffect.setText(bean.getDetail_field_5());
        tvAttention.setText(bean.getDetail_field_6());

        tvTitle.setText(bean.getName());
    }

    @Override
    public void jsonResolveFail(String jsonStr) {

    }

    @Override
    public void httpConnentFail(String jsonStr) {

    }

    @Override
    public void netWorkStart() {
        // Re-sends the same detail request with the id read in onCreate.
        getNetDate();
    }
}
