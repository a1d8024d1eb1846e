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
 * A SAX Handler that reads schemaSpace documents to define schema collections
 * Validates against schemaSpace.xsd and builds indicated schemaSpace.
 * 
 */
public class SchemaSpaceBuilder extends DefaultHandler {
    /**
     * Current space
     */
    protected SmSchemaSpace m_space;

    /**
     * Outer spaces
     */
    protected Stack m_spaces = new Stack();

    /**
     * System resolver
     */
    protected EntityResolver m_resolver;

    /**
     * Schema factory
     */
    protected SmFactory m_factory = SmFactory.newInstance();

    /**
     * System error handler
     */
    protected ErrorHandler m_errors;

    /**
     * The schemaMap for parsing schemas.
     * 
     */
    private static final SchemaMap schemaMap;

    /**
     * Resource path of the SchemaSpace schema
     */
    public static final String SCHEMA = "/com/tibco/xml/schema/helpers/SchemaSpace.xsd";

    /**
     * Error handler that ignores warnings and rethrows errors.
     */
    private static final ErrorHandler strictErrorHandler = new ErrorHandler() {
        // Warnings are dropped; only errors and fatal errors stop processing.
        public void warning(SAXParseException ex) {
            // ignored
        }

        public void error(SAXParseException ex) throws SAXException {
            // Rethrowing turns any validity error into a parse failure, so a schemaSpace document
            // that breaks its schema never yields a partly built space.
            throw ex;
        }

        public void fatalError(SAXParseException ex) throws SAXException {
            throw ex;
        }
    };

