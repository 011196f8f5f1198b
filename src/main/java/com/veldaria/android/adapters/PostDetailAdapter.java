/*
 * Renders the comments of one post as rows: avatar, name, baby info, floor number, an optional
 * quoted comment and an optional photo. It wires the reply and photo controls back into the owning
 * PostDetailActivity. Items with an empty id get a separate layout that is never reused, while
 * normal rows recycle through a ViewHolder tag. The reply icon sends the user to LoginActivity
 * when no token is stored. Otherwise it opens the activity's reply bar aimed at that comment, so
 * the activity's view getters must return live views before any row is tapped.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.activies.ImageActivity;
import com.veldaria.android.activies.LoginActivity;
import com.veldaria.android.activies.PostDetailActivity;
import com.veldaria.android.bean.PostComment;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.view.XCRoundImageViewByXfermode;

import java.util.List;

public class PostDetailAdapter extends BaseCurAdapter{
	private List<PostComment> dates  ;
	private PostDetailActivity activity;
	/**
	 * The activity is kept apart from mContext because the tap handlers call its reply-bar
	 * setters, getters and startActivityForResult.
	 */
	public PostDetailAdapter(PostDetailActivity activity,Context mContext, List<PostComment> dates) {
		super(mContext);
		this.dates = dates;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public PostComment getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PostComment bean = getItem(position);
		// Comments without an id get a separate placeholder layout
		if(bean.getId().isEmpty()){
			// Inflated fresh on each call and returned at once, so none of the comment's other
			// fields are read for such items.
			return inflater.inflate(R.layout.item_post_detail_ly, null);
		}else{
			ViewHolder holder;
			View view ;
			// A recycled placeholder row carries no holder and must be re-inflated
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				view = inflater.inflate(R.layout.item_post_detail_lv, null);
				holder = new ViewHolder();
				holder.imv_reply = (ImageView) view.findViewById(R.id.imv_reply);
				holder.imv_is_owner = (ImageView) view.findViewById(R.id.imv_is_owner);
				holder.ivHead = (XCRoundImageViewByXfermode) view
						.findViewById(R.id.iv_head);
				holder.tvTitle = (TextView) view.findViewById(R.id.tv_name);
				holder.tvBabyNameAndAge = (TextView) view.findViewById(R.id.tv_baby_name_and_age);
				holder.tvComment = (TextView) view.findViewById(R.id.tv_comment);
				holder.tvMainNameComment = (TextView) view.findViewById(R.id.tv_main_name_and_comment);
				holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
				holder.tvNum = (TextView) view.findViewById(R.id.tv_num);
				holder.imv_reply_photo = (ImageView) view.findViewById(R.id.imv_reply_photo);
				holder.tv_reply_num = (TextView) view.findViewById(R.id.tv_reply_num);
				holder.tv_reply_content = (TextView) view.findViewById(R.id.tv_reply_content);
				holder.lin_reply_content = (LinearLayout) view.findViewById(R.id.lin_reply_content);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			// Image paths are relative, so the pic host from AppShareDate is put in front: host
			// "h/" and path "a.jpg" load "h/a.jpg". The avatar is only requested when a path is
			// present; without one a reused row drops its load and shows the default avatar.
			if (!TextUtils.isEmpty(bean.getReplyer_avatar())) {
				mil.displayImage(
						AppShareDate.getPicHost(mContext)
								+ bean.getReplyer_avatar(), holder.ivHead,
						getDisplayImageOptions(R.drawable.user_avatar),
						animateFirstListener);
			} else {
				mil.cancelDisplayTask(holder.ivHead);
				holder.ivHead.setImageResource(R.drawable.user_avatar);
			}
			
			holder.tvComment.setText(bean.getContent());
			holder.tvTitle.setText(bean.getReplyer());
			holder.tvBabyNameAndAge.setText(bean.getCurrent_baby_info());
			// getIs_owner, getThumb and getQuote_id must not return null, since equals is called
			// on each. An owner flag of "1" shows the badge and any other value hides it.
			if(bean.getIs_owner().equals("1")){
				holder.imv_is_owner.setVisibility(View.VISIBLE);
			}else{
				holder.imv_is_owner.setVisibility(View.GONE);
			}
			// An empty thumb hides the photo. Otherwise the photo loads from host plus thumb path,
			// with no display options passed, unlike the avatar.
			if(bean.getThumb().equals("")){
				holder.imv_reply_photo.setVisibility(View.GONE);
			}else{
				holder.imv_reply_photo.setVisibility(View.VISIBLE);
				mil.displayImage(
						AppShareDate.getPicHost(mContext)
								+ bean.getThumb(), holder.imv_reply_photo,
								animateFirstListener);
			}
			// A quote_id of "0" means nothing is quoted. Any other value shows the quoted poster,
			// floor and text; for example, quote floor 3 shows "3楼".
			if(!bean.getQuote_id().equals("0")){
				holder.lin_reply_content.setVisibility(View.VISIBLE);
				holder.tvMainNameComment.setText(bean.getQuote_poster());
				holder.tv_reply_num.setText(bean.getQuote_floor_index()+"楼");
				holder.tv_reply_content.setText(bean.getQuote_content());
			}else{
				holder.lin_reply_content.setVisibility(View.GONE);
			}
			

			holder.tvTime.setText(bean.getCreate_date());
			// The floor number gets the suffix "楼", so floor 12 reads "12楼".
			holder.tvNum.setText(bean.getFloor_index()+"楼");
			
			// Replaced on each bind, so a recycled row acts on the comment now shown. The tap is
			// ignored when pics is empty. Otherwise ImageActivity receives the bare thumb path,
			// without the pic host, as url, with from set to 1.
			holder.imv_reply_photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(bean.getPics().equals("")){
						
					}else{
						activity.startActivity(new Intent().setClass(activity,
								ImageActivity.class)
								.putExtra("url", bean.getThumb()).putExtra("from", 1));
					}
				}
			});
			

			
			holder.imv_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before the token check, so it changes even when the user is sent to log
					// in.
					activity.setREPLY_OBJECT(2);
					String token = AppShareDate.getAppToKen(activity); 
					if(TextUtils.isEmpty(token)){
						Intent intent = new Intent(activity, LoginActivity.class);
						// The result comes back to the activity's onActivityResult with request
						// code 549, and the reply bar stays closed on this path.
						activity.startActivityForResult(intent, 549);
					}else{
						// The quote id ties the next reply to this comment. After that, the reply
						// input is shown and the page and bottom reply controls are hidden.
						activity.setQuoteid(bean.getId());
						activity.getRel_background().setVisibility(View.VISIBLE);
						activity.getLin_lay_buttom().setVisibility(View.VISIBLE);
						activity.getLin_onclick_page().setVisibility(View.GONE);
						activity.getLin_buttom_reply().setVisibility(View.GONE);;
						activity.getEt().setFocusable(true);  
						activity.getEt().setFocusableInTouchMode(true);  
						activity.getEt().requestFocus();  //获取焦点 光标出现
							// The hint names the floor and the replyer; for example, floor 5 by
							// replyer x gives "回复5楼:x". The keyboard is then shown for the focused
							// field.
							activity.getEt().setHint("回复"+bean.getFloor_index()+"楼:"+bean.getReplyer());
							InputMethodManager inputManager = (InputMethodManager)activity.getEt().getContext()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager.showSoftInput(activity.getEt(), 0);
					}
				}
			});
			
			return view;
		}
		
	}

	/**
	 * Caches each row's child views so a reused row skips findViewById. Its presence in the tag is
	 * also how getView tells a normal row from an empty-id row.
	 */
	public class ViewHolder {
		XCRoundImageViewByXfermode ivHead;
		TextView tvTitle,tvBabyNameAndAge,tvComment,tvMainNameComment,tvTime,tvNum,tv_reply_num,tv_reply_content;
		ImageView imv_reply,imv_is_owner,imv_reply_photo;
		LinearLayout lin_reply_content;
	}
}
