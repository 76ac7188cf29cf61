/*
 * Static helpers that prepare and summarize shopping-cart data: parent items, each holding a list
 * of child items keyed by entryid and a type code. groupChildren reorders each parent's children
 * so that children with the same entryid sit together. It then sets per-child display flags from
 * each child's type and from whether the previous child had the same entryid. The traversal flag
 * on each child is shared state: grouping sets it and resetTraversal clears it, so it must be
 * cleared before the same data is grouped again. Other helpers work out buyable counts, unit
 * totals, select-all state and a pay amount string that is never negative.
 */
package com.dorletec.common.utils;

import android.text.TextUtils;

import com.dorletec.common.bean.CartBean;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CartGroupBean;
import com.dorletec.common.bean.CartMJZBean;
import com.dorletec.common.bean.CartParentItemBean;
import com.dorletec.common.bean.CartTCBean;
import com.dorletec.common.bean.FreeBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车工具类
 */
public class CartUtils {
    /**
     * The pattern always gives exactly two decimal places, e.g. 14.5 formats as "14.50".
     */
    private static DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * 重新排列同一商品列表
     */
    public static List<CartParentItemBean> groupChildren(List<CartParentItemBean> data) {
        // A child without an entryid keeps its place. A child with an entryid pulls every later,
        // not yet traversed child with the same entryid right after it, in first-seen order.
        // Example: entryids A, B, A, none become A, A, B, none.
        for (CartParentItemBean ps : data) {
            List<CartChildItemBean> cs = ps.getData();
            List<CartChildItemBean> sortData = new ArrayList<>();
            for (int i = 0; i < cs.size(); i++) {
                CartChildItemBean iCS = cs.get(i);
                // Children already pulled forward by an earlier match are skipped here, so none is
                // added twice. If the flags are still true from an earlier run, the child is
                // dropped from the list entirely, which is why resetTraversal must come first.
                if (!iCS.isHasTraversal()) {
                    // 没有entryid的子项单独加入
                    if (EmptyCheck.isEmpty(iCS.getEntryid())) {
                        sortData.add(iCS);
                        iCS.setHasTraversal(true);
                    } else {
                        sortData.add(iCS);
                        for (int j = i + 1; j < cs.size(); j++) {
                            CartChildItemBean jCS = cs.get(j);
                            if (!jCS.isHasTraversal()) {
                                if (TextUtils.equals(jCS.getEntryid(), iCS.getEntryid())) {
                                    sortData.add(jCS);
                                    jCS.setHasTraversal(true);
                                }
                            }
                        }
                    }
                }
            }
            // 一个父项排列完毕后赋值
            ps.setData(sortData);
        }

        // Flags depend on which children are adjacent, so they are computed only after the
        // regrouping above.
        return updateDisplayFlags(data);
    }

