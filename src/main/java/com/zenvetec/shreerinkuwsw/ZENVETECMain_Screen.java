/*
 * The dashboard the login screen opens: it asks the server's dashboard with the saved session and
 * shows the markets as Referal cards and the slider entries as SliderAdapter pages.
 */
package com.zenvetec.shreerinkuwsw;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvetec.shreerinkuwsw.ZENVETECAdapter.Referal;
import com.zenvetec.shreerinkuwsw.ZENVETECAdapter.SliderAdapter;
import com.zenvetec.shreerinkuwsw.api.RetrofitClient;
import com.zenvetec.shreerinkuwsw.api.api;
import com.zenvetec.shreerinkuwsw.model.DashboardResponse;
import com.zenvetec.shreerinkuwsw.model.TransferSendData;
import com.zenvetec.shreerinkuwsw.storage.ShareprefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields: the session comes from the TOKEN and USERNAME that ShareprefManager saved, and
 * the list and the slider have no adapter until a successful reply arrives.
 */
public class ZENVETECMain_Screen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        RecyclerView markets = findViewById(R.id.markets);
        // The layout manager is set before the request, so the list is ready as soon as the
        // callback gives it an adapter.
        markets.setLayoutManager(new LinearLayoutManager(this));
        ViewPager slider = findViewById(R.id.slider);

        // A new Retrofit is built here, so the api.base.url in force at this moment picks the
        // server.
        api apiService = RetrofitClient.getRetrofit().create(api.class);
        // Sends the token, the username in the mobile field and the subdomain resource, with
        // amount and number left empty; an unsaved key reads as "", so with no session the request
        // still goes out and the server's reply decides.
        apiService.DASHBOARD(new TransferSendData(ShareprefManager.getExamData("TOKEN", this),
                ShareprefManager.getExamData("USERNAME", this), getString(R.string.subdomain), "", ""))
                .enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                // Retrofit gives a null body for a non-2xx reply or an empty one, which ends up
                // here rather than in onFailure.
                if (response.body() == null) {
                    Toast.makeText(ZENVETECMain_Screen.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A false status shows the server's own message as is and leaves both adapters
                // unset.
                if (!response.body().isStatus()) {
                    Toast.makeText(ZENVETECMain_Screen.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Mode "0" is the one in which a card tap opens the market.
                markets.setAdapter(new Referal(ZENVETECMain_Screen.this, response.body().getGame(), "0"));
                // Set in the same successful reply as the list, so the cards and the pages always
                // come from one response.
                slider.setAdapter(new SliderAdapter(ZENVETECMain_Screen.this, response.body().getSlider()));
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                // Transport errors such as a refused connection end here; nothing retries, and the
                // screen stays without cards.
                Toast.makeText(ZENVETECMain_Screen.this, "No Internet Connection !", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
