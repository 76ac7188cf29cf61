/*
 * Pull-down header for XListView whose visible size is the layout height of an inflated container,
 * starting at 0 and changed through setVisiableHeight. The container sits at the bottom of the
 * header, and an animated arrow background starts once at construction. setState only records the
 * new state value.
 */
package com.dorletec.ttmall.view.xlistview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorletec.ttmall.R;

/**
 * Function:下拉刷新顶部界面
 */
public class XListViewHeader extends LinearLayout {

    public final static int STATE_NORMAL = 0;//普通状态
    public final static int STATE_READY = 1;//释放刷新状态
    public final static int STATE_REFRESHING = 2;//正在刷新状态
    public final static int STATE_DONE = 3;//结束刷新状态

    private Context context;//上下文对象

    private LinearLayout container;//顶部刷新条

    private ImageView arrow;//箭头
    private AnimationDrawable arrowAnimation;
    private int state = STATE_NORMAL;


    public XListViewHeader(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        //设置容器高度为0
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // Height 0 keeps the header collapsed until a pull sets a height.
        addView(container, lp);
        // Bottom gravity keeps the container on the header's bottom edge as its height changes.
        setGravity(Gravity.BOTTOM);

        arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
        arrow.setBackgroundResource(R.drawable.main_refeash_anim);
        try {
            // The cast fails if the background is not an AnimationDrawable; the error is printed
            // and arrowAnimation stays null.
            arrowAnimation = (AnimationDrawable) arrow.getBackground();
            if (arrowAnimation != null) {
                arrowAnimation.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setState(int state) {
        // Repeating the current state returns at once.
        if (state == this.state) return;

        switch(state){
            case STATE_NORMAL:
                if (this.state == STATE_READY) {
                }
                if (this.state == STATE_REFRESHING) {
                }
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                }
                break;
            case STATE_REFRESHING:
                break;
            default:
        }

        this.state = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights clamp to 0, so a request of -15 closes the header rather than failing.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns what setVisiableHeight last stored, which XListView reads as the current pull
        // distance.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        return lp.height;
    }
}
