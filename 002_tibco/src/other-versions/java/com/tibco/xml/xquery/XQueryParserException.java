package com.tibco.xml.xquery;

import com.tibco.util.StripQualifiers;
import com.tibco.util.exceptions.LocaleIndependentRuntimeException;
import com.tibco.yap.TextRange;

/**
 * This class represents an XPath string parsing exception. Stores the XPath expression that
 *  caused the exception and the TextRange denoting the offending XPath token.
 */
public class XQueryParserException
    extends LocaleIndependentRuntimeException {
    
    /** The string which caused the exception. */
    private final String m_expression;

    /**
     * The location of the problem in the expression (TextRange denoting the offending
     *  XPath token).
     */
    private final TextRange m_range;

    /**
     * Constructor.
     *
     * @param expression the string which caused the exception.
     * @param range the location of the problem in the expression.
     * @param e the wrapped exception
     */
    public XQueryParserException(String expression, TextRange range, Throwable e) {
        // Null expression or range is rejected, so getPositionMarker, getMultilineMessage and
        // getArguments can use both without checks. The wrapped exception is not checked here, yet
        // the latter two call getWrappedException() on it.
        super(e);
        if (expression == null) {
            throw new NullPointerException("expression");
        }
        m_expression = expression;
        if (range == null) {
            throw new NullPointerException("range");
        }
        m_range = range;
    }

    /**
     * @return The location of the problem in the expression (TextRange denoting the offending
     *  XPath token).
     */
    public TextRange getRange() {
        return m_range;
    }
    
    /**
     * @return the expression
     */
    public String getExpression() {
        return m_expression;
    }

    /**
     * @return the exception message.
     * @see java.lang.Throwable#toString()
     */
    public String toString() {
        // Returns only the message, without the class name.
        return getMessage();
    }
    
    private static final char SPACE = ' ';
    private static final char CARET= '^';
    
    /**
     * Generate a position marker to be placed below the expression column.
     * @return position marker
     */
    public String getPositionMarker() {
        StringBuffer sb = new StringBuffer();
        // Begin index b yields b - 1 spaces, then max(1, end - begin) carets. Example: range 5..8
        // gives four spaces and "^^^". Range 5..5 gives four spaces and one caret.
        for (int i = 1; i < m_range.getBeginIndex(); i++) {
            sb.append(SPACE);
        }        
        for (int i = m_range.getBeginIndex(); i < Math.max(m_range.getBeginIndex() + 1, m_range.getEndIndex()); i++) {
            sb.append(CARET);
        }
        return sb.toString();
    }

    /**
     * Produce a formatted (multi-line) error message.
     * @return formatted error message
     */
    public String getMultilineMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append(getWrappedException().getMessage());
        sb.append("\n");
        sb.append(m_expression);
        sb.append("\n");
        sb.append(getPositionMarker());
        return sb.toString();
    }
    
    
    /**
     * @see com.tibco.util.exceptions.LocaleIndependentException#getPatternKey()
     */
    public String getPatternKey() {
        return "XQueryParserException";
    }

    /**
     * @see com.tibco.util.exceptions.LocaleIndependentException#getArguments()
     */
    public Object[] getArguments() {
        return new Object[] {
            m_expression,
            m_range.toString(),
            getWrappedException().getLocalizedMessage()
        };
    }

    /**
     * @see com.tibco.util.exceptions.LocaleIndependentException#getResourceBundleBaseName()
     */
    public String getResourceBundleBaseName() {
        // Unlike ExprException, this uses getClass(), so a subclass looks in its own package for a
        // bundle named "XQueryParserException".
        return StripQualifiers.getPackageName(getClass()) + "." + "XQueryParserException";
    }

}
