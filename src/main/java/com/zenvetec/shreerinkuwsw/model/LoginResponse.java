/*
 * Carries the login reply: on top of status and message from RegistrationResponse, Gson fills the
 * session token and the payment and bank fields, which the login tests later find saved in
 * ShareprefManager.
 */
package com.zenvetec.shreerinkuwsw.model;

/** The login reply; the token and account fields come with a verified OTP. */
public class LoginResponse extends RegistrationResponse {
    /**
     * Each field stays null when the reply leaves its key out.
     */
    private String token, account, gpay, phonepay, paytm, bankname, ifsc, accountno;

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getGpay() {
        return gpay;
    }

    public String getPhonepay() {
        return phonepay;
    }

    public String getPaytm() {
        return paytm;
    }

    public String getBankname() {
        return bankname;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getAccountno() {
        return accountno;
    }
}
