package com.tibco.xml.util;

/**
 * A class which splits a string path (separated by '/') into tokens.
 * Parts are returned in reverse order.
 *
 */
public class ReversePathTokenizer {

    private int position;
    private String path;

    /**
     * Utility for splitting a path into tokens on '/'.
     * For example, the path a/b results in a tokenizer
     * which will return "b", then "a".
     *
     */
    public ReversePathTokenizer(String path) {
        reset(path);
    }

    public boolean hasMoreTokens() {
        if (position > 0) {
            return true;
        }
        return false;
    }

    public String nextToken() {
        // Each token lies between the last '/' before position and position, so "a/b" gives "b"
        // then "a". A trailing '/' yields an empty first token. Call only while hasMoreTokens is
        // true.
        int start = path.lastIndexOf('/', position - 1);
        String token = path.substring(start + 1, position);
        position = start;
        return token;
    }

    /**
     * Resets the tokenizer with a new string
     */
    public ReversePathTokenizer reset(String resetPath) {
        this.position = resetPath.length();
        this.path = resetPath;
        return this;
    }

}
