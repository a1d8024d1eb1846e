package com.tibco.xml.schema.helpers;

import com.tibco.io.uri.URI;
import com.tibco.sax.SmartEntityResolver;
import com.tibco.util.Debug;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;
import com.tibco.xml.schema.parse.SchemaParser;
import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.SchemaException;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.ValidationFactory;
import com.tibco.xml.validation.ValidationUtilities;
import com.tibco.xml.validation.XMLValidator;
import com.tibco.xml.validation.impl.SchemaErrorHandler;
import com.tibco.xml.validation.impl.SchemaMapImpl;

import java.io.InputStream;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Wrapper around a default schema space that builds the schema space from an XML
 * source that is validated against a the predefined schema in this package.
 * It implements a stack of SchemaSpaces which allows for nested schemaSpaces to be
 * imported.  This is usefull for referencing a schemaSpace which has its own
 * policies and settings.
 */
public class SchemaSpaceBuilder extends DefaultHandler {
	
	/**
	 * Shared by every parse. It holds only the schema for schema space configuration files and is
	 * filled once, in the static initializer below.
	 */
	private static final SchemaMap schemaMap;
	
	/**
	 * Warnings are dropped, but errors and fatal errors are rethrown, so the first problem in a
	 * configuration file ends the parse with a SAXParseException.
	 */
	private static final ErrorHandler rethrowingErrorHandler = new ErrorHandler() {
		public void warning(SAXParseException exception ){
			// ignore warnings
		}
		public void error(SAXParseException exception) throws SAXException{
			throw exception;
		}
		public void fatalError(SAXParseException exception) throws SAXException {
			throw exception;
		}
	};
	
	/** The schema for the schema space XML configuration file */
	public static final String SCHEMA = "/com/tibco/xml/schema/helpers/SchemaSpace.xsd";
	
	/** The namespace for the schema space XML configuration file */
	public static final String NAMESPACE = "http://www.tibco.com/namespaces/xmlsdk/schemaSpace";
	
	/** The tag name for the schema space configuration block */
	public static final String TAG_SCHEMASPACE = "schemaSpace";
	
	/** The prefix for policy names */
	protected static final String POLICY_NAME_PREFIX = "com.tibco.xml.schema.SmSchemaSpace.";//$NON-NLS-1$

	/** The tag name for specifying policies */
	protected static final String TAG_POLICY = "policy";
	
	/** The name for schema reference */
	protected static final String TAG_SCHEMAREF = "schemaRef";
	
	/** The name for DTD reference */
	protected static final String TAG_DTD = "DTD";
	
	// Attribute names
	
	/** The name of the location attribute */
	protected static final String ATTR_LOCATION = "location";
	
	/** The name of the namespace attribute */
	protected static final String ATTR_NAMESPACE = "namespace";
	
	/** the name of the policy name attribute */
	protected static final String ATTR_POLICY_NAME = "name";
	
	/** the name of the policy value attribute */
	protected static final String ATTR_POLICY_VALUE = "value";
	
	/** the name of the public ID attribute */
	protected static final String ATTR_DTD_PUBLIC_ID = "publicID";
	
	/** The schemaSpace being built */
	protected SmSchemaSpace m_space;
	
	/** A Stack of the SchemaSpaces that have been found so far */
	protected Stack m_spaces = new Stack();
	
	/** Entity resolver for resolving references to external stuff */
	protected EntityResolver m_resolver;
	
	/** The schema factory */
	protected SmFactory m_factory = SmFactory.newInstance();
	
	/** The error handler */
	protected ErrorHandler m_errors;
	
