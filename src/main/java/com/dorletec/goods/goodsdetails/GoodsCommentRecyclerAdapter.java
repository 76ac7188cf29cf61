/*
 * Binds the goods-detail comment list, one row layout per comment, into RecyclerView rows.
 * onBindViewHolder first resets the recycled row. It then fills the avatar, name, time, stars,
 * text, up to four picture thumbnails and the purchase time. A tap on the picture row is forwarded
 * to the optional OnItemClickListener with the row position. setComments swaps the backing list
 * and redraws. imageUrls is shared scratch state that every bind with pictures rebuilds.
 */
package com.dorletec.goods.goodsdetails;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.imageview.RoundAngleImageView;
import com.dorletec.goods.R;

import java.util.ArrayList;
import java.util.List;

/***********************************************
 * 文件名：GoodsCommentRecyclerAdapter.java
 * 描述：商品详情评论RecyclerView适配器
 ***********************************************/
public class GoodsCommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	
	private List<CommentItemBean> comments;

	/**
	 * Reused by every bind: cleared and refilled with the current comment's thumbnail URLs. It
	 * only reflects the latest bind that had pictures.
	 */
	private ArrayList<String> imageUrls;
	
	public GoodsCommentRecyclerAdapter(Context context, List<CommentItemBean> comments) {
		super();
		this.context = context;
		this.comments = comments;
		this.imageUrls = new ArrayList<>();
	}

	/**
	 * Stays null until setOnItemClickListener is called; until then, picture-row taps do nothing.
	 */
	private OnItemClickListener itemClickListener;
	public interface OnItemClickListener{
		void onItemClick(View view, int position);
	}
	
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_comment_list_item, parent, false);
		return new CommentViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof CommentViewHolder){
			CommentViewHolder commentHolder = (CommentViewHolder) holder;
			// Recycled holders keep their last comment's state. So visibility, all five stars and
			// the picture row are reset before this comment is applied, or old stars and
			// thumbnails would leak into this row.
			commentHolder.avatarImage.setVisibility(View.VISIBLE);
			commentHolder.commenterLayout.setVisibility(View.VISIBLE);
			commentHolder.pageCommenterText.setVisibility(View.GONE);
			commentHolder.buyTimeText.setVisibility(View.VISIBLE);
			for (int i = 0; i < 5; i++) {
				((ImageView)commentHolder.starLayout.getChildAt(i)).setImageResource(R.mipmap.icon_comment_star_normal);
			}
			commentHolder.picLayout.removeAllViews();
			GlideUtil.with(context).load(comments.get(position).getCimg()).placeholder(R.mipmap.icon_user_header_red).error(R.mipmap.icon_user_header_red).into(commentHolder.avatarImage);
			// A phone-number-like commenter is masked, any other non-empty name is shown as is,
			// and an empty one shows 匿名.
			if (!EmptyCheck.isEmpty(comments.get(position).getCuser())){
				if (ValidateUtils.isPhoneNumber(comments.get(position).getCuser())){
					String maskPhone = com.dorletec.common.utils.CommonUtils.maskPhone(comments.get(position).getCuser());
					commentHolder.nameText.setText(maskPhone);
				} else {
					commentHolder.nameText.setText(comments.get(position).getCuser());
				}
				
			} else {
				commentHolder.nameText.setText("匿名");
			}
			// The comment time is formatted with TimeUtils.formatCompactDateTime; an empty value
			// shows 未知.
			if (!EmptyCheck.isEmpty(comments.get(position).getCt())){
				String commentTime = TimeUtils.formatCompactDateTime(comments.get(position).getCt());
				commentHolder.timeText.setText(commentTime);
			} else {
				commentHolder.timeText.setText("未知");
			}
			// Lights the first level stars on top of the reset. An empty rating leaves all five
			// unlit.
			if (!EmptyCheck.isEmpty(comments.get(position).getClevel())){
				int level = Integer.parseInt(comments.get(position).getClevel());
				for (int i = 0; i < level; i++) {
					((ImageView)commentHolder.starLayout.getChildAt(i)).setImageResource(R.mipmap.icon_comment_star_pressed);
				}
			} else {
				for (int i = 0; i < 5; i++) {
					((ImageView)commentHolder.starLayout.getChildAt(i)).setImageResource(R.mipmap.icon_comment_star_normal);
				}
			}
			if (!EmptyCheck.isEmpty(comments.get(position).getCc())){
				commentHolder.contentText.setVisibility(View.VISIBLE);
				commentHolder.contentText.setText(comments.get(position).getCc());
			} else {
				commentHolder.contentText.setVisibility(View.GONE);
			}
			if (comments.get(position).getCurls() != null && comments.get(position).getCurls().size() != 0){
				commentHolder.picLayout.setVisibility(View.VISIBLE);
				final List<CommentItemBean.CurlsBean> curls = comments.get(position).getCurls();
				// Builds the list from each picture's small URL. A non-empty URL already present
				// is removed and appended again, so a repeat moves to the end instead of appearing
				// twice: a, b, a gives b, a. Empty or null URLs skip that check and are always
				// appended.
				imageUrls.clear();
				for (int i = 0; i < curls.size(); i++) {
					if (!EmptyCheck.isEmpty(curls.get(i).getSurl())){
						if (imageUrls.contains(curls.get(i).getSurl())){
							imageUrls.remove(curls.get(i).getSurl());
						}
					}
					imageUrls.add(curls.get(i).getSurl());
				}
				// More than four URLs show only the first four, and the fourth gets a 共N张图片 total
				// label. For example, six URLs give four thumbnails, the last labelled 共6张图片.
				// Exactly four take the other branch and show no label.
				if (imageUrls.size() > 4){
					for (int i = 0; i < 4; i++) {
						View view = LayoutInflater.from(context).inflate(R.layout.layout_comment_image, null);
						ImageView commentImage = (ImageView) view.findViewById(R.id.iv_image);
						TextView picCountText = (TextView) view.findViewById(R.id.tv_pic_remind);
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.space_76), context.getResources().getDimensionPixelSize(R.dimen.space_76));
						lp.setMargins(0, 0, DisplayUtils.dip2px(context, 5), 0);
						commentImage.setLayoutParams(lp);
						commentImage.setScaleType(ImageView.ScaleType.FIT_XY);
						// Each thumbnail URL gets the suffix /w/120/h/80. A null URL is passed to
						// the loader as null, so concat is never called on it.
						GlideUtil.with(context).load(imageUrls.get(i) == null ? null : imageUrls.get(i).concat("/w/120/h/80")).error(R.drawable.default_image).into(commentImage);
						if (i == 3){
							picCountText.setVisibility(View.VISIBLE);
							picCountText.setText("共" + imageUrls.size() + "张图片");
						} else {
							picCountText.setVisibility(View.GONE);
						}
						commentHolder.picLayout.addView(view);
					}
				} else {
					for (String url : imageUrls){
						View view = LayoutInflater.from(context).inflate(R.layout.layout_comment_image, null);
						ImageView commentImage = (ImageView) view.findViewById(R.id.iv_image);
						TextView picCountText = (TextView) view.findViewById(R.id.tv_pic_remind);
						picCountText.setVisibility(View.GONE);
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.space_76), context.getResources().getDimensionPixelSize(R.dimen.space_76));
						lp.setMargins(0, 0, DisplayUtils.dip2px(context, 5), 0);
						commentImage.setLayoutParams(lp);
						commentImage.setScaleType(ImageView.ScaleType.FIT_XY);
						GlideUtil.with(context).load(url == null ? null : url.concat("/w/120/h/80")).error(R.drawable.default_image).into(commentImage);
						commentHolder.picLayout.addView(view);
					}
				}
				// The listener covers the whole picture row and reports the adapter position
				// captured at this bind, not which picture was hit.
				commentHolder.picLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null){
							itemClickListener.onItemClick(v, position);
						}
					}
				});
			} else {
				commentHolder.picLayout.setVisibility(View.GONE);
			}

			// The purchase line gets the 购买时间： prefix and the same compact time format as the
			// comment time. It is hidden when empty.
			if (!EmptyCheck.isEmpty(comments.get(position).getBuytime())){
				commentHolder.buyTimeText.setVisibility(View.VISIBLE);
				String buyTime = "购买时间：" + TimeUtils.formatCompactDateTime(comments.get(position).getBuytime());
				commentHolder.buyTimeText.setText(buyTime);
			} else {
				commentHolder.buyTimeText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return comments == null ? 0 : comments.size();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, then redraws every row.
	 */
	public void setComments(List<CommentItemBean> comments){
		this.comments = comments;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Looks up the row's views once per inflated layout so each later bind uses the cached
	 * references.
	 */
	private class CommentViewHolder extends RecyclerView.ViewHolder {
		LinearLayout starLayout;
		LinearLayout picLayout;
		RoundAngleImageView avatarImage;
		TextView nameText;
		TextView timeText;
		TextView contentText;
		TextView buyTimeText;
		LinearLayout commenterLayout;
		TextView pageCommenterText;
		public CommentViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.tv_commenter);
			timeText = (TextView) itemView.findViewById(R.id.tv_comment_time);
			starLayout = (LinearLayout) itemView.findViewById(R.id.ll_layout_star);
			contentText = (TextView) itemView.findViewById(R.id.tv_comment_content);
			picLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment_pic);
			buyTimeText = (TextView) itemView.findViewById(R.id.tv_buy_time);
			avatarImage = (RoundAngleImageView) itemView.findViewById(R.id.iv_comment_user_icon);
			commenterLayout = (LinearLayout) itemView.findViewById(R.id.ll_commenter);
			pageCommenterText = (TextView) itemView.findViewById(R.id.tv_goods_page_commenter);
		}
	}
}
