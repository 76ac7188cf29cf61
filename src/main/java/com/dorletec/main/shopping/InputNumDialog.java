/*
 * Lets the user choose a purchase quantity with minus and plus buttons or by typing, then hands
 * the text to a confirm listener. The Builder collects the count, stock, purchase limit and
 * per-order limit as strings; the private constructor parses them into ints once, and for both
 * limits zero means unset. Two paths keep currentCount and the button states in step. The text
 * watcher clamps typed values through updateCount, while onClick steps the count and writes it
 * into the field, which runs the watcher again. Caps come from the purchase limit, or the
 * per-order limit when it is set and smaller, from the stock, and from a ceiling of 99.
 */
package com.dorletec.main.shopping;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.R;

/**
 * 输入数量对话框
 */
public class InputNumDialog extends Dialog implements View.OnClickListener {

    private ImageView minusButton; //减数量按钮
    private ImageView plusButton; //加数量按钮
    private EditText inputEdit; //输入框
    private TextView cancelButton;//取消按钮
    private TextView confirmButton; //确定按钮
    /**
     * The value the buttons step from; updateCount sets it on typed input and onClick sets it on
     * taps.
     */
    private int currentCount; //当前数量
    /**
     * Stays 0 when its text is empty, and updateCount and the plus handler treat 0 as no cap.
     */
    private int maxBuyCount; //限购数量
    private String stockText; //库存数量
    private String countText; //购买数量
    private String maxBuyText; //限购数量
    private String limitText;
    private OnConfirmListener confirmListener; //确定按钮监听
    private Context mContext;
    /**
     * Takes effect only when positive and smaller than maxBuyCount; otherwise maxBuyCount is the
     * cap.
     */
    private int limitCount;
    /**
     * At 0 the plus button never increases the count; onClick parses it again from stockText on
     * every tap.
     */
    private int stockCount;

    /**
     * The context is taken from the builder rather than the parameter; build passes the same
     * object to both.
     */
    private InputNumDialog(@NonNull Context context, int themeResId, Builder builder) {
        super(context, themeResId);
        this.mContext = builder.context;
        this.stockText = builder.stock;
        this.countText = builder.count;
        this.maxBuyText = builder.maxBuy;
        this.limitText = builder.limit;
        init();
    }

    private void init() {
        //初始化布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_input_num_dialog, null);
        minusButton = (ImageView) view.findViewById(R.id.iv_dialog_minus);
        plusButton = (ImageView) view.findViewById(R.id.iv_dialog_plus);
        inputEdit = (EditText) view.findViewById(R.id.et_dialog_input_num);
        cancelButton = (TextView) view.findViewById(R.id.tv_num_input_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_num_input_confirm);

        //设置初始数据
        applyInitialValues();

        //设置按钮监听
        bindListeners();

        // A touch outside does not cancel the dialog.
        setCanceledOnTouchOutside(false);

        setContentView(view);
    }

