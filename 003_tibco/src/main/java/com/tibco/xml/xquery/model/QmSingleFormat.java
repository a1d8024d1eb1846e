package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.yap.YapTreeNodeCollection;

/**
The formatting of a single expression.
 */
public interface QmSingleFormat
{
    /**
     * Format an expression. The details "the specific ignorable element, etc... " are up
     * to the formatter.
     *
     * @param expr
     *            expression to format.
     * @param buffer
     *            buffer to add formatted string to.
     * @param exprFormat
     *            the format of the enclosing expressions.
     * @param nsreg
     *            used to resolve namespaces to prefixes.
     * @param xmlConvention
     *            Describes which conventions should be used conventionally in
     *            the formatted output.
     */
    void format(QmExpr expr, StringBuffer buffer, QmExprFormat exprFormat,
            NamespaceToPrefixResolver nsreg, XmlConvention xmlConvention);

    /**
     * Set an ignorable element. Has no effect if there is no ignorable.
     *
     * @param ignorable
     *            the ignorable to set.
     * @param index
     *            the index of the element.
     */
    void setIgnorable(YapTreeNodeCollection ignorable, int index);

    /**
     * Get an ignorable element.
     *
     * @param index
     *            the index of the element.
     * @return the index-th ignorable
     */
    YapTreeNodeCollection getIgnorable(int index);

}
