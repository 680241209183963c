package com.fendatro.corelib.utils;

import java.security.SecureRandom;

/**
 * Random ids for new applications and applicants.
 */
public class UniqueIDGenerator {

    private static final String ALPHA_NUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random string of the given length, drawn from A-Z, a-z and 0-9.
     */
    public static String getAlphaNumeric(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(ALPHA_NUMERIC.charAt(RANDOM.nextInt(ALPHA_NUMERIC.length())));
        }
        return sb.toString();
    }

    /**
     * A random id of six digits; callers append the current time to it.
     */
    public static String getUniqueID() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }
}
