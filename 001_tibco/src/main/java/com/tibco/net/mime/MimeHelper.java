package com.tibco.net.mime;

import java.util.Map;

/**
 * Helper methods for MIME handling that just don't fit "anywhere else".
 */
class MimeHelper implements MimeConstants {

    /**
     * Extract the boundary parameter from a content-type header value.
     * 
     * @param header
     *            header value.
     * @return boundary, or null if none is present.
     */
    public static String extractBoundary(String header) {
        String returnVal = null;
        java.util.Map tmap = new java.util.HashMap();
        // Returns null when there is no boundary parameter.
        MimeHelper.parseStructuredHeader(header, tmap);
        returnVal = (String) tmap.get("boundary");
        return returnVal;
    }

    /**
     * Extract a string from a header.
     */
    public static String extractString(Map map, String key) {
        Object temp = map.get(key);
        String returnVal = null;
        if (temp != null) {
            // A repeated header is stored as String[], which is rejected here with
            // IllegalArgumentException.
            if (!(temp instanceof String)) {
                throw new IllegalArgumentException(
                        "Got multiple copies of header " + key);
            }
            returnVal = (String) temp;
        }
        return returnVal;
    }

    /**
     * Read a line from a stream. The line separators recognized here are
     * CRLF, LF and CR. Once a separator has been determined, the same one is
     * expected on following lines.
     * 
     * @param is
     *            InputStream to read the line from.
     * @param mark
     *            line separator from a previous call (0 for CRLF, 1 for LF,
     *            2 for CR), or -1 to determine it from this line. Determining
     *            it needs a stream that supports mark when a CR is not
     *            followed by LF; otherwise an IllegalStateException results.
     * @param str
     *            receives the line, without its separator.
     * @return the line separator in use.
     * @exception java.io.IOException
     *                Thrown upon a stream reading error.
     */
    public static int readLineFromStream(java.io.InputStream is, int mark,
            java.lang.StringBuffer str) throws java.io.IOException {
        int retMark = mark;
        str.delete(0, str.length());
        boolean isDone = false;
        while (!isDone) {
            // Each byte is appended as the char with the same value 0-255. End of stream returns
            // the text read so far, and an immediate end returns "", which callers treat as a
            // blank line.
            int toWrite = is.read();
            if (toWrite == -1) {
                isDone = true;
            } else if (toWrite == 13) { // CR - could be CR or CRLF
                isDone = true;
                if (retMark == -1) { // set separator according to test
                    if (is.markSupported()) {
                        // Peeking after a bare CR needs mark/reset to put the byte back. Without
                        // mark support, only CRLF can be detected.
                        is.mark(10);
                    }
                    int nextByte = is.read();
                    if (nextByte == 10) {
                        retMark = 0;
                    } else { // reset if possible, else exception.
                        if (is.markSupported()) {
                            is.reset();
                            // A CR followed by anything else makes the separator CR, and the
                            // peeked byte is pushed back.
                            retMark = 2;
                        } else {
                            throw new IllegalStateException(
                                    "Just consumed a character we "
                                    + "shouldn't have, and we cannot give it back.");
                        }
                    }
                } else if (retMark == 0) { // CRLF expected
                    // In CRLF mode a CR must be followed by LF, or IllegalStateException is
                    // thrown. In LF or CR mode a CR ends the line without checking further.
                    if (is.read() != 10) { // Stream not formatted properly
                        throw new IllegalStateException(
                                "Expecting a CRLF, but got just a CR.");
                    }
                }
            } else if (toWrite == 10) { // LF - should be end of line
                if (retMark == -1) { // set separator according to test
                    retMark = 1;
                } else if (retMark != 1) { // separator mix
                    // An LF is accepted only in LF mode once a separator is fixed. In CR or CRLF
                    // mode a bare LF throws IllegalStateException.
                    throw new IllegalStateException(
                            "Expecting a CRLF, found only LF");
                }
                isDone = true;
            } else {
                str.append((char) toWrite);
            }
        }
        return retMark;
    }

    /**
     * Extract a content length from a header.
     */
    public static long extractContentLength(Map map) {
        long returnVal = (long) -1;
        String lengthString = extractString(map, "content-length");
        try {
            // Long.parseLong throws NumberFormatException on null, so a missing header also gives
            // -1. A negative value is returned as is, and InputStreamWrapper treats it as
            // unbounded.
            returnVal = Long.parseLong(lengthString);
        } catch (NumberFormatException nfe) {
            /* Do nothing */
        }
        return returnVal;
    }

    /**
     * Parse out the primary string and its parameters from a structured header
     * value. Decodes parameter values that are quoted strings.
     * 
     * @param headerValue
     *            Value to pass.
     * @param parameters
     *            receives parameters with names and string representations.
     *            Names are always lower case.
     * @return the primary string part.
     */
    public static String parseStructuredHeader(String headerValue,
            java.util.Map parameters) {
        String[] headerElements = MimeCodec.parseHeaderParameters(headerValue);
        // Element 0 is the primary value, for example "multipart/mixed".
        String returnVal = headerElements[0];
        int i = 1;
        while (i < headerElements.length) {
            String param = headerElements[i++];
            int ix = param.indexOf('=');
            // Every parameter must contain '='; otherwise substring throws
            // StringIndexOutOfBoundsException.
            String paramName = param.substring(0, ix);
            String paramValue = MimeCodec.decodeQuotedStrings(param
                    .substring(ix + 1));
            // Names are lower-cased so lookups such as "boundary" match any case in the header.
            parameters.put(paramName.toLowerCase(), paramValue);
        }
        return returnVal;
    }

    /**
     * Get the first string of a (possibly multiple) header that is in the
     * standard content-type format, and get any parameters.
     * 
     * @param ourHeaders
     *            headers to search.
     * @param key
     *            name of header (case insensitive).
     * @param parameters
     *            a non-null map where all parameters of the header are placed.
     *            All such parameters have names folded to lower case.
     * @return the header's first string representation, or null if absent.
     */
    public static String getStructuredHeader(Map ourHeaders, String key,
            Map parameters) {
        String returnVal = null;
        String temp = getHeaderString(ourHeaders, key);
        if (temp != null) {
            returnVal = parseStructuredHeader(temp, parameters);
        }
        return returnVal;
    }

    /**
     * Get the first string of a (possibly multiple) header.
     * 
     * @param ourHeaders
     *            headers to search.
     * @param key
     *            name of header (case insensitive).
     * @return the header's first string representation.
     */
    public static String getHeaderString(Map ourHeaders, String key) {
        // The key is lower-cased to match the lower-case names stored by storeHeaderLines. For a
        // repeated header, only the first value is returned.
        Object value = ourHeaders.get(key.toLowerCase());
        String returnVal = null;
        if (value != null) {
            if (value instanceof String) {
                returnVal = (String) value;
            } else {
                returnVal = ((java.lang.String[]) value)[0];
            }
        }
        return returnVal;
    }

    /**
     * Get all values of a header.
     * 
     * @param ourHeaders
     *            headers to search.
     * @param key
     *            name of header (case insensitive). A null here is illegal.
     * @return the header's string representations.
     */
    public static String[] getHeaderValues(Map ourHeaders, String key) {
        Object value = ourHeaders.get(key.toLowerCase());
        String[] returnVal = null;
        if (value != null) {
            if (value instanceof String) {
                returnVal = new String[1];
                returnVal[0] = (String) value;
            } else {
                // The stored array itself is returned, so changes to it change the header map.
                returnVal = (String[]) value;
            }
        }
        return returnVal;
    }
}
