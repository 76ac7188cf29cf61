/*
 * Side drawer where the user picks a commission status (four choices) and a purchase type (three
 * choices) for the CommissionLog host. The picks are held as pending indices in statusFilter and
 * typeFilter, and each tap redraws the check icons through updateSelection. Only the confirm
 * button copies the pending indices into the host's statusIndex and typeIndex. Cancel closes the
 * drawer and sets the pending values back to the host's committed indices. The host must be a
 * CommissionLog whose drawerLayout already exists when the fragment attaches, because onAttach
 * casts the context and registers on that layout.
 */
package com.dorletec.ttmall.mall.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.user.activity.CommissionLog;

/**
 * 侧边筛选框
 */
public class DrawerFragment extends Fragment implements DrawerLayout.DrawerListener, View.OnClickListener{

    private Context context;
    /**
     * The attached activity, cast once in onAttach; onCreate and onClick read and write its drawer
     * and index fields directly.
     */
    private CommissionLog commissionLog;

    //状态筛选选中图标
    private ImageView allStatusIcon;
    private ImageView doneStatusIcon;
    private ImageView waitStatusIcon;
    private ImageView cancelStatusIcon;

    //类型筛选选中图标
    private ImageView allTypeIcon;
    private ImageView directTypeIcon;
    private ImageView indirectTypeIcon;

