/*
 * Parses XML from a SAX InputSource with one XMLReader held for the life of the object, either
 * building an XiNode tree or forwarding events to an XmlContentHandler, with or without schema
 * validation. Each parse call installs a fresh handler as both the reader's content handler and
 * its lexical handler and then runs the reader, so calls on one instance share reader state and
 * must not overlap. The validating overloads turn namespace or schema-model providers into an
 * SmComponentProvider and meet in parseWithValidation. Errors go to m_errorHandler, which
 * setParserHandlers can replace.
 */
package com.tibco.xml.datamodel.parse;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.names.NameFactory;
import com.tibco.xml.processor.SAXContent2XmlContent;
import com.tibco.xml.processor.XiTreeBuilder;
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
 * This is the guts of the parser implementation for converting different
 * Input streams/
 */
public class DefaultXiParser implements XiParser {
	
	/**
	 * Reader instance which does all of the XML parsing.
	 */
	private final XMLReader reader;
	
	/**
	 * Receives the reader's errors and, wrapped in XmlRemarkToError, validation remarks, so both
	 * paths report to one handler.
	 */
	protected ErrorHandler m_errorHandler = ErrorThrower.INSTANCE_EAT_WARNINGS;
	
	/**
	 * Optional name factory, used only by the non-validating event parse; null selects the
	 * single-argument SAXContent2XmlContent constructor.
	 */
	private final NameFactory options;
	

	/**
	 * Set entity resolver and error handler.
	 * If errorHandler is null the ErrorThrower instance is used.
	 */
	public void setParserHandlers(
			final EntityResolver entityResolver,
			final ErrorHandler errorHandler) {
		
		// A null resolver leaves whatever resolver the reader already has.
		if (entityResolver != null) {
			reader.setEntityResolver(entityResolver);
		}
		
		// A null handler puts the default back rather than keeping the previous handler.
		if (errorHandler != null) {
			m_errorHandler = errorHandler;
		} else {
			m_errorHandler = ErrorThrower.INSTANCE_EAT_WARNINGS;
		}
		// Set after the field so the reader and later validating parses, which wrap
		// m_errorHandler, report to the same handler.
		reader.setErrorHandler(m_errorHandler);
	}
	
	public void setParserFeature(String featureId, boolean state)
	throws SAXNotRecognizedException, SAXNotSupportedException {
		
		// Passed straight to the reader; an unrecognized or unsupported id throws the reader's SAX
		// exception unchanged.
		reader.setFeature(featureId, state);
	}
	
	public void setParserProperty(String propertyId, Object property)
	throws SAXNotRecognizedException, SAXNotSupportedException {
		
		reader.setProperty(propertyId, property);
	}
	
    /**
     * Parse XML input and return XiNode tree.
     */
	public XiNode parse(final InputSource input) throws SAXException, IOException {
		if (input == null) {
			throw new IllegalArgumentException("No input source supplied");
		}
		
		final XiTreeBuilder treeBuilder = new XiTreeBuilder();
		reader.setContentHandler(treeBuilder);
		// Registering the builder as the standard SAX lexical handler lets comments, CDATA
		// boundaries and DTD events reach the tree; a reader that rejects the property throws
		// here, before any parsing.
		reader.setProperty("http://xml.org/sax/properties/lexical-handler", treeBuilder);
		
		reader.parse(input);
		XiNode doc = treeBuilder.getDocument();
		// The base URI is the input's system id, which is null when the source was built from a
		// stream or reader without one.
		doc.setBaseURI(input.getSystemId());
	    return doc;
	}

