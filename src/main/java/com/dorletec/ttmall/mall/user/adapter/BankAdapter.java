/*
 * Binds bank entries to rows through a holder that finds the name view once. Each bind sets the
 * name and a click listener that captures that row's bank object. The listener field is read at
 * tap time, so setListener can be called after the rows are drawn.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.user.bean.SelectBankBean;

import java.util.List;

/** The banks to withdraw to; a tap hands the bank's row and bank to the listener. */
public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankHolder> {

    public interface BankSelectListener {
        void onBankSelected(View view, SelectBankBean.Data data);
    }

    private final Context context;
    /**
     * The caller's list is kept, not copied, and there is no setter.
     */
    private final List<SelectBankBean.Data> banks;
    /**
     * May stay null; taps are ignored until a listener is set.
     */
    private BankSelectListener listener;

    public BankAdapter(Context context, List<SelectBankBean.Data> banks) {
        this.context = context;
        this.banks = banks;
    }

    public void setListener(BankSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public BankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankHolder(LayoutInflater.from(context).inflate(R.layout.item_user_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(final BankHolder holder, int position) {
        // The listener receives this bound bank object, not a position.
        final SelectBankBean.Data bank = banks.get(position);
        holder.name.setText(bank.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBankSelected(v, bank);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return banks == null ? 0 : banks.size();
    }

    static class BankHolder extends RecyclerView.ViewHolder {
        final TextView name;

        BankHolder(View row) {
            super(row);
            // The lookup happens once per holder, not on every bind.
            name = row.findViewById(R.id.item_user_title);
        }
    }
}
