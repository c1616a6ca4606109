/*
 * Drives the login screen through Robolectric against the server AppTest starts. The tests cover
 * both steps of the form: the first tap sends name and number and asks for a code, and the second
 * sends the code and, once the server accepts it, saves the session and opens the dashboard. They
 * also cover the field checks made before any request, the reset link, the whatsapp button that
 * the server fills in, the exit dialog, a server that is down, and the notification channel made
 * during setup. Each test builds its own screen, and AppTest points the app at the server before
 * each test.
 */
package com.zenvetec.shreerinkuwsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenvetec.shreerinkuwsw.storage.ShareprefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginsTest extends AppTest {

    /**
     * Relies on each test starting with empty preferences; a saved TOKEN would make the screen
     * finish at once, as savedTokenGoesStraightToMainScreen shows.
     */
    @Test
    public void opensFormWithNoSession() {
        logins screen = Robolectric.buildActivity(logins.class).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.name.getVisibility());
        assertEquals(View.VISIBLE, screen.num_input.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.otpview).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.resetnumber).getVisibility());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertEquals("Send OTP", screen.send_otp.getText().toString());
    }

    @Test
    public void firstTapAsksForOtp() throws Exception {
        // A number other than MOBILE keeps this test's entry in server.otps apart from the ones
        // other tests read, since the server outlives a single test.
        logins screen = requestOtp("Ravi", "9123456780");
        assertNotNull(server.otps.get("9123456780"));
        // The number is locked once a code is sent, and only the reset link enables it again.
        assertFalse(screen.num_input.isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.resetnumber).getVisibility());
        assertEquals("Verify OTP & Login", screen.send_otp.getText().toString());
        assertEquals("OTP sent to 9123456780", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }

    @Test
    public void wrongOtpStaysThenRightOtpSavesSessionAndOpensMainScreen() throws Exception {
        logins screen = requestOtp("Ravi", MOBILE);
        String otp = server.otps.get(MOBILE);
        // Picks a code that cannot match: 1111 if the server's OTP is 0000, otherwise 0000.
        screen.num_input2.setText(otp.equals("0000") ? "1111" : "0000");
        screen.send_otp.performClick();
        // Waits on the toast because a refused code changes no view; the screen must stay on the
        // code step.
        await(() -> ShadowToast.showedToast("Invalid OTP"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otpview).getVisibility());
        assertFalse(screen.isFinishing());

        // The same screen then takes the right code, so a failed try must not reset the step.
        Intent next = enterServersOtp(screen);
        assertEquals(ZENVETECMain_Screen.class.getName(), next.getComponent().getClassName());
        String token = ShareprefManager.getExamData("TOKEN", screen);
        // The saved TOKEN has to be a session key the server gave out for this number, not just
        // any string.
        assertEquals(MOBILE, server.sessions.get(token));
        assertEquals(MOBILE, ShareprefManager.getExamData("USERNAME", screen));
        assertEquals("1", ShareprefManager.getExamData("ACCOUNTSTATUS", screen));
        // These values come from the server's login reply, so a getter saved under the wrong key
        // fails here.
        assertEquals("9876543210@okaxis", ShareprefManager.getExamData("GPAY", screen));
        assertEquals("9876543210@ybl", ShareprefManager.getExamData("PHONEPE", screen));
        assertEquals("9876543210@paytm", ShareprefManager.getExamData("PAYTM", screen));
        assertEquals("State Bank of India", ShareprefManager.getExamData("BANKNAME", screen));
        assertEquals("SBIN0001234", ShareprefManager.getExamData("IFSC", screen));
        assertEquals("30012345678", ShareprefManager.getExamData("ACCOUNT", screen));
    }

    @Test
    public void savedTokenGoesStraightToMainScreen() {
        // Saved through the application context, which shares the preferences file the screen
        // reads during setup.
        ShareprefManager.setExamData("TOKEN", "saved", RuntimeEnvironment.getApplication());
        logins screen = Robolectric.buildActivity(logins.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(ZENVETECMain_Screen.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invalidFieldsToastAndSendNothing() throws Exception {
        logins screen = Robolectric.buildActivity(logins.class).setup().get();
        // The empty name is paired with a valid ten-digit number, so the final containsKey check
        // proves the name check alone stops the request.
        assertRefused(screen, "", "9123456781", "Fill Your Name");
        assertRefused(screen, "Ravi", "", "Fill Phone Number");
        // 912345678 has nine digits, one fewer than a full number, so it is refused.
        assertRefused(screen, "Ravi", "912345678", "Invalid Registered Number");
        assertFalse(server.otps.containsKey("9123456781"));

        logins otpStep = requestOtp("Ravi", "9123456782");
        // At the code step name and number still pass, so these cases reach the code check: empty
        // gives one message, three digits another.
        otpStep.num_input2.setText("");
        assertRefused(otpStep, "Ravi", "9123456782", "Please Enter OTP");
        otpStep.num_input2.setText("123");
        assertRefused(otpStep, "Ravi", "9123456782", "Please Enter Valid 4 Digit OTP");
    }

    /**
     * Checks right after the click with no await, because a refusal toasts during the click and
     * never shows the progress bar.
     */
    private static void assertRefused(logins screen, String name, String mobile, String message) {
        screen.name.setText(name);
        screen.num_input.setText(mobile);
        screen.send_otp.performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }

    @Test
    public void resetLinkReturnsToFirstStep() throws Exception {
        logins screen = requestOtp("Ravi", "9123456783");
        // A partly typed code must be cleared too, so a new number starts from an empty code
        // field.
        screen.num_input2.setText("12");
        screen.findViewById(R.id.resetnumber).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.otpview).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.resetnumber).getVisibility());
        assertTrue(screen.num_input.isEnabled());
        assertEquals("", screen.num_input.getText().toString());
        assertEquals("", screen.num_input2.getText().toString());
        assertEquals("Send OTP", screen.send_otp.getText().toString());
    }

    @Test
    public void whatsappOpensLinkWithServersNumber() throws Exception {
        logins screen = Robolectric.buildActivity(logins.class).setup().get();
        // The button gets its listener only after the server's whatsapp reply arrives, so the test
        // waits for it before clicking.
        await(screen.whatsapp::hasOnClickListeners);
        screen.whatsapp.performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=+919876500000&text=Hii", link.getDataString());

        // Blanks the server's number for one screen and puts it back in finally, because the
        // server's data is shared with the rest of the class.
        String number = server.data.get("whatsapp").getAsString();
        server.data.addProperty("whatsapp", "");
        try {
            logins noNumber = Robolectric.buildActivity(logins.class).setup().get();
            await(noNumber.whatsapp::hasOnClickListeners);
            // An empty number still gets a listener, but the tap only toasts and starts nothing.
            noNumber.whatsapp.performClick();
            assertEquals("WhatsApp number not available", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(noNumber).getNextStartedActivity());
        } finally {
            server.data.addProperty("whatsapp", number);
        }

        // The call fails, so no listener is set; the next test's @Before restores the working URL.
        System.setProperty("api.base.url", SERVER_DOWN);
        logins down = Robolectric.buildActivity(logins.class).setup().get();
        await(() -> ShadowToast.showedToast("No Internet Connection !"));
        assertFalse(down.whatsapp.hasOnClickListeners());
    }

    @Test
    public void backAsksBeforeClosing() {
        logins screen = Robolectric.buildActivity(logins.class).setup().get();
        // Back does not close at once: the screen finishes only after the dialog's positive
        // button, and the main looper must be idled for that click to take effect.
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You Sure You Want To Exit ?", shadowOf(dialog).getMessage().toString());
        assertFalse(screen.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginWithServerDownToastsAndStops() throws Exception {
        System.setProperty("api.base.url", SERVER_DOWN);
        logins screen = Robolectric.buildActivity(logins.class).setup().get();
        screen.name.setText("Ravi");
        screen.num_input.setText(MOBILE);
        screen.send_otp.performClick();
        // Checked before await idles the looper, while the failure has not yet been delivered.
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        // The login call has its own failure message, unlike the whatsapp and dashboard calls.
        await(() -> ShadowToast.showedToast("Check Internet Connection ! Ask Your Administer"));
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.otpview).getVisibility());
    }

    @Test
    public void createMakesChannelAndTokenFetchEndsInLoggedFailure() throws Exception {
        logins screen = Robolectric.buildActivity(logins.class).setup().get();
        // The channel exists as soon as setup returns, so it is made during setup.
        assertNotNull(screen.getSystemService(NotificationManager.class).getNotificationChannel("shrerinku"));
        // The device token fetch fails under Robolectric: the screen logs under the tag "device id
        // is" and leaves token null.
        await(() -> !ShadowLog.getLogsForTag("device id is").isEmpty());
        assertNull(screen.token);
    }
}
