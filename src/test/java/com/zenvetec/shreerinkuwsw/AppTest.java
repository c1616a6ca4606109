package com.zenvetec.shreerinkuwsw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import apiserver.ApiServer;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the app against the stand-in API server, started on a free port for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String MOBILE = "9876543210";
    /** Nothing listens on port 9 here, so calls to it fail as with the server down. */
    static final String SERVER_DOWN = "http://localhost:9/";
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        System.setProperty("api.base.url", "http://localhost:" + server.port() + "/");
    }

    /** Runs the main looper, where the app's callbacks arrive, until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static logins requestOtp(String name, String mobile) throws InterruptedException {
        logins screen = Robolectric.buildActivity(logins.class).setup().get();
        screen.name.setText(name);
        screen.num_input.setText(mobile);
        screen.send_otp.performClick();
        await(() -> screen.findViewById(R.id.otpview).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Logs in through the login screen with the OTP the server made, and gives what it started. */
    static Intent logIn() throws InterruptedException {
        return enterServersOtp(requestOtp("Ravi", MOBILE));
    }

    static Intent enterServersOtp(logins screen) throws InterruptedException {
        screen.num_input2.setText(server.otps.get(MOBILE));
        screen.send_otp.performClick();
        await(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }
}
