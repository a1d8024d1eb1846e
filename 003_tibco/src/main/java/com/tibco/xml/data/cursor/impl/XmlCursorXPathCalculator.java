/*
 * Builds an absolute XPath string that locates a cursor's node, in verbose axis form or
 * abbreviated form. getXPath clones the context cursor and climbs with moveToParent to the root.
 * For each non-document node, appendStep renders one slash-prefixed step into its own
 * StringBuffer, which is pushed on a stack; popping the stack then emits the steps root first. A
 * step holds an axis, a name or node test, and, for elements, text, comments and processing
 * instructions, a position predicate. getXPath validates the format once, and each helper checks
 * it again.
 */
package com.tibco.xml.data.cursor.impl;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;

public class XmlCursorXPathCalculator {
    private static final char SPACE = ' ';
    private static final char OPEN_BRACKET = '[';
    private static final char CLOSE_BRACKET = ']';
    private static final char OPEN_PAREN = '(';
    private static final char CLOSE_PAREN = ')';
    private static final char SLASH = '/';
    private static final char EQUALS = '=';
    private static final String POSITION_FUNCTION = "position";

    private static final String AXIS_CHILD = "child::";
    private static final String AXIS_ATTRIBUTE = "attribute::";
    private static final String ABBREV_ATTRIBUTE = "@";
    private static final String AXIS_NAMESPACE = "namespace::";
    /**
     * Holds the same text as AXIS_NAMESPACE, since XPath has no abbreviated namespace axis; both
     * formats write "namespace::".
     */
    private static final String AXIS_NAMESPACE_ALT = "namespace::";
    private static final String TEXT_NODE_TEST = "text()";
    private static final String COMMENT_NODE_TEST = "comment()";
    private static final String PI_NODE_TEST = "processing-instruction()";
    /**
     * The only format codes getXPath accepts; any other value is rejected with
     * IllegalArgumentException.
     */
    public static final int FORMAT_VERBOSE = 200;
    public static final int FORMAT_ABBREVIATE = 201;

    /**
     * Returns an absolute xpath from the document root to a context XmlCursor.
     *
     * @param origFrom not used
     * @param origTo The context node (e.g. the last node that would be selected
     * in the xpath)
     * @param format FORMAT_VERBOSE or FORMAT_ABBREVIATE
     * @param useEncodedName whether names are written as expanded names rather than QNames
     * @return String Xpath from the root to the context node
     */
    public static String getXPath(XmlCursor origFrom, XmlCursor origTo, int format, boolean useEncodedName) {
        if (origTo == null) {
            throw new IllegalArgumentException("to context is null");
        }

        switch (format) {
        case FORMAT_VERBOSE:
        case FORMAT_ABBREVIATE:
            //walk up the ancestors from the context node to the root
            StackLight stack = new StackLight();
            // Climbing works on a clone so that the caller's cursor stays on the context node.
            XmlCursor to = (XmlCursor) origTo.clone();

            boolean gotNode = true;
            // The context step is pushed first and the outermost ancestor last; the loop ends when
            // moveToParent reports there is no parent.
            while (gotNode) {
                //don't add a step for the document node
                if (to.getNodeKind() != XmlNodeKind.DOCUMENT) {
                    StringBuffer step = new StringBuffer();
                    appendStep(to, step, format, useEncodedName);
                    stack.push(step.toString());
                }
                gotNode = to.moveToParent();
            }
            StringBuffer sb = new StringBuffer();
            // The stack is empty only when the context is the document node itself, which yields
            // "/". Worked example: attribute id on element b, where getPosition gives 2, under
            // root element a with position 1, with unprefixed names. The pushes are "/@id",
            // "/b[2]" and "/a[1]", so popping gives "/a[1]/b[2]/@id". The verbose form gives
            // "/child::a[position() = 1]/child::b[position() = 2]/attribute::id".
            if (!stack.empty()) {
                while (!stack.empty()) {
                    sb.append((String) stack.pop());
                }
            } else {
                sb.append(SLASH);
            }
            return sb.toString();
        default:
            throw new IllegalArgumentException("format=" + format);
        }
    }

