/*
 * Runs as a dialog-style Activity where the shopper sets the quantity of one cart item. The
 * launching Intent supplies the old quantity, purchase limit, stock and per-order limit as
 * strings; initState parses them, and a TextWatcher plus the minus/plus buttons keep the int count
 * in step with the text field while clamping it to the limit, the stock and 99. Confirm returns
 * the typed text with the item's group and child positions through setResult; cancel and the back
 * key set TTApp.inputDialogCanceled and close. TTApp.isInputDialogShowing stays true from onCreate
 * until onDestroy.
 */
package com.dorletec.ttmall.mall.shopping;

import com.dorletec.common.utils.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.common.utils.CommonUtils;

/**
 * 购物车输入数量对话框
 */
public class InputDialog extends BaseActivity implements View.OnClickListener {
    private EditText numberInput;
    private ImageView minusButton, plusButton;
    private TextView cancelButton;
    private TextView confirmButton;
    private Context activity;
    /**
     * Working quantity that the minus and plus buttons step from; clampCount rewrites it whenever
     * the text changes.
     */
    private int count;
    private String oldNum;
    private String xgNum;
    private String stockString;
    /**
     * Parsed from xgNum; 0 means no purchase limit, since clampCount only applies a limit greater
     * than 0.
     */
    private int purchaseLimit;
    private int stock;
    private String onceLimitString;
    /**
     * Per-order limit, used instead of purchaseLimit only when it is positive and smaller than
     * purchaseLimit.
     */
    private int onceLimit;
    private int groupPosition;
    private int childPosition;
    private String numType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        TTApp.isInputDialogShowing = true;
        // On full-screen devices or systems the window is stretched to fill the screen in both
        // directions.
        if(CommonUtils.isFullWindowDevice() || CommonUtils.isFullWindowSystem()){
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

        activity = this;
        // String extras that were not passed come back null; the isEmpty checks in initState then
        // leave the matching ints at 0.
        xgNum = getIntent().getStringExtra("xgNumString");
        stockString = getIntent().getStringExtra("stockString");
        oldNum = getIntent().getStringExtra("oldNumString");
        onceLimitString = getIntent().getStringExtra("onceLimitNumString");
        groupPosition = getIntent().getIntExtra("group_position",0);
        childPosition = getIntent().getIntExtra("child_position",0);
        numType = getIntent().getStringExtra("numType");
        bindViews();
        // initState runs before setListeners, so its setText does not go through the TextWatcher
        // or clampCount.
        initState();
        setListeners();
    }


    private void bindViews() {
        minusButton = (ImageView) findViewById(R.id.iv_dialog_minus);
        plusButton = (ImageView) findViewById(R.id.iv_dialog_plus);
        numberInput = (EditText) findViewById(R.id.et_dialog_input_num);
        cancelButton = (TextView) findViewById(R.id.tv_num_input_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_num_input_confirm);
    }

