/*
 * Models xsl:call-template. It writes only a name attribute, and its report is built by the
 * inherited TemplateContentBinding logic. The statement label used is the general
 * unknown-statement label.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import org.xml.sax.SAXException;

/**
 * xsl:call-template: calls a named template, passing its xsl:with-param children. The called
 * template's output is not followed, so the output is left as it was.
 */
public class CallTemplateBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("call-template");

    /**
     * The called template's name; it is written as the name attribute and never changed after
     * construction.
     */
    private final String templateName;

    public CallTemplateBinding(BindingElementInfo elementInfo, String name, XsltVersion version) {
        super(elementInfo, version);
        this.templateName = name;
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getStatementLabel() {
        return Messages.StmtUnknown_label;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        // The name attribute is written through the same helper as variable bindings, so both are
        // written the same way.
        SetVariableBinding.writeNameAttribute(out, templateName);
    }
}
