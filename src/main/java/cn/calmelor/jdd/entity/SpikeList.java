/*
 * Wraps a list of Spike records and a share url. setSpikes stores the caller's list by reference,
 * getSpike returns that same list, and the list is null until set.
 */
package cn.calmelor.jdd.entity;

import java.util.List;

public class SpikeList {


    private List<Spike> spike;
    private String spike_share_url;

    public List<Spike> getSpike() {
        return this.spike;
    }

    public String getSpike_share_url() {
        return this.spike_share_url;
    }

    public void setSpike_share_url(String spike_share_url) {
        this.spike_share_url = spike_share_url;
    }

    public void setSpikes(List<Spike> spike) {
        this.spike = spike;
    }
}
