package com.ixtano.hc.m;

/**
 * Audience Network placement from the config's third_config.audiencenetwork; only logged.
 */
public class AudienceNetworkModel {

    private String placement_id;

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    @Override
    public String toString() {
        return "AudienceNetworkModel{" +
                "placement_id='" + placement_id + '\'' +
                '}';
    }
}
