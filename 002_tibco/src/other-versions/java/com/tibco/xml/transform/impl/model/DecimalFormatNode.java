/*
 * Models an xsl:decimal-format declaration as a leaf that extends MarkupNode rather than
 * MarkupExpr. It has no fields of its own and always reports no children.
 */
package com.tibco.xml.transform.impl.model;

import static com.tibco.xml.transform.impl.XslNames.XSL_DECIMAL_FORMAT;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.model.TmDecimalFormat;
import com.tibco.xml.transform.model.TmNode;

public class DecimalFormatNode extends MarkupNode implements TmDecimalFormat {

    public DecimalFormatNode(TmNode parent, int line, int col) {
        super(parent, line, col);
    }

    public ExpandedName getXmlName() {
        return XSL_DECIMAL_FORMAT;
    }
    public boolean hasChildren() {
        return false;
    }

    public TmNode[] getChildren() {
        return EMPTY_NODES;
    }
}
