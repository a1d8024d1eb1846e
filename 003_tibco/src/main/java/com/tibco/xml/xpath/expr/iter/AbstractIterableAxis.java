package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Axis;

import org.xml.sax.SAXException;

/**
 * An abstract implementation of {@link IterableAxis}.
 */
public abstract class AbstractIterableAxis implements IterableAxis {

    private final Axis axis;

    /**
     * Constructor for AbstractIterableAxis.
     */
    public AbstractIterableAxis(Axis axis) {
        // Rejecting null here lets getAxis and serialize rely on a non-null axis for the object's
        // whole life.
        if (null == axis) {
            throw new IllegalArgumentException("axis cannot be null");
        }
        this.axis = axis;
    }

    /** {@inheritDoc} */
    @Override
    public Axis getAxis() { return axis; }

    /**
     * Output a minimal representation of this object.
     * @param content the handler receiving the output.
     */
    @Override
    public void serialize(XmlContentHandler content) throws SAXException {
        // The element is named after the runtime class with its qualifiers stripped, so each
        // subclass serializes under its own name.
        ExpandedName en = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
        content.startElement(en,
                             null,
                             XSDL.UNTYPED_ANY);
        // The finally block emits endElement even if text throws, so the start and end events stay
        // paired.
        try {
            content.text(axis.getName(), false);
        } finally {
            content.endElement(en, null, XSDL.UNTYPED_ANY);
        } // try
    }

}
