package com.tibco.xml.datamodel.parse;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.datamodel.nodes.SAXContent2XiNode;
import com.tibco.xml.namecache.ExpandedNameCache;
import com.tibco.xml.processor.SAXContent2XmlContent;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.helpers.SmComponentProviderOnSchemaModelProvider;
import com.tibco.xml.schema.helpers.SmComponentProviderOnSmNamespaceProvider;
import com.tibco.xml.validation.factory.state.StateDrivenXmlValidatorFactory;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Wrapper class for XiParser to be able to set a default (no-op) handler
 * and features on each parse.
 */
public class DefaultXiParser
    implements XiParser
{
    /** Default implementation. */
    private static SAXContent2XiNode defaultHandler = new SAXContent2XiNode();

    /** SAX parser. */
    private final XMLReader xmlReader;

    /** The Error handler. */
    protected ErrorHandler m_errorHandler = ErrorThrower.INSTANCE_EAT_WARNINGS;
    
    /**
     * Null is allowed: parse(InputSource, XmlContentHandler) then builds its converter without a
     * cache. No other parse method reads this field.
     */
    private final ExpandedNameCache nameCache;
    
    /**
     * Creates a new instance with no cache.
     * Note that parser implementations need not be thread-safe, so each
     * thread should have its own instance of the parser.
     */
    public DefaultXiParser() {
        // Delegates with no name cache.
        this(null);
    }
    
    /**
     * Creates a new instance with an ExpandedNameCache.
     * @param nameCache the cache to use.
     */
    public DefaultXiParser(ExpandedNameCache nameCache) {
        // A single reader serves every parse on this instance. Handlers are swapped on it for each
        // call, so one instance cannot run two parses at once.
        xmlReader = SaxSupport.getXMLReader();
        // Registered at once, so a parse run before setParserHandlers still reports errors and
        // ignores warnings.
        xmlReader.setErrorHandler(m_errorHandler);
        this.nameCache = nameCache;
    }

    // Implement XiParser

    public void setParserHandlers(EntityResolver entityResolver, ErrorHandler errorHandler) {
        // A null resolver leaves whatever resolver the reader already has.
        if (entityResolver != null) {
            xmlReader.setEntityResolver(entityResolver);
        }
        if (errorHandler != null) {
            m_errorHandler = errorHandler;
        } else {
            // A null error handler restores the default instead of clearing it. m_errorHandler is
            // therefore never null, and the validating path passes it on without a check.
            m_errorHandler = ErrorThrower.INSTANCE_EAT_WARNINGS;
        }
        // The reader keeps its own reference, so the field and the reader must be updated
        // together.
        xmlReader.setErrorHandler(m_errorHandler);
    }

    public void setParserFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        xmlReader.setFeature(name, value); 
    }
    
    public void setParserProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
        xmlReader.setProperty(name, value); 
    }
    
    public XiNode parse(InputSource input) throws SAXException, IOException {
        if (input == null) {
            throw new IllegalArgumentException("No input source supplied");
        }
        // create node builder
        SAXContent2XiNode b2xinode = new SAXContent2XiNode();

        // set node builder in xml reader
        xmlReader.setContentHandler(b2xinode);
        // The same builder also takes lexical events (comments, CDATA, DTD), so these reach the
        // tree as well as the element content.
        xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", b2xinode);

        // parse doc
        xmlReader.parse(input);

        // get doc node that was built
        XiNode docnode = b2xinode.getDocument();

        // reset node handler in xmlreader to shared default (no-op) implementation
        xmlReader.setContentHandler(defaultHandler);
        // Switching back to the shared handler drops the reader's reference to this call's builder
        // and the tree it holds.
        xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", defaultHandler);

        // set baseURI of the doc node
        docnode.setBaseURI(input.getSystemId());

        return docnode;
    }

    
    /**
     * Streams the parse events straight to out without building a tree.
     */
    public void parse(InputSource input, XmlContentHandler out) 
        throws SAXException, IOException {
        if (input == null) {
            throw new IllegalArgumentException("No input source supplied");
        }
        if (out == null) {
            throw new IllegalArgumentException("No output handler supplied");
        }

        // create content handler
        SAXContent2XmlContent handler = nameCache == null? 
                new SAXContent2XmlContent(out)
                : new SAXContent2XmlContent(out, nameCache);

        // set node builder in xml reader
        xmlReader.setContentHandler(handler);
        xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);

        // parse doc
        xmlReader.parse(input);

        // reset node handler in xmlreader to shared default (no-op) implementation
        xmlReader.setContentHandler(defaultHandler);
        xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", defaultHandler);
    }
    
    /**
     * The provider is checked here because the wrapper is built before parseWithProvider runs its
     * own checks.
     */
    public XiNode parse(InputSource input, SmNamespaceProvider provider)
        throws SAXException, IOException
        
    {
        if (provider == null) {
            throw new IllegalArgumentException("No schema component provider supplied");
        }
        SmComponentProvider csp = new SmComponentProviderOnSmNamespaceProvider(provider);
        
        return parse(input, csp);
    }
    
    public void parse(InputSource input, SmNamespaceProvider provider, XmlContentHandler out)
        throws SAXException, IOException
    {
        SmComponentProvider csp = new SmComponentProviderOnSmNamespaceProvider(provider);
        // The input and out checks happen inside parseWithProvider.
        parseWithProvider(input, csp, out);
    }
    
    /**
     * Validates while parsing. Remarks from the validator go through XmlRemarkToError to the
     * current m_errorHandler, so setParserHandlers decides how validation errors are handled too.
     */
    private void parseWithProvider(InputSource input, SmComponentProvider provider, XmlContentHandler out)
        throws IOException, SAXException
    {
        if (input == null) {
            throw new IllegalArgumentException("No input source supplied");
        }
        if (provider == null) {
            throw new IllegalArgumentException("No schema component provider supplied");
        }
        if (out == null) {
            throw new IllegalArgumentException("No output handler supplied");
        }
        
        // todo: re-use this instance instead of creating each time?
        StateDrivenXmlValidatorFactory factory = StateDrivenXmlValidatorFactory.getThreadLocalFactory();
        ContentHandler handler = factory.getSaxContentValidator(provider, null,
            out, new XmlRemarkToError(m_errorHandler));
        
        // hook validator into xml reader
        xmlReader.setContentHandler(handler);
        xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);

        // parse doc
        xmlReader.parse(input);

        // restore the content handler in xmlreader to shared default (no-op) implementation
        xmlReader.setContentHandler(defaultHandler);
        xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", defaultHandler);
    }

    public XiNode parse(InputSource input, SmComponentProvider provider)
        throws SAXException, IOException
        
    {
        // create node builder
        XiBuilder b2xinode = new XiBuilder();
        
        // This call rejects a null input before getSystemId is read below.
        parseWithProvider(input, provider, b2xinode);
        
        XiNode docnode = b2xinode.getNode();
        
        // The base URI is the input's system id, which is null when the source has none.
        docnode.setBaseURI(input.getSystemId());
        
        return docnode;
    }

    /**
     * Parse with a provider for a schema model.
     */
    public XiNode parse(final InputSource input, SchemaModelProvider provider) throws SAXException, IOException {
        SmComponentProvider csp = new SmComponentProviderOnSchemaModelProvider(provider);
        return parse(input, csp);
    }

}
