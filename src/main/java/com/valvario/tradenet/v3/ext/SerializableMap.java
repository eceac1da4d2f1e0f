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

    /**
     * Keeps each value as text, as the editor reads them: a whole number that Gson read as a
     * double is written without its fraction (industry 5.0 gives "5").
     */
    public void setMap(Map<String, ?> map) {
        if (map == null) {
            this.map = null;
            return;
        }
        this.map = new HashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                value = ((Double) value).longValue();
            }
            this.map.put(entry.getKey(), value == null ? null : value.toString());
        }
    }
}
