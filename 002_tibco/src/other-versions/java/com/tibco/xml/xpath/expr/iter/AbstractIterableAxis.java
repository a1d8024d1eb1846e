package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Axis;

import org.xml.sax.SAXException;

/**
 * An abstract base class for iterable axis implementations.
 * Subclasses need implement only the iterator method.
 */
public abstract class AbstractIterableAxis implements IterableAxis
{
    private final Axis axis;

    /**
     * @param aAxis	the axis of the instance
     */
    public AbstractIterableAxis(final Axis aAxis)
    {
        // Rejecting a null axis here means getAxis never returns null and serialize never
        // dereferences null.
        if (aAxis == null) {
            throw new IllegalArgumentException("axis cannot be null");
        }

        axis = aAxis;
    }

    public Axis getAxis()
    {
        return axis;
    }

    /**
     * Writes one element named after the concrete subclass, stripped of qualifiers, whose text
     * content is the axis name.
     */
    public void serialize(XmlContentHandler handler) throws SAXException
    {
        //
        // Start the axis
        //
        final ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
        handler.startElement(name, null, XSDL.UNTYPED_ANY);

        //
        // Text content is the name of the axis
        //
        try {
            handler.text(axis.getName(), false);
        } finally {
            // The end tag is sent in finally so the element stays balanced even if writing the
            // text throws.
            handler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }
}
