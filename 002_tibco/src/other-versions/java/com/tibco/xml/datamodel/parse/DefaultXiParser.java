/*
 * Parses XML into an XiNode tree or streams it to an XmlContentHandler, with optional schema
 * validation, using one SAX XMLReader taken from SaxSupport at construction. Each parse installs
 * its own handler as both the content handler and the lexical handler: a SAXContent2XiNode
 * builder, a SAXContent2XmlContent adapter, or a validator that feeds a content handler. It then
 * runs the reader and swaps in a shared placeholder. The error handler is stored in m_errorHandler
 * and on the reader, and it also receives validation remarks. Every call rewires the same reader,
 * so a call that overlaps another replaces that call's handlers.
 */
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
 * An XiParser parses XML into an in-memory XML Information Set
 * representation. Different parsers can result in different
 * in-memory representations.
 *
 * <br>This parser is suitable for very strict XML documents,
 * which do not contain defaulted attributes [which require parsing with
 * the schema], and do not contain schema-only mixed = true elements.
 *
 */
public class DefaultXiParser implements XiParser {
    /**
     * Static, so every parser instance shares this one placeholder, which is installed after each
     * parse in place of the real handler.
     */
    private static SAXContent2XiNode defaultNodeHandler = new SAXContent2XiNode();

    public DefaultXiParser() {
    	this(null);
    }
    /**
     * nameCache may be null; the streaming parse then builds its adapter without a cache.
     */
    public DefaultXiParser(final ExpandedNameCache nameCache) {
        this.reader = SaxSupport.getXMLReader();
        // m_errorHandler already holds its initializer value here, because field initializers run
        // before a constructor body even though the fields are declared at the end of the class.
        this.reader.setErrorHandler(this.m_errorHandler); //initial error handling is thru ErrorThrower, not error handler
        this.nameCache = nameCache;
    }

   /**
    * A null entity resolver leaves the reader's current resolver in place, while a null error
    * handler restores the default. The handler is also stored in m_errorHandler because validated
    * parses read it when they start.
    */
   public void setParserHandlers(EntityResolver entityResolver, ErrorHandler errorHandler) {
        if (entityResolver != null) {
            reader.setEntityResolver(entityResolver);
        }
        if (errorHandler != null) {
            this.m_errorHandler = errorHandler;
        } else {
            // if they passed null for error handler, set it to our usual error thrower
            this.m_errorHandler = ErrorThrower.INSTANCE_EAT_WARNINGS;
        }
        reader.setErrorHandler(this.m_errorHandler);
   }

    /**
     * Passes the feature straight to the reader, which throws if it does not recognize or support
     * it; the setting stays in force for later parses on this instance.
     */
    public void setParserFeature(String f, boolean v) throws SAXNotRecognizedException, SAXNotSupportedException {
        reader.setFeature(f, v);
    }

