/*
 * Wraps a string-keyed map in a Serializable holder; serializing succeeds only when the map and
 * its values are serializable too.
 */
package com.priralio.system.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放入 Bundle 的 Map 包装
 */
public class SerialzableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
