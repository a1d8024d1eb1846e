package com.tibco.xml.data.context.helpers;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;

/**
 * Builds XPath expressions that locate XML contexts.
 */
public class XPathHelper {

    // Data -------------------------------------------------------------------

    private static final char SPACE_CHAR
        = ' ';

    private static final char OPEN_BRACKET
        = '[';

    private static final char CLOSE_BRACKET
        = ']';

    private static final char OPEN_PAREN
        = '(';

    private static final char CLOSE_PAREN
        = ')';

    private static final char SLASH_CHAR
        = '/';

    private static final char EQUALS_CHAR
        = '=';

    private static final String POSITION_FUNCTION_NAME
        = "position";

    // Query Format Data

    /**
     * Format flag defining the verbose format.
     */
    public static final int FORMAT_VERBOSE = 200;

    /**
     * Format flag defining the abbreviated format.
     */
    public static final int FORMAT_ABBREVIATE = 201;


    private static final String CHILD_AXIS_PREFIX = "child::";
    private static final String ATTRIBUTE_AXIS_PREFIX = "attribute::";
    private static final String ATTRIBUTE_ABBREV = "@";
    private static final String TEXT_NODE_TEST = "text()";
    private static final String PROCESSING_INSTRUCTION_TEST = "processing-instruction()";

    /**
     * Calculates the XPath of the "to" context, walking up from it to the
     * document context.
     * @param   from not used.
     * @param   to the context to which to calculate the XPath.
     * @param   format the XPath calculation format to use (see definitions).
     * @return  the calculated XPath.
     * @throws  IllegalArgumentException if the "to" context is null, or the
     *              format is not a valid value.
     */
    public static String calculateXPath(
                    XmlContext from
                ,   XmlContext to
                ,   int format
            ) {

        // Delegates with the fallback off, so an unresolvable name throws instead of using the
        // expanded form.
        return calculateXPath(from, to, format, false);
    }

    /**
     * Calculates the XPath of the "to" context, walking up from it to the
     * document context.
     * @param   from not used.
     * @param   to the context to which to calculate the XPath.
     * @param   format the XPath calculation format to use (see definitions).
     * @param useLocalNameAsFallback If true, then for element or attribute contexts
     * where the QName is not resolvable, the expanded form of the name is used
     * @return  the calculated XPath.
     * @throws  IllegalArgumentException if the "to" context is null, or the
     *              format is not a valid value.
     */
    public static String calculateXPath(
                    XmlContext from
                ,   XmlContext to
                ,   int format
                ,   boolean useLocalNameAsFallback
            ) {

        // This runs before the LocatedContext cast, so a null "to" always gives
        // IllegalArgumentException.
        if (to == null) {
            throw new IllegalArgumentException("to context is null");
        }
        // A LocatedContext returns its stored XPath before the format is checked. For such
        // contexts an invalid format raises no exception, and useLocalNameAsFallback has no
        // effect.
        if (to instanceof LocatedContext) {
            // if it has a location, then just return that directly.
            return ((LocatedContext) to).getXPath();
        }

        // The format is checked once, before any output is built. This gives the caller the
        // documented IllegalArgumentException; the per-step helpers only throw a bare
        // RuntimeException for an unknown format.
        switch (format) {
            case FORMAT_ABBREVIATE:
            case FORMAT_VERBOSE:
                break;
            default:
                throw new IllegalArgumentException("format=" + format);
        }

        // ------------------------------------------------
        // Walk up the tree to find the path from the to
        // context back to the document context.
        // ------------------------------------------------

        StackLight stack = new StackLight();

        XmlContext currentContext = to;

        // Walks upward from "to" and stops at the document node, which adds no step of its own.
        // The stack reverses the order so steps come out root-first. For example, an attribute id
        // on the second b under the first a, in abbreviated form, pushes id, b, a and pops to
        // "/a[1]/b[2]/@id". If getParent returns null before a document node is reached, the path
        // starts at the topmost ancestor found.
        while (currentContext != null && currentContext.getNodeKind() != XmlNodeKind.DOCUMENT) {
            stack.push(currentContext);
            currentContext = currentContext.getParent();
        }

        StringBuffer buffer = new StringBuffer();

        // If the stack is empty, then the "to" context is the document context.
        if (!stack.empty()) {
            // appendStep writes the leading "/" of every step, so a non-empty path always starts
            // with a slash.
            while (!stack.empty()) {
                currentContext = (XmlContext) stack.pop();
                appendStep(currentContext, buffer, format, useLocalNameAsFallback);
            }
        } else {
            // When "to" is the document node itself, the result is the single "/".
            buffer.append(SLASH_CHAR);
        }

        return buffer.toString();
    }