    public void setParserProperty(String f, Object v) throws SAXNotRecognizedException, SAXNotSupportedException {
        reader.setProperty(f, v);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.datamodel.XiParser#parse(org.xml.sax.InputSource)
     */
    public XiNode parse(InputSource inputSource) throws SAXException, IOException {
        // Throws before the reader is touched, so a rejected call leaves the reader's handlers
        // unchanged.
        if(inputSource == null) {
            throw new IllegalArgumentException("No input source supplied");
        }
        SAXContent2XiNode xibuilder = new SAXContent2XiNode();
        reader.setContentHandler(xibuilder);
        // Through the standard SAX lexical-handler property, the builder also receives lexical
        // events such as comments and CDATA boundaries.
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", xibuilder);
        reader.parse(inputSource);
        XiNode ret = xibuilder.getDocument();
        // These resets run only after a successful parse; if parse throws, the builder stays
        // attached until the next call replaces it.
        reader.setContentHandler(defaultNodeHandler); // will help gc and avoids retaining data
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", defaultNodeHandler);
        // The base URI comes from the input's system id, which can be null when the input source
        // has none.
        ret.setBaseURI(inputSource.getSystemId());
        return ret;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.datamodel.XiParser#parse(org.xml.sax.InputSource, com.tibco.xml.channel.infoset.XmlContentHandler)
     */
    public void parse(InputSource inputSource, XmlContentHandler chandler) throws SAXException, IOException {
        if(inputSource == null) {
            throw new IllegalArgumentException("No input source supplied");
        }
        if(chandler == null) {
            throw new IllegalArgumentException("No output handler supplied");
        }
        SAXContent2XmlContent con2xi;
        if (nameCache == null) {
        	con2xi = new SAXContent2XmlContent(chandler);
        } else {
        	con2xi= new SAXContent2XmlContent(chandler,nameCache);
        }
        reader.setContentHandler(con2xi);
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", con2xi);
        reader.parse(inputSource);
        reader.setContentHandler(defaultNodeHandler); // will help gc and avoids retaining data
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", defaultNodeHandler);
    }



    /* (non-Javadoc)
     * @see com.tibco.xml.datamodel.XiParser#parse(org.xml.sax.InputSource, com.tibco.xml.schema.SmNamespaceProvider)
     */
    public XiNode parse(InputSource is, SmNamespaceProvider smNamespaceProvider) throws SAXException, IOException {
        // The namespace provider is wrapped as a component provider and parsed through the
        // tree-building overload.
        if (smNamespaceProvider == null) {
            throw new IllegalArgumentException("No schema component provider supplied");
        }
        return parse(is, new SmComponentProviderOnSmNamespaceProvider(smNamespaceProvider));
    }

    public void parse(InputSource is, SmNamespaceProvider smNamespaceProvider, XmlContentHandler ch) throws SAXException, IOException {
        // Streams validated events to ch; parseValidated performs the argument checks.
        parseValidated(is, new SmComponentProviderOnSmNamespaceProvider(smNamespaceProvider), ch);
    }

    private void parseValidated(InputSource is, SmComponentProvider smComponentProvider, XmlContentHandler ch)
    throws IOException, SAXException {
        if(is == null) {
            throw new IllegalArgumentException("No input source supplied");
        }
        if (smComponentProvider == null) {
            throw new IllegalArgumentException("No schema component provider supplied");
        }
        if(ch == null) {
            throw new IllegalArgumentException("No output handler supplied");
        }
        // The validator comes from a per-thread factory and reports remarks as errors through the
        // current m_errorHandler, so setParserHandlers must be called before parsing to redirect
        // them.
        ContentHandler saxContentValidator =
            StateDrivenXmlValidatorFactory
            .getThreadLocalFactory()
            .getSaxContentValidator(smComponentProvider, null, ch, new XmlRemarkToError(m_errorHandler));
        reader.setContentHandler(saxContentValidator);
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", saxContentValidator);
        reader.parse(is);
        reader.setContentHandler(defaultNodeHandler); // will help gc and avoids retaining data
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", defaultNodeHandler);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.datamodel.XiParser#parse(org.xml.sax.InputSource, com.tibco.xml.schema.SmComponentProvider)
     */
    public XiNode parse(InputSource is, SmComponentProvider smComponentProvider) throws SAXException, IOException {
        // XiBuilder collects the validated stream into a tree, which getNode() returns once
        // parsing has ended.
        XiBuilder xibuilder = new XiBuilder();
        parseValidated(is, smComponentProvider, xibuilder);
        XiNode ret = xibuilder.getNode();
        // is cannot be null here, because parseValidated rejects a null input first.
        ret.setBaseURI(is.getSystemId());
        return ret;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.datamodel.XiParser#parse(org.xml.sax.InputSource, com.tibco.xml.schema.channel.SchemaModelProvider)
     */
    public XiNode parse(InputSource is, SchemaModelProvider smp) throws SAXException, IOException {
        // Adapts the schema model provider and delegates to the component-provider overload.
        return parse(is, new SmComponentProviderOnSchemaModelProvider(smp));
    }

    private final XMLReader reader;
    protected ErrorHandler m_errorHandler = ErrorThrower.INSTANCE_EAT_WARNINGS;
    private final ExpandedNameCache nameCache;

}