	static {
		schemaMap = ValidationFactory.createSchemaMap();
		
		// rethrow every schema error
		schemaMap.setErrorHandler(rethrowingErrorHandler);
		
		// check the schema space XML for errors
		schemaMap.setPolicy("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS", "true");
		
		// turn off automatic namespaces
		schemaMap.setPolicy("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE", "false");
		
		// initialise the schema map with the schema for schema space definitions
		InputStream in = SchemaSpaceBuilder.class.getResourceAsStream(SCHEMA);
		// A missing resource makes class initialization fail, and every later use of this class in
		// the same class loader then fails with NoClassDefFoundError.
		if (in == null) {
			throw new RuntimeException("can't load " + SCHEMA);
		}
		try {
			schemaMap.addSchema(new InputSource(in));
		} catch (SchemaException e) {
			// Only the message of the SchemaException is carried into the RuntimeException.
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Use a SchemaSpaceBuilder to build a SmSchemaSpace.
	 * @param inSource The InputSource to parse.
	 * @param entityResolver The entityResolver to use. 
	 * @param errorHandler The errorHandler to use.
	 * @return a SmSchemaSpace
	 * @throws SAXException for parsing problems
	 */
	public static SmSchemaSpace parseSchemaSpace(InputSource inSource,
												 EntityResolver entityResolver,
												 ErrorHandler errorHandler)
			throws SAXException {
		// With no resolver given, one is built from the system ID of the source, so inSource must
		// not be null.
		if (entityResolver == null) {
			entityResolver = new SmartEntityResolver(inSource.getSystemId());
		}
		if (errorHandler == null) {
			errorHandler = new PrintWriterErrorHandler(System.err);
		}
		// Each call gets its own builder, so the current space and the stack belong to one parse.
		// Nested schemaSpace files with a location come back through here with a builder of their
		// own.
		SchemaSpaceBuilder schemaSpaceBuilder = new SchemaSpaceBuilder(entityResolver, errorHandler);
		try {
			// The validator checks the file against SCHEMA while passing its SAX events to the
			// builder. Validation errors go to the rethrowing handler, not to errorHandler.
			XMLValidator validator = ValidationUtilities.createValidator(schemaMap, rethrowingErrorHandler);
			validator.setEntityResolver(entityResolver);
			validator.setContentHandler(schemaSpaceBuilder);
			
			// turn off schema location handling
			validator.setPolicy("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION", "false");
			validator.parse(inSource);
		} catch (SAXException exception) {
			// SAXExceptions pass through unchanged, and any other exception is wrapped in one.
			throw exception;
		} catch (Exception exception) {
			throw new SAXException(exception);
		}
		// Null if the document had no schemaSpace element.
		return schemaSpaceBuilder.getSchemaSpace();
	}
	
	/**
	 * Use a SchemaSpaceBuilder to build a SmSchemaSpace.
	 * @param inSource The InputSource to parse.
	 * @param entityResolver The entityResolver to use. 
	 * @param errorHandler The errorHandler to use.
	 * @return  a SchemaMap
	 * @throws SAXException for parsing problems
	 */
	public static SchemaMap parseSchemaMap(InputSource inSource,
										   EntityResolver entityResolver,
										   ErrorHandler errorHandler)
			throws SAXException {
		
		return new SchemaMapImpl(parseSchemaSpace(inSource, entityResolver, errorHandler));		
	}
	
	// SAX ContentHandler methods
	
	/*
	 *  (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement( String uri
						    , String localName
							, String qName
							, Attributes attrs
	)
			throws SAXException {
		try {
			// Policy names are written without the prefix. For example, name "AUTO_NAMESPACE"
			// becomes "com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE". The policy applies to
			// the innermost open space.
			if (TAG_POLICY.equals(localName)) {
				String policyName = new StringBuffer(POLICY_NAME_PREFIX).append(attrs.getValue(ATTR_POLICY_NAME)).toString();
				String policyValue = attrs.getValue(ATTR_POLICY_VALUE);
				m_space.setPolicy(policyName, policyValue);
			} else {
				InputSource source = null;
				String systemID = null;
				String location = attrs.getValue(ATTR_LOCATION);
				if (location != null) {
					// The location is resolved, with no public ID, for every element other than
					// policy, including tags that are ignored further down.
					source = m_resolver.resolveEntity(null, location);
				}
				if (TAG_SCHEMASPACE.equals(localName)) {
					// A schemaSpace with a location is read as a separate file. The parent is pushed
					// so that endElement restores it and adds the read space to it.
					if (location != null) {
						SmSchemaSpace s = parseSchemaSpace(source, m_resolver, m_errors);
						m_spaces.push(m_space);
						m_space = s;
					} else {
						// An inline space copies the policies its parent has at this point.
						// Policies the parent gets later are not copied. The parent is pushed so
						// that endElement can restore it.
						DefaultSchemaSpace space = new DefaultSchemaSpace();						
						if (m_space != null) {
							m_spaces.push(m_space);
							SmSupport.copyPolicies(m_space, space);
						}
						m_space = space;						
						m_space.setErrorHandler(new SchemaErrorHandler(m_errors));
					}
					return;
				} else if (TAG_SCHEMAREF.equals(localName)) {
					// schemaRef has no public ID
				} else if (TAG_DTD.equals(localName)) {
					// grab the publicID for DTDs
					systemID = attrs.getValue(ATTR_DTD_PUBLIC_ID);
				} else {
					// ignore unknown tag
					return;	
				}
				// schemaRef and DTD need a location that resolves. If the attribute is absent, the
				// message reads "unable to resolve: null".
				if (source == null) {
					throw new SAXException("unable to resolve: " + location);
				}
				if (systemID != null) {
					// For DTD this holds the publicID attribute, which becomes the public ID of
					// the source.
					source.setPublicId(systemID);
				}
				
				// grab the namespace, if any
				String namespace = attrs.getValue(ATTR_NAMESPACE);
				
				// create the schema
				m_factory.parse(source, m_space, namespace);
			}
		} catch (SAXException e) {
			throw e;
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/*
	 *  (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement( String uri
						  , String localName
						  , String qName
						  )
			throws SAXException {
		if (TAG_SCHEMASPACE.equals(localName)) {     
			// restore the previous schema space
			SmSchemaSpace child = m_space;
			// The outermost space stays current after its end tag, so getSchemaSpace can return
			// it.
			if (m_spaces.empty()) {
				m_space = child;
			} else {
				m_space = (SmSchemaSpace) m_spaces.pop();
				// An inner space is added to its parent only when it closes, after all of its own
				// content has been read.
				m_space.add(child);
			}
		}
	}
	
	/** @return The SchemaSpace that was built */
	public SmSchemaSpace getSchemaSpace() {
		return m_space;
	}
	
	/**
	 * Validate XML against a schema map configuration of a schema space.
	 * The first argument is a schema map resource which is used to configure
	 * a schema space which is then used to validate the XML given as second argument
	 * @param args schemaSpaceURI xml
	 */
	public static void main(String args[]) {
		try {
			// args[0] is the schema space configuration and args[1] the XML to validate. Every
			// failure, including missing arguments, is printed to System.out instead of being
			// thrown.
			URI.registerUsualSchemes();
			
			SchemaMap schemaMap = parseSchemaMap(new InputSource(args[0]), null, null);
			
			InputSource source = new InputSource(args[1]);
			ValidationUtilities.validateXML(source, schemaMap, null);
		} catch (Throwable t) {
			System.out.println(Debug.getStackTrace(t));
		}
	}
	
	/**
	 * @param resolver The entity resolver to use for resolving references to things all the way up the
	 * hierarchy of schema spaces.
	 * @param errors The errorHandler used for all creation and management of schemas and schema spaces
	 */
	public SchemaSpaceBuilder( EntityResolver resolver
							 , ErrorHandler errors
							 ) {
		// The factory gets the same resolver and error handler as the builder, so schemas loaded
		// from startElement resolve and report the same way.
		m_factory.setParser(new SchemaParser());
		m_factory.setEntityResolver(resolver);
		m_resolver = resolver;
		m_factory.setErrorHandler(errors);
		m_errors = errors;
	}
}
