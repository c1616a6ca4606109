/*
 * Holds one market as Gson fills it from the dashboard reply's game list; the fields take their
 * values from the JSON keys of the same name and are read only through getters, with no setters or
 * checks.
 */
package com.zenvetec.shreerinkuwsw.model;

/** One market; times are "HH:mm", and market_status "0" is a holiday. */
public class DashboardGame {
    /**
     * A key missing from the reply leaves its field null.
     */
    private String game_name, market_status, result, time1, time2, open_time, close_time;

    public String getGame_name() {
        return game_name;
    }

    public String getMarket_status() {
        return market_status;
    }

    public String getResult() {
        return result;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getClose_time() {
        return close_time;
    }
}
