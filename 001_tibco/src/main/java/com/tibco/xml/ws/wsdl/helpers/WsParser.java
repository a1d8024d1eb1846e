/*
 * Declares a WSDL parser that reads a WsWsdl from an InputSource, optionally under a
 * TnsFlavorContext, and writes one to a Writer in plain or formatted form. Through the interfaces
 * it extends, it also takes part in the location-hint, error, entity and schema-model channels.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.channel.NamespaceEntityConsumer;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.LocationHintSupplier;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;

public interface WsParser extends LocationHintSupplier, ErrorSupplier, EntityConsumer, NamespaceEntityConsumer, SchemaModelConsumer, SchemaModelProvider
{
    WsWsdl parse( InputSource theSourceEntity ) throws WsException;

    WsWsdl parse( InputSource theEntity,
                  TnsFlavorContext tnsFlavorContext ) throws WsException;

    void write( WsWsdl theWsdl, Writer writer ) throws WsException, IOException;

    void writeFormatted( WsWsdl theWsdl, Writer writer ) throws WsException, IOException;

    /**
     * Setter and getter for the component factory; the getters below expose the handlers and
     * resolvers the parser uses for the channels it belongs to.
     */
    void setMutableComponentFactory( MutableComponentFactory factory );

    MutableComponentFactory getMutableComponentFactory();

    LocationHintHandler getLocationHintHandler();

    ErrorHandler getErrorHandler();

    EntityResolver getEntityResolver();

    NamespaceEntityResolver getNamespaceEntityResolver();
}