    /**
     * Parse XML input and generate XML processor events.
     */
	public void parse(final InputSource input, final XmlContentHandler xmlContentHandler)
	throws SAXException, IOException {
		
		if (input == null) {
			throw new IllegalArgumentException("No input source supplied");
		}
		if (xmlContentHandler == null) {
			throw new IllegalArgumentException("No output handler supplied");
		}

        final SAXContent2XmlContent saxAdapter;
		// Without a name factory the one-argument adapter constructor is used.
		if (options == null) {
			saxAdapter = new SAXContent2XmlContent(xmlContentHandler);
		} else {
			saxAdapter = new SAXContent2XmlContent(xmlContentHandler, options);
		}

		reader.setContentHandler(saxAdapter);
		// Same lexical-handler wiring as the tree-building parse, so comments reach the output
		// handler too.
		reader.setProperty("http://xml.org/sax/properties/lexical-handler", saxAdapter);
		reader.parse(input);
	}

    /**
     * Parse, validate and return XiNode tree.
     */
    public XiNode parse(final InputSource input, final SmNamespaceProvider provider) throws SAXException, IOException {
    	// Checked here because the wrapper would otherwise be built around null; input is checked
    	// later, in parseWithValidation.
    	if (provider == null) throw new IllegalArgumentException("No schema component provider supplied");
    	final SmComponentProvider schemaCache = new SmComponentProviderOnSmNamespaceProvider(provider);
    	return parse(input, schemaCache);
    }
    
    /**
     * Parse and validate, generate XML processor events.
     */
    public void parse(
    		final InputSource input,
    		final SmNamespaceProvider provider,
    		final XmlContentHandler handler) throws SAXException, IOException {
        final SmComponentProvider schemaCache = new SmComponentProviderOnSmNamespaceProvider(provider);
        parseWithValidation(input, schemaCache, handler);
    }


	/**
	 * Parse, validate and generate XML processor events.
	 */
	private void parseWithValidation(
			final InputSource input,
			final SmComponentProvider schemaCache,
			final XmlContentHandler handler) throws IOException, SAXException {
		
		if (input == null) throw new IllegalArgumentException("No input source supplied");
		if (schemaCache == null) throw new IllegalArgumentException("No schema component provider supplied");
		if (handler == null) throw new IllegalArgumentException("No output handler supplied");
		
		final StateDrivenXmlValidatorFactory factory = StateDrivenXmlValidatorFactory.getThreadLocalFactory();
		// The validator receives the reader's SAX events, passes validated events on to handler,
		// and reports remarks as errors to m_errorHandler.
		final ContentHandler saxHandler =
			factory.getSaxContentValidator(schemaCache, null, handler, new XmlRemarkToError(m_errorHandler));

		reader.setContentHandler(saxHandler);
		reader.setProperty("http://xml.org/sax/properties/lexical-handler", saxHandler);
		reader.parse(input);
	}

	/**
	 * Parse, validate and return XiNode tree.
	 */
    public XiNode parse(final InputSource input, final SmComponentProvider schemaCache) throws SAXException, IOException {
        // XiBuilder collects the validated events into a node; null input is rejected inside
        // parseWithValidation before input.getSystemId is reached.
        final XiBuilder xiBuilder = new XiBuilder();
        parseWithValidation(input, schemaCache, xiBuilder);
		XiNode doc = xiBuilder.getNode();
		doc.setBaseURI(input.getSystemId());
	    return doc;
	}
    
    /**
     * Parse, validate and return XiNode tree.
     */
	public XiNode parse(final InputSource input, final SchemaModelProvider provider) throws SAXException, IOException {
		// Adapts the schema-model provider and reuses the component-provider overload, so
		// validation and base URI handling match it.
		final SmComponentProvider schemaCache = new SmComponentProviderOnSchemaModelProvider(provider);
		return parse(input, schemaCache);
	}

    public DefaultXiParser() {
    	// Null means event parsing uses the one-argument SAXContent2XmlContent constructor.
    	this(null);
    }

    public DefaultXiParser(NameFactory options) {
		reader = SaxSupport.getXMLReader();
		// Installs the default handler at construction so parses run before setParserHandlers
		// still report through m_errorHandler.
		reader.setErrorHandler(m_errorHandler);
		this.options= options;
    }
}
