/*
 * A pattern node holding an axis source, an expanded name and a string-expression predicate. The
 * name and the predicate have setters; the source does not. writeTo emits an element named after
 * the runtime class. Inside it goes a single axis element whose text is source.getName(). Only the
 * axis is written, not the name or the predicate.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.api.NamedPredicatePattern;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.expr.StringExpr;

import org.xml.sax.SAXException;

final class NamedPredicatePatternImpl extends AbstractPattern implements NamedPredicatePattern {

    private XPathAxis source;

    private ExpandedName name;

    private StringExpr predicate;

    public XPathAxis getSource() {
        return source;
    }

    public NamedPredicatePatternImpl(XPathAxis source, ExpandedName name, StringExpr s) {
        this.source = source;
        this.name = name;
        this.predicate = s;
    }

    public ExpandedName getName() {
        return name;
    }

    public void setName(ExpandedName name) {
        this.name = name;
    }

    public StringExpr getPredicate() {
        return this.predicate;
    }

    public void setPredicate(StringExpr s) {
        this.predicate = s;
    }

    public void writeTo(XmlContentHandler ch) throws SAXException {
        // This local variable shadows the name field, so inside writeTo the bare name means the
        // element name, not the pattern's expanded name.
        ExpandedName name = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ExpandedName axisName = new ExpandedName("axis");
        ch.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            ch.startElement(axisName, null, XSDL.UNTYPED_ANY);
            try {
                // A null source throws NullPointerException here; the finally blocks still emit
                // both end events, innermost first.
                ch.text(source.getName(), false);
            }
            finally {
                ch.endElement(axisName, null, XSDL.UNTYPED_ANY);
            }
        }
        finally {
            ch.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }
}
