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
 * <code>SchemaSpaceBuilder</code> is an xml parser that creates a
 * schema space from a schema space xml file.
 *		<p>
 *		Schema spaces can contain policies, schema references, DTDs
 * and other schema spaces.
 *		<p>
 * The schema space document is validated against a built-in schema, and a
 * <code>SchemaSpaceBuilder</code> is set as the content handler on the
 * resulting <code>XMLValidator</code>.
 *
 * @see com.tibco.xml.schema.SmSchemaSpace
 */
public class SchemaSpaceBuilder  extends DefaultHandler {

	/**
	 * Parse a schema space document.
	 * @return the created schema space
	 * @throws SAXException
	 */
	public static SmSchemaSpace parseSchemaSpace(InputSource source, EntityResolver er, ErrorHandler eh) throws SAXException {
		// Defaults are a SmartEntityResolver built from the source's system id, with errors
		// printed to System.err.
		if (er == null) {
			er = new SmartEntityResolver(source.getSystemId());
		}
		if (eh == null) {
			eh = new PrintWriterErrorHandler(System.err);
		}
		SchemaSpaceBuilder b = new SchemaSpaceBuilder(er, eh);
		try {
			// The document itself is checked against the built-in SchemaSpace.xsd with a handler
			// that throws. The caller's eh only reaches the builder and the schemas it parses.
			XMLValidator v = ValidationUtilities.createValidator(builtInSchemaMap, throwingErrorHandler);
			v.setEntityResolver(er);
			v.setContentHandler(b);
			v.parse(source);
			v.setPolicy("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION", "false");
			return b.getSchemaSpace();
		} catch (SAXException se) {
			// SAXExceptions pass through unchanged, and any other exception is wrapped.
			throw se;
		}  catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * parseSchemaMap
	 * @return the new schema map
	 * @throws SAXException
	 */
	public static SchemaMap parseSchemaMap(InputSource source, EntityResolver er, ErrorHandler eh) throws SAXException {
		return new SchemaMapImpl(parseSchemaSpace(source, er, eh));
	}

	/**
	 * Construct a SchemaSpaceBuilder with entity and error handlers as specified.
	 */
	public SchemaSpaceBuilder(EntityResolver resolver, ErrorHandler errors) {
		m_factory.setParser(new SchemaParser());
		m_factory.setEntityResolver(resolver);
		m_resolver = resolver;
		m_factory.setErrorHandler(errors);
		m_errors = errors;
	}

	/**
	 * Handle an element start. An <code>SmSchemaSpace</code> element is recognized,
	 * and treated as a node context under which policies,
	 * other schema spaces, and schemas may be found.
	 */
	public void startElement(String namespaceIgnored,
							 String localName,
							 String qName,
							 Attributes atts)
	throws SAXException {
		try {
			// The policy name gets POLICY_NAME_PREFIX, so name "X" sets
			// "com.tibco.xml.schema.SmSchemaSpace.X" on the current space.
			if (TAG_POLICY.equals(localName))	{
				String policyname = atts.getValue("name");
				m_space.setPolicy(POLICY_NAME_PREFIX + policyname, atts.getValue("value"));
			} else {
				String loc = atts.getValue("location");
				// The location is resolved once for every non-policy element, including elements
				// ignored below.
				InputSource isrc = (loc == null) ? null : m_resolver.resolveEntity(null, loc);
				if (TAG_SCHEMASPACE.equals(localName)) {
					if (loc != null) {
						// A schemaSpace with a location is parsed recursively with the same
						// resolver and errors, and the result is added as a child of the current
						// space.
						SmSchemaSpace ref = parseSchemaSpace(isrc, m_resolver, m_errors);
						m_spaces.push(m_space);
						m_space = ref;
					} else {
						// An inline schemaSpace opens a nested space that copies the enclosing
						// space's policies. The enclosing space waits on the stack until
						// endElement.
						DefaultSchemaSpace newspace = new DefaultSchemaSpace();
						if (m_space != null) {
							m_spaces.push(m_space);
							SmSupport.copyPolicies(m_space, newspace);
						}
						m_space = newspace;
						m_space.setErrorHandler(new SchemaErrorHandler(m_errors));
					}
				} else {
					String ext = null;
					if (TAG_SCHEMAREF.equals(localName)) {
						// schema references carry no public ID
					} else if (TAG_DTD.equals(localName)) {
						ext = atts.getValue("publicID");
					} else {
						// Elements other than schemaSpace, schemaRef and DTD are ignored.
						return;
					}
					// schemaRef and DTD need a location that resolves.
					if (isrc == null) {
						throw new SAXException("unable to resolve: " + loc);
					}
					if (ext != null) {
						isrc.setPublicId(ext);
					}
					String namespace = atts.getValue("namespace");
					// A missing namespace attribute is passed on as null.
					m_factory.parse(isrc, m_space, namespace);
				}
			}
		} catch (SAXException se) {
			throw se;
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void endElement(String namespace, String localName, String qName) throws org.xml.sax.SAXException {
		// Closing the outermost space leaves it as the result. Closing a nested one restores its
		// parent from the stack and adds the nested space to it.
		if (TAG_SCHEMASPACE.equals(localName)) {
			// Return the subordinate space to the enclosing space, if any.
			SmSchemaSpace subSpace = m_space;
			if (m_spaces.empty()) {
				m_space = subSpace;
			} else {
				m_space = (SmSchemaSpace)m_spaces.pop();
				m_space.add(subSpace);
			}
		}
	}
	
	public SmSchemaSpace getSchemaSpace() {
		return m_space;
	}

	/**
	 * args[0] is the schema space document, and args[1] is the XML document validated against it.
	 */
	public static void main(String[] args) {
		try {
			URI.registerUsualSchemes();
			SchemaMap schemaMap = parseSchemaMap(new InputSource(args[0]), null, null);
			InputSource xmlSrc = new InputSource(args[1]);
			ValidationUtilities.validateXML(xmlSrc, schemaMap, null);
		} catch (Throwable t) {
			System.out.println(Debug.getStackTrace(t));
		}
	}

	protected SmSchemaSpace m_space;
	protected Stack m_spaces = new Stack();
	protected EntityResolver m_resolver;
	protected SmFactory m_factory = SmFactory.newInstance();
	protected ErrorHandler m_errors;

	private static final SchemaMap builtInSchemaMap = ValidationFactory.createSchemaMap();
	public static final String SCHEMA = "/com/tibco/xml/schema/helpers/SchemaSpace.xsd";
	/**
	 * Warnings are ignored, while errors and fatal errors abort the parse.
	 */
	private static final ErrorHandler throwingErrorHandler = new ErrorHandler() {
		public void error(SAXParseException spe) throws SAXException {
			throw spe;
		}
		public void fatalError(SAXParseException spe) throws SAXException {
			throw spe;
		}
		public void warning(SAXParseException spe) { }
	};
	static {
		builtInSchemaMap.setErrorHandler(throwingErrorHandler);
		builtInSchemaMap.setPolicy("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS", "true");
		// Disable auto namespace for the built-in schema map.
		builtInSchemaMap.setPolicy("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE", "false");
		// SchemaSpace.xsd is loaded from the classpath when the class is loaded. A missing
		// resource or a schema error fails class initialization.
		InputStream is = SchemaSpaceBuilder.class.getResourceAsStream(SCHEMA);
		if (is == null) {
			throw new RuntimeException("can't load " + SCHEMA);
		}
		try {
			builtInSchemaMap.addSchema(new InputSource(is));
		} catch (SchemaException se) {
			throw new RuntimeException(se.getMessage());
		}
	}

	/* Names expected in the schema space */
	public static final String NAMESPACE = "http://www.tibco.com/namespaces/xmlsdk/schemaSpace";
	public static final String TAG_SCHEMASPACE = "schemaSpace";
	protected static final String POLICY_NAME_PREFIX = "com.tibco.xml.schema.SmSchemaSpace.";
	protected static final String TAG_POLICY = "policy";
	protected static final String TAG_SCHEMAREF = "schemaRef";
	protected static final String TAG_DTD = "DTD";
	/* Attribute names expected in the schema space */
	protected static final String ATTR_LOCATION = "location";
	protected static final String ATTR_NAMESPACE = "namespace";
	protected static final String ATTR_POLICY_NAME = "name";
	protected static final String ATTR_POLICY_VALUE = "value";
	protected static final String ATTR_DTD_PUBLIC_ID = "publicID";

}
