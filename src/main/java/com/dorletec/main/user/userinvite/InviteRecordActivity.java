/*
 * Hosts the invite record screen: a header with a back button and two tabs whose fragments take
 * turns in one shared container. One presenter is created here and each tab fragment is attached
 * to it when first built, so both tabs share the presenter and its model. A tab click restyles the
 * tab indicators and then switches the visible fragment, while the back button finishes the
 * activity. The presenter must exist before the first switchTab call, because building a fragment
 * attaches it to the presenter.
 */
package com.dorletec.main.user.userinvite;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.main.R;
import com.dorletec.main.user.userinvite.fragment.RegisteredFrag;
import com.dorletec.main.user.userinvite.fragment.UnregisteredFrag;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class InviteRecordActivity extends BaseActivity implements View.OnClickListener, InviteRecordContract.ActivityHost {
    private LinearLayout registeredLayout, unregisteredLayout;
    private TextView registeredText, unregisteredText;
    private View registeredLine, unregisteredLine;
    private ImageView headerBackView;

    /**
     * Holds this activity; set in onCreate before initViews reads it for the status bar layout.
     */
    private Context mContext;

    /**
     * Every tab fragment created so far, in creation order; switchTab hides each of them before
     * showing the chosen one.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private RegisteredFrag registeredFrag;
    private UnregisteredFrag unregisteredFrag;

    private InviteRecordPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_record);

        mContext = this;

        // Built before switchTab below, which calls attachRegisteredView on it; its constructor
        // also asks this activity for getHostActivity.
        presenter = new InviteRecordPresenter(this);

        initViews();

        // Opens on the registered tab, so that fragment is created and attached during onCreate.
        switchTab(R.id.ll_registered);

        bindListeners();
    }

    public void initViews() {
        View statusBarView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBarView);

        headerBackView = (ImageView) findViewById(R.id.iv_header_back);

        TextView headerTitle = (TextView) findViewById(R.id.tv_header_title);
        headerTitle.setText("邀请记录");

        registeredLayout = (LinearLayout) findViewById(R.id.ll_registered);
        registeredText = (TextView) findViewById(R.id.tv_registered);
        registeredLine = findViewById(R.id.registered_line);

        unregisteredLayout = (LinearLayout) findViewById(R.id.ll_unregistered);
        unregisteredText = (TextView) findViewById(R.id.tv_unregistered);
        unregisteredLine = findViewById(R.id.unregistered_line);
    }

    private void bindListeners() {
        headerBackView.setOnClickListener(this);
        registeredLayout.setOnClickListener(this);
        unregisteredLayout.setOnClickListener(this);
    }

    /**
     * Creates the fragment for the given tab id on first use, attaching it to the presenter,
     * adding it to the container and recording it in fragments, so each fragment is built at most
     * once. It then hides all known fragments and shows the chosen one in the same transaction. An
     * id matching neither tab commits an empty transaction.
     */
    private void switchTab(int viewResId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (viewResId == R.id.ll_registered) {
            if (registeredFrag == null) {
                registeredFrag = new RegisteredFrag();
                presenter.attachRegisteredView(registeredFrag);
                fragments.add(registeredFrag);
                transaction.add(R.id.fl_invite_container, registeredFrag);
            }

            // The target is hidden here too, but the show call after the loop runs later in the
            // same transaction and leaves it visible.
            for (Fragment fragment : fragments) {
                transaction.hide(fragment);
            }
            transaction.show(registeredFrag);
        } else if (viewResId == R.id.ll_unregistered) {
            if (unregisteredFrag == null) {
                unregisteredFrag = new UnregisteredFrag();
                presenter.attachUnregisteredView(unregisteredFrag);
                fragments.add(unregisteredFrag);
                transaction.add(R.id.fl_invite_container, unregisteredFrag);
            }

            for (Fragment fragment : fragments) {
                transaction.hide(fragment);
            }
            transaction.show(unregisteredFrag);
        }

        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.ll_registered) {
            // The indicator line and text colour mark the active tab before its fragment is
            // swapped in.
            registeredLine.setVisibility(View.VISIBLE);
            unregisteredLine.setVisibility(View.INVISIBLE);

            registeredText.setTextColor(getResources().getColor(R.color.color_dark_red));
            unregisteredText.setTextColor(getResources().getColor(R.color.color_light_gray));

            switchTab(R.id.ll_registered);
        } else if (v.getId() == R.id.ll_unregistered) {
            registeredLine.setVisibility(View.INVISIBLE);
            unregisteredLine.setVisibility(View.VISIBLE);

            registeredText.setTextColor(getResources().getColor(R.color.color_light_gray));
            unregisteredText.setTextColor(getResources().getColor(R.color.color_dark_red));

            switchTab(R.id.ll_unregistered);
        }
    }

    /**
     * Gives the presenter this activity as an RxAppCompatActivity, which it uses to build its
     * model, check the network and show toasts.
     */
    @Override
    public RxAppCompatActivity getHostActivity() {
        return this;
    }
}
