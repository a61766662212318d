package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for TalkingData game analytics: there is no analytics service here, so every call the
 * TDGA classes receive is recorded in RECEIVED, as "call(arguments)", and printed.
 */
public class TalkingDataGA {

    public static final List<String> RECEIVED = new ArrayList<>();

    static void record(String call, Object... args) {
        StringBuilder line = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        RECEIVED.add(line.append(')').toString());
        System.out.println("TalkingData " + line);
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        record("onEvent", eventId, eventData);
    }
}
