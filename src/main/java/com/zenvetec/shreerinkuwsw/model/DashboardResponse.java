package com.zenvetec.shreerinkuwsw.model;

import java.util.List;

/** The dashboard reply: the markets and the slider entries. */
public class DashboardResponse extends RegistrationResponse {
    private List<DashboardGame> game;
    private List<DashboardSlider> slider;

    public List<DashboardGame> getGame() {
        return game;
    }

    public List<DashboardSlider> getSlider() {
        return slider;
    }
}
