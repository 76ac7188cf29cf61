package com.dorletec.ttmall.common;

import android.content.Context;

import com.dorletec.common.bean.AttentionGoodsItemBean;
import com.dorletec.common.utils.AttentionGoodsCache;

import java.util.List;

/**
 * The goods a visitor follows, kept on the phone: the current {@link AttentionGoodsCache} under the
 * earlier version's names.
 */
public class AttentionStore {

    public static List<AttentionGoodsItemBean> getAttentionList(Context context) {
        return AttentionGoodsCache.getInstance(context).queryAll();
    }

    /** Keeps each of the goods; a goods kept before is replaced. */
    public static void saveAttentionList(Context context, List<AttentionGoodsItemBean> goods) {
        if (goods == null) {
            return;
        }
        AttentionGoodsCache cache = AttentionGoodsCache.getInstance(context);
        for (AttentionGoodsItemBean item : goods) {
            cache.save(item);
        }
    }

    public static void removeAttention(Context context, String goodsId) {
        AttentionGoodsCache.getInstance(context).removeByGoodsId(goodsId);
    }

    public static void clearAttention(Context context) {
        AttentionGoodsCache.getInstance(context).clearAll();
    }
}
