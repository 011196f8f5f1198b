/*
 * Shows the question at the top of a consultation: its time, its text with a coloured prefix, and
 * a thumbnail that opens the full picture. The ConsultDetail is taken from the host activity in
 * onAttach. It is rendered once in onActivityCreated, after the views are found. A null detail
 * leaves the views as inflated.
 */
package com.veldaria.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseFragment;
import com.veldaria.android.R;
import com.veldaria.android.activies.ConsultDetailActivity;
import com.veldaria.android.activies.ImageActivity;
import com.veldaria.android.bean.ConsultDetail;
import com.veldaria.android.tool.AppShareDate;

public class ConsultTopFragment extends BaseFragment {

	private TextView tvTime;
	private TextView tvContent;
	private ImageView ivSymptom;
	private ConsultDetail data;
	private View rootView;
	private View ivRoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_consult_detail_user,
				null);
		return rootView;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ConsultDetailActivity detailActivity = (ConsultDetailActivity) activity;
		// The cast requires ConsultDetailActivity as host. data is read here, before any view
		// exists.
		data = detailActivity.getData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tvTime = (TextView) getView().findViewById(R.id.tv_time_top);
		tvContent = (TextView) getView().findViewById(R.id.tv_content);
		ivSymptom = (ImageView) getView().findViewById(R.id.iv_symptom);
		ivSymptom.setOnClickListener(onClickListener);
		ivRoot = getView().findViewById(R.id.root_view);
		// setDate must run after every view field is set, since it writes to them.
		setDate(data);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ivSymptom == v) {
				// 去大图; data is null when the host had none at attach
				if (data != null && !data.getPics().equals("")) {
					startActivity(new Intent().setClass(getActivity(),
							ImageActivity.class)
							.putExtra("url", data.getPics()).putExtra("from", 1));
				}
			}
		}
	};

	private void setDate(ConsultDetail date) {
		if (date != null) {
			tvTime.setText(date.getCreateTimeString());
			SpannableStringBuilder sb = new SpannableStringBuilder("问: "
					+ date.getContent());
			// The span covers characters 0 to 2, the first character and the colon of the prefix,
			// so the space and the content stay uncoloured.
			sb.setSpan(
					new ForegroundColorSpan(getResources()
							.getColor(R.color.lvse)), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvContent.setText(sb);
			System.out.println("IMG="
					+ AppShareDate.getPicHost(getActivity())
					+ date.getPics());
			// The thumbnail URL is getPicHost plus thumb, while a click opens pics. With no pics,
			// the whole root_view area is hidden, not just the ImageView.
			if (!TextUtils.isEmpty(date.getPics())) {
				mil.displayImage(AppShareDate.getPicHost(getActivity())
						+ date.getThumb(), ivSymptom,
						getDisplayImageOptions(R.drawable.empty_img),
						animateFirstListener);
			}else {
				ivRoot.setVisibility(View.GONE);
			} 
		}
	}
}
