/*
 * Lists withdrawal requests from PaymentResponseData rows. Every amount is shown with a minus
 * sign, and the status picks one colour for the amount, the divider strip and the mode badge.
 * onCreateViewHolder inflates R.layout.withdraw_data, UserViewHolder looks up its views once, and
 * onBindViewHolder fills them for each position.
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

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.UserViewHolder> {

    private Context mCtx;
    private List<PaymentResponseData> userList;
    private api api;

    public interface OnItemClickListener {
        void onViewClick(int position, String id, int key);
    }

    private OnItemClickListener mListener;

    public WithdrawAdapter(Context context, List<PaymentResponseData> userList) {
        mCtx = context;
        this.userList = userList;
    }

    public void set_list(List<PaymentResponseData> userList) {
        this.userList = userList;
        // Replaces the list reference and redraws every row.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.withdraw_data, parent, false);
        return new UserViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        PaymentResponseData user = userList.get(position);


        holder.TextRemark.setText(user.getRemark());
        holder.TextDate.setText(user.getDate() + " , " + user.getTime());
        // Always written as a debit, whatever the status.
        holder.TextAmount.setText("- " + user.getAmount());

        // With a null or empty status, the badge text, its background and the colours go back to
        // their layout defaults, as a rebound row may hold another item's.
        if (!TextUtils.isEmpty(user.getStatus())) {
            // "success" gets the button_design3 badge and green #4bab43 on the divider and amount.
            if (user.getStatus().equals("success")) {
                holder.Texttype.setBackgroundResource(R.drawable.button_design3);
                holder.Texttype.setText(user.getMode());
                holder.div.setBackgroundColor(Color.parseColor("#4bab43"));
                holder.TextAmount.setTextColor(Color.parseColor("#4bab43"));

            } else if (user.getStatus().equals("pending")) {
                holder.Texttype.setBackgroundResource(R.drawable.button_design6);
                holder.Texttype.setText(user.getMode());
                holder.div.setBackgroundColor(Color.parseColor("#FFC107"));
                holder.TextAmount.setTextColor(Color.parseColor("#FFC107"));

            } else {
                holder.Texttype.setBackgroundResource(R.drawable.button_design2);
                holder.Texttype.setText(user.getMode());
                holder.div.setBackgroundColor(Color.parseColor("#ea3333"));
                holder.TextAmount.setTextColor(Color.parseColor("#ea3333"));

            }
        } else {
            holder.Texttype.setBackground(null);
            holder.Texttype.setText(null);
            holder.div.setBackground(null);
            holder.TextAmount.setTextColor(holder.amountColors);
        }


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is only reused for its own row.
        return position;
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {

        /**
         * div is a TextView that serves as the coloured status strip; only its background is set.
         */
        TextView TextRemark, TextDate, Texttype, TextAmount,div;
        // The amount's colours from the layout, restored for an empty status.
        ColorStateList amountColors;

        public UserViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            TextRemark = itemView.findViewById(R.id.remark);
            TextDate = itemView.findViewById(R.id.date);
            Texttype = itemView.findViewById(R.id.type);
            TextAmount = itemView.findViewById(R.id.amount);
            div= itemView.findViewById(R.id.div);
            amountColors = TextAmount.getTextColors();
        }
    }
}
