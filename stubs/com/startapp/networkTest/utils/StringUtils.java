// Stand-in for the StartApp SDK's network-test helpers (com.startapp:inapp-sdk 4.x): a value as it
// is stored, with no surrounding blanks, and "" for a missing one.
package com.startapp.networkTest.utils;

public class StringUtils {
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}