    /* Creates the SchemaMap for the schema SCHEMA. */
    static {
        // Built once when the class loads and shared by every parse. The strict handler is
        // installed before the schema is added, so errors in SchemaSpace.xsd itself are thrown
        // here.
        schemaMap = ValidationFactory.createSchemaMap();
        schemaMap.setErrorHandler(strictErrorHandler);
        schemaMap.setPolicy("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS", "true");
        schemaMap.setPolicy("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE", "false");
        // The schema is read from the classpath. If it is absent, class initialisation fails and
        // every later use of this class fails with it.
        InputStream schemaStream = SchemaSpaceBuilder.class.getResourceAsStream(SCHEMA);
        if (schemaStream == null) {
            throw new RuntimeException("can't load " + SCHEMA);
        }
        try {
            schemaMap.addSchema(new InputSource(schemaStream));
        } catch (SchemaException e) {
            // Only the message is kept; the SchemaException is not attached as the cause.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Parse SchemaSpace.
     * 
     * @param in
     *            Input.
     * @param resolver
     *            Resolver for relative imports or null.
     * @param errors
     *            Error handler.
     * @return SchemaSpace
     * @throws SAXException
     */
    public static SmSchemaSpace parseSchemaSpace(InputSource in, EntityResolver resolver,
            ErrorHandler errors) throws SAXException {
        // With no resolver given, relative locations are resolved against the input's system id.
        if (resolver == null) {
            resolver = new SmartEntityResolver(in.getSystemId());
        }
        // With no error handler given, schema errors are printed to standard error.
        if (errors == null) {
            errors = new PrintWriterErrorHandler(System.err);
        }
        SchemaSpaceBuilder handler = new SchemaSpaceBuilder(resolver, errors);
        try {
            // The document itself is validated with the strict handler, not the caller's, so a bad
            // schemaSpace document always throws. The caller's handler only receives errors from
            // the schemas it references, through the factory and the spaces.
            XMLValidator parser = ValidationUtilities.createValidator(schemaMap, strictErrorHandler);
            parser.setEntityResolver(resolver);
            parser.setContentHandler(handler);
            parser.parse(in);
            parser.setPolicy("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION", "false");
            return handler.getSchemaSpace();
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Parse SchemaSpace.
     * 
     * @param in
     *            Input.
     * @param resolver
     *            Resolver.
     * @param errors
     *            Handler.
     * @return SchemaMap
     * @throws SAXException
     */
    public static SchemaMap parseSchemaMap(InputSource in, EntityResolver resolver,
            ErrorHandler errors) throws SAXException {
        SmSchemaSpace space = parseSchemaSpace(in, resolver, errors);
        return new SchemaMapImpl(space);
    }

    /**
     * @param resolver
     * @param errors
     */
    public SchemaSpaceBuilder(EntityResolver resolver, ErrorHandler errors) {
        m_factory.setParser(new SchemaParser());
        m_factory.setEntityResolver(resolver);
        m_resolver = resolver;
        m_factory.setErrorHandler(errors);
        m_errors = errors;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String name, Attributes atts)
            throws SAXException {
        try {
            // POLICY
            if (TAG_POLICY.equals(localName)) {
                // Policy names in the document are short; name="X" becomes
                // "com.tibco.xml.schema.SmSchemaSpace.X". The policy goes to the innermost space
                // open at that point.
                String key = POLICY_NAME_PREFIX + atts.getValue(ATTR_POLICY_NAME);
                m_space.setPolicy(key, atts.getValue(ATTR_POLICY_VALUE));
                return;
            }
            // SOURCE
            String location = atts.getValue(ATTR_LOCATION);
            // Resolved before the tag is known, because includes and schema references both use
            // it. It is null when there is no location attribute.
            InputSource in = (location == null) ? null : m_resolver.resolveEntity(null, location);
            if (TAG_SCHEMASPACE.equals(localName)) {
                if (location != null) {
                    // INCLUDE
                    SmSchemaSpace included = parseSchemaSpace(in, m_resolver, m_errors);
                    // The parent is saved so endElement restores it and adds the included space.
                    m_spaces.push(m_space);
                    m_space = included;
                } else {
                    // NESTED
                    DefaultSchemaSpace nested = new DefaultSchemaSpace();

                    // The outer space is saved so endElement can restore it. The nested space
                    // copies the outer policies at the moment it opens, so policies set later on
                    // the outer space do not reach it.
                    if (m_space != null) {
                        m_spaces.push(m_space);
                        SmSupport.copyPolicies(m_space, nested);
                    }
                    m_space = nested;
                    m_space.setErrorHandler(new SchemaErrorHandler(m_errors));
                }
                return;
            }
            // PUBLIC ID
            String publicId = null;
            // schemaRef has no public id and DTD carries one. Any other element is ignored.
            if (TAG_SCHEMAREF.equals(localName)) {
                // nothing
            } else if (TAG_DTD.equals(localName)) {
                publicId = atts.getValue(ATTR_DTD_PUBLIC_ID);
            } else {
                return;
            }
            // SCHEMA
            if (in == null) {
                throw new SAXException("unable to resolve: " + location);
            }
            if (publicId != null) {
                in.setPublicId(publicId);
            }
            String namespace = atts.getValue(ATTR_NAMESPACE);
            // The namespace is null when the attribute is absent and is passed on as it is.
            m_factory.parse(in, m_space, namespace);
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        // Closing a nested space restores its parent and adds the nested space to it. The
        // outermost space stays current, so getSchemaSpace returns it once parsing ends.
        if (TAG_SCHEMASPACE.equals(localName)) {
            // reset the current schemaSpace
            SmSchemaSpace nested = m_space;
            if (m_spaces.empty()) {
                m_space = nested;
            } else {
                m_space = (SmSchemaSpace) m_spaces.pop();
                m_space.add(nested);
            }
        }
    }

    /**
     * @return schemaSpace
     */
    public SmSchemaSpace getSchemaSpace() {
        // Meaningful only after the whole document is parsed. During parsing this is the innermost
        // open space.
        return m_space;
    }

    /**
     * For command line testing purposes
     * 
     * @param args
     */
    public static void main(String[] args) {
        try {
            URI.registerUsualSchemes();
            // args[0] is the schemaSpace document and args[1] the instance to validate against it.
            // Any failure, including missing arguments, is printed to standard output.
            SchemaMap map = parseSchemaMap(new InputSource(args[0]), null, null);
            InputSource instance = new InputSource(args[1]);
            ValidationUtilities.validateXML(instance, map, null);
        } catch (Throwable t) {
            System.out.println(Debug.getStackTrace(t));
        }
    }

    /**
     * Namespace URI of SchemaSpace format
     */
    public static final String NAMESPACE = "http://www.tibco.com/namespaces/xmlsdk/schemaSpace";

    /**
     * Outer tag
     */
    public static final String TAG_SCHEMASPACE = "schemaSpace";

    /**
     * Prefix for crafting policy names
     */
    protected static final String POLICY_NAME_PREFIX = "com.tibco.xml.schema.SmSchemaSpace.";

    /**
     * Tag for a setting a policy
     */
    protected static final String TAG_POLICY = "policy";

    /**
     * Tag linking to a schema
     */
    protected static final String TAG_SCHEMAREF = "schemaRef";

    /**
     * Tag linking to a schema
     */
    protected static final String TAG_DTD = "DTD";

    /**
     * Attribute from TAG_SCHEMAREF indicating which schema
     */
    protected static final String ATTR_LOCATION = "location";

    /**
     * Attribute from TAG_SCHEMAREF indicating it's namespace
     */
    protected static final String ATTR_NAMESPACE = "namespace";

    /**
     * Attribute from TAG_POLICY indicating policy name
     */
    protected static final String ATTR_POLICY_NAME = "name";

    /**
     * Attribute from TAG_POLICY indicating policy value
     */
    protected static final String ATTR_POLICY_VALUE = "value";

    /**
     * Attribute from TAG_DTD indicating public id
     */
    protected static final String ATTR_DTD_PUBLIC_ID = "publicID";

};
