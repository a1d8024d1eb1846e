/*
 * Represents both xsl:strip-space and xsl:preserve-space in one class: the strip flag fixed at
 * construction picks which XML name getXmlName reports, and the element name tests are set
 * afterwards. The node is a leaf and reports no children.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmNameTest;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmPreserveOrStripSpace;

/**
 * One of:
 * <ul>
 * <li><code>xsl:preserve-space</code>;</li>
 * <li><code>xsl:strip-space</code>.</li>
 * </ul>
 */
public class PreserveOrStripSpace extends MarkupNode
    implements TmPreserveOrStripSpace
{
    /**
     * True selects xsl:strip-space, false selects xsl:preserve-space.
     */
    private final boolean strip;

    /**
     * Null until setElements is called; the array passed in is kept as given, so later changes to
     * it show through getElements.
     */
    private TmNameTest[] elements;

    public PreserveOrStripSpace(final TmNode context,
                                final boolean strip,
                                final int lineNumberO,
                                final int columnNumberO )
    {
        super(context, lineNumberO, columnNumberO);
        this.strip = strip;
    }

    public ExpandedName getXmlName()
    {
        return (strip ? XslConstants.XSL_STRIP_SPACE : XslConstants.XSL_PRESERVE_SPACE);
    }

    public boolean getStrip()
    {
        return strip;
    }

    public TmNameTest[] getElements()
    {
        return elements;
    }

    public void setElements(final TmNameTest[] elements)
    {
        this.elements = elements;
    }

    public boolean hasChildren()
    {
        return false;
    }

    public TmNode[] getChildren()
    {
        return EMPTY_NODES;
    }
}
