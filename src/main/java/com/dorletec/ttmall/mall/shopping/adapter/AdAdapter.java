/*
 * Builds one row from item_shopping_ad for each AdBean and loads its picture. A tap routes the ad
 * through LinkRouter when its type is "1", opens ThemeActivity with the ad's link for any other
 * non-empty type, and does nothing when the type is empty.
 */
package com.dorletec.ttmall.mall.shopping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.mall.main.router.LinkRouter;
import com.dorletec.ttmall.mall.shopping.bean.AdBean;

import java.util.List;

/**
 * The row of ad pictures: a tap opens the ad's shop link (type "1") or its web page.
 */
public class AdAdapter extends RecyclerView.Adapter<AdAdapter.AdHolder> {

    private final Activity activity;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private final List<AdBean> ads;

    public AdAdapter(Activity activity, List<AdBean> ads) {
        this.activity = activity;
        this.ads = ads;
    }

    @Override
    public AdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdHolder(LayoutInflater.from(activity).inflate(R.layout.item_shopping_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(AdHolder holder, int position) {
        // Final so the click listener below can capture it; each bind sets a new listener, so a
        // reused holder acts on its current ad.
        final AdBean ad = ads.get(position);
        ImageLoader.display(activity, ad.getUrl(), holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = ad.getType();
                // When isNotEmpty rejects the type, the tap does nothing.
                if (!CommonUtils.isNotEmpty(type)) return;
                if (type.equals("1")) {
                    // The ad's link names the shop link and its parameter goes with it, so both
                    // are passed to LinkRouter.
                    LinkRouter.route(activity, ad.getLink(), ad.getParameter());
                } else {
                    // Example: type "2" comes here and the ad's link reaches ThemeActivity under
                    // the key "ad_url".
                    Intent intent = new Intent(activity, ThemeActivity.class);
                    intent.putExtra("ad_url", ad.getLink());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ads == null ? 0 : ads.size();
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        AdHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_ad);
        }
    }
}
