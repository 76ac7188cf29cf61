/*
 * Lets the user apply for a refund on one order by picking a reason from a server-supplied list
 * and adding an optional note. onCreate reads the order id and order bean from the intent, and
 * initViews starts the reason request. bindData, which attaches the adapter and the click
 * listeners, runs only once that request finishes, whether it succeeds or fails, so the buttons do
 * nothing until then. A successful submit shows a dialog and then returns result 1112 with the
 * order bean's status set to "50".
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.order.returnlist.ReturnListActivity;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.order.cancelorder.CancelReasonAdapter;
import com.dorletec.order.returnapply.model.CancelReasonBean;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReturnMoney extends BaseActivity implements View.OnClickListener{
	private Context context;
	
	private ScrollView scrollView;
	private ImageView backIcon;
	private TextView titleView;
	private EditText reasonInput;
	private TextView noButton;
	private TextView yesButton;
	private NoScrollListView reasonList;
	private List<CancelReasonBean> reasons;
	private LinearLayout bottomLayout;
	private TextView selectHint;
	private TextView wordCount; // 当前输入框剩余的字数
	
	/**
	 * Comes from the "orderID" extra. It is sent both in the request body as ordersettlementid and
	 * as the second argument of the refund call.
	 */
	private String orderId;
	/**
	 * Comes from the "orderBean" extra and may be null; the result intent then carries null under
	 * the same key.
	 */
	private OrderBean order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_others);
		context = ReturnMoney.this;
		
		Intent intent = getIntent();
		if(intent!=null){
			orderId = intent.getStringExtra("orderID");
			order = (OrderBean) intent.getSerializableExtra("orderBean");
		}
		
		initViews();
		
		reasonInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
			
			// Shows the characters remaining out of 200. For example, typing 15 characters gives
			// "185/200", and an empty field shows the hint text instead.
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()==0){
					wordCount.setText("最多输入200个字");
				}else{
					wordCount.setText(200 - s.length() +"/200");
				}
			}
		});
	}
	
	private void initViews(){
		scrollView = (ScrollView) findViewById(R.id.scrollview_return_others);
		backIcon = (ImageView) findViewById(R.id.imageview_return_others_back);
		titleView = (TextView) findViewById(R.id.textview_return_others_title);
		titleView.setText(R.string.return_money);
		reasonInput = (EditText) findViewById(R.id.editview_return_others_edit);
		reasonInput.setHint(R.string.return_money_write);
		noButton = (TextView) findViewById(R.id.textview_return_others_no);
		yesButton = (TextView) findViewById(R.id.textview_return_others_yes);
		reasonList = (NoScrollListView) findViewById(R.id.listview_return_others);
		bottomLayout = (LinearLayout) findViewById(R.id.linearlayout_return_others_bottom);
		selectHint = (TextView) findViewById(R.id.textview_return_other_select);
		wordCount = (TextView) findViewById(R.id.tv_input_left_words);
		selectHint.setText(R.string.return_money_select);
		loadReasons();
	}
	
	/**
	 * Called from both response paths of loadReasons, so reasons may still be null here when the
	 * request failed or returned a code other than 1100.
	 */
	private void bindData(){
		CommonUtils.adjustScrollLayout(context, scrollView,bottomLayout);
		backIcon.setOnClickListener(this);
		noButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		reasonList.setAdapter(new CancelReasonAdapter(reasons, context));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageview_return_others_back:
			case R.id.textview_return_others_no:
				finish();
				break;
			case R.id.textview_return_others_yes:
				submit();
				break;
		}
	}
	
	/**
	 * Takes the value of the last reason marked selected, in list order. With no selection, or no
	 * reasons loaded, reason stays empty and a toast repeats the selection hint instead of
	 * submitting.
	 */
	private void submit(){
		String reason = "";
		if(reasons!=null){
			for(CancelReasonBean cr : reasons){
				reason = cr.isSelect() ? cr.getValue() : reason;
			}
		}
		
		if(!TextUtils.equals("", reason)){
			submitReturn(reason);
		}else{
			ToastUtils.showToast(context, context.getText(R.string.return_money_select).toString());
		}
	}
	
	private void loadReasons(){
		LoadingDialogUtils.show(context);
		// "OrderRefundAmount" chooses which reason list the server returns. reasons is set only
		// when the code is 1100.
		ApiClient.getInstance().getCancelReasons("OrderRefundAmount")
								.enqueue(new Callback<CommonBean<List<CancelReasonBean>>>() {
			@Override
			public void onResponse(Call<CommonBean<List<CancelReasonBean>>> call, Response<CommonBean<List<CancelReasonBean>>> response) {
				LoadingDialogUtils.dismiss();
				if(response.body()!=null){
					CommonBean<List<CancelReasonBean>> reason = response.body();
					if(reason.getCode()==1100){
						reasons = response.body().getData();
					}
				}
				bindData();
			}
			
			@Override
			public void onFailure(Call<CommonBean<List<CancelReasonBean>>> call, Throwable t) {
				LoadingDialogUtils.dismiss();
				bindData();
			}
		});
	}
	
	private void showSuccessDialog(){
		DialogHelper.getInstance().showConfirmDialog(context,context.getString(R.string.return_money_pop),context.getString(R.string.yes)
				,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.getInstance().getDialog().dismiss();

				// The order is marked "50" before it is handed back, so the calling list can
				// update its row from the returned bean. setResult comes before finish so that the
				// result is delivered.
				if(order!=null){
					order.setOrderstatus("50");
				}
				Intent intent = new Intent();
				intent.putExtra("orderBean",order);
				setResult(1112,intent);
				finish();
			}
		});
	}
	
	private void submitReturn(String reason){
		try {
			JSONObject obj = new JSONObject();
			obj.put("ordersettlementid", orderId);
			// goodsid is always sent as an empty string, and the note is sent even when it is
			// blank.
			obj.put("goodsid", "");
			obj.put("reason", reason);
			obj.put("rnote", reasonInput.getText().toString());
			LoadingDialogUtils.show(context);
			ApiClient.getService()
					 .applyRefund(obj,orderId)
					 .enqueue(new Callback<JSONObject>() {
				@Override
				public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
					LoadingDialogUtils.dismiss();
					if(response.body()!=null){
						try {
							// Success opens the confirmation dialog, which ends the screen. Any
							// other code keeps the screen open and shows the server's msg.
							if(1100 == response.body().getInt("code")){
								showSuccessDialog();
							}else{
								ToastUtils.showToast(context,response.body().getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(Call<JSONObject> call, Throwable t) {
					LoadingDialogUtils.dismiss();
					ToastUtils.showToast(context, "网络异常");
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	

}
