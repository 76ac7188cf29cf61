/*
 * Turns the bottom-navigation list from the server into fresh copies, each tagged with the layout
 * view id of the tab slot at its position. The input beans are never modified, because every field
 * is copied into a new BottomNavBean before its id is set.
 */
package com.dorletec.main.bottomnav;

import com.dorletec.main.R;
import com.dorletec.main.main.model.BottomNavBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航配置的处理：服务端下发的导航项按顺序对应底部的各个Tab
 */
public class BottomNavHelper {

    /**
     * 复制服务端的导航项，并按位置给每项配上对应Tab的布局id。
     * 五项及以上为 首页、分类、发现、购物车、我的；四项时没有发现。其余数量不配id。
     */
    public static List<BottomNavBean> copyBottomNavs(List<BottomNavBean> navs) {
        // A null input gives an empty list, never null, so callers can iterate without checking.
        List<BottomNavBean> copies = new ArrayList<>();
        if (navs == null) {
            return copies;
        }
        // Stays null for fewer than four items, so every copy then keeps the id from the server.
        int[] ids = null;
        if (navs.size() > 4) {
            ids = new int[]{R.id.ll_bottom_main, R.id.ll_bottom_category, R.id.ll_bottom_discovery, R.id.ll_bottom_shopping, R.id.ll_bottom_user};
        } else if (navs.size() == 4) {
            ids = new int[]{R.id.ll_bottom_main, R.id.ll_bottom_category, R.id.ll_bottom_shopping, R.id.ll_bottom_user};
        }
        for (int i = 0; i < navs.size(); i++) {
            BottomNavBean nav = navs.get(i);
            BottomNavBean copy = new BottomNavBean();
            copy.setIconchecked(nav.getIconchecked());
            copy.setIconnormal(nav.getIconnormal());
            copy.setLabel(nav.getLabel());
            copy.setLabelcolor(nav.getLabelcolor());
            copy.setLabelcolorchecked(nav.getLabelcolorchecked());
            copy.setMain(nav.getMain());
            copy.setSort(nav.getSort());
            copy.setUrl(nav.getUrl());
            // Positions past the end of ids keep the server id. For example, six items get five
            // layout ids on items 0 to 4, and item 5 keeps nav.getId(). Three items all keep their
            // own ids.
            copy.setId(ids != null && i < ids.length ? ids[i] : nav.getId());
            copies.add(copy);
        }
        return copies;
    }
}