    /**
     * Calculates the XPath of the "to" context, walking up from it to the
     * document context.
     * @param   from not used.
     * @param   to the context to which to calculate the XPath.
     * @param   format the XPath calculation format to use (see definitions).
     * @param namespaceContext not used.
     * @return  the calculated XPath.
     * @throws  IllegalArgumentException if the "to" context is null, or the
     *              format is not a valid value.
     */
    public static String calculateXPath(
                    XmlContext from
                ,   XmlContext to
                ,   int format
                ,   NamespaceResolver namespaceContext
            ) {

        if (to == null) {
            throw new IllegalArgumentException("to context is null");
        }
        if (to instanceof LocatedContext) {
            // if it has a location, then just return that directly.
            return ((LocatedContext) to).getXPath();
        }

        switch (format) {
            case FORMAT_ABBREVIATE:
            case FORMAT_VERBOSE:
                break;
            default:
                throw new IllegalArgumentException("format=" + format);
        }

        // ------------------------------------------------
        // Walk up the tree to find the path from the to
        // context back to the document context.
        // ------------------------------------------------

        StackLight stack = new StackLight();

        XmlContext currentContext = to;

        while (currentContext != null && currentContext.getNodeKind() != XmlNodeKind.DOCUMENT) {
            stack.push(currentContext);
            currentContext = currentContext.getParent();
        }

        StringBuffer buffer = new StringBuffer();

        // If the stack is empty, then the "to" context is the document context.
        if (!stack.empty()) {
            while (!stack.empty()) {
                currentContext = (XmlContext) stack.pop();
                // The fallback is fixed to false here, and namespaceContext is never read. An
                // unresolvable name therefore throws from appendName.
                appendStep(currentContext, buffer, format, false);
            }
        } else {
            buffer.append(SLASH_CHAR);
        }

        return buffer.toString();
    }

    /**
     * Emits one location step. Element, text and processing-instruction steps get a child axis and
     * a position predicate. Attribute steps never get a predicate.
     */
    private static void appendStep(
                    XmlContext context
                ,   StringBuffer buffer
                ,   int format
                ,   boolean useLocalNameAsFallback
            ) {

        buffer.append(SLASH_CHAR);

        XmlNodeKind kind = context.getNodeKind();
        if (kind == XmlNodeKind.ELEMENT) {
          appendChildAxis(buffer, format);
          appendName(context, buffer, useLocalNameAsFallback);
          appendPredicate(context, buffer, format);
        } else if (kind == XmlNodeKind.TEXT) {
          appendChildAxis(buffer, format);
          buffer.append(TEXT_NODE_TEST);
          appendPredicate(context, buffer, format);
        } else if (kind == XmlNodeKind.ATTRIBUTE) {
          appendAttributeAxis(buffer, format);
          appendName(context, buffer, useLocalNameAsFallback);
        } else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
          appendChildAxis(buffer, format);
          buffer.append(PROCESSING_INSTRUCTION_TEST);
          appendPredicate(context, buffer, format);
        } else {
          // Any other node kind aborts the whole calculation with an unchecked exception. The
          // buffer is local, so no partial path reaches the caller.
          throw new RuntimeException();
        }
    }

    /**
     * In abbreviated form the child axis is implicit and nothing is written. For example,
     * "/child::a" becomes "/a".
     */
    private static void appendChildAxis(StringBuffer buffer, int format) {
        switch (format) {
            case FORMAT_VERBOSE:
              buffer.append(CHILD_AXIS_PREFIX);
              break;
            case FORMAT_ABBREVIATE:
              break;
            default:
                throw new RuntimeException();
        }
    }

    private static void appendAttributeAxis(StringBuffer buffer, int format) {
        switch (format) {
            case FORMAT_VERBOSE:
              buffer.append(ATTRIBUTE_AXIS_PREFIX);
              break;
            case FORMAT_ABBREVIATE:
              buffer.append(ATTRIBUTE_ABBREV);
              break;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Only a RuntimeException from the QName lookup is caught. With the fallback on, the expanded
     * form of the name is written instead; with it off, the same exception propagates.
     */
    private static void appendName(XmlNode context, StringBuffer buffer, boolean useLocalNameAsFallback) {
        String nameStr;
        ExpandedName name = context.getName();
        try {
            nameStr = name.getQName(context, context.getNodeKind()).toString();
        } catch (RuntimeException e) {
            if (useLocalNameAsFallback) {
                nameStr = name.getExpandedForm();
            } else {
                throw e;
            }
        }
        buffer.append(nameStr);
    }

    /**
     * -2 suppresses the predicate and -1 throws. Every other value, including 0 and other
     * negatives, is written as it is.
     */
    private static void appendPredicate(XmlContext context, StringBuffer buffer, int format) {

        int position = context.getPosition();

        // -2 writes no predicate; -1 is rejected.
        switch (position) {
            case -2:
                break;

            case -1:
                throw new RuntimeException();

            default:
                switch (format) {
                    // Position 3 gives "[position() = 3]".
                    case FORMAT_VERBOSE:
                        buffer.append(OPEN_BRACKET);
                        buffer.append(POSITION_FUNCTION_NAME);
                        buffer.append(OPEN_PAREN);
                        buffer.append(CLOSE_PAREN);
                        buffer.append(SPACE_CHAR);
                        buffer.append(EQUALS_CHAR);
                        buffer.append(SPACE_CHAR);
                        buffer.append(position);
                        buffer.append(CLOSE_BRACKET);
                        break;
                    case FORMAT_ABBREVIATE:
                        // Position 3 gives "[3]".
                        buffer.append(OPEN_BRACKET);
                        buffer.append(position);
                        buffer.append(CLOSE_BRACKET);
                        break;
                    default:
                        throw new RuntimeException();
                }
        }
    }

    private XPathHelper() {
        // prevent instantiation.
    }

}
