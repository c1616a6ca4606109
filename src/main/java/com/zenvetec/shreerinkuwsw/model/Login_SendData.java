package com.zenvetec.shreerinkuwsw.model;

/** The login request: an empty otp asks for a code, a filled one verifies it. */
public class Login_SendData {
    private final String mobile, otp, school, token, name;

    public Login_SendData(String mobile, String otp, String school, String token, String name) {
        this.mobile = mobile;
        this.otp = otp;
        this.school = school;
        this.token = token;
        this.name = name;
    }
}
