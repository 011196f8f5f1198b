/*
 * Shows the selected baby's vaccination book as an expandable list and lets the user mark doses as
 * given or undo that. getChildView binds each VaccMy row and picks its box, text colour and tag
 * icons from is_done, is_acceptable, is_replaceable and type. It also records the ids of tappable
 * rows in isCan. Tapping the box of a done row stores that row in the static bean and shows the
 * confirm dialog built in the constructor. Tapping another tappable row stores it in tappedBean
 * and earTime and opens a date picker whose callBack checks the picked date. Both paths end by
 * calling get on a new thread, and get reports the server reply to the NetWorkListener.
 */
package com.veldaria.android.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldaria.android.R;
import com.veldaria.android.bean.VaccMy;
import com.veldaria.android.dialog.CustomDialog;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.DateUitl;
import com.veldaria.android.tool.HttpUtilConsult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VaccBookExpListAbapter extends BaseExpandableListAdapter {

	private List<String> groubs;
	private HashMap<String, List<VaccMy>> dates;
	/**
	 * Ids of rows whose box reacts to taps. getChildView adds an id each time such a row is bound,
	 * and only clearIsCan removes them.
	 */
	private List<String> isCan;
	private LayoutInflater inflater;
	private Context mContext;
	private NetWorkListener listener;
	/**
	 * Row chosen for the date picker; the box click handler sets it just before the picker opens,
	 * and callBack reads it.
	 */
	private VaccMy tappedBean;
	/**
	 * Earliest allowed vaccination time for tappedBean, in the unit DateUitl.getStringToDate
	 * returns; callBack rejects picked dates below it.
	 */
	private long earTime;
	
	class ViewHolder {
		ImageView ivbox;
		TextView tvContent;
		TextView tvName;
		ImageView ivReplace;
		TextView tvTime;
		ImageView ivtype;
		TextView tvReplace;

	}

	/**
	 * Row waiting for the un-tick confirmation. It is static, so every adapter instance shares it,
	 * and the dialog's positive button reads it.
	 */
	private static VaccMy bean;
	/**
	 * Builder made once in the constructor; each tap on a ticked box calls create() to get a new
	 * dialog.
	 */
	private CustomDialog.Builder dialog;

	private DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,  //monthOfYear:月份是从0月
				int dayOfMonth) {
			// The picker gives a zero-based month, so it is raised by one before formatting.
			monthOfYear++;
			String yearStr = new StringBuilder(String.valueOf(year)).toString();  //StringBuilder 线程不安全 效率高
			String mon = new StringBuilder(String.valueOf(monthOfYear))
					.toString();
			String day = new StringBuilder(String.valueOf(dayOfMonth))
					.toString();
			// Month and day are padded to two digits, so month 3 and day 7 become "03" and "07"
			// and the string has the form year-MM-dd.
			if (monthOfYear < 10) {
				mon = "0" + mon;
			}
			if (dayOfMonth < 10) {
				day = "0" + day;
			}
			String date = new StringBuilder(yearStr).append("-").append(mon).append("-").append(day).toString();
			// The padded string is turned into a time so it can be compared with earTime. A pick
			// earlier than that only shows a toast and sends nothing.
			long stringToDate = DateUitl.getStringToDate(date);
			System.out.println(date+" earTime="+earTime+ "  stringToDate=" +stringToDate);
			
			if(stringToDate<earTime){
				Toast.makeText(mContext, "不能超过最早可接种时间", Toast.LENGTH_LONG).show();
			}else{
			
			String str = "";
			// A row with is_done "1" is sent status 2 with no date. Any other row is sent status 1
			// together with the picked date.
			if (tappedBean.getIs_done().equals("1")) {
				String status = "2";
				str = "Yimiao/change_yimiao_status?baby_id="
						+ AppShareDate.getShareBabyID(0, mContext)
						+ "&yimiao_id=" + tappedBean.getId() + "&status=" + status;

			} else {
				String status = "1";
				str = "Yimiao/change_yimiao_status?baby_id="
						+ AppShareDate.getShareBabyID(0, mContext)
						+ "&yimiao_id=" + tappedBean.getId() + "&status=" + status
						+ "&date=" + yearStr + "-" + mon + "-" + day;
			}

			// The URL is copied to a final local so the Runnable can capture it. The request runs
			// on its own thread because get blocks on the network.
			final String finalUrl = str;
			// 启动子线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					get(finalUrl, listener);
				}
			}).start();
			}
		}
	};

	/**
	 * 取消选中时弹出窗口
	 */
	private void builderDialog() {
		// Confirm dialog for un-ticking a done dose. The positive button closes it and sends
		// status 2 for the static bean on a new thread; the negative button only closes it.
		dialog = new CustomDialog.Builder(mContext);
		dialog.setMessage("是否取消勾选");
		dialog.setTitle("提示");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 启动子线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						String status = "2";
						String str = "Yimiao/change_yimiao_status?baby_id="
								+ AppShareDate.getShareBabyID(0, mContext)
								+ "&yimiao_id=" + bean.getId() + "&status="
								+ status;
						get(str, listener);
					}
				}).start();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * builderDialog runs last because the dialog builder needs mContext, which is set above. It
	 * also means the dialog exists before any row can be tapped.
	 */
	public VaccBookExpListAbapter(Context mContext, List<String> groubs,
			HashMap<String, List<VaccMy>> dates, NetWorkListener listener) {
		super();
		this.mContext = mContext;
		this.groubs = groubs;
		this.dates = dates;
		isCan = new ArrayList<String>();
		inflater = LayoutInflater.from(mContext);
		this.listener = listener;
		builderDialog();
	}

	/**
	 * Lets the caller reset the tappable ids, which getChildView otherwise only adds to.
	 */
	public void clearIsCan() {
		isCan.clear();
	}

	/**
	 * Returns the adapter's own list, so changes the caller makes affect which taps are accepted.
	 */
	public List<String> getIsCan() {
		return isCan;
	}

	@Override
	public int getGroupCount() {
		return groubs.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return dates.get(groubs.get(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groubs.get(groupPosition);
	}

	@Override
	public VaccMy getChild(int groupPosition, int childPosition) {
		return dates.get(groubs.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are positions, hence hasStableIds returns false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header is inflated on each call. Group 0 reads "出生"; the other groups show their
		// key.
		View view = inflater.inflate(R.layout.item_groub_vacc_form, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_groub);

		if (groupPosition == 0) {
			tv.setText("出生");
		} else {
			tv.setText(groubs.get(groupPosition));
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Declared final so the click listener created below keeps the row it was bound for, even
		// after the holder's views are reused for other rows.
		final VaccMy bean = dates.get(groubs.get(groupPosition)).get(
				childPosition);

		ViewHolder holder;
		// ViewHolder pattern: views are looked up once on inflation and fetched back from the tag
		// afterwards.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vacc_baby_book_lv,
					null);
			holder = new ViewHolder();
			holder.tvName = ((TextView) convertView
					.findViewById(R.id.tv_vacc_name));
			holder.tvContent = ((TextView) convertView
					.findViewById(R.id.tv_vacc_content));
			holder.tvTime = ((TextView) convertView
					.findViewById(R.id.tv_time));
			holder.ivReplace = (ImageView) convertView
					.findViewById(R.id.iv_replace);
			holder.ivtype = ((ImageView) convertView
					.findViewById(R.id.iv_type));
			holder.ivbox = ((ImageView) convertView
					.findViewById(R.id.option_box));
			holder.tvReplace = (TextView) convertView
					.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvContent.setText(bean.getDetail_field_3());
		holder.tvName.setText(bean.getName() + "(第" + bean.getIndex() + "/"
				+ bean.getTotal() + "剂)");
		// Done rows show the actual vaccination time. All other rows show the earliest allowed
		// time, which is also the date the picker opens on.
		if(bean.getIs_done().equals("1")){
			holder.tvTime.setText(bean.getActural_yimiao_time());
		}else{
			holder.tvTime.setText(bean.getEarliest_yimiao_time());
		}
				
		
		
		// is_done is checked first. "1" gives a ticked, tappable box; "2" and "3" show a status
		// label and hide the box. Only rows matching none of these fall through to is_acceptable,
		// where "0" gives a grey box that ignores taps and any other value a green, tappable one.
		if (bean.getIs_done().equals("1")) {
			holder.tvName.setTextColor(mContext.getResources().getColor(
					android.R.color.black));
			holder.ivbox.setVisibility(View.VISIBLE);
			holder.ivbox.setImageResource(R.drawable.option_box_sel);
			holder.tvReplace.setVisibility(View.GONE);
			isCan.add(bean.getId());
			// 已经接种的同类
		} else if (bean.getIs_done().equals("2")) {
			holder.tvName.setTextColor(mContext.getResources().getColor(
					android.R.color.black));
			holder.tvReplace.setText("已接种同类");
			holder.tvReplace.setVisibility(View.VISIBLE);
			holder.ivbox.setVisibility(View.GONE);
			// 忽略不接种
		} else if (bean.getIs_done().equals("3")) {
			holder.tvName.setTextColor(mContext.getResources().getColor(
					android.R.color.black));
			holder.tvReplace.setText("忽略不接种");
			holder.tvName.setTextColor(mContext.getResources().getColor(
					android.R.color.black));
			holder.tvReplace.setVisibility(View.VISIBLE);
			holder.ivbox.setVisibility(View.GONE);
			// 以上三种情况都说明是已经做过的，
			// 是否类似是否可替代只有在没有接种的疫苗下可以看到
		} else if (bean.getIs_acceptable().equals("0")) {
			holder.tvReplace.setVisibility(View.GONE);
			holder.ivbox.setVisibility(View.VISIBLE);
			holder.tvName.setTextColor(mContext.getResources().getColor(
					R.color.huise));
			holder.ivbox.setImageResource(R.drawable.radio_hui);
		} else {
			holder.tvName.setTextColor(mContext.getResources().getColor(
					android.R.color.black));
			holder.tvReplace.setVisibility(View.GONE);
			holder.ivbox.setVisibility(View.VISIBLE);
			holder.ivbox.setImageResource(R.drawable.radio_green);
			isCan.add(bean.getId());
		}

		// A new listener is set on every bind so it always refers to this row. Taps on rows whose
		// id is not in isCan do nothing.
		holder.ivbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCan.contains(bean.getId())) {
					// Ticked rows go to the un-tick dialog through the static bean; unticked rows
					// open a date picker.
					if (bean.getIs_done().equals("1")) {
						VaccBookExpListAbapter.bean = bean;
						dialog.create().show();
					} else {
						String earliest_yimiao_time = bean.getEarliest_yimiao_time();  //最早接种时间截
						VaccBookExpListAbapter.this.tappedBean = bean;
						earTime = DateUitl.getStringToDate(earliest_yimiao_time);
						// earliest_yimiao_time must split on "-" into at least three numeric
						// parts, or Integer.valueOf throws. The month part is lowered by one for
						// the zero-based picker, so a month of "03" opens on month index 2.
						String[] split = earliest_yimiao_time.split("-");
						DatePickerDialog dialog = new DatePickerDialog(
								mContext, callBack, Integer.valueOf(split[0]),
								Integer.valueOf(split[1])-1,
								Integer.valueOf(split[2]));
						dialog.show();
					}
				}
			}
		});

		if (bean.getIs_done().equals("1") && bean.getIs_done().equals("2")
				&& bean.getIs_done().equals("3")) {
			if (bean.getIs_replaceable().equals("1")) {
				holder.ivReplace.setVisibility(View.VISIBLE);
				holder.ivReplace.setImageResource(R.drawable.tag_7);
			} else if (bean.getIs_replaceable().equals("2")) {
				holder.ivReplace.setVisibility(View.VISIBLE);
				holder.ivReplace.setImageResource(R.drawable.tag_3);
			} else {
				holder.ivReplace.setVisibility(View.GONE);
			}
			if (bean.getType().equals("1")) {
				holder.ivtype.setImageResource(R.drawable.tag_1);
			} else {
				holder.ivtype.setImageResource(R.drawable.tag_2);
			}
		} else {
			// Rows with is_acceptable "0" get the grey variants of the tags, and other rows get
			// the coloured ones. is_replaceable "1" and "2" pick tag_7 and tag_3, and any other
			// value hides that tag. type "1" picks tag_1 and any other value picks tag_2.
			if (bean.getIs_acceptable().equals("0")) {
				if (bean.getIs_replaceable().equals("1")) {
					holder.ivReplace.setVisibility(View.VISIBLE);
					holder.ivReplace.setImageResource(R.drawable.tag_7_huise);
				} else if (bean.getIs_replaceable().equals("2")) {
					holder.ivReplace.setVisibility(View.VISIBLE);
					holder.ivReplace.setImageResource(R.drawable.tag_3_huise);
				} else {
					holder.ivReplace.setVisibility(View.GONE);
				}
				if (bean.getType().equals("1")) {
					holder.ivtype.setImageResource(R.drawable.tag_1_huise);
				} else {
					holder.ivtype.setImageResource(R.drawable.tag_2_huise);
				}
			} else {
				if (bean.getIs_replaceable().equals("1")) {
					holder.ivReplace.setVisibility(View.VISIBLE);
					holder.ivReplace.setImageResource(R.drawable.tag_7);
				} else if (bean.getIs_replaceable().equals("2")) {
					holder.ivReplace.setVisibility(View.VISIBLE);
					holder.ivReplace.setImageResource(R.drawable.tag_3);
				} else {
					holder.ivReplace.setVisibility(View.GONE);
				}
				if (bean.getType().equals("1")) {
					holder.ivtype.setImageResource(R.drawable.tag_1);
				} else {
					holder.ivtype.setImageResource(R.drawable.tag_2);
				}
				

			}

		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// get请求
	public static String get(String apiPath, NetWorkListener listener) {
		// Blocks until the reply is read, so the callers run it on a worker thread, and
		// listener.finish or error is called on that same thread.
		String path = HttpUtilConsult.api + apiPath;
		System.out.println("------------outMiao------------- path=" + path);
		StringBuffer jsonStr = new StringBuffer();
		try {
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(8000);
			// A non-200 reply reports an error and returns an empty string. A 200 reply is read
			// line by line, adding "\n" after each line, then passed to finish and returned.
			if (con.getResponseCode() != 200) {
				listener.error("服务器错误");
			} else {
				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				String line = "";
				while ((line = br.readLine()) != null) {
					jsonStr.append(line + "\n");
				}
				listener.finish(jsonStr.toString());
				is.close();
				br.close();
				con.disconnect();
			}
		} catch (Exception e) {
			// Any failure, including a bad URL or a read lasting past the 8000 ms limit, is
			// reported as a connection failure. The method then returns whatever was read before
			// the failure.
			e.printStackTrace();
			listener.error("网络访问连接失败");
		}
		return jsonStr.toString();
	}

}
