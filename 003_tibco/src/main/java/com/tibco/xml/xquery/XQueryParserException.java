/*
 * Runtime exception for parse failures that keeps the source expression and the text range of the
 * error. It can render them as a message with a caret line beneath the expression. It also
 * supplies a pattern key, arguments and a resource bundle name for localized messages.
 */
package com.tibco.xml.xquery;

import com.tibco.util.StripQualifiers;
import com.tibco.util.exceptions.LocaleIndependentRuntimeException;

/**
 * An exception thrown by the parser to indicate syntactical errors
 * in XQuery expressions during the parsing process.
 * Tools that use the <code>XQueryParser</code> would be 
 * expected to catch this exception and provide a reasonable error message.
 */
public class XQueryParserException extends LocaleIndependentRuntimeException
{
    private final String m_expression;

    private final com.tibco.yap.TextRange m_range;

    public XQueryParserException(String expression, com.tibco.yap.TextRange range, Throwable r) {
        // The cause is passed to the superclass before the checks run, so a null expression or
        // range still ends in NullPointerException.
        super(r);
        if (expression == null) {
            throw new NullPointerException("expression");
        }
        m_expression = expression;

        if (range == null) {
            throw new NullPointerException("range");
        }
        m_range = range;
    }

    public com.tibco.yap.TextRange getRange() {
        return m_range;
    }

    public String getExpression() {
        return m_expression;
    }

    public String toString() {
        return getMessage();
    }

    public String getPositionMarker()
    {
        StringBuffer buffer = new StringBuffer();
        // Pads with one space fewer than the begin index, then prints carets from begin to end,
        // always at least one. E.g. begin 5, end 8 gives four spaces and three carets, and begin
        // 5, end 5 gives four spaces and one caret.
        for (int i=1; i < m_range.getBeginIndex(); i++) {
            buffer.append(" ");
        }
        for (int i=m_range.getBeginIndex(); i < Math.max(m_range.getBeginIndex()+1, m_range.getEndIndex()); i++) {
            buffer.append("^");
        }
        return buffer.toString();
    }

    public String getMultilineMessage()
    {
        StringBuffer buffer = new StringBuffer();
        // Produces three lines: the wrapped message, the expression, and the caret marker beneath
        // it.
        buffer.append(getWrappedException().getMessage());
        buffer.append("\n");
        buffer.append(m_expression);
        buffer.append("\n");
        buffer.append(getPositionMarker());

        return buffer.toString();
    }


    /*
     * Everything below this line supports internationalization
     */

    public String getPatternKey() {
        return "XQueryParserException";
    }

    public Object[] getArguments() {
        return new Object[] { m_expression, m_range.toString(), getWrappedException().getLocalizedMessage() };
    }

    public String getResourceBundleBaseName() {
        return StripQualifiers.getPackageName(getClass()) + "." + "XQueryParserException";
    }
}
