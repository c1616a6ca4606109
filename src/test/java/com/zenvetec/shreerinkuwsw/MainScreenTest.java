/*
 * Logs in through the login screen, opens the dashboard with the intent the login started, and
 * checks what the server's dashboard data turns into: three market cards and two slider pages,
 * each card's times, result and coloured status, which taps open a market or its chart, and the
 * toasts for an unknown session or a server that is down. It also binds the wallet and withdrawal
 * adapters to rows parsed from JSON inside a plain host screen. Cards are bound by hand through
 * the adapter, so they can be read without laying out the list.
 */
package com.zenvetec.shreerinkuwsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zenvetec.shreerinkuwsw.ZENVETECAdapter.Referal;
import com.zenvetec.shreerinkuwsw.ZENVETECAdapter.WalletHistoryAdapter;
import com.zenvetec.shreerinkuwsw.ZENVETECAdapter.WithdrawAdapter;
import com.zenvetec.shreerinkuwsw.model.DashboardGame;
import com.zenvetec.shreerinkuwsw.model.PaymentResponseData;
import com.zenvetec.shreerinkuwsw.storage.ShareprefManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {
    /** The data file's markets: running until 23:59, closed at 00:00, and a holiday. */
    static final int RUNNING = 0, CLOSED = 1, HOLIDAY = 2;

    /**
     * Waits on the adapter because the screen sets it only once the dashboard reply succeeds; the
     * login step has already saved the TOKEN and USERNAME this screen sends.
     */
    static ZENVETECMain_Screen openAfterLogin() throws InterruptedException {
        ZENVETECMain_Screen screen = Robolectric.buildActivity(ZENVETECMain_Screen.class, logIn()).setup().get();
        RecyclerView markets = screen.findViewById(R.id.markets);
        await(() -> markets.getAdapter() != null);
        return screen;
    }

    /** Binds one market's card as the list does and gives its view. */
    @SuppressWarnings("unchecked")
    static View card(RecyclerView list, int position) {
        // Works for any RecyclerView adapter, so the wallet test reuses it for payment rows.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMarketsAndSliderAfterLogin() throws Exception {
        ZENVETECMain_Screen screen = openAfterLogin();
        RecyclerView markets = screen.findViewById(R.id.markets);
        ViewPager slider = screen.findViewById(R.id.slider);
        // 3 and 2 are the counts of game and slider entries in the server's data; the wait on
        // served shows that each page fetched its image from the server.
        assertEquals(3, markets.getAdapter().getItemCount());
        assertEquals(2, slider.getAdapter().getCount());
        await(() -> server.served.containsAll(Arrays.asList("slide1.png", "slide2.png")));
    }

    @Test
    public void cardShowsTimesResultAndStatus() throws Exception {
        RecyclerView markets = openAfterLogin().findViewById(R.id.markets);
        View running = card(markets, RUNNING);
        assertEquals("KALYAN", text(running, R.id.gamename1));
        // Times arrive as "HH:mm" and are shown in 12-hour form: 10:00 becomes 10:00 AM and 23:59
        // becomes 11:59 PM.
        assertEquals("10:00 AM", text(running, R.id.time1));
        assertEquals("11:59 PM", text(running, R.id.time2));
        assertEquals("123-45-690", text(running, R.id.result));
        assertStatus(running, R.string.market_running, 0xFF2E7D32);
        assertEquals(View.VISIBLE, running.findViewById(R.id.play_image).getVisibility());
        assertEquals(View.GONE, running.findViewById(R.id.close).getVisibility());

        View closed = card(markets, CLOSED);
        assertStatus(closed, R.string.market_close, 0xFFC62828);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.close).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.play_image).getVisibility());

        // A holiday, market_status "0", shows the holiday text in the same red as a closed market.
        assertStatus(card(markets, HOLIDAY), R.string.holiday, 0xFFC62828);
    }

    private static void assertStatus(View card, int text, int colour) {
        TextView status = card.findViewById(R.id.availble);
        assertEquals(card.getContext().getString(text), status.getText().toString());
        assertEquals(Color.WHITE, status.getCurrentTextColor());
        // Reads the badge colour from pixel (0,0) of its background, so that background must be a
        // bitmap drawable or the cast fails.
        assertEquals(colour, ((BitmapDrawable) status.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void cardTapsOpenRunningMarketsOnly() throws Exception {
        ZENVETECMain_Screen screen = openAfterLogin();
        RecyclerView markets = screen.findViewById(R.id.markets);
        // Both the whole card and its play image open the market and pass the market's name and
        // times as extras.
        card(markets, RUNNING).performClick();
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZENVETECGameStage.class.getName(), game.getComponent().getClassName());
        assertEquals("KALYAN", game.getStringExtra("gamename"));
        // The game screen shows the extras as they are, so here the times stay in "HH:mm" form.
        assertEquals("KALYAN\n10:00 - 23:59", shown(Robolectric.buildActivity(ZENVETECGameStage.class, game)));
        card(markets, RUNNING).findViewById(R.id.play_image).performClick();
        assertEquals("KALYAN", shadowOf(screen).getNextStartedActivity().getStringExtra("gamename"));

        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        View closed = card(markets, CLOSED);
        closed.performClick();
        assertEquals(screen.getString(R.string.market_close), ShadowToast.getTextOfLatestToast());
        // A closed market toasts and vibrates for 100 ms instead of opening a screen.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertNull(shadowOf(screen).getNextStartedActivity());

        card(markets, HOLIDAY).performClick();
        // A holiday shows a different toast, market_off, and starts nothing.
        assertEquals(screen.getString(R.string.market_off), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The chart link works even on a closed card and passes the market's name as the market
        // extra.
        card(markets, CLOSED).findViewById(R.id.chart).performClick();
        Intent chart = shadowOf(screen).getNextStartedActivity();
        assertEquals(cha.class.getName(), chart.getComponent().getClassName());
        assertEquals("MILAN DAY", shown(Robolectric.buildActivity(cha.class, chart)));

        // Rebuilds the list from the server's raw game JSON in mode "1", where a tap on a running
        // card or a holiday card does nothing.
        List<DashboardGame> games = Arrays.asList(new Gson().fromJson(server.data.get("game"), DashboardGame[].class));
        markets.setAdapter(new Referal(screen, games, "1"));
        // Clears earlier toasts, so a null latest toast proves these taps showed none.
        ShadowToast.reset();
        card(markets, RUNNING).performClick();
        card(markets, HOLIDAY).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    /** The text a plain screen shows. */
    static String shown(ActivityController<?> controller) {
        // After setup, the screen's single TextView is the first child of the content frame.
        ViewGroup content = controller.setup().get().findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void unknownSessionOrServerDownToasts() throws Exception {
        // The server rejects a token it never issued, and the screen shows the server's own
        // message.
        ShareprefManager.setExamData("TOKEN", "unknown", RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(ZENVETECMain_Screen.class).setup();
        await(() -> ShadowToast.showedToast("Session expired, login again"));

        // The second screen is built after the URL change, because RetrofitClient reads the
        // property each time it is called.
        System.setProperty("api.base.url", SERVER_DOWN);
        Robolectric.buildActivity(ZENVETECMain_Screen.class).setup();
        await(() -> ShadowToast.showedToast("No Internet Connection !"));
    }

    @Test
    public void walletAndWithdrawRowsShowSignedColouredAmounts() {
        // Any running activity can host the list; with no intent the host's own text shows nulls,
        // which the test ignores.
        ZENVETECGameStage host = Robolectric.buildActivity(ZENVETECGameStage.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // Gson accepts the unquoted keys and single quotes, giving three rows: received, sent and
        // sent, with status success, pending and rejected.
        List<PaymentResponseData> rows = Arrays.asList(new Gson().fromJson("["
                + "{remark:'Deposit',date:'12-05',time:'10:30',type:'received',amount:'500',status:'success',mode:'UPI'},"
                + "{remark:'Bid',date:'12-05',time:'11:00',type:'sent',amount:'50',status:'pending',mode:'Bank'},"
                + "{remark:'Refund',date:'12-06',time:'09:15',type:'sent',amount:'20',status:'rejected',mode:'Paytm'}]",
                PaymentResponseData[].class));

        list.setAdapter(new WalletHistoryAdapter(host, rows));
        View received = card(list, 0);
        assertEquals("Deposit", text(received, R.id.remark));
        // Date and time are joined with " , ", so 12-05 and 10:30 give 12-05 , 10:30.
        assertEquals("12-05 , 10:30", text(received, R.id.date));
        // type received gives a plus sign; sent gives a minus, so 50 shows as - 50.
        assertEquals("+ 500", text(received, R.id.amount));
        assertEquals(Color.parseColor("#349738"), ((TextView) received.findViewById(R.id.amount)).getCurrentTextColor());
        assertEquals("- 50", text(card(list, 1), R.id.amount));

        // Each withdraw row shows a minus and its mode, and colours the amount and divider by
        // status, in the order the colours are listed: success, pending, rejected.
        list.setAdapter(new WithdrawAdapter(host, rows));
        int[] colours = {Color.parseColor("#4bab43"), Color.parseColor("#FFC107"), Color.parseColor("#ea3333")};
        for (int i = 0; i < rows.size(); i++) {
            View row = card(list, i);
            assertEquals("- " + rows.get(i).getAmount(), text(row, R.id.amount));
            assertEquals(rows.get(i).getMode(), text(row, R.id.type));
            assertEquals(colours[i], ((TextView) row.findViewById(R.id.amount)).getCurrentTextColor());
            // The divider colour is read from a ColorDrawable, so it has to be set as a plain
            // background colour.
            assertEquals(colours[i], ((ColorDrawable) row.findViewById(R.id.div).getBackground()).getColor());
        }
    }
}
