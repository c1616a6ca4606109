/*
 * Runs a two-step phone login screen and sends the user to the main screen once a session token is
 * stored. On start, a saved token skips the screen entirely. Otherwise the first tap on the send
 * button calls login with an empty OTP, which asks the server to send a code and reveals the OTP
 * card. The second tap sends the entered OTP, stores the session fields the server returns and
 * opens the main screen. onCreate also fetches a WhatsApp contact number, sets up a notification
 * channel and topic, and fetches a messaging token that every login request carries. The
 * isRequestRunning flag is shared by the click handler and login so only one request runs at a
 * time.
 */
package com.zenvetec.shreerinkuwsw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.goodiebag.pinview.Pinview;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenvetec.shreerinkuwsw.api.RetrofitClient;
import com.zenvetec.shreerinkuwsw.api.api;
import com.zenvetec.shreerinkuwsw.model.LoginResponse;
import com.zenvetec.shreerinkuwsw.model.Login_SendData;
import com.zenvetec.shreerinkuwsw.model.RegistrationResponse;
import com.zenvetec.shreerinkuwsw.model.TransferSendData;
import com.zenvetec.shreerinkuwsw.storage.ShareprefManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class logins extends AppCompatActivity {

    CardView card_login2,card_login1,whatsapp;
    EditText num_input,name,cpassword,num_input2,npassword,editText;
    AppCompatButton send_otp;
    TextView change_num,resend_btn;
    /**
     * token holds the Firebase instance ID token, filled in asynchronously in onCreate; it stays
     * null if the user logs in before the fetch completes, and is sent to the server as is.
     */
    String verificationId, token;
    Pinview otp;
    /**
     * Set to true when login starts and cleared in both Retrofit callbacks, so repeated taps while
     * a request is in flight are ignored.
     */
    private boolean isRequestRunning = false;

    int counter = 0;
    RelativeLayout first,progressBar;
    /**
     * Runs on every start, not only the first, so coming back to this screen after a token has
     * been saved also redirects straight to the main screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FirebaseApp.initializeApp(getApplicationContext());
        String Token = ShareprefManager.getExamData("TOKEN",this);
        // A missing or empty TOKEN means no completed login, and the screen stays; CLEAR_TASK with
        // NEW_TASK removes this activity from the back stack so Back cannot return to it.
        if(!TextUtils.isEmpty(Token)){
            Intent intent = new Intent(this, ZENVETECMain_Screen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Back asks for confirmation instead of closing at once; the dialog cannot be cancelled by
     * touching outside it, and "No" passes a null listener, so it only dismisses.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Are You Sure You Want To Exit ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        logins.this.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logins);
        FirebaseApp.initializeApp(getApplicationContext());
        card_login2 = findViewById(R.id.card_login);
        card_login1=findViewById(R.id.card_login1);
        num_input = findViewById(R.id.num_input);
        name = findViewById(R.id.name);
        num_input2 = findViewById(R.id.num_input2);
        send_otp = findViewById(R.id.send_otp_btn);
        whatsapp=findViewById(R.id.whastapps);
        otp=findViewById(R.id.otp_num);
        first = findViewById(R.id.first);
        progressBar = findViewById(R.id.progress);
        // startLoginAnimation looks up views by id, so it must run after setContentView has
        // inflated the layout.
        startLoginAnimation();
        num_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String num = num_input.getText().toString();

                // Fires on every text change where the length is exactly 10, so deleting from 11
                // back to 10 characters hides the keyboard again, while pasting 11 characters at
                // once does not.
                if(num.length() == 10) {

                    View view = logins.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if(imm != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }


                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        num_input2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String num = num_input2.getText().toString();

                // Same keyboard-hiding rule as the number field, but at the 4-digit OTP length
                // that the send handler checks.
                if(num.length() == 4) {

                    View view = logins.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if(imm != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }


                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Notification channels need API 26; the topic subscription and the token fetch run on
        // every version.
        FirebaseMessaging.getInstance().subscribeToTopic("shrerinku");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same string is used as the channel id, name and description, and as the topic
            // name subscribed to above.
            NotificationChannel notificationChannel = new NotificationChannel("shrerinku", "shrerinku", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("shrerinku");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // The listener runs later on completion; only a successful result with a non-null
        // value replaces token, and a failure is just logged.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (task.isSuccessful() && task.getResult() !=null) {
                    token = task.getResult().getToken();
                }else {
                    if (task.getException() != null){
                        Log.d("device id is",task.getException().toString());
                    }
                }
            }
        });


        // Only the subdomain field of the request is filled; on a true status, the response's
        // message field is read as the WhatsApp phone number.
        api apiService = RetrofitClient.getRetrofit().create(api.class);
        apiService.WHATSAPP(new TransferSendData("","",getString(R.string.subdomain),"","")).enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                // If no data, or status is false, don't setup the button
                if (response.body() == null || !response.body().isStatus()) {
                    return;
                }

                // Click Listener for Whatsapp Button
                whatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String number = response.body().getMessage();

                            // The number is read from the response at click time, so an empty
                            // message shows a toast instead of opening a link with no phone.
                            if (TextUtils.isEmpty(number)) {
                                Toast.makeText(logins.this, "WhatsApp number not available", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Prefill Message
                            String url = "https://api.whatsapp.com/send?phone=+91"
                                    + number
                                    + "&text=" + URLEncoder.encode("Hii", "UTF-8");

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // The standard WhatsApp app is tried first, then the business app; if
                            // neither is found, the intent has no package, and the system picks
                            // any handler for the link.
                            PackageManager packageManager = getPackageManager();

                            if (isAppInstalled("com.whatsapp", packageManager)) {
                                intent.setPackage("com.whatsapp");
                                startActivity(intent);
                            } else if (isAppInstalled("com.whatsapp.w4b", packageManager)) {
                                intent.setPackage("com.whatsapp.w4b");
                                startActivity(intent);
                            } else {
                                // Fallback: open with any app that handles the link
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            // This also catches an ActivityNotFoundException thrown by
                            // startActivity when nothing on the device can open the link.
                            Toast.makeText(logins.this, "Unable to open WhatsApp", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // On failure, the WhatsApp button keeps no listener, so tapping it does nothing.
            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                // Show error if API fails
                Toast.makeText(logins.this, "No Internet Connection !", Toast.LENGTH_SHORT).show();
            }
        });




        // Validates name and number on every tap, then uses the visibility of the OTP card to
        // choose the step: hidden requests an OTP, visible verifies it.
        send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isRequestRunning) return;

                String NAME = name.getText().toString().trim();
                String NUMBER = num_input.getText().toString().trim();
                String OTP_NUMBER = num_input2.getText().toString().trim();

                if (NAME.isEmpty()) {
                    Toast.makeText(logins.this, "Fill Your Name",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (NUMBER.isEmpty()) {
                    Toast.makeText(logins.this, "Fill Phone Number", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Trimming removes only outer spaces, so "98765 43210" fails here because of the
                // inner space, and a 9- or 11-digit number is rejected too.
                if (NUMBER.length() != 10 || !TextUtils.isDigitsOnly(NUMBER)) {
                    Toast.makeText(logins.this, "Invalid Registered Number", Toast.LENGTH_SHORT).show();
                    return;
                }

               // The OTP card is made visible only by login's success path for an empty OTP, and
               // hidden again by the reset link; it is the only record of which step the user is
               // on.
               CardView otpView = findViewById(R.id.otpview);
                if (otpView.getVisibility() == View.VISIBLE) {

                    if (OTP_NUMBER.isEmpty()) {
                        Toast.makeText(logins.this, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (OTP_NUMBER.length() != 4 || !TextUtils.isDigitsOnly(OTP_NUMBER)) {
                        Toast.makeText(logins.this, "Please Enter Valid 4 Digit OTP", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    login(NUMBER, OTP_NUMBER,NAME);

                } else {
                    // An empty OTP tells login, and presumably the server, that this is the
                    // request-a-code step.
                    login(NUMBER, "",NAME);

                }
            }
        });



    }


    /**
     * Sends one login request and handles both steps in a single callback, using whether otp is
     * empty to decide between showing the OTP form and saving the session.
     */
    private void login(String mobile, String otp,String name ) {

        // The flag is checked again here so that any caller, not only the send button, cannot
        // start a second request while one is running.
        if (isRequestRunning) return;

        isRequestRunning = true;

        api apiService = RetrofitClient.getRetrofit().create(api.class);

        progressBar.setVisibility(View.VISIBLE);

        // The subdomain resource is sent as the school field of the request, the same value the
        // WhatsApp lookup uses.
        String school = getString(R.string.subdomain);

        apiService.LOGIN_RESPONSE_CALL(
                new Login_SendData(mobile, otp, school, token, name)
        ).enqueue(new Callback<LoginResponse>() {

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                // Cleared before the destroyed check so the flag is reset on every response, even
                // one that arrives after the screen has closed.
                isRequestRunning = false;

                //  Activity destroyed protection
                if (isFinishing() || isDestroyed()) return;

                // A null body covers HTTP errors and unreadable replies; the progress view is
                // hidden here because this path returns before the common hide at the end.
                if (response.body() == null) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(logins.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (response.body().isStatus()) {

                    if (TextUtils.isEmpty(otp)) {

                        // Locking the number field keeps the number being verified the same as the
                        // one the code was sent to; the reset link below is the only thing that
                        // unlocks it.
                        num_input.setEnabled(false);
                        num_input.setClickable(false);

                        CardView otpLayout = findViewById(R.id.otpview);
                        num_input2.setText("");

                        TextView resetNumber = findViewById(R.id.resetnumber);
                        resetNumber.setVisibility(View.VISIBLE);

                        // Reset returns to step one: the card is hidden and the fields are
                        // cleared, so the next tap requests a fresh code for whatever number is
                        // typed.
                        resetNumber.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                num_input.setEnabled(true);
                                num_input.setClickable(true);

                                num_input2.setText("");
                                otpLayout.setVisibility(View.GONE);
                                resetNumber.setVisibility(View.GONE);
                                num_input.setText("");
                                send_otp.setText("Send OTP");
                            }
                        });

                        otpLayout.setVisibility(View.VISIBLE);

                        otpLayout.startAnimation(
                                AnimationUtils.loadAnimation(
                                        logins.this,
                                        R.anim.slide_up_fade_slow));

                        send_otp.setText("Verify OTP & Login");

                    } else {

                        // TOKEN is the key onStart checks, so once it is saved, later launches
                        // skip this screen. USERNAME is read from the locked number field, so it
                        // equals the mobile number just sent.
                        ShareprefManager.setExamData("TOKEN", response.body().getToken(), logins.this);
                        ShareprefManager.setExamData("USERNAME", num_input.getText().toString(), logins.this);
                        ShareprefManager.setExamData("ACCOUNTSTATUS", response.body().getAccount(), logins.this);
                        ShareprefManager.setExamData("GPAY", response.body().getGpay(), logins.this);
                        ShareprefManager.setExamData("PHONEPE", response.body().getPhonepay(), logins.this);
                        ShareprefManager.setExamData("PAYTM", response.body().getPaytm(), logins.this);
                        ShareprefManager.setExamData("BANKNAME", response.body().getBankname(), logins.this);
                        ShareprefManager.setExamData("IFSC", response.body().getIfsc(), logins.this);
                        ShareprefManager.setExamData("ACCOUNT", response.body().getAccountno(), logins.this);






                        // The same clear-task launch as in onStart, so Back from the main screen
                        // cannot return to the login form.
                        Intent intent = new Intent(logins.this, ZENVETECMain_Screen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish(); // login screen destroy
                    }

                    // The server message is shown for both steps; for example, after requesting a
                    // code, it appears as the OTP card slides in.
                    Toast.makeText(logins.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                } else {
                    // A false status leaves the screen in its current step, so a wrong OTP can be
                    // corrected and sent again without requesting a new code.
                    Toast.makeText(logins.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Hides the progress view for both the true and the false status after the toast.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {

                isRequestRunning = false;

                // Once the activity is finishing or destroyed, the view and toast calls are
                // skipped; only the flag reset and nothing else has happened by this point.
                if (isFinishing() || isDestroyed()) return;

                progressBar.setVisibility(View.GONE);
                Toast.makeText(logins.this,
                        "Check Internet Connection ! Ask Your Administer",
                        Toast.LENGTH_SHORT).show();

                Log.e("LOGIN_API", "Login request failed", t);
            }
        });
    }
    /**
     * Reveals six header and form views one after another. Each view is made transparent first so
     * none of them shows before its turn.
     */
    private void startLoginAnimation() {
        View logo = findViewById(R.id.login_logo);
        View title = findViewById(R.id.text);
        View welcome = findViewById(R.id.welcome_text);
        View subtitle = findViewById(R.id.login_subtitle);
        View login = findViewById(R.id.part2);
        View safe = findViewById(R.id.safe_text);

        logo.setAlpha(0f);
        title.setAlpha(0f);
        welcome.setAlpha(0f);
        subtitle.setAlpha(0f);
        login.setAlpha(0f);
        safe.setAlpha(0f);

        Animation logoAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up_fade);
        Animation titleAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up_fade_slow);
        Animation welcomeAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up_fade_slow);
        Animation subtitleAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Animation loginAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up_fade_slow);
        Animation safeAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        // postDelayed runs each step on the main thread; the delays, 150, 750, 1100, 1400, 1650
        // and 2200 ms, set the order: logo, title, welcome, subtitle, form, then the bottom text.
        logo.postDelayed(() -> {
            logo.setAlpha(1f);
            logo.startAnimation(logoAnim);
        }, 150);

        title.postDelayed(() -> {
            title.setAlpha(1f);
            title.startAnimation(titleAnim);
        }, 750);

        welcome.postDelayed(() -> {
            welcome.setAlpha(1f);
            welcome.startAnimation(welcomeAnim);
        }, 1100);

        subtitle.postDelayed(() -> {
            subtitle.setAlpha(1f);
            subtitle.startAnimation(subtitleAnim);
        }, 1400);

        login.postDelayed(() -> {
            login.setAlpha(1f);
            login.startAnimation(loginAnim);
        }, 1650);

        safe.postDelayed(() -> {
            safe.setAlpha(1f);
            safe.startAnimation(safeAnim);
        }, 2200);
    }
    /**
     * Reports whether a package is known to the PackageManager, using the lookup's
     * NameNotFoundException as the "not installed" answer.
     */
    private boolean isAppInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
