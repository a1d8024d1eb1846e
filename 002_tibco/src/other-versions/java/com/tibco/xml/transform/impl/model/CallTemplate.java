/*
 * Models an xsl:call-template instruction. The template name is set separately through setName,
 * and addChild accepts only with-param nodes, which it keeps in order. Text children are rejected
 * with a message quoting the characters, and any other type is rejected by class name. emitTo
 * writes the call element with its name attribute and one empty with-param element per parameter;
 * the parameter content itself is not written.
 */
package com.tibco.xml.transform.impl.model;

import static com.tibco.xml.transform.impl.XslNames.ATTR_NAME;
import static com.tibco.xml.transform.impl.XslNames.XSL_CALL_TEMPLATE;
import static com.tibco.xml.transform.impl.XslNames.XSL_WITH_PARAM;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.model.TmCallTemplate;
import com.tibco.xml.transform.model.TmCharacters;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.transform.model.TmWithParamIterator;
import com.tibco.xml.transform.model.TmWithParamList;

import org.xml.sax.SAXException;

public final class CallTemplate extends MarkupExpr implements TmCallTemplate {

    /**
     * Null until setName is called; emitTo passes it unchanged to the name attribute.
     */
    private ExpandedName name;
    
    private final WithParamListImpl withParamList = new WithParamListImpl();
    
    public CallTemplate(TmNode parent, int line, int col) {
        super(parent, line, col);
    }
    public ExpandedName getXmlName() {
        return XSL_CALL_TEMPLATE;
    }
    
    public ExpandedName getName() {
        return name;
    }
    public void setName(ExpandedName name) {
        this.name = name;
    }
    
    public TmWithParamList getWithParamList() {
        return withParamList;
    }
    
    @Override
    public void addChild(TmNode child) {
        if (child instanceof TmWithParam) {
            withParamList.add((TmWithParam)child);
        } else if (child instanceof TmCharacters) {
            TmCharacters chars = (TmCharacters)child;
            // Text gets its own message showing the characters, so stray text "x" yields chars='x'
            // instead of a class name.
            throw new IllegalArgumentException("chars='" + chars.getStringValue() + "'");
        } else {
            throw new IllegalArgumentException(child.getClass().getName());
        }
    }
    public boolean hasChildren() {
        return withParamList.size() > 0;
    }
    
    public TmNode[] getChildren() {
        return withParamList.toArray();
    }

    public void normalize() {
        // Only the with-param children are normalized; the name is left as set.
        TmWithParamIterator it = withParamList.iterator();
        while (it.hasNext()) {
            it.next().normalize();
        }
    }


    public void emitTo(XmlContentHandler defaultXmlContentHandler) throws SAXException {
        defaultXmlContentHandler.startElement(XSL_CALL_TEMPLATE, null, XSDL.UNTYPED_ANY);
        try {
            defaultXmlContentHandler.attribute(ATTR_NAME, name, null);
            // one empty with-param element per parameter
            for (int i = 0; i < withParamList.toArray().length; i++) {
                defaultXmlContentHandler.startElement(XSL_WITH_PARAM, null, XSDL.UNTYPED_ANY);
                defaultXmlContentHandler.endElement(XSL_WITH_PARAM, null, XSDL.UNTYPED_ANY);
            }
            
        } finally {
            // Closed in finally, so the end event is sent even if the attribute or a parameter
            // element throws.
            defaultXmlContentHandler.endElement(XSL_CALL_TEMPLATE, null, XSDL.UNTYPED_ANY);
        }
    }
}
