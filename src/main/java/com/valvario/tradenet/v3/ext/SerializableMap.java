package com.valvario.tradenet.v3.ext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries a card's fields as a map in an intent extra (a plain Map isn't Serializable).
 */
public class SerializableMap implements Serializable {
    private HashMap<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    @SuppressWarnings("unchecked")
    public void setMap(Map<String, ?> map) {
        this.map = map == null ? null : new HashMap<>((Map<String, String>) map);
    }
}