    /**
     * 更新商品列表显示标记
     */
    private static List<CartParentItemBean> updateDisplayFlags(List<CartParentItemBean> data) {
        // 排列完之后根据规则给子项赋值
        for (CartParentItemBean ps : data) {
            // 每个父项的遍历标记都初始化为"-"
            String traversalTC = "-";
            // Each marker holds the entryid of the previous child when that child was of the
            // matching type (20, 30 or 80); "-" means there is none.
            String traversalMjz = "-";
            String traversalNY = "-";
            List<CartChildItemBean> cs = ps.getData();
            for (CartChildItemBean iCS : cs) {
                // A header flag (tc, mjz or NY) is shown only on the first child of a run of
                // adjacent children with the same type and entryid. Any other listed type resets
                // all three markers. Example: 20/X, 20/X, 30/Y give tc shown, tc hidden, mjz
                // shown. A type not listed here leaves both the child's flags and the markers
                // unchanged, and a null type throws NullPointerException.
                switch (iCS.getType()) {
                    case "10":
                        iCS.setMjzIsShow(false);
                        iCS.setTcIsShow(false);
                        iCS.setYhIsShow(false);
                        iCS.setZp(false);
                        iCS.setPreGoods(false);
                        iCS.setNYShow(false);
                        traversalTC = "-";
                        traversalMjz = "-";
                        traversalNY = "-";
                        break;
                    case "20":
                        //套餐item
                        if (!TextUtils.equals(traversalTC, iCS.getEntryid())) {
                            iCS.setTcIsShow(true);
                        } else {
                            iCS.setTcIsShow(false);
                        }
                        iCS.setMjzIsShow(false);
                        iCS.setYhIsShow(false);
                        iCS.setZp(false);
                        iCS.setPreGoods(false);
                        iCS.setNYShow(false);
                        traversalTC = iCS.getEntryid();
                        traversalMjz = "-";
                        traversalNY = "-";
                        break;
                    case "30":
                        //满减赠item
                        if (!TextUtils.equals(traversalMjz, iCS.getEntryid())) {
                            iCS.setMjzIsShow(true);
                        } else {
                            iCS.setMjzIsShow(false);
                        }
                        iCS.setTcIsShow(false);
                        // Every type 30 child shows the Yh flag, not only the first child of its
                        // run.
                        iCS.setYhIsShow(true);
                        iCS.setZp(false);
                        iCS.setPreGoods(false);
                        iCS.setNYShow(false);
                        traversalTC = "-";
                        traversalMjz = iCS.getEntryid();
                        traversalNY = "-";
                        break;
                    case "40":
                        //预售组item
                        iCS.setMjzIsShow(false);
                        iCS.setTcIsShow(false);
                        iCS.setYhIsShow(false);
                        iCS.setZp(false);
                        iCS.setPreGoods(true);
                        iCS.setNYShow(false);
                        traversalTC = "-";
                        traversalMjz = "-";
                        traversalNY = "-";
                        break;
                    case "50":
                        //赠品item
                        iCS.setMjzIsShow(false);
                        iCS.setTcIsShow(false);
                        iCS.setYhIsShow(false);
                        iCS.setZp(true);
                        iCS.setPreGoods(false);
                        iCS.setNYShow(false);
                        traversalTC = "-";
                        traversalMjz = "-";
                        traversalNY = "-";
                        break;
                    case "80":
                        iCS.setMjzIsShow(false);
                        iCS.setTcIsShow(false);
                        iCS.setYhIsShow(false);
                        iCS.setZp(false);
                        iCS.setPreGoods(false);
                        if (!TextUtils.equals(traversalNY, iCS.getEntryid())) {
                            iCS.setNYShow(true);
                        } else {
                            iCS.setNYShow(false);
                        }
                        traversalTC = "-";
                        traversalMjz = "-";
                        traversalNY = iCS.getEntryid();
                        break;
                    case "100":
                        iCS.setMjzIsShow(false);
                        iCS.setTcIsShow(false);
                        iCS.setYhIsShow(false);
                        iCS.setZp(false);
                        iCS.setPreGoods(false);
                        iCS.setNYShow(false);
                        traversalTC = "-";
                        traversalMjz = "-";
                        traversalNY = "-";
                        break;
                }
            }
        }

        return data;
    }

    /**
     * 初始化状态
     */
    public static void resetTraversal(List<CartParentItemBean> data) {
        // Must run before groupChildren is called again on the same children.
        for (CartParentItemBean ps : data) {
            List<CartChildItemBean> cs = ps.getData();
            for (CartChildItemBean cb : cs) {
                cb.setHasTraversal(false);
            }
        }
    }

