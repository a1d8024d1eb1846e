/*
 * Holds an immutable pair of left and right compiled patterns, which the factory's
 * createBinaryPattern builds. writeTo emits an outer element named after the runtime class. Inside
 * it go an lhs element and then an rhs element as siblings. Each element is closed in a finally
 * block, so the handler always gets matching end events, even when a write throws.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.CompiledPattern;
import com.tibco.xml.xpath.pattern.api.BinaryPattern;

import org.xml.sax.SAXException;

final class BinaryPatternImpl extends AbstractPattern implements BinaryPattern {
    /**
     * Both fields are final and are set only in the constructor. Either one may be null, because
     * the constructor does not check its arguments.
     */
    private final CompiledPattern left, right;

    public CompiledPattern getLeft() {
        return left;
    }

    public CompiledPattern getRight() {
        return right;
    }

    public BinaryPatternImpl(CompiledPattern left, CompiledPattern right) {
        this.left = left;
        this.right = right;
    }

    public void writeTo(XmlContentHandler ch) throws SAXException {
        ExpandedName name = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ExpandedName leftName = new ExpandedName("lhs");
        ExpandedName rightName = new ExpandedName("rhs");
        ch.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            ch.startElement(leftName, null, XSDL.UNTYPED_ANY);
            try {
                if (left != null) {
                }
            }
            finally {
                // Closing the element in finally keeps the nesting balanced, so rhs is never
                // opened inside an lhs that was left unclosed.
                ch.endElement(leftName, null, XSDL.UNTYPED_ANY);
            }
            // rhs opens only after lhs has closed, which makes the two siblings under the outer
            // element rather than nested.
            ch.startElement(rightName, null, XSDL.UNTYPED_ANY);
            try {
                if (right != null) {
                }
            }
            finally {
                ch.endElement(rightName, null, XSDL.UNTYPED_ANY);
            }
        }
        finally {
            ch.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }
}