    private void applyInitialValues() {
        // All the parsing shares one try, so a value that fails to parse stops the rest of this
        // method, leaving the later fields at 0 and the buttons as inflated.
        try {
            //当前购买数
            if (!TextUtils.isEmpty(countText))
                currentCount = Integer.parseInt(countText);
            if (!TextUtils.isEmpty(maxBuyText))
                maxBuyCount = Integer.parseInt(maxBuyText);
            //库存数
            if (!TextUtils.isEmpty(stockText))
                stockCount = Integer.parseInt(stockText);
            //初始化购买数
            if (!TextUtils.isEmpty(countText) && inputEdit != null) {
                // Setting the text here does not run the clamping watcher, because bindListeners
                // attaches it afterwards, so the initial count is shown as given even if it
                // exceeds stock or a limit.
                inputEdit.setText(countText);
                inputEdit.setSelection(countText.length());
            }
            //每单限购数量
            if (!TextUtils.isEmpty(limitText)) {
                limitCount = Integer.valueOf(limitText);
            }

            //初始化按钮状态
            String count = inputEdit.getText().toString();
            //如果是最小数量1
            if (TextUtils.equals(count, "1")) {
                //最少数量，减数量按钮置灰
                minusButton.setBackgroundResource(R.drawable.shape_left_corner_gray);
                minusButton.setEnabled(false);
            } else {
                minusButton.setBackgroundResource(R.drawable.shape_left_corner_white);
                minusButton.setEnabled(true);
            }
            //如果是最大数量库存总数、或者99，最大数量
            if (TextUtils.equals(count, "99") || TextUtils.equals(count, stockText)) {
                //最大数量，加数量按钮置灰
                plusButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                plusButton.setEnabled(false);
            } else {
                plusButton.setBackgroundResource(R.drawable.shape_right_corner_white);
                plusButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    // A typed "0" is replaced with "1"; that setText runs this watcher again
                    // before the current call continues.
                    if (TextUtils.equals(editable.toString(), "0")) {
                        inputEdit.setText("1");
                        //设置光标位置
                        inputEdit.setSelection(inputEdit.getText().toString().length());
                    }

                    // An empty field counts as 1 for the button states but is left empty, which
                    // the confirm button rejects.
                    int count = Integer.parseInt(EmptyCheck.isEmpty(editable.toString()) ? "1" : editable.toString());
                    if (count > 1) {
                        //除了最小数量，减数量按钮置亮
                        minusButton.setEnabled(true);
                        minusButton.setBackgroundResource(R.drawable.shape_left_corner_white);
                    } else {
                        minusButton.setEnabled(false);
                        minusButton.setBackgroundResource(R.drawable.shape_left_corner_gray);
                    }

                    // Chooses the cap. Example: maxBuy 10 and limit 5 give a cap of 5; maxBuy 3
                    // and limit 5 give 3; maxBuy 0 and limit 5 pass 0, which updateCount treats as
                    // no cap.
                    if (limitCount > 0 && maxBuyCount > limitCount) {
                        updateCount(count, limitCount);
                        return;
                    }

                    updateCount(count, maxBuyCount);
                }
            }
        });
    }

    /**
     * The cap check runs first. Rewriting the text runs the watcher again with the capped value,
     * which then lands in an equality branch that disables plus.
     */
    private void updateCount(int count, int maxCount) {
        if (maxCount > 0 && count > maxCount) {
            ToastUtils.showToast(mContext, "超出限购数量");
            plusButton.setEnabled(false);
            plusButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
            inputEdit.setText(maxCount + "");
            currentCount = maxCount;
            //设置光标位置
            inputEdit.setSelection(inputEdit.getText().toString().length());
            return;
        }

        // Stock above 99 makes 99 the ceiling. Example: stock 200, cap 0, typed 150 gives a toast,
        // the text 99 and currentCount 99.
        if (stockCount > 99) {
            if (count > 99) {
                ToastUtils.showToast(mContext, "最多能买99件");
                plusButton.setEnabled(false);
                plusButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                inputEdit.setText("99");
                currentCount = 99;
                //设置光标位置
                inputEdit.setSelection(inputEdit.getText().toString().length());
            } else if (count == maxCount) {
                //达到最大数量，加数量按钮置灰
                plusButton.setEnabled(false);
                plusButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                currentCount = maxCount;
            } else if (count == 99) {
                //达到最大数量，加数量按钮置灰
                plusButton.setEnabled(false);
                plusButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                currentCount = 99;
            } else {
                plusButton.setEnabled(true);
                plusButton.setBackgroundResource(R.drawable.shape_right_corner_white);
                currentCount = count;
            }
        } else {
            // Otherwise a positive stock is the ceiling. Example: stock 50, cap 0, typed 60 gives
            // a toast, the text 50 and currentCount 50; with stock 0 every count is accepted as
            // typed.
            if (stockCount > 0 && count > stockCount) {
                ToastUtils.showToast(mContext, "商品库存不足");
                plusButton.setEnabled(false);
                plusButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                inputEdit.setText(stockCount + "");
                currentCount = stockCount;
                //设置光标位置
                inputEdit.setSelection(inputEdit.getText().toString().length());
            } else if (count == maxCount) {
                //达到最大数量，加数量按钮置灰
                plusButton.setEnabled(false);
                plusButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                currentCount = maxCount;
            } else if (count == stockCount) {
                //达到最大数量，加数量按钮置灰
                plusButton.setEnabled(false);
                plusButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                currentCount = stockCount;
            } else {
                plusButton.setEnabled(true);
                plusButton.setBackgroundResource(R.drawable.shape_right_corner_white);
                currentCount = count;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (!EmptyCheck.isEmpty(stockText))
            stockCount = Integer.parseInt(stockText);
        if (view.getId() == R.id.iv_dialog_minus) {
            //1.减按钮点击
            //加数量按钮置亮
            plusButton.setEnabled(true);
            plusButton.setBackgroundResource(R.drawable.shape_right_corner_white);
            if (currentCount > 1) {
                //只有大于最小数量才能减一
                currentCount--;
                inputEdit.setText(currentCount + "");
            } else {
                inputEdit.setText("1");
                //如果是最小数量，减数量按钮置灰
                minusButton.setEnabled(false);
                minusButton.setBackgroundResource(R.drawable.shape_left_corner_gray);
            }
            //设置光标位置
            inputEdit.setSelection(inputEdit.getText().toString().length());
        } else if (view.getId() == R.id.iv_dialog_plus) {
            //2.加号点击
            //输入框为空时从0开始加
            if (EmptyCheck.isEmpty(inputEdit.getText().toString())) {
                currentCount = 0;
            }
            //减数量按钮置亮
            minusButton.setEnabled(true);
            minusButton.setBackgroundResource(R.drawable.shape_left_corner_white);
            // With stock 0 a tap only re-enables minus and moves the cursor, leaving the count as
            // it is.
            if (stockCount > 0) {
                //只要库存不为0就可以加1
                currentCount += 1;
                if (limitCount > 0 && maxBuyCount > limitCount) {
                    // Over the per-order limit, currentCount is pulled back to limitCount and the
                    // field text is not rewritten.
                    if (currentCount > limitCount) {
                        ToastUtils.showToast(mContext, "商品超出限购数量");
                        currentCount = limitCount;
                    } else if (currentCount == 99) {
                        plusButton.setEnabled(false);
                        //如果是最多，加数量按钮置灰
                        plusButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                        inputEdit.setText(currentCount + "");
                    } else if (currentCount > 99) {
                        inputEdit.setText("99");
                    } else if (currentCount > stockCount) {
                        inputEdit.setText(stockCount + "");
                    } else {
                        inputEdit.setText(currentCount + "");
                    }
                } else {
                    // The same steps with maxBuyCount as the cap, where 0 means no cap.
                    if (maxBuyCount > 0 && currentCount > maxBuyCount) {
                        ToastUtils.showToast(mContext, "商品超出限购数量");
                        currentCount = maxBuyCount;
                    } else {
                        if (currentCount == 99) {
                            plusButton.setEnabled(false);
                            //如果是99件，加数量按钮置灰
                            plusButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                            inputEdit.setText(currentCount + "");
                        } else if (currentCount > 99) {
                            inputEdit.setText("99");
                        } else if (currentCount > stockCount) {
                            inputEdit.setText(stockCount + "");
                        } else {
                            inputEdit.setText(currentCount + "");
                        }
                    }
                }
            }
            //设置光标位置
            inputEdit.setSelection(inputEdit.getText().toString().length());
        } else if (view.getId() == R.id.tv_num_input_cancel) {
            //3.取消按钮
            dismiss();
        } else if (view.getId() == R.id.tv_num_input_confirm) {
            //4.确定按钮
            if (EmptyCheck.isEmpty(inputEdit.getText().toString())) {
                ToastUtils.showToast(mContext, "请先输入购买数量");
                return;
            }

            if (confirmListener != null) {
                confirmListener.onConfirm(inputEdit.getText().toString());
                dismiss();
            }
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void dismiss() {
        // After dismissal the dialog no longer holds its context, so any later toast from this
        // instance would receive null.
        super.dismiss();
        mContext = null;
    }

    /**
     * Every value is a string; any left unset stays null and its parsed count stays 0.
     */
    public static class Builder {
        private Context context;
        private String stock;
        private String count;
        private String limit;
        private String maxBuy;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLimit(String limit) {
            this.limit = limit;
            return this;
        }

        public Builder setMaxBuy(String maxBuy) {
            this.maxBuy = maxBuy;
            return this;
        }

        public Builder setCount(String count) {
            this.count = count;
            return this;
        }

        public Builder setStock(String stock) {
            this.stock = stock;
            return this;
        }

        public InputNumDialog build() {
            // Always uses the dialog_soft_input theme.
            return new InputNumDialog(context, R.style.dialog_soft_input, this);
        }
    }

    public interface OnConfirmListener {
        /**
         * Receives the non-empty text from the input field.
         */
        void onConfirm(String count);
    }
}