    private void initState() {
        // A non-numeric extra makes the parse throw; the catch only logs it, so the remaining
        // steps, including the button states, are skipped.
        try {
            if (!TextUtils.isEmpty(oldNum)) {
                count = Integer.parseInt(oldNum);
            }
            if (!TextUtils.isEmpty(xgNum)) {
                purchaseLimit = Integer.parseInt(xgNum);
            }

            if (!TextUtils.isEmpty(stockString)) {
                stock = Integer.parseInt(stockString);
            }
            if (!TextUtils.isEmpty(oldNum)) {
                if(numberInput != null){
                    numberInput.setText(oldNum);
                    // Puts the cursor after the last digit so typing continues at the end.
                    numberInput.setSelection(oldNum.length());
                }
            }

            if (!TextUtils.isEmpty(onceLimitString)) {
                onceLimit = Integer.valueOf(onceLimitString);

            }
            String string = numberInput.getText().toString();
            // The check compares text, not numbers: only the exact string "1" dims and disables
            // minus (alpha 77 of 255).
            if (TextUtils.equals(string,"1")) {
                minusButton.setImageAlpha(77);
                minusButton.setEnabled(false);
            } else {
                minusButton.setImageAlpha(255);
                minusButton.setEnabled(true);
            }

            // Plus starts disabled when the old quantity already equals 99 or the stock text
            // exactly.
            if(TextUtils.equals(string,"99") || TextUtils.equals(string,stockString))
            {   plusButton.setImageAlpha(77);
                plusButton.setEnabled(false);
            }else {
                plusButton.setImageAlpha(255);
                plusButton.setEnabled(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //数字输入框的监听方法
   private void setListeners() {
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable != null) {
                    // "0" is replaced by "1"; that setText re-enters this method, which then runs
                    // with "1".
                    if(TextUtils.equals(editable.toString(),"0")){
                        numberInput.setText("1");
                        numberInput.setSelection(numberInput.getText().toString().length());
                    }
                    // Text that CommonUtils.isNumeric rejects counts as 1, so minus is disabled
                    // until a number above 1 is typed.
                    int c = 1;
                    if(CommonUtils.isNumeric(editable.toString())) {
                         c = Integer.parseInt(editable.toString());
                    }
                    if(c > 1){
                        minusButton.setEnabled(true);
                        minusButton.setImageAlpha(255);
                    }else{
                        minusButton.setEnabled(false);
                        minusButton.setImageAlpha(77);
                    }
                    // Picks the limit that applies. For example, purchaseLimit 10 and onceLimit 3
                    // clamp to 3; purchaseLimit 0 and onceLimit 3 pass 0, which means no limit
                    // check.
                    if(onceLimit > 0 && purchaseLimit >onceLimit){
                        clampCount(c,onceLimit);
                    }else {
                        clampCount(c,purchaseLimit);
                    }
                }
            }
        });

    }

