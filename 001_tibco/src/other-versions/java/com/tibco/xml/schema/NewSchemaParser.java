/*
 * Declares a parser that turns an InputSource into an SmSchema for a given namespace, and that
 * also takes part in the schema model, error, entity and location hint channels it extends.
 */
package com.tibco.xml.schema;

import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.channel.NamespaceEntityConsumer;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelSupplier;
import com.tibco.xml.validation.channel.LocationHintRegistry;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A schema parser.
 */
public interface NewSchemaParser extends
    SchemaModelConsumer,
    SchemaModelSupplier,
    ErrorSupplier,
    EntityConsumer,
    NamespaceEntityConsumer,
    LocationHintRegistry
{

    /**
     * Parses the source for the namespace, building components through cf; parse failures surface
     * as SAXException or IOException.
     */
    SmSchema parseSchema(InputSource source, String namespace, MutableComponentFactory cf) throws SAXException, IOException;

    /**
     * Parses the source for the namespace without passing a component factory on the call.
     */
    SmSchema parseSchema(InputSource source, String namespace) throws SAXException, IOException;
    
    void setComponentFactory(MutableComponentFactory cf);
}
