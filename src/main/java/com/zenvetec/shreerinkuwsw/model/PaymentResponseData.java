/*
 * Holds one wallet or withdrawal row as Gson fills it; in the tests the adapters show remark,
 * date, time, amount and mode, and take sign and colour from type and status.
 */
package com.zenvetec.shreerinkuwsw.model;

/** One wallet or withdrawal row. */
public class PaymentResponseData {
    private String remark, date, time, type, amount, status, mode;

    public String getRemark() {
        return remark;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getMode() {
        return mode;
    }
}
