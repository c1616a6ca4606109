/*
 * Lists wallet transactions from PaymentResponseData rows. Each card shows the remark, the date
 * and time joined by a comma, and the amount signed by transaction type. The api and listener
 * fields are never read here.
 */
package com.zenvetec.shreerinkuwsw.ZENVETECAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.shreerinkuwsw.R;
import com.zenvetec.shreerinkuwsw.api.api;
import com.zenvetec.shreerinkuwsw.model.PaymentResponseData;

import java.util.List;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.UserViewHolder> {

    private Context mCtx;
    private List<PaymentResponseData> userList;
    private api api;

    public interface OnItemClickListener {
        void onViewClick(int position, String id, int key);
    }

    private OnItemClickListener mListener;

    public WalletHistoryAdapter(Context context, List<PaymentResponseData> userList) {
        mCtx = context;
        this.userList = userList;
    }

    public void set_list(List<PaymentResponseData> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.wallet_data, parent, false);
        return new UserViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        PaymentResponseData user = userList.get(position);


        holder.TextRemark.setText(user.getRemark());
        // For example, date "12-05" and time "10:30" show as "12-05 , 10:30".
        holder.TextDate.setText(user.getDate() + " , " + user.getTime());

        // Only the type "received" counts as credit, shown as "+ amount" in green; any other
        // non-empty type shows "- amount" in the layout's colour. With a null or empty type the
        // amount is left blank. Both are reset first, as a rebound row may hold another item's.
        holder.TextAmount.setText(null);
        holder.TextAmount.setTextColor(holder.amountColors);
        if (!TextUtils.isEmpty(user.getType())) {
            if (user.getType().equals("received")) {
                holder.TextAmount.setText("+ " + user.getAmount());
                holder.TextAmount.setTextColor(Color.parseColor("#349738"));
            } else {
                holder.TextAmount.setText("- " + user.getAmount());
            }
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps each holder tied to one row.
        return position;
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {

        TextView TextRemark, TextDate, TextAmount;
        // The amount's colours from the layout, restored on every bind.
        ColorStateList amountColors;

        public UserViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            TextRemark = itemView.findViewById(R.id.remark);
            TextDate = itemView.findViewById(R.id.date);
            TextAmount = itemView.findViewById(R.id.amount);
            amountColors = TextAmount.getTextColors();
        }
    }
}
