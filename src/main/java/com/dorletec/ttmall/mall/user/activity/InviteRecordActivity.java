/*
 * Hosts two fragments, one for registered and one for unregistered invitees, in one container and
 * switches between them with two tabs. showTab creates each fragment the first time its tab is
 * chosen, adds it under a tag, then hides every known fragment and shows the chosen one in a
 * single transaction. When the activity is recreated, fragments that the fragment manager restored
 * are found by tag and put back into the tracking list, so they are not added a second time.
 * onClick restyles the tab text and underline and calls showTab only when the selected tab
 * changes, and currentTab records the active tab.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.user.fragment.RegistedFragment;
import com.dorletec.ttmall.mall.user.fragment.UnregistedFragment;

import java.util.ArrayList;
import java.util.List;

public class InviteRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every fragment added to the container, so showTab can hide them all before showing one.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private LinearLayout registedTab;
    private LinearLayout unregistedTab;

    private TextView registedText;
    private TextView unregistedText;

    private View registedLine;
    private View unregistedLine;

    private Activity activity;

    /**
     * View id of the selected tab's layout, which onClick compares against to ignore taps on the
     * active tab.
     */
    private int currentTab;
    private RegistedFragment registedFragment;
    private UnregistedFragment unregistedFragment;

    /**
     * These tags let the fragment manager find restored instances after the activity is recreated.
     */
    private static final String TAG_REGISTED = "registed";
    private static final String TAG_UNREGISTED = "unregisted";

    private ImageView backButton;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_invite_record);

        activity = this;
        initViews ();

        // After recreation the fragment manager has already re-added the fragments; reusing them
        // by tag keeps showTab from adding a second copy with the same tag.
        if (savedInstanceState != null) {
            registedFragment = (RegistedFragment) getSupportFragmentManager ().findFragmentByTag (TAG_REGISTED);
            unregistedFragment = (UnregistedFragment) getSupportFragmentManager ().findFragmentByTag (TAG_UNREGISTED);
            if (registedFragment != null) {
                fragments.add (registedFragment);
            }
            if (unregistedFragment != null) {
                fragments.add (unregistedFragment);
            }
        }

        // Opens on the registered tab.
        showTab (R.id.ll_registed);

        bindListeners ();
    }

    private void initViews () {
        backButton = (ImageView) this.findViewById (R.id.iv_header_back);
        ((TextView) this.findViewById (R.id.tv_header_title)).setVisibility (View.VISIBLE);
        ((TextView) this.findViewById (R.id.tv_header_title)).setText ("邀请记录");
        registedTab = (LinearLayout) this.findViewById (R.id.ll_registed);
        registedText = (TextView) this.findViewById (R.id.tv_registed);
        registedLine = (View) this.findViewById (R.id.registed_line);
        unregistedTab = (LinearLayout) this.findViewById (R.id.ll_unregisted);
        unregistedText = (TextView) this.findViewById (R.id.tv_unregisted);
        unregistedLine = (View) this.findViewById (R.id.unregisted_line);
    }

    private void bindListeners () {
        backButton.setOnClickListener (this);
        registedTab.setOnClickListener (this);
        unregistedTab.setOnClickListener (this);
    }

    private void showTab (int tabId) {
        this.currentTab = tabId;
        try {
            FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
            switch (tabId) {
                case R.id.ll_registed:
                    // Creates the fragment only once; later calls reuse the same instance.
                    if (registedFragment == null) {
                        registedFragment = new RegistedFragment ();
                        fragments.add (registedFragment);
                        transaction.add (R.id.fl_frag_container, registedFragment, TAG_REGISTED);
                    }
                    // Hides every fragment, including the target; the show that follows wins
                    // because operations in one transaction run in order.
                    for (Fragment fragment : fragments) {
                        transaction.hide (fragment);
                    }
                    transaction.show (registedFragment);
                    break;

                case R.id.ll_unregisted:
                    if (unregistedFragment == null) {
                        unregistedFragment = new UnregistedFragment ();
                        fragments.add (unregistedFragment);
                        transaction.add (R.id.fl_frag_container, unregistedFragment, TAG_UNREGISTED);
                    }
                    for (Fragment fragment : fragments) {
                        transaction.hide (fragment);
                    }
                    transaction.show (unregistedFragment);
                    break;

                default:
                    break;
            }
            // Any exception, such as the IllegalStateException commit throws after the activity
            // state is saved, is printed and the tab stays unchanged.
            transaction.commit ();
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    @Override
    public void onClick (View v) {
        switch (v.getId ()) {
            case R.id.ll_registed:
                // 执行标签切换功能、加载对应的数据
                if (currentTab != R.id.ll_registed) {
                    // Highlights the chosen tab in red and dims the other one before switching the
                    // fragment.
                    registedText.setTextColor (getResources ().getColor (R.color.main_color_red));
                    unregistedText.setTextColor (getResources ().getColor (R.color.black));
                    registedLine.setVisibility (View.VISIBLE);
                    unregistedLine.setVisibility (View.INVISIBLE);
                    showTab (R.id.ll_registed);
                }
                break;

            case R.id.ll_unregisted:
                // 执行标签切换功能、加载对应的数据
                if (currentTab != R.id.ll_unregisted) {
                    // Mirrors the registered branch with the roles swapped.
                    unregistedText.setTextColor (getResources ().getColor (R.color.main_color_red));
                    registedText.setTextColor (getResources ().getColor (R.color.black));
                    unregistedLine.setVisibility (View.VISIBLE);
                    registedLine.setVisibility (View.INVISIBLE);
                    showTab (R.id.ll_unregisted);
                }
                break;

            // The header back arrow closes the activity.
            case R.id.iv_header_back:
                finish();
                break;

            default:
                break;
        }
    }
}