    /**
     * 加减工具
     * cnt  要设置的数量
     * xg 限购数量
     */
    private void clampCount(int cnt,int xg){
        // Checks run in a fixed order: the purchase limit first, then the 99 cap only when stock
        // exceeds 99, otherwise the stock. For example, xg 5, stock 200 and cnt 8 shows the toast,
        // writes "5" and sets count to 5; the nested watcher call then hits the cnt == xg branch.
        if (xg > 0 && cnt > xg) {
            ToastUtils.showToast(activity, "超出限购数量");
            plusButton.setEnabled(false);
            plusButton.setImageAlpha(77);
            numberInput.setText("" + xg);
            count = xg;
            numberInput.setSelection(numberInput.getText().toString().length());
        } else if (stock > 99) {
            if (cnt > 99) {
                ToastUtils.showToast(activity, "最多能买99件");
                plusButton.setEnabled(false);
                plusButton.setImageAlpha(77);
                numberInput.setText("99");
                count = 99;
                numberInput.setSelection(numberInput.getText().toString().length());
            } else {
                // Reaching the limit exactly keeps the text but disables plus.
                if (cnt == xg) {
                    plusButton.setEnabled(false);
                    plusButton.setImageAlpha(77);
                    count = xg;
                } else if (cnt == 99) {
                    plusButton.setEnabled(false);
                    plusButton.setImageAlpha(77);
                    count = 99;
                } else {
                    plusButton.setEnabled(true);
                    plusButton.setImageAlpha(255);
                    count = cnt;
                }
            }
        } else {
            // For example, stock 50, xg 0 and cnt 60 shows the low-stock toast and writes "50".
            if (cnt > stock) {
                ToastUtils.showToast(activity, "商品库存不足");
                plusButton.setEnabled(false);
                plusButton.setImageAlpha(77);
                numberInput.setText(stock + "");
                count = stock;
                numberInput.setSelection(numberInput.getText().toString().length());
            } else {
                if (cnt == xg) {
                    plusButton.setEnabled(false);
                    plusButton.setImageAlpha(77);
                    count = xg;
                } else if (cnt == stock) {
                    plusButton.setEnabled(false);
                    plusButton.setImageAlpha(77);
                    count = stock;
                } else {
                    plusButton.setEnabled(true);
                    plusButton.setImageAlpha(255);
                    count = cnt;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Stock is parsed again from the extra before each click is handled.
        if(CommonUtils.isNumeric(stockString)) {
            stock = Integer.parseInt(stockString);
        }
        switch (v.getId()) {
            case R.id.iv_dialog_minus:
                plusButton.setEnabled(true);
                plusButton.setImageAlpha(255);
                // Below 2 the text is forced to "1" and minus is disabled, so the count never
                // drops under 1.
                if (count > 1) {
                    count = count - 1;
                    String str = count + "";
                    numberInput.setText(str);
                } else {
                    numberInput.setText("1");
                    minusButton.setEnabled(false);
                    minusButton.setImageAlpha(77);
                }
                numberInput.setSelection(numberInput.getText().toString().length());
                break;
            case R.id.iv_dialog_plus:
                // Empty or non-numeric text restarts from 0, so plus yields 1.
                if(!CommonUtils.isNumeric(numberInput.getText().toString())){
                    count = 0;
                }
                minusButton.setEnabled(true);
                minusButton.setImageAlpha(255);
                // With no stock, plus changes nothing except re-enabling minus.
                if (stock > 0) {
                    count = count + 1;
                    // Uses the same limit choice as the TextWatcher.
                    if(onceLimit > 0 && purchaseLimit >onceLimit){
                        if (count > onceLimit) {
                            // Over the per-order limit the toast shows and the text stays as it
                            // was.
                            ToastUtils.showToast(activity, "商品超出限购数量");
                        } else if (count == 99) {
                            plusButton.setEnabled(false);
                            plusButton.setImageAlpha(77);
                            // Each setText here fires afterTextChanged, which runs clampCount
                            // again and resets count to what is shown.
                            numberInput.setText(count + "");
                        } else {
                            // Over 99 the text is capped at "99", then at the stock.
                            if (count > 99) {
                                numberInput.setText("99");
                            } else {
                                if (count > stock) {
                                    numberInput.setText(stock + "");
                                } else {
                                    numberInput.setText(count + "");
                                }
                            }
                        }
                    }else {
                        // A purchase limit of 0 skips this check.
                        if (purchaseLimit > 0 && count > purchaseLimit) {
                            ToastUtils.showToast(activity, "商品超出限购数量");
                        } else {
                            if (count == 99) {
                                plusButton.setEnabled(false);
                                plusButton.setImageAlpha(77);
                                numberInput.setText(count + "");
                            } else {
                                if (count > 99) {
                                    numberInput.setText("99");
                                } else {
                                    if (count > stock) {
                                        numberInput.setText(stock + "");
                                    } else {
                                        numberInput.setText(count + "");
                                    }
                                }
                            }
                        }
                    }
                }
                numberInput.setSelection(numberInput.getText().toString().length());

                break;
            case R.id.tv_num_input_cancel:
                // The flag in TTApp tells the caller that the dialog closed without a quantity.
                TTApp.inputDialogCanceled = true;
                finish();
                // Closes with no enter animation and a fade-out exit.
                overridePendingTransition(0, R.anim.fade_out);
                break;

            case R.id.tv_num_input_confirm:
                // Text that is not numeric cannot be confirmed; a toast asks for a quantity and
                // the dialog stays open.
                if(!CommonUtils.isNumeric(numberInput.getText().toString())){
                    ToastUtils.showToast(activity,"请先输入购买数量");
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("buyNum",numberInput.getText().toString());
                    intent.putExtra("group_position",groupPosition);
                    intent.putExtra("child_position",childPosition);
                    intent.putExtra("numType",numType);
                    // The quantity goes back as text under "buyNum" with result code 110, along
                    // with the positions and numType received at launch.
                    setResult(110,intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes only three extras, read from the bundle with "" as the default; positions then
     * default to 0 and the per-order limit and numType are read as null.
     */
    public void start(Context context, Bundle bundle) {
        if (context != null) {
            Intent intent = new Intent(context, InputDialog.class);
            intent.putExtra("xgNumString", bundle.getString("xgNumString", ""));
            intent.putExtra("stockString", bundle.getString("stockString", ""));
            intent.putExtra("oldNumString", bundle.getString("oldNumString", ""));
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate, whichever way the dialog was closed.
        TTApp.isInputDialogShowing = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Back behaves like the cancel button and consumes the event; any other key returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            TTApp.inputDialogCanceled = true;
            finish();
            overridePendingTransition(0, R.anim.fade_out);
            b = true;
        }
        return b;
    }
}
