/*
 * Builds one row from item_main_menu for each MenuListBean, hides rows whose isshow is not "1",
 * and colours the selected title red when selection is on. setSelectedPosition rebinds every row,
 * so the highlight moves in one step. Taps go to an optional listener with the tapped row's
 * current position.
 */
package com.dorletec.ttmall.mall.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.main.bean.MenuListBean;

import java.util.List;

/**
 * The horizontal top menu: one title a shown entry; with selection on, the picked entry stands out.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<MenuListBean> menus;
    private final boolean selectable;
    /**
     * Starts at 0, so with selection on the first entry is red until setSelectedPosition is
     * called.
     */
    private int selectedPosition;
    private OnItemClickListener listener;

    public MenuAdapter(Context context, List<MenuListBean> menus, boolean selectable) {
        this.context = context;
        this.menus = menus;
        this.selectable = selectable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds all rows so the old highlight is cleared and the new one drawn.
        notifyDataSetChanged();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.item_main_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final MenuHolder holder, int position) {
        MenuListBean menu = menus.get(position);
        holder.title.setText(menu.getMenu());
        // "1".equals also handles a null isshow, which hides the row; a hidden row still keeps its
        // position in the list.
        holder.itemView.setVisibility("1".equals(menu.getIsshow()) ? View.VISIBLE : View.GONE);
        // Example: selectable true and selectedPosition 2 gives row 2 red and the others dark
        // gray; with selectable false every title is dark gray.
        holder.title.setTextColor(selectable && position == selectedPosition ? Color.RED : Color.DKGRAY);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time; it is NO_POSITION (-1) while the holder is being
                // removed.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus == null ? 0 : menus.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final TextView title;

        MenuHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_menu_title);
        }
    }
}
