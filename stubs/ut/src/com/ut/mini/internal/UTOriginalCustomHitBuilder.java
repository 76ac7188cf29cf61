/*
 * Stand-in for the UT analytics SDK (com.ut.mini, not served by any registry): only the members the
 * push SDK's event reporter calls. Builds one custom event's fields for UTTracker.send.
 */
package com.ut.mini.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public class UTOriginalCustomHitBuilder {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> args) {
        fields.put("page", page);
        fields.put("eventid", String.valueOf(eventId));
        fields.put("arg1", arg1);
        fields.put("arg2", arg2);
        fields.put("arg3", arg3);
        if (args != null) {
            fields.putAll(args);
        }
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(fields);
    }
}
