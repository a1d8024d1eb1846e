/*
 * Carries a parser failure together with the query text and the span where it occurred. It renders
 * these either as a localized message or as a three-line report with a caret line marking the
 * span. The constructor rejects a null expression or range, so every accessor and formatter can
 * use both without checks.
 */
package com.tibco.xml.xquery;

import com.tibco.util.StripQualifiers;
import com.tibco.util.message.LocalizedRuntimeException;

/**
 * An exception that occurs during parsing an XQuery document.
 */
public class XQueryParserException extends LocalizedRuntimeException
{
    private final String expression;
    private final TextSpan range;

    public TextSpan getRange()
    {
        return range;
    }

    public String getExpression()
    {
        return expression;
    }

    public String toString()
    {
        return getMessage();
    }

    public String buildCaretLine()
    {
        StringBuffer buffer = new StringBuffer();
        // Positions are treated as 1-based: for start 3 and end 6 this emits two spaces and then
        // three carets, and when end is not past start a single caret still marks the start.
        for (int i = 1; i < range.getStart(); i++)
        {
            buffer.append(" ");
        }
        for (int i = range.getStart(); i < Math.max(range.getStart() + 1, range.getEnd()); i++)
        {
            buffer.append("^");
        }
        return buffer.toString();
    }

    public String getDetailedMessage()
    {
        StringBuffer buffer = new StringBuffer();

        // The report lines are the wrapped exception's message, the full expression, then the
        // caret line, so the carets line up under the expression only when it fits on a single
        // line.
        buffer.append(getWrappedException().getMessage());
        buffer.append("\n");
        buffer.append(expression);
        buffer.append("\n");
        buffer.append(buildCaretLine());

        return buffer.toString();
    }

    public String getPatternKey()
    {
        return "XQueryParserException";
    }

    public Object[] getArguments()
    {
        // The order is expression, range text, wrapped localized message; the localized pattern
        // refers to the arguments by this position.
        return new Object[] {
                expression,
                range.toString(),
                getWrappedException().getLocalizedMessage()
        };
    }

    public String getResourceBundleBaseName()
    {
        // The base name is derived from the runtime class's package, so a subclass in another
        // package looks in its own package for a bundle with this same name.
        return new StringBuffer()
                .append(StripQualifiers.getPackageName(getClass()))
                .append(".XQueryParserException")
                .toString();
    }

    public XQueryParserException(String expression, TextSpan range, Throwable cause)
    {
        // The super call must come first, so the cause is recorded before the null checks can
        // throw.
        super(cause);

        if (expression == null)
        {
            throw new NullPointerException("expression");
        }
        this.expression = expression;

        if (range == null)
        {
            throw new NullPointerException("range");
        }
        this.range = range;
    }
}
