package com.ixtano.hc.m;

/**
 * Anti-addiction answer of the heartbeat: the alert to show and whether the game must quit after it.
 */
public class AntiAddictionModel {

    private String alert_text;
    private int is_quit;
    private String hour;

    public AntiAddictionModel(String alert_text, int is_quit, String hour) {
        this.alert_text = alert_text;
        this.is_quit = is_quit;
        this.hour = hour;
    }

    public String getAlert_text() {
        return alert_text;
    }

    /**
     * 0 only closes the alert; anything else exits the game after it.
     */
    public int getIs_quit() {
        return is_quit;
    }
}
