/*
 * Holds one diagnostic. Type, text and range are fixed at construction; the fixer, error id and
 * type-cast flag are set afterwards by whatever finds a repair.
 */
package com.tibco.xml.xmodel.xpath;

import com.tibco.xml.xmodel.xpath.fix.XPathFixer;

/**
 * An error or warning found in a formula: its type (1 error, 2 warning), text, range, and the
 * fixer that repairs it, if any.
 */
public class ErrorMessage {

    public static final int ERROR = 1;

    public static final int WARNING = 2;

    /**
     * Values other than ERROR and WARNING are allowed, and ErrorMessageList counts them as
     * markers.
     */
    private final int type;
    private final String message;
    private final TextRange range;
    private XPathFixer fixer;
    /**
     * Zero until setErrorId is called.
     */
    private int errorId;
    private boolean fixableTypeCastError;

    public ErrorMessage(int type, String message, TextRange range) {
        this.type = type;
        this.message = message;
        this.range = range;
    }

    public ErrorMessage(String message, TextRange range) {
        this(ERROR, message, range);
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public TextRange getTextRange() {
        return range;
    }

    public XPathFixer getFixer() {
        return fixer;
    }

    public void setFixer(XPathFixer fixer) {
        this.fixer = fixer;
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public boolean isFixableTypeCastError() {
        return fixableTypeCastError;
    }

    /**
     * One-way flag: once set, there is no way to clear it.
     */
    public void setFixableTypeCastError() {
        this.fixableTypeCastError = true;
    }

    /**
     * Returns only the text, without the type or range.
     */
    public String toString() {
        return message;
    }
}
