/*
 * Supplies ad image pages to a ViewPager from a list of advertising items. instantiateItem
 * inflates one page per position, loads its image, adds the page to the container and returns the
 * page itself as the key. isViewFromObject matches pages to keys by identity, and destroyItem
 * removes the page it receives. Taps on an image report their position to the listener set through
 * setClickListener.
 */
package com.dorletec.pay.payresult;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.imageview.RoundAngleImageView;
import com.dorletec.pay.R;
import com.dorletec.pay.payresult.model.PayResultExtraBean;

import java.util.List;

public class PicAddAdapter extends PagerAdapter {

    private Context mContext;

    private List<PayResultExtraBean.AdvertisingBean> adList;

    private OnPicClickListener clickListener;


    public PicAddAdapter(Context mContext, List<PayResultExtraBean.AdvertisingBean> adList) {
        this.mContext = mContext;
        this.adList = adList;
    }

    @Override
    public int getCount() {
        // The ad list must be non-null; each entry becomes one page.
        return adList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_pic_add_item, null);

        RoundAngleImageView imageView = itemView.findViewById(R.id.iv_pic_add);

        // 广告图片
        GlideUtil.with(mContext).load(adList.get(position).getUrl())
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(imageView);
        
        // The listener field is read at tap time, so a listener set after pages exist still
        // receives clicks; while it is null, taps are ignored.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onPicClick(position);
                }
            }
        });
        
        // The pager requires the page to be added to the container here; destroyItem undoes this
        // with removeView.
        container.addView(itemView);
        
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((View) object));
    }
    
    public void setClickListener(OnPicClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    public interface OnPicClickListener {
        void onPicClick(int position);
    }
}
