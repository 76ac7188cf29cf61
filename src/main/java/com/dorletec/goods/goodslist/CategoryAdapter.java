/*
 * A RecyclerView adapter that shows one category name per row from the given list and reports row
 * clicks by position. Each row view keeps its bound position as a tag, and the click listener
 * attached when the view is created reads that tag, so a click reports the position last bound to
 * that view. The list reference is kept as given, so its contents are read at bind time.
 */
package com.dorletec.goods.goodslist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.goods.R;
import com.dorletec.goods.goodslist.model.CategoryItemBean;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<CategoryItemBean> items;
    private OnItemClickListener itemClickListener;
    public  CategoryAdapter(Context mContext,List<CategoryItemBean> items){
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, which always returns an ItemViewHolder, so
        // the cast holds.
        bindItem((ItemViewHolder)holder,position);
    }
    public void bindItem(@NonNull ItemViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getName());
        // Rebinding overwrites the tag, so recycled views report their new position.
        holder.itemView.setTag(position);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup,i);
    }
    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout parameters from the item layout's root are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_category_item,null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The listener field is read at click time, so one set after rows were created
               // still receives clicks.
               if (itemClickListener != null)
                    itemClickListener.onItemClick((Integer) v.getTag());
            }
        });
        return new ItemViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        public ItemViewHolder(View convertView) {
            super(convertView);
            nameView =(TextView)convertView.findViewById(R.id.tv_category_item);

        }
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
