/*
 * Shows a list of DashboardGame markets as cards and decides, from each market's status and close
 * time, whether tapping the card opens the game screen or only warns that the market is closed.
 * onCreateViewHolder inflates R.layout.referal and UserViewHolder caches its views.
 * onBindViewHolder fills the text, turns the two "HH:mm" times into 12-hour form and works out an
 * open or closed status. It then wires the row, play icon, chart and close taps. A row or play-icon
 * tap checks the close time again, so a card that stays on screen past it no longer opens the game.
 */
package com.zenvetec.shreerinkuwsw.ZENVETECAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.shreerinkuwsw.ZENVETECGameStage;
import com.zenvetec.shreerinkuwsw.R;
import com.zenvetec.shreerinkuwsw.cha;
import com.zenvetec.shreerinkuwsw.model.DashboardGame;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Referal extends RecyclerView.Adapter<Referal.UserViewHolder> {

    private Context mCtx;
    /**
     * Held by reference, not copied, and read again on every bind and count; set_list swaps it.
     */
    private List<DashboardGame> userList;

    public interface OnItemClickListener {
        void onViewClick(int position, String id, int key);
    }

    private OnItemClickListener mListener;
    /**
     * Only "0" makes the row and play-icon taps do anything; with any other value those taps are
     * ignored, while the chart and close taps still respond.
     */
    String mode;
    public Referal(Context context, List<DashboardGame> userList,String mode) {
        mCtx = context;
        this.mode = mode;
        this.userList = userList;
    }

    public void set_list(List<DashboardGame> userList) {
        this.userList = userList;
        // Redraws every row, since nothing tells which entries changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.referal, parent, false);
        return new UserViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        DashboardGame user = userList.get(position);

        holder.TextName.setText(user.getGame_name());
        // Shown only as a fallback: both branches below overwrite it, except when the close time
        // fails to parse.
        holder.TextStatus.setText(user.getMarket_status());
        holder.TextResult.setText(user.getResult());

        // Opens cha for this market, passing the game name under the "market" extra.
        holder.TextChart.setOnClickListener(view -> {
            Intent chartIntent = new Intent(mCtx, cha.class);
            chartIntent.putExtra("market", user.getGame_name());
            // Needed because mCtx may not be an Activity, and starting an activity from such a
            // context requires a new task.
            chartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCtx.startActivity(chartIntent);
        });


        // Stays "" unless the close-time check runs: "1" means still open today, "2" means past
        // close time.
        String status = "";
        // Reformats times for display: for example "18:45" parses with HH:mm and prints as "06:45
        // PM" with hh:mm a, with the AM/PM text taken from the default locale.
        SimpleDateFormat originalFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat targetFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        try {
            Date time1 = originalFormat.parse(user.getTime1());
            Date time2 = originalFormat.parse(user.getTime2());

            holder.TextTime1.setText(targetFormat.format(time1));
            holder.TextTime2.setText(targetFormat.format(time2));
        } catch (ParseException e) {
            e.printStackTrace();
            // If either time fails to parse, both raw strings are shown as they came.
            holder.TextTime1.setText(user.getTime1());
            holder.TextTime2.setText(user.getTime2());
        }

        // A market status of "0" is treated as a holiday: the card is labelled and coloured red,
        // and no close-time check runs.
        if (!user.getMarket_status().equals("0")) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            try {
                Date closeTime = format.parse(user.getClose_time());
                Calendar now = Calendar.getInstance();
                // Rebuilds the current hour and minute as an "HH:mm" string so that it parses onto
                // the same base day as the close time, and before() then compares only the time of
                // day.
                Date currentTime = format.parse(now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE));

                // For example, with close time "15:30", a bind at 14:05 gives status "1"
                // (running), while a bind at 15:30 or later gives "2" because equal times are not
                // "before".
                if (currentTime.before(closeTime)) {
                    status = "1";
                    holder.TextStatus.setText(mCtx.getString(R.string.market_running));
                    holder.TextStatus.setTextColor(Color.WHITE);
                    holder.TextStatus.setBackgroundResource(R.drawable.bg_status_green);
                    // Running markets show the play icon and hide the closed marker; the else
                    // branch does the reverse.
                    holder.close.setVisibility(View.GONE);
                    holder.ImagePlay.setVisibility(View.VISIBLE);
                } else {
                    status = "2";
                    holder.TextStatus.setText(mCtx.getString(R.string.market_close));
                    holder.TextStatus.setTextColor(Color.WHITE);
                    holder.TextStatus.setBackgroundResource(R.drawable.bg_status_red);
                    holder.close.setVisibility(View.VISIBLE);
                    holder.ImagePlay.setVisibility(View.GONE);
                }

            } catch (ParseException e) {
                // On a bad close time, status stays "" and the card keeps the raw market status
                // text; a tap then goes to the game screen, because only "2" blocks it.
                e.printStackTrace();
            }
        }else {
            holder.TextStatus.setText(mCtx.getString(R.string.holiday));
            holder.TextStatus.setTextColor(Color.WHITE);
            holder.TextStatus.setBackgroundResource(R.drawable.bg_status_red);
        }
        // A copy is needed because the lambdas below may only capture an effectively final local.
        String finalStatus = status;
        // Row tap in mode "0": on a holiday it vibrates and shows market_off; when closed ("2") it
        // vibrates and shows market_close, as it does once the clock reaches the close time after
        // the bind. In both cases it also flips the icons to the closed look. Otherwise it opens
        // ZENVETECGameStage with the name, open and close times, and "para" set to "0".
        holder.itemView.setOnClickListener(view -> {
            if (mode.equals("0")) {
                if (!user.getMarket_status().equals("0")) {
                    if (finalStatus.equals("2") || pastClose(user)) {
                        Vibrator vibr = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibr != null) {
                            vibr.vibrate(100);
                        }
                        Toast.makeText(mCtx, mCtx.getString(R.string.market_close), Toast.LENGTH_SHORT).show();
                        holder.close.setVisibility(View.VISIBLE);
                        holder.ImagePlay.setVisibility(View.GONE);
                    } else {
                        Intent intent = new Intent(mCtx, ZENVETECGameStage.class);
                        intent.putExtra("gamename", user.getGame_name());
                        intent.putExtra("opentime", user.getOpen_time());
                        intent.putExtra("closetime", user.getClose_time());
                        intent.putExtra("para", "0");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mCtx.startActivity(intent);
                    }
                } else {
                    Vibrator vibr = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibr != null) {
                        vibr.vibrate(100);
                    }
                    Toast.makeText(mCtx, mCtx.getString(R.string.market_off), Toast.LENGTH_SHORT).show();
                    holder.close.setVisibility(View.VISIBLE);
                    holder.ImagePlay.setVisibility(View.GONE);
                }
            }
        });

        // The play icon repeats the row-tap logic exactly, so any change to one must be made to
        // the other.
        holder.ImagePlay.setOnClickListener(view -> {
            if (mode.equals("0")) {
                if (!user.getMarket_status().equals("0")) {
                    if (finalStatus.equals("2") || pastClose(user)) {
                        Vibrator vibr = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibr != null) {
                            vibr.vibrate(100);
                        }
                        Toast.makeText(mCtx, mCtx.getString(R.string.market_close), Toast.LENGTH_SHORT).show();
                        holder.close.setVisibility(View.VISIBLE);
                        holder.ImagePlay.setVisibility(View.GONE);
                    } else {
                        Intent intent = new Intent(mCtx, ZENVETECGameStage.class);
                        intent.putExtra("gamename", user.getGame_name());
                        intent.putExtra("opentime", user.getOpen_time());
                        intent.putExtra("closetime", user.getClose_time());
                        intent.putExtra("para", "0");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mCtx.startActivity(intent);
                    }
                } else {
                    Vibrator vibr = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibr != null) {
                        vibr.vibrate(100);
                    }
                    Toast.makeText(mCtx, mCtx.getString(R.string.market_off), Toast.LENGTH_SHORT).show();
                    holder.close.setVisibility(View.VISIBLE);
                    holder.ImagePlay.setVisibility(View.GONE);
                }
            }
        });

        // The closed marker only warns, with a 100 ms vibration and a market_close toast, whatever
        // the mode.
        holder.close.setOnClickListener(view -> {
            Vibrator vibr = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibr != null) {
                vibr.vibrate(100);
            }
            Toast.makeText(mCtx, mCtx.getString(R.string.market_close), Toast.LENGTH_SHORT).show();
        });
    }

    // Whether the clock has reached the market's "HH:mm" close time, compared as in onBindViewHolder;
    // false when the close time does not parse.
    private boolean pastClose(DashboardGame user) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            Calendar now = Calendar.getInstance();
            Date currentTime = format.parse(now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE));
            return !currentTime.before(format.parse(user.getClose_time()));
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Caches the card's views once per holder; the listener argument is accepted but not stored.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {

        TextView TextName, TextTime1, TextTime2, TextResult, TextStatus, TextChart;
        ImageView ImagePlay;
        TextView close;

        public UserViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            TextName = itemView.findViewById(R.id.gamename1);
            TextTime1 = itemView.findViewById(R.id.time1);
            TextTime2 = itemView.findViewById(R.id.time2);
            TextResult = itemView.findViewById(R.id.result);
            TextStatus = itemView.findViewById(R.id.availble);
            ImagePlay = itemView.findViewById(R.id.play_image);
            TextChart = itemView.findViewById(R.id.chart);
            close = itemView.findViewById(R.id.close);
        }
    }
}
