/*
 * Lists banks from the server and returns the tapped one to the caller. loadBanks requests the
 * "Bank" list and parses the JSON body with Gson into SelectBankBean. showBanks then either hides
 * the list when nothing arrived or binds a new adapter with this activity as its selection
 * listener. Selecting a bank finishes the screen with RESULT_OK and the bank under the "whichBank"
 * extra.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.adapter.BankAdapter;
import com.dorletec.ttmall.mall.user.bean.SelectBankBean;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户中心-银行卡选择 列表
 */
public class SelectBank extends BaseActivity implements View.OnClickListener,BankAdapter.BankSelectListener {
	private RecyclerView recyclerView;
	
	private List<SelectBankBean.Data> banks;
	
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceStatea) {
		super.onCreate(savedInstanceStatea);
		setContentView(R.layout.earlier_user_select_bank);
		context = this;
		
		initViews();
	}
	
	private void initViews(){
		findViewById(R.id.select_bank_back).setOnClickListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.select_bank_recycler);
		
		loadBanks();
	}
	
	// 加载银行卡列表
	private void loadBanks(){
		ApiClient.getService()
				 .getBankList("Bank")
				 .enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				JSONObject obj = response.body();
				if(obj!=null){
					// The JSON body is turned back into a string for Gson. Only code 1100 sets
					// banks; any other code toasts the server's msg and leaves banks unchanged.
					SelectBankBean selectBankBean = new Gson().fromJson(obj.toString(), SelectBankBean.class);
					
					if(selectBankBean!=null){
						if(selectBankBean.getCode()==1100){
							banks = selectBankBean.getData();
						}else{
							ToastUtils.showToast(context,selectBankBean.getMsg());
						}
					}
				}
				// Runs after every response, so a load that fails or returns nothing leaves the
				// list hidden.
				showBanks();
			}
			
			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				ToastUtils.showToast(context, "网络连接失败");
				showBanks();
			
			}
		});
	}
	
	// 显示银行卡列表
	private void showBanks(){
		// A null list and an empty list both hide the recycler view; no separate empty message is
		// shown.
		if(banks==null || banks.size()==0){
			recyclerView.setVisibility(View.GONE);
		}else{
			recyclerView.setVisibility(View.VISIBLE);
			recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
			BankAdapter bankAdapter = new BankAdapter(context, banks);
			bankAdapter.setListener(this);
			recyclerView.setAdapter(bankAdapter);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.select_bank_back:
				finish();
				break;
		}
	}
	
	/**
	 * Shows the tapped row's check icon just before the screen closes, then returns the bank as a
	 * Serializable extra under "whichBank" with RESULT_OK.
	 */
	@Override
	public void onBankSelected(View view,SelectBankBean.Data data) {
		view.findViewById(R.id.select_bank_item_icon).setVisibility(View.VISIBLE);
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("whichBank", data);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
