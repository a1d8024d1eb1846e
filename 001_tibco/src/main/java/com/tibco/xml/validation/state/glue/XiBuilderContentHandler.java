/*
 * Answers validation-context queries from the node an XiBuilder is currently on, optionally
 * narrowed to one of its attributes, and holds a locator.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.validation.state.ValidationContext;

import org.xml.sax.Locator;

/**
 * ValidationContext over the current node of an XiBuilder.
 */
public class XiBuilderContentHandler
    implements ValidationContext
{

    private XiBuilder next;

    private Locator locator;

    /**
     * Set through setElementName; when non-null, getContext targets that attribute of the current
     * node.
     */
    private ExpandedName attributeName;

    public XiBuilderContentHandler(XiBuilder next)
    {
        this.next = next;
    }


    public void setBuilder(XiBuilder next)
    {
        this.next = next;
        // Swapping the builder discards the locator but keeps attributeName.
        this.locator = null;
    }


    // ValidationContext methods

    public XmlContext getContext()
    {
        // Read on every call, so the context follows wherever the builder is now.
        XiNode temp = next.getNode();
        XiNode context;
        if (this.attributeName != null) {
            context = temp.getAttribute(this.attributeName);
        } else {
            context = temp;
        }
        return new XmlContextOnXmlCursor(new XmlCursor4XiNode(context));
    }

    public void setElementName(ExpandedName name)
    {
        this.attributeName = name;
    }

    public Locator getLocator()
    {
        return locator;
    }

    public void setLocator(Locator locator)
    {
        this.locator = locator;
    }

}
