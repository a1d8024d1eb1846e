/*
 * Receives the root element of a schema document and picks the handler for the rest of it from the
 * element's local name, namespace and attributes. A schema element with a uri attribute goes to
 * the aetypes handler and, on a validating reader, turns on instance validation, first registering
 * a bundled DTD when no no-namespace schema is loaded. A schema element in either W3C XML Schema
 * namespace goes to the XSD handler for the matching flavor, with validation of the schema
 * document depending on the parser policy. An XDR Schema element goes to the XDR handler, and any
 * other root is reported and yields null. Validation switched on here is switched off again in
 * end.
 */
package com.tibco.xml.schema.parse;

import com.tibco.io.uri.URI;
import com.tibco.sax.ShallowContentDriver;
import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParser;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;
import com.tibco.xml.schema.parse.xsd.SchemaHandler;
import com.tibco.xml.validation.XMLValidator;
import com.tibco.xml.validation.impl.XMLValidatorImpl;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Handler for detecting the root schema element.
 */
public class SchemaRootHandler extends SchemaContentHandlerBase {
    /**
     * Documents whose system id starts with this prefix are not validated, and loadSchemaResource
     * strips it from resource names.
     */
    public static final String MYSCHEME_PREFIX = "myscheme:///";

    /**
     * Passed to the XSD and XDR handlers; for XDR it can be filled from systemId when unset and
     * the system property is "true".
     */
    protected String schemaFileName = null;

    protected String systemId = null;

    public void setSchemaFileName(String name) {
        schemaFileName = name;
    }

    public ShallowContentHandler startChild(String uri, String localName, String qname,
            Attributes atts) throws SAXException {
        if ("schema".equals(localName)) {
            String x = atts.getValue("uri");

            if (x != null) {
                // <schema uri="...">
                // Get our XMLReader so we can enable schema validation for XML instance
                // checking as well
                XMLReader r = getDriver().getXMLReader();
                if (r instanceof XMLValidator) {
                    XMLValidatorImpl v = (XMLValidatorImpl) r;
                    // get(null) asks for the no-namespace schema; only when it is absent is the
                    // bundled DTD added.
                    if (v.getSchemaSpace().get(null) == null) {
                        // No default schema, add the bundled schema DTD
                        InputSource is = loadSchemaResource(
                                "com/tibco/xml/rsc/soxschema.dtd",
                                "urn:x-commerceone:document:com:commerceone:xdk:xml:schema.dtd$1.0");

                        v.getSchemaMap().addSchema(is);
                    }

                    // Turn on schema validation until the end of the root element
                    v.setValidating(true);
                    // Recorded so end can switch validation off again; end's cast holds because
                    // this branch runs only for an XMLValidator.
                    validating = true;
                }

                return new com.tibco.xml.schema.parse.aetypes.SchemaRootHandler(x);
            } else if (uri == null
                    || !(uri.equals("http://www.w3.org/2001/XMLSchema") || uri.equals("http://www.w3.org/2000/10/XMLSchema"))) {
                reportError("Can't determine schema flavor from root-element \"" + localName
                        + "\" in namespace \"" + uri + "\"");

                return null;
            } else {
                // Only the two W3C namespaces reach this branch, so false means the 2001
                // namespace.
                boolean x2000_10 = uri.equals("http://www.w3.org/2000/10/XMLSchema");

                ShallowContentDriver driver = getDriver();
                if (driver instanceof SmParser) {
                    SmParser p = (SmParser) driver;

                    String v = p.getPolicyValue("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING");
                    // An unset policy, or NO_EXTENDED_CHECKS, leaves validation of the schema
                    // document off.
                    if (v != null && !"NO_EXTENDED_CHECKS".equals(v)) {
                        // Get our XMLReader so we can enable schema validation for XML Schema
                        XMLReader r = getDriver().getXMLReader();
                        if (r instanceof XMLValidator) {
                            String id = getDriver().getLocator().getSystemId();
                            // validation is not turned on for myscheme: prefixed files
                            if (id == null || !id.startsWith(MYSCHEME_PREFIX)) {
                                // Validation follows whether the reader's schema map holds a
                                // schema for the XSD namespace, so without one it stays off for
                                // the whole document.
                                XMLValidatorImpl xv = (XMLValidatorImpl) r;

                                // First test if schemas are loaded for this namespace
                                validating = xv.getSchemaMap().hasSchema(uri);
                                // If there is a schema for this namespace test the entire document
                                xv.setValidating(validating);
                            }

                        }
                    }
                }
                return new SchemaHandler((x2000_10 ? XSDL20001024.FLAVOR : XSDL.FLAVOR),
                        schemaFileName);
            }
        } else if ("Schema".equals(localName)) {
            // XDR <Schema> document root element
            if ((schemaFileName == null)
                    && ("true".equals(System
                            .getProperty("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE")))) {
                // derive the schema file name from the system id
                if (systemId == null) {
                    throw new SAXException(new SmException("XDR_FILENAME_NAMESPACE policy requires a system ID on each InputSource"));
                }
                // Once filled, schemaFileName is no longer null, so the property is not consulted
                // again for later roots.
                schemaFileName = URI.getURIFilename(systemId);
            }
            return new com.tibco.xml.schema.parse.xdr.SchemaHandler(schemaFileName);
        } else {
            reportError("Can't determine schema flavor from root-element \"" + localName
                    + "\" in namespace \"" + uri + "\"");

            return null;
        }
    }
    
    // To turn on XML instance validation
    private boolean validating = false;
    
    /**
     * For example, "com/tibco/xml/rsc/soxschema.dtd" contains a '/' and no myscheme prefix, so the
     * class-path resource "com/tibco/xml/rsc/soxschema.dtd.property" is opened; a name with no '/'
     * has "com/tibco/xml/rsc/" put in front.
     */
    private InputSource loadSchemaResource(String systemId, String publicId) {
        if (-1 == systemId.indexOf('/'))
            systemId = "com/tibco/xml/rsc/" + systemId;
        else if (systemId.startsWith(MYSCHEME_PREFIX))
            systemId = systemId.substring(MYSCHEME_PREFIX.length());
        String name = systemId + ".property";
        ClassLoader cl = getClass().getClassLoader();
        // The system loader is used when getClassLoader returns null, as it does for classes
        // loaded by the bootstrap loader.
        InputStream is = (null == cl) ?
                ClassLoader.getSystemResourceAsStream(name) :
                    cl.getResourceAsStream(name);

        if (is == null)
            throw new RuntimeException("couldn't load " + systemId);
        InputSource is1 = new InputSource(is);
        // The public id becomes the InputSource's system id.
        is1.setSystemId(publicId);
        return is1;
    }

    public void end(String uri, String localName, String qName) throws SAXException {
        // Acts only if this handler turned validation on, and clears the flag so that a repeated
        // end does nothing.
        if (validating) {
            validating = false;
            XMLReader r = getDriver().getXMLReader();
            ((XMLValidator) r).setValidating(false);
        }
    }
}
