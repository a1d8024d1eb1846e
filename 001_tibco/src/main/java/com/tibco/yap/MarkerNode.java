/*
 * A token that carries only a type and an optional label, used as a position marker on the
 * builder's operand stack. It has no location or children, and those accessors throw
 * UnsupportedOperationException.
 */
package com.tibco.yap;

import com.tibco.xml.xquery.TextSpan;

class MarkerNode implements Token {
    private final int type;

    private final String text;

    /**
     * The text is the toString form, so a marker labelled foo reports M:foo and an empty label
     * reports M.
     */
    public String getText() {
        return this.toString();
    }

    public TextSpan getLocation() {
        throw new UnsupportedOperationException();
    }

    public Token[] getChildren() {
        throw new UnsupportedOperationException();
    }

    public int getType() {
        return this.type;
    }

    public String toString() {
        if (text.length() > 0) {
            return "M:" + text;
        }
        return "M";
    }

    public MarkerNode(final int type, final String text) {
        super();
        this.type = type;
        this.text = text;
    }
}