    private static void appendStep(XmlCursor context, StringBuffer sb, int format, boolean useEncodedName) {
        //want slash-separated steps and axis defined for first step,
        //so append slash first for all steps
        //e.g.  /child::a  or /a
        sb.append(SLASH);
        if (context.getNodeKind() == XmlNodeKind.ELEMENT) {
            appendAxis(sb, format);
            if (useEncodedName)
                appendName(context, sb);
            else
                appendQName(context, sb);
            //element gets position predicate
            appendPosition(context, sb, format);
        }
        else if (context.getNodeKind() == XmlNodeKind.TEXT) {
            appendAxis(sb, format);
            sb.append(TEXT_NODE_TEST);
            //text gets position predicate
            appendPosition(context, sb, format);
        }
        else if (context.getNodeKind() == XmlNodeKind.ATTRIBUTE) {
            appendAttributeAxis(sb, format);
            if (useEncodedName)
                appendName(context, sb);
            else
                appendQName(context, sb);
            //attribute doesn't get position predicate
        }
        else if (context.getNodeKind() == XmlNodeKind.NAMESPACE) {
            appendNamespaceAxis(sb, format);
            if (useEncodedName)
                appendName(context, sb);
            else
                appendQName(context, sb);
            //namespace doesn't get position predicate
        }
        else  if (context.getNodeKind() == XmlNodeKind.COMMENT) {
            appendAxis(sb, format);
            sb.append(COMMENT_NODE_TEST);
            //comments get positions
            appendPosition(context, sb, format);
        }
        else if (context.getNodeKind() == XmlNodeKind.PROCESSING_INSTRUCTION) {
            appendAxis(sb, format);
            sb.append(PI_NODE_TEST);
            //pis get position
            appendPosition(context, sb, format);
        }
        else {
            // Any other node kind, such as the document node, ends here with an unlabelled
            // RuntimeException; getXPath never passes the document node.
            throw new RuntimeException();
        }
    }

    /**
     * Verbose output writes "child::"; abbreviated output writes nothing, because child is the
     * default axis in abbreviated XPath.
     */
    private static void appendAxis(StringBuffer sb, int format) {
        switch (format) {
        case FORMAT_VERBOSE:
            sb.append(AXIS_CHILD);
            break;
        case FORMAT_ABBREVIATE:
            //child axis
            break;
        default:
            throw new RuntimeException();
        }
    }

    /**
     * Writes "attribute::" for verbose output and "@" for abbreviated output.
     */
    private static void appendAttributeAxis(StringBuffer sb, int format) {
        switch (format) {
        case FORMAT_VERBOSE:
            sb.append(AXIS_ATTRIBUTE);
            break;
        case FORMAT_ABBREVIATE:
            sb.append(ABBREV_ATTRIBUTE);
            break;
        default:
            throw new RuntimeException();
        }
    }

    private static void appendNamespaceAxis(StringBuffer sb, int format) {
        switch (format) {
        case FORMAT_VERBOSE:
            sb.append(AXIS_NAMESPACE);
            break;
        case FORMAT_ABBREVIATE:
            sb.append(AXIS_NAMESPACE_ALT);
            break;
        default:
            throw new RuntimeException();
        }
    }

    /**
     * Writes the expanded name's toString form, or the wildcard "*" when the cursor has no name.
     */
    private static void appendName(XmlCursor context, StringBuffer sb) {
        if (context.getName() != null) {
            sb.append(context.getName().toString());
        }
        else {
            sb.append("*");
        }
    }

    private static void appendQName(XmlCursor context, StringBuffer sb) {
        // Needs a non-null name. getQName receives the cursor and its node kind to produce the
        // prefixed form.
        sb.append(context.getName().getQName(context, context.getNodeKind()).toString());
    }

    private static void appendPosition(XmlCursor context, StringBuffer sb, int format) {
        // Verbose output writes the position from getPosition as "[position() = 3]", abbreviated
        // output as "[3]". The number is written as returned, without adjustment.
        int pos = context.getPosition();

        switch (format) {
        case FORMAT_VERBOSE:
            sb.append(OPEN_BRACKET);
            sb.append(POSITION_FUNCTION);
            sb.append(OPEN_PAREN);
            sb.append(CLOSE_PAREN);
            sb.append(SPACE);
            sb.append(EQUALS);
            sb.append(SPACE);
            sb.append(pos);
            sb.append(CLOSE_BRACKET);
            break;
        case FORMAT_ABBREVIATE:
            sb.append(OPEN_BRACKET);
            sb.append(pos);
            sb.append(CLOSE_BRACKET);
            break;
        default:
            throw new RuntimeException();
        }
    }
}
