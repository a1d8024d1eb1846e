package com.tibco.util;

import java.util.Date;

/**
 * Class to check whether an item is expired or not
 *
 */
public class ExpirationChecker {

    /**
     * Check whether the current time has past the expirationTime or not
     * 
     * @param expirationTime
     *            the time to check
     * 
     * @return true if the current time has past the expirationTime, otherwise
     *         return false
     */
    public static boolean isExpired(long expirationTime) {
        boolean expired = false;
        // 0 means "never expires". Any other value is milliseconds since the epoch, as Date(long)
        // reads it.
        if (expirationTime == 0) {
            // 0 is a special value meaning not expired for all time
            expired = false;
        } else {
            Date today = new Date();
            Date expiresDate = new Date(expirationTime);
            // The check is strictly after, so a time equal to now is not yet expired. Negative
            // values fall before 1970 and count as expired.
            expired = today.after(expiresDate);
        }
        return expired;
    }

    /**
     * Checks with an expiration time of 0, which never expires.
     * 
     * @return always false
     */
    public static boolean isExpired() {
        return isExpired(0);
    }
}
