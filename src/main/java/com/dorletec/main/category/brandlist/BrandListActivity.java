package com.dorletec.main.category.brandlist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.main.R;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.base.EntityRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Retrofit;

/**
 * 品牌列表：按品牌名拼音首字母排序，点击品牌进入该品牌的商品列表
 */
@Route(path = "/main/BrandListActivity")
public class BrandListActivity extends BaseActivity {
    private final List<BrandListBean.BrandItem> brands = new ArrayList<>();
    private ListView brandListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        String title = getIntent().getStringExtra("title");
        final String brandId = getIntent().getStringExtra("id");
        ImageView backButton = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleView = (TextView) findViewById(R.id.tv_header_title);
        brandListView = (ListView) findViewById(R.id.lv_brand_list);
        titleView.setText(EmptyCheck.isEmpty(title) ? "全部品牌" : title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/goods/GoodsListActivity")
                        .withString("brand_id", brands.get(position).getBrandid())
                        .navigation();
            }
        });
        final Map<String, String> params = new HashMap<>();
        params.put("title", title == null ? "" : title);
        params.put("titleid", brandId == null ? "" : brandId);
        RequestManager2.getInstance().execute(new EntityRequest<BrandListBean>(this, new ResultCallback<BrandListBean>() {
            @Override
            public void onNext(BrandListBean bean) {
                showBrands(bean);
            }
        }) {
            @Override
            public Observable buildObservable(Retrofit retrofit) {
                return retrofit.create(UserApi.class).getBrandList(params);
            }
        });
    }

    private void showBrands(BrandListBean bean) {
        brands.clear();
        if (bean != null && bean.getList() != null) {
            brands.addAll(bean.getList());
        }
        Collections.sort(brands, new Comparator<BrandListBean.BrandItem>() {
            @Override
            public int compare(BrandListBean.BrandItem o1, BrandListBean.BrandItem o2) {
                return sectionLetter(o1.getBrand()).compareTo(sectionLetter(o2.getBrand()));
            }
        });
        List<String> rows = new ArrayList<>();
        for (BrandListBean.BrandItem brand : brands) {
            rows.add(sectionLetter(brand.getBrand()) + "  " + brand.getBrand());
        }
        brandListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * 品牌名首字的拼音首字母（大写）；非字母非汉字归到 "#"
     */
    private static String sectionLetter(String name) {
        if (EmptyCheck.isEmpty(name)) {
            return "#";
        }
        char first = name.trim().charAt(0);
        if (Character.isLetter(first) && first < 128) {
            return String.valueOf(Character.toUpperCase(first));
        }
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyins != null && pinyins.length > 0) {
            return pinyins[0].substring(0, 1).toUpperCase();
        }
        return "#";
    }
}
