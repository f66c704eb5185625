/*
 * Converts ISO 8601 style durations such as "PT1H2M3S" into clock-style text, and joins the video
 * ids of search results into one comma-separated string. formatDuration picks one of seven
 * branches based on which of the H, M and S markers are present, and cuts out the numbers between
 * them. padTwoDigits zero-pads every field except the leading one. Both methods are static and
 * keep no state.
 */
package com.norlavan.list;

import java.util.List;

public class DurationUtils {
    /**
     * Every field is cut starting just after 'T', so any day part before it is dropped: "P1DT2H"
     * yields "2:00:00". The leading field is never padded, so "PT1H2M3S" gives "1:02:03" and
     * "PT4M5S" gives "4:05". Input with none of H, M or S matches no branch and returns
     * outputDuration as initialised. A null input throws on the first contains call.
     */
    public static String formatDuration(String inputDuration) {
        String outputDuration = new String();

        if (inputDuration.contains("H") && inputDuration.contains("M") && inputDuration.contains("S")) {
            // The string has all 3
            String hours   = inputDuration.substring(inputDuration.indexOf('T') + 1, inputDuration.indexOf('H'));
            String minutes = inputDuration.substring(inputDuration.indexOf('H') + 1, inputDuration.indexOf('M'));
            String seconds = inputDuration.substring(inputDuration.indexOf('M') + 1, inputDuration.indexOf('S'));
            outputDuration = hours + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else if (!inputDuration.contains("H") && inputDuration.contains("M") && inputDuration.contains("S")) {
            // The string only has minutes and seconds
            String minutes = inputDuration.substring(inputDuration.indexOf('T') + 1, inputDuration.indexOf('M'));
            String seconds = inputDuration.substring(inputDuration.indexOf('M') + 1, inputDuration.indexOf('S'));
            outputDuration = minutes + ":" + padTwoDigits(seconds);
        } else if (inputDuration.contains("H") && !inputDuration.contains("M") && inputDuration.contains("S")) {
            // The string only has hours and seconds
            String hours   = inputDuration.substring(inputDuration.indexOf('T') + 1, inputDuration.indexOf('H'));
            String seconds = inputDuration.substring(inputDuration.indexOf('H') + 1, inputDuration.indexOf('S'));
            // With no M marker, seconds start right after 'H' and the minutes field is a literal
            // "00", so "PT1H7S" becomes "1:00:07".
            outputDuration = hours + ":00" + ":" + padTwoDigits(seconds);
        } else if (inputDuration.contains("H") && inputDuration.contains("M") && !inputDuration.contains("S")) {
            // The string only has hours and minutes
            String hours   = inputDuration.substring(inputDuration.indexOf('T') + 1, inputDuration.indexOf('H'));
            String minutes = inputDuration.substring(inputDuration.indexOf('H') + 1, inputDuration.indexOf('M'));
            outputDuration = hours + ":" + padTwoDigits(minutes) + ":00";
        } else if (!inputDuration.contains("H") && !inputDuration.contains("M") && inputDuration.contains("S")) {
            // The string only has seconds
            String seconds = inputDuration.substring(inputDuration.indexOf('T') + 1, inputDuration.indexOf('S'));
            // Bare seconds still get a zero minutes field, so "PT45S" becomes "0:45".
            outputDuration = "0:" + padTwoDigits(seconds);
        } else if (!inputDuration.contains("H") && inputDuration.contains("M") && !inputDuration.contains("S")) {
            // The string only has minutes
            String minutes = inputDuration.substring(inputDuration.indexOf('T') + 1, inputDuration.indexOf('M'));
            outputDuration =  minutes + ":00";
        } else if (inputDuration.contains("H") && !inputDuration.contains("M") && !inputDuration.contains("S")) {
            // The string only has hours
            String hours = inputDuration.substring(inputDuration.indexOf('T') + 1, inputDuration.indexOf('H'));
            outputDuration = hours + ":00:00";
        }
        return outputDuration;
    }

    /**
     * Only strings shorter than two characters are padded: "5" becomes "05", and "123" passes
     * through unchanged.
     */
    private static String padTwoDigits(String value) {
        return (value.length() < 2) ? "0" + value : value;
    }

    /**
     * Skips results that carry no video id, and returns null rather than a string when none has
     * one. For example, ids "a", null and "b" give "a,b".
     */
    public static String joinIds(List<com.google.api.services.youtube.model.SearchResult> results) {
        StringBuilder buf = new StringBuilder();
        for (com.google.api.services.youtube.model.SearchResult item : results) {
            String id = item.getId().getVideoId();
            if (id != null) {
                buf.append(id).append(",");
            }
        }
        if (buf.length() == 0) {
            return null;
        }
        // Each appended id carries a trailing comma, so the last one is cut here.
        if (buf.toString().endsWith(",")) {
            buf.setLength(buf.length() - 1);
        }
        return buf.toString();
    }
}
