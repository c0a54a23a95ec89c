package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker: keeps every hit it is sent, with the client id.
 */
public class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String clientId;

    /**
     * Sets the client id sent with every hit.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Advertising id collection: there is no advertising id here.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        kept.put("client_id", clientId);
        hits.add(kept);
    }

    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
