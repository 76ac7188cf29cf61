/*
 * Lists the goods sets (套装) in a RecyclerView, one row per TCBean. Each row is filled with a
 * thumbnail for every item in the set, joined by plus signs. A click on any row calls the same
 * item-click listener, which receives no position.
 */
package com.dorletec.goods.goodsdetails;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.utils.GlideUtil;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.model.bean.TCBean;

import java.util.List;

/**
 * 商品套装列表
 */
public class GoodsTaoZhuangRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private Context context;
    private List<TCBean> tcList;
    private OnItemClickListener itemClickListener;


    /**
     * The callback gets no argument, so a listener cannot tell which set was tapped.
     */
    public interface OnItemClickListener{
        void onClick();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((TaoZhuangViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
    public GoodsTaoZhuangRecyclerAdapter(Context context, List<TCBean> tcList) {
        this.context = context;
        this.tcList = tcList;
    }
    @NonNull
    public TaoZhuangViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row view shares this adapter as its click listener, which forwards to
        // itemClickListener.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_taozhuang_list_item, null);
        TaoZhuangViewHolder viewHolder = new TaoZhuangViewHolder(itemView);
        itemView.setOnClickListener(this);
        return viewHolder;
    }
    public void bindItemHolder(@NonNull TaoZhuangViewHolder holder, int position) {
        // Each TCBean is one set; its getList() holds the items whose pictures form the row.
        List<TCBean.TcListItemBean> tcItemBeans = tcList.get(position).getList();
        if (null != tcItemBeans && tcItemBeans.size() > 0){
            holder.parentLayout.setVisibility(View.VISIBLE);
            // Holders are reused, so the previous row's thumbnails are removed before new ones are
            // added; without this they would pile up on each bind.
            holder.goodsLayout.removeAllViews();
            for (int i = 0; i < tcItemBeans.size(); i++) {
                View goodsItemView = LayoutInflater.from(context).inflate(R.layout.layout_tc_item, null);
                ImageView goodsImg = goodsItemView.findViewById(R.id.iv_goods_pic);
                ImageView tvPlus = goodsItemView.findViewById(R.id.tv_plus);
                GlideUtil.with(context).load(tcItemBeans.get(i).getUrl())
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image).into(goodsImg);
                //最后一个作品清除加号
                if (i == tcItemBeans.size()-1){
                    tvPlus.setVisibility(View.GONE);
                }
                else {
                    tvPlus.setVisibility(View.VISIBLE);
                }
                //添加该条目到容器
                holder.goodsLayout.addView(goodsItemView);
            }
        }
        else {
            // A set with a null or empty item list hides its goods area, but its name label below
            // is still set.
            holder.parentLayout.setVisibility(View.GONE);
        }

        // Sets are numbered from one, so position 0 reads "套装1".
        String packageText = "套装"+(position+1);
        holder.packageNameView.setText(packageText);
    }
    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        if (null == tcList) {
            return 0;
        }
        return tcList.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are ignored.
        if (null != itemClickListener){
            itemClickListener.onClick();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    class TaoZhuangViewHolder extends RecyclerView.ViewHolder {

        LinearLayout goodsLayout;
        LinearLayout parentLayout;
        TextView packageNameView;

        TaoZhuangViewHolder(@NonNull View itemView) {
            super(itemView);
            this.goodsLayout = itemView.findViewById(R.id.ll_tao_layout);
            this.parentLayout = itemView.findViewById(R.id.ll_parent_layout);
            this.packageNameView = itemView.findViewById(R.id.tv_package_name);
        }
    }
}
