package com.tibco.xml.schema;

import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.channel.NamespaceEntityConsumer;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelSupplier;
import com.tibco.xml.validation.channel.LocationHintSupplier2;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A schema parser which allows providing a custom instance of
 * {@link MutableComponentFactory}.
 */
public interface NewSchemaParser extends
        EntityConsumer, ErrorSupplier,
        NamespaceEntityConsumer, SchemaModelConsumer, SchemaModelSupplier,
        LocationHintSupplier2
{
    /**
     * Parses a schema from the given source.
     */
    public SmSchema parseSchema(InputSource src, String baseURI) throws SAXException, IOException;

    /**
     * Sets the MutableComponentFactory that components are created from. The three-argument
     * parseSchema below names its factory per call instead of using this one.
     */
    public void setComponentFactory(MutableComponentFactory factory);
    
    /**
     * The same as {@link #parseSchema(InputSource,String)} except the specified MutableComponentFactory
     * is used.
     *
     * @param src the schema source data
     * @param baseURI the base URI associated with the data
     * @param factory the specified MutableComponentFactory to create the components from.
     * @return The resulting schema.
     */
    public SmSchema parseSchema(InputSource src, String baseURI, MutableComponentFactory factory) throws SAXException, IOException;
}
