/*
 * Models an xsl:param node: it holds the parameter's name, an optional select expression, an
 * optional declared sequence type and a list of template-body children. The three scalar fields
 * start null and are filled only through their setters. Children arrive through addChild, which
 * accepts template-body items alone, and normalize passes through to the body list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * <code>xsl:param</code>
 */
public final class Param extends MarkupNode
    implements TmParam
{
    private ExpandedName name;

    private QmExprBundle select;

    private SmSequenceTypeBundle type;

    /**
     * Created once and never replaced, so the list handed out by getTemplateBody stays the same
     * object that addChild fills.
     */
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();

    public Param(TmNode context)
    {
        super(context);
    }

    public Param(TmNode context, int lineNumber, int columnNumber)
    {
        super(context, lineNumber, columnNumber);
    }

    public ExpandedName getXmlName()
    {
        return XslConstants.XSL_PARAM;
    }

    public ExpandedName getName()
    {
        return name;
    }

    public void setName(final ExpandedName name)
    {
        this.name = name;
    }

    public QmExprBundle getSelect()
    {
        return select;
    }

    public void setSelect(final QmExprBundle select)
    {
        this.select = select;
    }

    public SmSequenceTypeBundle getType()
    {
        return type;
    }

    public void setType(SmSequenceTypeBundle type)
    {
        this.type = type;
    }

    public TmInsideTemplateBodyList getTemplateBody()
    {
        return templateBody;
    }

    /**
     * Any node that is not a template-body item is refused with UnsupportedOperationException
     * rather than ignored.
     */
    @Override
    public void addChild(TmNode c)
    {
        if (c instanceof TmInsideTemplateBody)
        {
            templateBody.add((TmInsideTemplateBody) c);
        }
        else
        {
            throw new UnsupportedOperationException();
        }
    }

    public boolean hasChildren()
    {
        return templateBody.size() > 0;
    }

    public TmNode[] getChildren()
    {
        // With an empty body the inherited EMPTY_NODES is returned instead of a new zero-length
        // array.
        return templateBody.size() != 0 ? templateBody.toArray() : EMPTY_NODES;
    }

    public void normalize()
    {
        templateBody.normalizeBodies();
    }
}