    //筛选的值
    private int statusFilter=-1;
    /**
     * Both pending indices start at -1, which matches no case in updateSelection. So when no
     * arguments bundle is given they stay -1, and the icons keep whatever visibility the layout
     * gives them.
     */
    private int typeFilter=-1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than CommissionLog.
        commissionLog= (CommissionLog) context;
        this.context=context;
        // The fragment registers as drawer listener here, but its four drawer callbacks are empty.
        commissionLog.drawerLayout.addDrawerListener(DrawerFragment.this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach in the fragment lifecycle, so commissionLog is already set when its
        // fields are read below.
        Bundle bundle=getArguments();
        if(bundle!=null){
            String status=bundle.getString("status","");
            // A status argument of "5" preselects status index 2 with type 0. It also writes the
            // host's statusIndex, so a later cancel reverts to 2 instead of the older value; the
            // host's typeIndex is left as it was.
            if(TextUtils.equals(status,"5")){
                statusFilter=2;
                typeFilter=0;
                commissionLog.statusIndex=2;
            }else if(TextUtils.equals(status,"10")){
                statusFilter=1;
                typeFilter=0;
                commissionLog.statusIndex=1;
            }else{
                // Any other value, including the "" default for a missing key, takes both indices
                // from the host's committed state.
                statusFilter=commissionLog.statusIndex;
                typeFilter=commissionLog.typeIndex;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drawer,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView cancelView= (TextView) view.findViewById(R.id.drawer_cancel);
        TextView okView= (TextView) view.findViewById(R.id.drawer_ok);

        RelativeLayout statusAll= (RelativeLayout) view.findViewById(R.id.drawer_status_all);
        allStatusIcon= (ImageView) view.findViewById(R.id.drawer_status_all_icon);
        RelativeLayout statusDone= (RelativeLayout) view.findViewById(R.id.drawer_status_done);
        doneStatusIcon= (ImageView) view.findViewById(R.id.drawer_status_done_icon);
        RelativeLayout statusWait= (RelativeLayout) view.findViewById(R.id.drawer_status_wait);
        waitStatusIcon= (ImageView) view.findViewById(R.id.drawer_status_wait_icon);
        RelativeLayout statusCancel= (RelativeLayout) view.findViewById(R.id.drawer_status_cancel);
        cancelStatusIcon= (ImageView) view.findViewById(R.id.drawer_status_cancel_icon);

        RelativeLayout typeAll= (RelativeLayout) view.findViewById(R.id.drawer_type_all);
        allTypeIcon= (ImageView) view.findViewById(R.id.drawer_type_all_icon);
        RelativeLayout typeDirect= (RelativeLayout) view.findViewById(R.id.drawer_type_direct);
        directTypeIcon= (ImageView) view.findViewById(R.id.drawer_type_direct_icon);
        RelativeLayout typeIndirect= (RelativeLayout) view.findViewById(R.id.drawer_type_indirect);
        indirectTypeIcon= (ImageView) view.findViewById(R.id.drawer_type_indirect_icon);

        TextView resetView= (TextView) view.findViewById(R.id.drawer_reset);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        statusAll.setOnClickListener(this);
        statusDone.setOnClickListener(this);
        statusWait.setOnClickListener(this);
        statusCancel.setOnClickListener(this);
        typeAll.setOnClickListener(this);
        typeDirect.setOnClickListener(this);
        typeIndirect.setOnClickListener(this);
        resetView.setOnClickListener(this);

        // Draws the initial check icons from the indices chosen in onCreate.
        updateSelection(statusFilter,typeFilter);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.drawer_cancel://取消
                commissionLog.drawerLayout.closeDrawer(commissionLog.drawerContent);
                // Cancel restores the pending filters from the host's committed indices and redraws
                // the icons from them.
                statusFilter=commissionLog.statusIndex;
                typeFilter=commissionLog.typeIndex;
                updateSelection(statusFilter,typeFilter);
                break;

            case R.id.drawer_ok://确定
                // Confirm is the only path that commits the pending choice to the host. Taps on
                // the rows change only the local fields.
                commissionLog.statusIndex=statusFilter;
                commissionLog.typeIndex=typeFilter;
                commissionLog.drawerLayout.closeDrawer(commissionLog.drawerContent);
                break;

            case R.id.drawer_status_all://全部佣金
                // Status indices are 0 all, 1 settled, 2 pending settlement and 3 cancelled, the
                // same values the status switch in updateSelection handles.
                statusFilter=0;
                updateSelection(statusFilter,typeFilter);
                break;

            case R.id.drawer_status_done://已结算
                statusFilter=1;
                updateSelection(statusFilter,typeFilter);
                break;

            case R.id.drawer_status_wait://待结算
                statusFilter=2;
                updateSelection(statusFilter,typeFilter);
                break;

            case R.id.drawer_status_cancel://取消
                statusFilter=3;
                updateSelection(statusFilter,typeFilter);
                break;

            case R.id.drawer_type_all://全部购买
                // Type indices are 0 all, 1 direct and 2 indirect, matching the type switch in
                // updateSelection.
                typeFilter=0;
                updateSelection(statusFilter,typeFilter);
                break;

            case R.id.drawer_type_direct://直接购买
                typeFilter=1;
                updateSelection(statusFilter,typeFilter);
                break;

            case R.id.drawer_type_indirect://间接购买
                typeFilter=2;
                updateSelection(statusFilter,typeFilter);
                break;

            case R.id.drawer_reset://重置

                // Reset only sets the pending values back to 0/0 and redraws; the host keeps its
                // old indices until confirm is pressed.
                typeFilter=0;
                statusFilter=0;
                updateSelection(statusFilter,typeFilter);
                break;
        }
    }

    //更新UI（选中效果）
    private void updateSelection(int status,int type){
        // Each case shows one icon and hides the other three in the status group, so values 0–3
        // leave exactly one check visible. Any other value, such as -1, changes nothing.
        switch (status){
            case 0:
                allStatusIcon.setVisibility(View.VISIBLE);
                waitStatusIcon.setVisibility(View.GONE);
                doneStatusIcon.setVisibility(View.GONE);
                cancelStatusIcon.setVisibility(View.GONE);
                break;
            case 1:
                doneStatusIcon.setVisibility(View.VISIBLE);
                waitStatusIcon.setVisibility(View.GONE);
                allStatusIcon.setVisibility(View.GONE);
                cancelStatusIcon.setVisibility(View.GONE);
                break;
            case 2:
                waitStatusIcon.setVisibility(View.VISIBLE);
                allStatusIcon.setVisibility(View.GONE);
                doneStatusIcon.setVisibility(View.GONE);
                cancelStatusIcon.setVisibility(View.GONE);
                break;
            case 3:
                cancelStatusIcon.setVisibility(View.VISIBLE);
                waitStatusIcon.setVisibility(View.GONE);
                allStatusIcon.setVisibility(View.GONE);
                doneStatusIcon.setVisibility(View.GONE);
                break;
        }

        // Same rule for the type group: values 0–2 show one icon and hide the other two; other
        // values leave the icons untouched.
        switch (type){
            case 0:
                allTypeIcon.setVisibility(View.VISIBLE);
                directTypeIcon.setVisibility(View.GONE);
                indirectTypeIcon.setVisibility(View.GONE);
                break;
            case 1:
                directTypeIcon.setVisibility(View.VISIBLE);
                indirectTypeIcon.setVisibility(View.GONE);
                allTypeIcon.setVisibility(View.GONE);
                break;
            case 2:
                indirectTypeIcon.setVisibility(View.VISIBLE);
                directTypeIcon.setVisibility(View.GONE);
                allTypeIcon.setVisibility(View.GONE);
                break;
        }
    }
}
