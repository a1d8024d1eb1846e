package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

import org.xml.sax.SAXException;

/**
 *
 * A class containing common validation methods for validation checking of
 * schema, etc.
 *
 *
 */
public class XiValidator {

    /**
     * Validates a document node using the given namespace provider.
     * @param document document node
     * @param namespaces the namespace provider used for validation
     * @throws SAXException on validation error
     */
    public void validate( XiNode document, SmNamespaceProvider namespaces ) throws SAXException {
        if ( document == null ) {
            throw new IllegalArgumentException( "document parameter is null" );
        }

        // A whole document node is required. An element is rejected even if it is valid content.
        if ( document.getNodeKind() != XmlNodeKind.DOCUMENT ) {
            throw new IllegalArgumentException( "document parameter is not a document node kind" );
        }

        if ( namespaces == null ) {
            throw new IllegalArgumentException( "namespaces parameter is null" );
        }

        // A fresh validator per call, so calls share no validation state. Errors surface as
        // SAXException out of serialize.
        Validator_XmlContent_Remark_ExternalCache validator = new Validator_XmlContent_Remark_ExternalCache();
        validator.setNamespaceProvider( namespaces );
        // Validation runs as the document's content is streamed into the validator.
        document.serialize( validator );
    }

    /**
     * Validates a document node using the given namespace provider, passing content on to the output handler.
     * @param document document
     * @param namespaces the namespace provider used for validation
     * @param output output
     * @throws SAXException on validation error
     */
    public void validate( XiNode document, SmNamespaceProvider namespaces, XmlContentHandler output ) throws SAXException {
        if ( document == null ) {
            throw new IllegalArgumentException( "document parameter is null" );
        }

        if ( document.getNodeKind() != XmlNodeKind.DOCUMENT ) {
            throw new IllegalArgumentException( "document parameter is not a document node kind" );
        }

        if ( namespaces == null ) {
            throw new IllegalArgumentException( "namespaces parameter is null" );
        }

        if ( output == null ) {
            throw new IllegalArgumentException( "output parameter is null" );
        }

        // Here the validator also passes the content on to output as it checks it.
        Validator_XmlContent_Remark_ExternalCache validator = new Validator_XmlContent_Remark_ExternalCache( output );
        validator.setNamespaceProvider( namespaces );
        document.serialize( validator );
    }

    /**
     * This variant resolves schema components through a component provider rather than a namespace
     * provider.
     */
    void validateComponents( XiNode document, SmComponentProvider components, XmlContentHandler output ) throws SAXException {
        if ( document == null ) {
            throw new IllegalArgumentException( "document parameter is null" );
        }

        if ( document.getNodeKind() != XmlNodeKind.DOCUMENT ) {
            throw new IllegalArgumentException( "document parameter is not a document node kind" );
        }

        if ( components == null ) {
            throw new IllegalArgumentException( "components parameter is null" );
        }

        if ( output == null ) {
            throw new IllegalArgumentException( "output parameter is null" );
        }

        Validator_XmlContent_Remark_ExternalCache validator = new Validator_XmlContent_Remark_ExternalCache( output );
        validator.setComponentProvider( components );
        document.serialize( validator );
    }

}
