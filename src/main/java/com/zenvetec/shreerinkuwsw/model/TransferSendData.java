package com.zenvetec.shreerinkuwsw.model;

/** The request body of the WhatsApp and dashboard calls. */
public class TransferSendData {
    private final String token, mobile, subdomain, amount, number;

    public TransferSendData(String token, String mobile, String subdomain, String amount, String number) {
        this.token = token;
        this.mobile = mobile;
        this.subdomain = subdomain;
        this.amount = amount;
        this.number = number;
    }
}
