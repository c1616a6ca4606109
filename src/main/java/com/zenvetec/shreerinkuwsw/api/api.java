/*
 * The server's API as Retrofit calls; each request and reply is a JSON body.
 */
package com.zenvetec.shreerinkuwsw.api;

import com.zenvetec.shreerinkuwsw.model.DashboardResponse;
import com.zenvetec.shreerinkuwsw.model.LoginResponse;
import com.zenvetec.shreerinkuwsw.model.Login_SendData;
import com.zenvetec.shreerinkuwsw.model.RegistrationResponse;
import com.zenvetec.shreerinkuwsw.model.TransferSendData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Each path is resolved against the base URL RetrofitClient sets, so the paths are relative and
 * have no leading slash.
 */
public interface api {

    /**
     * One endpoint serves both login steps; Login_SendData's otp picks which.
     */
    @POST("login")
    Call<LoginResponse> LOGIN_RESPONSE_CALL(@Body Login_SendData data);

    @POST("whatsapp")
    Call<RegistrationResponse> WHATSAPP(@Body TransferSendData data);

    /**
     * Takes the same body as the whatsapp call; the reply adds the game and slider lists to status
     * and message.
     */
    @POST("dashboard")
    Call<DashboardResponse> DASHBOARD(@Body TransferSendData data);
}
