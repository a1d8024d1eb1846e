package com.tibco.xml.xquery.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.util.message.LocalizedException;

/**
 * Compiler error source and descriptor.
 */
public abstract class ExprException2 extends LocalizedException {

    /**
     * CODE_DEFAULT equals CODE_ERROR (1). CODE_NONE (0) has no name in codeName and prints
     * "Unknown error code:0".
     */
    public final static int CODE_ERROR = 1;
    
    public final static int CODE_WARNING = 2;
    
    public final static int CODE_UNCHECKED = 3;
    
    public final static int CODE_AUTOCAST = 4;

    public final static int CODE_MARKER = 5;

    public final static int CODE_NONE = 0;

    public final static int CODE_DEFAULT = 1;

    private final String text;

    /** Detail: optional text */
    private final String detail;

    private final String extra;

    private final Expr location;

    /**
     * source and code are the only mutable fields. hashCode reads only text, so setCode keeps the
     * hash stable but changes equals for entries already stored in sets.
     */
    private ErrorSource source;

    /** Error Code: uses the constants above */
    private int code;

    /** Subcode. */
    private final int subCode;

    /**
     * @return Returns the subCode.
     */
    public int getSubCode() {
        return subCode;
    }

    public void setSource(final ErrorSource source) {
        this.source = source;
    }

    public ErrorSource getSource() {
        return source;
    }

    /**
     * @return Returns the detail.
     */
    public String getDetail() {
        return detail;
    }

    /**
     * @return the extra info
     */
    public String getExtra() {
        return this.extra;
    }

    public Expr getLocation() {
        return location;
    }

    public int getCode() {
        return code;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    /**
     * Produces, for example, "warning: <location>: text", or "error: text" when there is no
     * location.
     */
    public String toString() {
        if (location == null) {
            return new StringBuffer()
                    .append(codeName(code))
                    .append(": ")
                    .append(text)
                    .toString();
        } else {
            return new StringBuffer()
                    .append(codeName(code))
                    .append(": ")
                    .append(location.toString())
                    .append(": ")
                    .append(text)
                    .toString();
        }
    }

    /**
     * Unknown codes do not throw. Code 7, for example, gives "Unknown error code:7".
     */
    public static String codeName(final int code) {
        switch (code) {
        case CODE_ERROR:
            return "error";
        case CODE_WARNING:
            return "warning";
        case CODE_UNCHECKED:
            return "unchecked";
        case CODE_AUTOCAST:
            return "autocast";
        case CODE_MARKER:
            return "marker";
        }
        return new StringBuffer("Unknown error code:").append(code).toString();
    }

    /**
     * Consistent with equals, since equal errors always share text. No constructor accepts null
     * text.
     */
    public int hashCode() {
        return text.hashCode();
    }

    /**
     * detail, extra, subCode and source are ignored, so errors that differ only in those count as
     * duplicates.
     */
    public boolean equals(final Object o) {
        if (!(o instanceof ExprException2)) {
            return false;
        }
        final ExprException2 other = (ExprException2) o;
        return other.code == this.code
                && (other.location == null ? this.location == null : other.location.equals(this.location))
                && other.text.equals(text);
    }

    /**
     * Built from the runtime subclass's package plus ".QmExprException", so each subclass package
     * needs its own bundle.
     */
    public String getResourceBundleBaseName() {
        return new StringBuffer()
                .append(StripQualifiers.getPackageName(getClass()))
                .append(".QmExprException")
                .toString();
    }

    public abstract String getPatternKey();

    public abstract Object[] getArguments();

    /**
     * @param text          Text of the error
     * @param location      the location
     */
    public ExprException2(final String text, final Expr location) {
        // The code defaults to CODE_ERROR.
        this(CODE_ERROR, text, location);
    }

    /**
     * @param code          The error code
     * @param text          Text of the error
     * @param location      the location
     */
    public ExprException2(final int code, final String text, final Expr location) {
        super();
        // Unlike the other constructors, null text gives IllegalArgumentException with the message
        // "errorText", not NullPointerException.
        if (text == null) {
            throw new IllegalArgumentException(new NullPointerException("errorText").getMessage());
        }
        this.text = text;
        // This constructor and the next always leave subCode 0 and extra null.
        this.detail = null;
        this.extra = null;
        this.location = location;
        this.code = code;
        this.subCode = 0;
    }

    /**
     * @param code          The error code
     * @param text          Text of the error
     * @param detail        Optional explanation of the error
     * @param location      the location
     */
    public ExprException2(final int code, final String text, final String detail, final Expr location) {
        super();
        this.text = text;
        this.detail = detail;
        this.extra = null;
        this.location = location;
        this.code = code;
        if (this.text == null) {
            throw new NullPointerException("Null text");
        }
        this.subCode = 0;
    }

    /**
     * @param code          The error code
     * @param text          Text of the error
     * @param subCode       The error subcode
     * @param detail        Optional explanation of the error
     * @param location      the location
     */
    public ExprException2(final int code, final String text, final int subCode, final String detail, final Expr location) {
        super();
        this.text = text;
        this.detail = detail;
        this.extra = null;
        this.location = location;
        this.code = code;
        if (this.text == null) {
            throw new NullPointerException("Null text");
        }
        this.subCode = subCode;
    }

    /**
     * @param code          The error code
     * @param text          Text of the error
     * @param subCode       The error subcode
     * @param detail        Optional explanation of the error
     * @param extra         Optional extra info for the explanation of the error
     * @param location      the location
     */
    public ExprException2(final int code, final String text, final int subCode, final String detail, final String extra, final Expr location) {
        super();
        this.text = text;
        this.detail = detail;
        this.extra = extra;
        this.location = location;
        this.code = code;
        if (this.text == null) {
            throw new NullPointerException("Null text");
        }
        this.subCode = subCode;
    }

}
