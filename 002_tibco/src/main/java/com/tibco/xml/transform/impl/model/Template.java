/*
 * Models xsl:template: a match pattern, a name, an optional priority override and a mode, plus two
 * child lists, the parameters and the template body. addChild sorts each incoming node into one
 * list or the other, and getChildren reports params ahead of body items whatever order they were
 * added in. normalize runs over every param before the body.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.transform.model.TmParamIterator;
import com.tibco.xml.transform.model.TmParamList;
import com.tibco.xml.transform.model.TmTemplate;
import com.tibco.xml.transform.model.TmTransform;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xpath.pattern.XPathPatternNode;

public final class Template extends MarkupNode
    implements TmTemplate
{
    private XPathPatternNode match;

    private ExpandedName name;

    /**
     * Null means no priority override has been set; any Number subtype can be stored.
     */
    private Number priorityOverride = null;

    private ExpandedName mode;

    private ParamListImpl params = new ParamListImpl();

    private final TmInsideTemplateBodyListImpl templateBody
            = new TmInsideTemplateBodyListImpl();

    public Template(final TmTransform context)
    {
        super(context);
    }

    public Template(final TmTransform context, final int lineNumber,
                    final int columnNumber)
    {
        super(context, lineNumber, columnNumber);
    }

    public ExpandedName getXmlName()
    {
        return XslConstants.XSL_TEMPLATE;
    }

    public XPathPatternNode getMatch()
    {
        return match;
    }

    public void setMatch(final XPathPatternNode match)
    {
        this.match = match;
    }

    public ExpandedName getName()
    {
        return name;
    }

    public void setName(final ExpandedName name)
    {
        this.name = name;
    }

    public Number getPriorityOverride()
    {
        return priorityOverride;
    }

    public void setPriorityOverride(final Number priorityOverride)
    {
        this.priorityOverride = priorityOverride;
    }

    public ExpandedName getMode()
    {
        return mode;
    }

    public void setMode(final ExpandedName mode)
    {
        this.mode = mode;
    }

    public TmInsideTemplateBodyList getTemplateBody()
    {
        return templateBody;
    }

    public void normalize()
    {
        for (final TmParamIterator pi = params.iterator(); pi.hasNext(); ) {
            pi.next().normalize();
        }
        templateBody.normalizeBodies();
    }

    @Override
    public void addChild(final TmNode c)
    {
        // The TmParam test comes first, so a node that is a param goes to the param list even if
        // it also counts as a body item; anything else throws UnsupportedOperationException.
        if (c instanceof TmParam) {
            params.append((TmParam) c);
        } else if (c instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody) c);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    public boolean hasChildren()
    {
        // True when at least one param or one body item exists; with both lists empty it is false.
        return !(params.size() <= 0 && templateBody.size() <= 0);
    }

    public TmNode[] getChildren()
    {
        // The params array is passed first and the body array second, so for params p1 and p2 and
        // body item b1 the children are p1, p2, b1.
        return concatChildren(params.toArray(), templateBody.toArray());
    }

    public TmParamList getParamList()
    {
        return params;
    }
}
