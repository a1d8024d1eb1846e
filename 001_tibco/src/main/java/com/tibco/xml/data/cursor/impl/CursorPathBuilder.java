/*
 * Builds an XPath location path string that leads from the document root to the node a cursor is
 * on. buildPath checks its arguments, walks a clone of the cursor upward with moveToParent, and
 * asks appendStep for one "/"-prefixed step for each node other than the document. appendStep uses
 * the axis, name and predicate helpers chosen by node kind and by the FORMAT_FULL or
 * FORMAT_ABBREVIATED flag. Steps are pushed innermost first onto a stack and popped so the path is
 * joined root first. All helpers are static and share no state; they only append to the
 * StringBuffer they are given.
 */
package com.tibco.xml.data.cursor.impl;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;

/**
 * Utility class to build the xpath from an instance of XmlCursor
 *
 */
public class CursorPathBuilder
{
    private static final char SPACE_CHAR = ' ';
    private static final char OPEN_BRACKET = '[';
    private static final char CLOSE_BRACKET = ']';
    private static final char OPEN_PAREN = '(';
    private static final char CLOSE_PAREN = ')';
    private static final char SLASH_CHAR = '/';
    private static final char EQUALS_CHAR = '=';

    private static final String POSITION_FUNCTION = "position";

    /**
     * Axis prefixes written in FORMAT_FULL. In FORMAT_ABBREVIATED the child axis is left out and
     * the attribute axis becomes "@", while the namespace axis is written out in both formats, as
     * XPath 1.0 defines no short form for it.
     */
    private static final String CHILD_AXIS = "child::";
    private static final String ATTRIBUTE_AXIS = "attribute::";
    private static final String ATTRIBUTE_ABBREV = "@";
    private static final String NAMESPACE_AXIS = "namespace::";
    private static final String NAMESPACE_AXIS_COPY = "namespace::";

    private static final String TEXT_TEST = "text()";
    private static final String COMMENT_TEST = "comment()";
    private static final String PI_TEST = "processing-instruction()";

    /**
     * Format the path to include the axes and a full position predicate
     */
    public static final int FORMAT_FULL = 200;

    /**
     * Format the path as the abbreviated xpath.
     */
    public static final int FORMAT_ABBREVIATED = 201;

    /**
     * Build xpath from a cursor.
     *
     * @param from not used
     * @param to the node to build the path to
     * @param format - see FORMAT_* constants
     * @param prefixedOnly true writes names in their expanded form, otherwise as qualified names
     * @return String xpath string
     * @throws IllegalArgumentException in case of bad inputs.
     */
    public static String buildPath(
        XmlCursor from,
        XmlCursor to,
        int format,
        boolean prefixedOnly)
    {
        if (to == null)
        {
            throw new IllegalArgumentException("to context is null");
        }

        // Only the two FORMAT_* values pass this check, so the default branches in the helper
        // switches are not reached through buildPath.
        if (!(format == FORMAT_FULL || format == FORMAT_ABBREVIATED))
        {
            throw new IllegalArgumentException("format=" + format);
        }

        // Keep the stack of paths
        StackLight stack = new StackLight();
        // The upward walk calls moveToParent on this clone, not on the cursor the caller passed
        // in.
        to = (XmlCursor) to.clone();

        // The first pass runs before any move, so the node the cursor starts on becomes the last
        // step of the path. The loop ends when moveToParent returns false at the top.
        for (boolean hasPath = true; hasPath; hasPath = to.moveToParent())
        {
            // continue still runs the loop update, so moveToParent is also tried from the document
            // node.
            if (to.getNodeKind() == XmlNodeKind.DOCUMENT)
            {
                // No document node is included.
                continue;
            }
            // Build the path for the given node.
            StringBuffer path = new StringBuffer();
            appendStep(to, path, format, prefixedOnly);
            stack.push(path.toString());
        }

        // Now build the path using the node names and positions
        StringBuffer completePath = new StringBuffer();

        // A cursor sitting on the document node itself pushes nothing, so the result is just "/".
        if (!stack.empty())
        {
            while (!stack.empty())
            {
                // Example: an element b at reported position 2 under a root element a at position
                // 1 pushes "/b[2]" and then "/a[1]". Popping yields "/a[1]/b[2]", or
                // "/child::a[position() = 1]/child::b[position() = 2]" in FORMAT_FULL.
                completePath.append((String) stack.pop());
            }
        }
        else
        {
            completePath.append(SLASH_CHAR);
        }

        return completePath.toString();
    }

