/*
 * Binds a list of comment beans to ListView rows. Each row's child views are found once and reused
 * through a holder kept as the row's tag. getView first resets the row to a default look (divider,
 * hidden avatar and purchase time, unlit stars, no pictures) and then fills it from the comment at
 * that position, so a recycled row never keeps another comment's state. Picture URLs go into one
 * shared list that is cleared for each row. A click on a row's picture strip goes to the listener,
 * with the row position. setComments swaps the list and asks the view to rebind.
 */
package com.dorletec.goods.goodsdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.imageview.RoundAngleImageView;
import com.dorletec.goods.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private Context context;
    private List<CommentItemBean> comments;
    /**
     * Scratch list shared by all rows; its contents are only meaningful during the getView call
     * that filled it.
     */
    private ArrayList<String> imageUrls;
    /**
     * Optional; while null, taps on picture strips do nothing.
     */
    private OnImageClickListener listener;

    public CommentListAdapter(Context context, List<CommentItemBean> comments) {
        this.context = context;
        this.comments = comments;
        imageUrls = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows; getItem and getView assume a non-null list and an in-range
        // position.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay attached to a comment when setComments
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentViewHolder holder = null;
        // A new row is inflated and its views are looked up once; a recycled row brings its holder
        // back through the tag.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_comment_list_item, null);
            holder.commenterView = (TextView) convertView.findViewById(R.id.tv_commenter);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.starsLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout_star);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.picsLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_pic);
            holder.buyTimeView = (TextView) convertView.findViewById(R.id.tv_buy_time);
            holder.avatarView = (RoundAngleImageView) convertView.findViewById(R.id.iv_comment_user_icon);
            holder.dividerView = convertView.findViewById(R.id.comment_divider);
            holder.commenterLayout = (LinearLayout) convertView.findViewById(R.id.ll_commenter);
            holder.goodsPageCommenterView = (TextView) convertView.findViewById(R.id.tv_goods_page_commenter);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // The last row hides its divider but keeps its space, because INVISIBLE still takes part
        // in layout.
        if (position == comments.size() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // These views are set on every bind, so a recycled row never shows them by accident; the
        // name goes into goodsPageCommenterView only.
        holder.avatarView.setVisibility(View.GONE);
        holder.commenterLayout.setVisibility(View.GONE);
        holder.buyTimeView.setVisibility(View.GONE);
        holder.goodsPageCommenterView.setVisibility(View.VISIBLE);
        // 初始化评论星级
        for (int i = 0; i < 5; i++) {
            // starsLayout must have at least five ImageView children; every star is reset to the
            // unlit icon before the rating is applied.
            ImageView imageView = (ImageView) holder.starsLayout.getChildAt(i);
            imageView.setImageResource(R.mipmap.icon_comment_star_normal);
        }

        // 初始化评论图片
        holder.picsLayout.removeAllViews();
        // 设置头像
        GlideUtil.with(context).load(comments.get(position).getCimg()).placeholder(R.mipmap.icon_user_header_red).error(R.mipmap.icon_user_header_red).into(holder.avatarView);
        if (!EmptyCheck.isEmpty(comments.get(position).getCuser())) {
            String commenter = comments.get(position).getCuser();
            // A name that ValidateUtils accepts as a phone number is masked by
            // CommonUtils.maskPhone before display; an empty name gets a fixed anonymous label.
            if (ValidateUtils.isPhoneNumber(commenter)) {
                commenter = CommonUtils.maskPhone(commenter);
            }
            holder.goodsPageCommenterView.setText(commenter);
        } else {
            holder.goodsPageCommenterView.setText("匿名");
        }

        if (!EmptyCheck.isEmpty(comments.get(position).getCt())) {
            // The creation time is formatted by TimeUtils.formatCompactDateTime; an empty value
            // shows a fixed placeholder text instead.
            String time = TimeUtils.formatCompactDateTime(comments.get(position).getCt());
            holder.timeView.setText(time);
        } else {
            holder.timeView.setText("未知");
        }

        if (!EmptyCheck.isEmpty(comments.get(position).getClevel())) {
            // The rating text is parsed as an int and that many leading stars are lit. For
            // example, "3" lights children 0 to 2, and 3 and 4 stay unlit from the reset above.
            // The value must be numeric and no larger than the number of star children.
            int stars = Integer.parseInt(comments.get(position).getClevel());
            for (int i = 0; i < stars; i++) {
                ImageView imageView = (ImageView) holder.starsLayout.getChildAt(i);
                imageView.setImageResource(R.mipmap.icon_comment_star_pressed);
            }
        } else {
            for (int i = 0; i < 5; i++) {
                ImageView imageView = (ImageView) holder.starsLayout.getChildAt(i);
                imageView.setImageResource(R.mipmap.icon_comment_star_normal);
            }
        }

        // Empty content hides the text view entirely, so it takes no space in the row.
        if (!EmptyCheck.isEmpty(comments.get(position).getCc())) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(comments.get(position).getCc());
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        // A null or empty picture list hides the strip; removeAllViews above has already emptied
        // it, so thumbnails from a recycled row never remain.
        if (comments.get(position).getCurls() == null || comments.get(position).getCurls().size() == 0) {
            holder.picsLayout.setVisibility(View.GONE);
        } else {
            holder.picsLayout.setVisibility(View.VISIBLE);
            List<CommentItemBean.CurlsBean> urlsBeans = comments.get(position).getCurls();
            imageUrls.clear();
            for (int i = 0; i < urlsBeans.size(); i++) {
                // A non-empty URL that is already listed is removed and then re-added at the end,
                // so it appears once, at its last occurrence. Empty or null URLs are added every
                // time. For example, [a, b, a] becomes [b, a].
                if (!EmptyCheck.isEmpty(urlsBeans.get(i).getSurl())) {
                    if (imageUrls.contains(urlsBeans.get(i).getSurl())) {
                        imageUrls.remove(urlsBeans.get(i).getSurl());
                    }
                }
                imageUrls.add(urlsBeans.get(i).getSurl());
            }
            // With more than four URLs only the first four thumbnails are built, and the fourth
            // carries the total count. For example, six URLs give four thumbnails and a label
            // built from 6.
            if (imageUrls.size() > 4) {
                for (int i = 0; i < 4; i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_comment_image, null);
                    ImageView picView = (ImageView) view.findViewById(R.id.iv_image);
                    TextView remindView = (TextView) view.findViewById(R.id.tv_pic_remind);
                    // Each thumbnail is a space_76 square with a 5 dp right margin, and the image
                    // is stretched to it with FIT_XY.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.space_76),
                            context.getResources().getDimensionPixelSize(R.dimen.space_76));
                    layoutParams.setMargins(0, 0, DisplayUtils.dip2px(context, 5.0F), 0);
                    picView.setLayoutParams(layoutParams);
                    picView.setScaleType(ImageView.ScaleType.FIT_XY);
                    GlideUtil.with(context).load(imageUrls.get(i)).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(picView);
                    if (i == 3) {
                        remindView.setVisibility(View.VISIBLE);
                        remindView.setText("共" + imageUrls.size() + "张图片");
                    } else {
                        remindView.setVisibility(View.GONE);
                    }
                    holder.picsLayout.addView(view);
                }
            } else {
                // With four or fewer URLs there is one thumbnail per URL and no count label.
                for (String url : imageUrls) {
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_comment_image, null);
                    ImageView picView = (ImageView) view.findViewById(R.id.iv_image);
                    TextView remindView = (TextView) view.findViewById(R.id.tv_pic_remind);
                    remindView.setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.space_76),
                            context.getResources().getDimensionPixelSize(R.dimen.space_76));
                    layoutParams.setMargins(0, 0, DisplayUtils.dip2px(context, 5.0F), 0);
                    picView.setLayoutParams(layoutParams);
                    picView.setScaleType(ImageView.ScaleType.FIT_XY);
                    GlideUtil.with(context).load(url).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(picView);
                    holder.picsLayout.addView(view);
                }
            }

            // A new listener replaces the recycled row's old one on every bind; the callback gets
            // the strip view and the row position, not which picture was tapped.
            holder.picsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(v, position);
                    }
                }
            });
        }

        // The purchase time gets a fixed prefix and the same formatting as the comment time.
        if (!EmptyCheck.isEmpty(comments.get(position).getBuytime())) {
            holder.buyTimeView.setVisibility(View.VISIBLE);
            String time = "购买时间：" + TimeUtils.formatCompactDateTime(comments.get(position).getBuytime());
            holder.buyTimeView.setText(time);
        } else {
            holder.buyTimeView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    class CommentViewHolder {
        TextView commenterView, timeView;
        LinearLayout starsLayout;
        TextView contentView;
        LinearLayout picsLayout;
        TextView buyTimeView;
        RoundAngleImageView avatarView;
        View dividerView;
        LinearLayout commenterLayout;
        TextView goodsPageCommenterView;
    }

    /**
     * The field is read when a click happens, so a listener set later also applies to rows already
     * bound.
     */
    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener {
        void onImageClick(View view, int position);
    }

    /**
     * The given list is kept as is, not copied, and a null list empties the view; later changes to
     * the same list need another notifyDataSetChanged.
     */
    public void setComments(List<CommentItemBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }
}
