/*
 * Footer row for XListView that inflates its own layout and exposes the inner content view's
 * bottom margin, which XListView uses as the pull-up distance. setState chooses which parts show,
 * while hideContent and showContent collapse or restore the content height when load-more is
 * turned off or on.
 */
package com.dorletec.ttmall.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.common.widget.progress.ProgressWheel;

/**
 * Function:上拉加载底部界面
 */
public class XListViewFooter extends LinearLayout {

    public final static int STATE_NORMAL = 0;//正常状态，隐藏content
    public final static int STATE_READY = 1;//释放，加载更多，显示content
    public final static int STATE_LOADING = 2;//正在加载状态

    private Context context;
    private View content;//底部加载条
    private ProgressWheel progressBar;//加载圆画，正在加载时显示，其他时间隐藏
    private TextView hintView;//加载文字提示

    public XListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setState(int state) {
        // Hint and progress are hidden on each call, so only what the new state turns on remains.
        hintView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);

        if (state == STATE_READY) {
            content.setVisibility(View.VISIBLE);
        } else if (state == STATE_LOADING) {//正在加载，显示content，圆画，并设置文字内容
            // Loading shows the content with the progress wheel and sets the hint text.
            content.setVisibility(View.VISIBLE);
            progressBar.setVisibility(VISIBLE);
            hintView.setText("加载中...");
        } else {//其他状态content不显示文字，影藏content
            // Any other value, STATE_NORMAL included, removes the content from layout.
            content.setVisibility(View.GONE);
        }
    }

    /**
     * 设置底部布局的margin
     * @param height
     */
    public void setBottomMargin(int height) {
        // Negative heights are ignored and the previous margin stays; spring-backs end at 0, which
        // is accepted.
        if (height < 0){
            return;
        }
        // Casts to LinearLayout.LayoutParams, so the content's parent in the inflated layout must
        // be a LinearLayout.
        LayoutParams lp = (LayoutParams) content
                .getLayoutParams();
        lp.bottomMargin = height;
        content.setLayoutParams(lp);
    }

    /**
     * 获取底部布局的margin
     * @return
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) content
                .getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 显示文字
     */
    public void showHint(){
        hintView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    /**
     * 显示圆画
     */
    public void showProgress(){
        hintView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * hide footer when disable pull load more
     */
    public void hideContent() {
        LayoutParams lp = (LayoutParams) content
                .getLayoutParams();
        // Zero height keeps the footer row in the list with no visible content.
        lp.height = 0;
        content.setLayoutParams(lp);
    }

    public void showContent() {
        LayoutParams lp = (LayoutParams) content
                .getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(lp);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated without a root, so the explicit params set below give it its width and height.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(
                R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // setState needs content, progress wheel and hint all found in the inflated layout.
        content = moreView.findViewById(R.id.xlistview_footer_content);
        progressBar = (ProgressWheel) moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

}