    /**
     * Writes one step: a slash, the axis for the node kind, then either a name (elements,
     * attributes, namespaces) or a kind test (text, comment, processing instruction). Only
     * child-axis steps get a position predicate; attribute and namespace steps are identified by
     * name alone. Any other kind, the document included, throws RuntimeException, which buildPath
     * avoids by skipping document nodes.
     */
    private static void appendStep(
        XmlCursor to,
        StringBuffer path,
        int format,
        boolean prefixedOnly)
    {
        path.append(SLASH_CHAR);

        if (to.getNodeKind() == XmlNodeKind.ELEMENT)
        {
            appendChildAxis(path, format);
            if (prefixedOnly)
            {
                appendNodeName(to, path);
            }
            else
            {
                appendQualifiedName(to, path);
            }
            appendPredicate(to, path, format);
        }
        else if (to.getNodeKind() == XmlNodeKind.TEXT)
        {
            appendChildAxis(path, format);
            path.append(TEXT_TEST);
            appendPredicate(to, path, format);
        }
        else if (to.getNodeKind() == XmlNodeKind.ATTRIBUTE)
        {
            appendAxis(path, format);
            if (prefixedOnly)
            {
                appendNodeName(to, path);
            }
            else
            {
                appendQualifiedName(to, path);
            }
        }
        else if (to.getNodeKind() == XmlNodeKind.NAMESPACE)
        {
            appendNamespaceAxis(path, format);
            if (prefixedOnly)
            {
                appendNodeName(to, path);
            }
            else
            {
                appendQualifiedName(to, path);
            }
        }
        else if (to.getNodeKind() == XmlNodeKind.COMMENT)
        {
            appendChildAxis(path, format);
            path.append(COMMENT_TEST);
            appendPredicate(to, path, format);
        }
        else if (to.getNodeKind() == XmlNodeKind.PROCESSING_INSTRUCTION)
        {
            appendChildAxis(path, format);
            path.append(PI_TEST);
            appendPredicate(to, path, format);
        }
        else
        {
            throw new RuntimeException();
        }
        return;
    }

    private static void appendChildAxis(StringBuffer path, int format)
    {
        switch(format)
        {
            case FORMAT_FULL:
            {
                path.append(CHILD_AXIS);
                break;
            }
            case FORMAT_ABBREVIATED:
            {
                break;
            }
            default:
            {
                throw new RuntimeException();
            }
        }
    }

    private static void appendAxis(StringBuffer path, int format)
    {
        switch(format)
        {
            case FORMAT_FULL:
            {
                path.append(ATTRIBUTE_AXIS);
                break;
            }
            case FORMAT_ABBREVIATED:
            {
                path.append(ATTRIBUTE_ABBREV);
                break;
            }
            default:
            {
                throw new RuntimeException();
            }
        }
    }

    private static void appendNamespaceAxis(StringBuffer path, int format)
    {
        switch(format)
        {
            case FORMAT_FULL:
            {
                path.append(NAMESPACE_AXIS);
                break;
            }
            case FORMAT_ABBREVIATED:
            {
                path.append(NAMESPACE_AXIS_COPY);
                break;
            }
            default:
            {
                throw new RuntimeException();
            }
        }
    }

    /**
     * Writes the name's toString form, or "*" when the cursor reports no name, so a nameless node
     * still yields a name test.
     */
    private static void appendNodeName(XmlCursor to, StringBuffer path)
    {
        if (to.getName() != null)
        {
            path.append(to.getName().toString());
        }
        else
        {
            path.append("*");
        }

        return;
    }

    /**
     * Turns the name into a qualified name by passing the cursor itself and its node kind to
     * getQName; the result's toString is what gets written.
     */
    private static void appendQualifiedName(XmlCursor to, StringBuffer path)
    {
        String name = to.getName().getQName(to,to.getNodeKind()).toString();
        path.append(name);
        return;
    }

    /**
     * Both formats use the position the cursor reports for the node. For example, position 3 gives
     * "[position() = 3]" in FORMAT_FULL and "[3]" in FORMAT_ABBREVIATED.
     */
    private static void appendPredicate(
        XmlCursor to,
        StringBuffer path,
        int format)
    {
        int position = to.getPosition();

        switch(format)
        {
            case FORMAT_FULL:
            {
                // [position() = 1]
                path.append(OPEN_BRACKET);
                path.append(POSITION_FUNCTION);
                path.append(OPEN_PAREN);
                path.append(CLOSE_PAREN);
                path.append(SPACE_CHAR);
                path.append(EQUALS_CHAR);
                path.append(SPACE_CHAR);
                path.append(position);
                path.append(CLOSE_BRACKET);

                break;
            }
            case FORMAT_ABBREVIATED:
            {
                path.append(OPEN_BRACKET);
                path.append(position);
                path.append(CLOSE_BRACKET);

                break;
            }
            default:
            {
                throw new RuntimeException();
            }
        }

        return;

    }
}