    /**
     * 判断是否包含赠品
     */
    public static boolean containsGiftOf(CartChildItemBean item, List<CartChildItemBean> sourceData) {
        if (sourceData == null || sourceData.isEmpty()) {
            return false;
        }

        for (CartChildItemBean child : sourceData) {
            // Matches on entryid and then on type 50. The item itself may be in the list, and two
            // null entryids count as equal under TextUtils.equals.
            if (TextUtils.equals(item.getEntryid(), child.getEntryid())) {
                if (TextUtils.equals(child.getType(), "50")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取已选中满减状态的商品
     */
    public static List<CartMJZBean> getSelectedMjz(CartChildItemBean cb, CartGroupBean group) {
        // The result holds the group's own beans, so the select flags set below change those beans
        // for every holder. An id listed twice in hasentryid adds its beans twice. A missing or
        // empty mjz list stops the loop and returns whatever has been gathered.
        List<CartMJZBean> mjzBeans = new ArrayList<>();
        List<String> hasentryid = cb.getHasentryid();
        if (hasentryid == null || hasentryid.isEmpty()) {
            return mjzBeans;
        }
        // 将选中的满减商品过滤出来
        for (String eid : hasentryid) {
            List<CartMJZBean> mjz = group.getMjz();
            if (mjz == null || mjz.isEmpty()) {
                break;
            }
            for (CartMJZBean mb : mjz) {
                // 根据eid到满减集合中查找商品信息
                if (TextUtils.equals(eid, mb.getEntryid())) {
                    // 如果当前满减商品是选中的，修改字段
                    if (TextUtils.equals(eid, cb.getEntryid())) {
                        // Only the bean whose entryid equals cb's own entryid is marked selected;
                        // the select flag on the others is cleared.
                        mb.setSelect(true);
                    } else {
                        mb.setSelect(false);
                    }
                    mjzBeans.add(mb);
                }
            }
        }

        return mjzBeans;
    }

    /**
     * 获取库存量
     */
    public static Integer getAvailableCount(CartChildItemBean child, List<CartChildItemBean> sourceData) {
        List<Integer> numbers = new ArrayList<>();
        // Each child with the same entryid limits how many units can be bought: its stock divided
        // by its per-unit quantity, rounded down. Example: stock 10 and purchasenum 3 give 3;
        // another child at 20/5 gives 4; the result is 3. Children missing either value are
        // ignored. Non-numeric text throws NumberFormatException, and a purchasenum of "0" throws
        // ArithmeticException.
        for (CartChildItemBean cb : sourceData) {
            // 选出同一entryid子项中可购份数的最小值
            if (TextUtils.equals(cb.getEntryid(), child.getEntryid())) {
                if (!EmptyCheck.isEmpty(cb.getStock()) && !EmptyCheck.isEmpty(cb.getPurchasenum())) {
                    // 得到库存量数字
                    int stockNumbers = Integer.valueOf(cb.getStock());
                    // 拿到每份包含的商品量
                    int unitNumbers = Integer.valueOf(cb.getPurchasenum());
                    // 进行运算得到当前的库存最大量
                    int realNumbers = stockNumbers / unitNumbers;
                    numbers.add(realNumbers);
                }
            }
        }
        return minValue(numbers);
    }

    /**
     * 找到一个集合中的最小值
     */
    private static Integer minValue(List<Integer> integers) {
        // With no candidates the result is 0, which reads as nothing available.
        if (integers == null || integers.size() == 0) {
            return 0;
        }
        int min = integers.get(0);
        for (Integer i : integers) {
            if (i < min) {
                min = i;
            }
        }
        return min;
    }

    /**
     * 统计商品件数和选中件数
     */
    public static List<Integer> countQuantities(List<CartParentItemBean> sourceData) {
        // Returns two entries: index 0 is the total units and index 1 is the units in checked
        // children.
        List<Integer> numberList = new ArrayList<>();
        // 统计商品件数
        int count = 0;
        // 统计商品选中件数
        int select = 0;
        for (CartParentItemBean ps : sourceData) {
            List<CartTCBean> tc = ps.getGroup().getTc();
            for (CartChildItemBean cb : ps.getData()) {
                // A package child counts purchasenum times the count of each package in the group
                // with the same entryid. Example: purchasenum 2 and package count 3 add 6. A
                // package child with no matching package adds nothing.
                if ("20".equals(cb.getType())) {
                    if (tc != null && tc.size() != 0) {
                        for (CartTCBean b : tc) {
                            if (b.getEntryid().equals(cb.getEntryid())) {
                                int pn = Integer.valueOf(cb.getPurchasenum().trim());
                                int num = Integer.valueOf(b.getCount().trim());
                                count += pn * num;
                            }
                        }
                    }
                } else {
                    count += Integer.valueOf(cb.getPurchasenum().trim());
                }

                // Counts of free items are added on top, e.g. one free entry of 1 turns the 6
                // above into 7.
                List<FreeBean> free = cb.getFree();
                if (free != null) {
                    for (FreeBean fb : free) {
                        int freenum = Integer.valueOf(fb.getCount().trim());
                        count += freenum;
                    }
                }

                // Only children with ischeck "1" add to the selected total, using the same rules
                // as the total above.
                if (TextUtils.equals(cb.getIscheck(), "1")) {
                    if ("20".equals(cb.getType())) {
                        if (tc != null && tc.size() != 0) {
                            // 只计入第一个匹配的套餐
                            for (CartTCBean b : tc) {
                                if (b.getEntryid().equals(cb.getEntryid())) {
                                    int pn = Integer.valueOf(cb.getPurchasenum().trim());
                                    int num = Integer.valueOf(b.getCount().trim());
                                    select += pn * num;
                                    break;
                                }
                            }
                        }
                    } else {
                        select += Integer.valueOf(cb.getPurchasenum().trim());
                    }

                    List<FreeBean> freess = cb.getFree();
                    if (free != null) {
                        for (FreeBean fb : freess) {
                            int freenum = Integer.valueOf(fb.getCount().trim());
                            select += freenum;
                        }
                    }
                }
            }
        }

        numberList.add(0, count);
        numberList.add(1, select);

        return numberList;
    }

    /**
     * 查找全选状态。是否完全选中了可购商品。
     */
    public static boolean isSelectionValid(List<CartParentItemBean> sourceData) {
        // Starts false, so a cart with no stocked children, or with none checked, reports not all
        // selected.
        boolean allValidSelected = false;
        for (CartParentItemBean ps : sourceData) {
            List<CartChildItemBean> cs = ps.getData();
            for (CartChildItemBean cb : cs) {
                // 只检查有库存信息的子项
                if (!EmptyCheck.isEmpty(cb.getStock())) {
                    // One checked stocked child sets the result to true. Any stocked child with
                    // ischeck "0" returns false at once. Other ischeck values change neither, and
                    // children with no stock value are ignored.
                    if (TextUtils.equals(cb.getIscheck(), "1")) {
                        allValidSelected = true;
                    }
                    // 若有子项未被选中，那么全部未选中
                    if (TextUtils.equals(cb.getIscheck(), "0")) {
                        return false;
                    }
                }
            }
        }
        return allValidSelected;
    }

    /**
     * 格式化支付金额
     */
    public static String formatPayPrice(CartBean cartBean) {
        double payPrice;
        // When a coupon is present it is subtracted from the total. Both values are parsed as
        // doubles, and bad text throws NumberFormatException.
        if (!EmptyCheck.isEmpty(cartBean.getCoupon())) {
            payPrice = Double.valueOf(cartBean.getTotal()) - Double.valueOf(cartBean.getCoupon());
        } else {
            payPrice = Double.valueOf(cartBean.getTotal());
        }

        // A coupon larger than the total clamps the result to zero: total 25.5 and coupon 30 give
        // "0.00", while total 20 and coupon 5.5 give "14.50".
        if (payPrice < 0) {
            payPrice = 0;
        }

        return priceFormat.format(payPrice);
    }
}
