/*
 * Chooses a flavor-specific child parser from the root element of a schema document and switches
 * validation on the driver's XML reader for that document. startChild sends a lowercase "schema"
 * root with a uri attribute to SOXParser and one in either W3C XML Schema namespace to XSDLParser.
 * An uppercase "Schema" root goes to XDRParser, and anything else is reported and yields null.
 * When startChild turns validation on, it records that in the validating field, and end turns it
 * off again, so the two calls pair up on the same driver.
 */
package com.tibco.xml.schema.parse;

import com.tibco.io.uri.URI;
import com.tibco.sax.ShallowContentDriver;
import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParser;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;
import com.tibco.xml.schema.parse.sox.SOXParser;
import com.tibco.xml.schema.parse.xdr.XDRParser;
import com.tibco.xml.schema.parse.xsd.XSDLParser;
import com.tibco.xml.validation.XMLValidator;
import com.tibco.xml.validation.impl.XMLValidatorImpl;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Based on the name and namespace of the root <schema> or <Schema> element,
 * delegate to a sox-, xsd- or xdr-specific parser implementation.
 */
public class SchemaParserContentHandler extends SchemaContentHandler {
	/**
	 * Target namespace handed to the XSDL and XDR parsers; set through setNamespace, and in the
	 * XDR branch it may be filled from m_systemId.
	 */
	protected String m_targetNamespace = null;
	/**
	 * Only read in the XDR branch; if it is null when the XDR_FILENAME_NAMESPACE property is
	 * "true" and no namespace was set, that branch throws a SAXException.
	 */
	protected String m_systemId = null;

	/**
	 * True only while this handler has switched the reader's validation on; end checks it to
	 * decide whether to switch validation off.
	 */
	private boolean validating = false;

	public void setNamespace(String namespace) {
		m_targetNamespace = namespace;
	}

	@Override
	public ShallowContentHandler startChild(String ns, String name, String qName, Attributes attributes)
			throws SAXException {
		// The comparison is case-sensitive: lowercase "schema" means SOX or XSD, while uppercase
		// "Schema" is handled below as XDR.
		if ("schema".equals(name)) // SOX or XSD schema
		{
			// Attach an SOX validator
			String uri = attributes.getValue("uri");
			// The uri attribute is checked before the namespace, so a "schema" root carrying a uri
			// attribute goes to SOXParser even when it is in an XSD namespace.
			if (uri != null) {
				XMLReader reader = getDriver().getXMLReader();
				// Validation is only set up when the reader implements XMLValidator; the cast then
				// relies on it being an XMLValidatorImpl.
				if (reader instanceof XMLValidator) {
					XMLValidatorImpl validator = (XMLValidatorImpl) reader;
					// The SOX DTD is loaded only while the schema space has nothing under the null
					// key, so it is not read again once a default schema exists.
					if (validator.getSchemaSpace().get(null) == null) {
						// Retrieve SOX schema for DTD to use
						InputSource soxSource = openResourceSource("com/tibco/xml/rsc/soxschema.dtd",
								"urn:x-commerceone:document:com:commerceone:xdk:xml:schema.dtd$1.0");
						validator.getSchemaMap().addSchema(soxSource);
					}
					// Set the validating flag on the validator

					validator.setValidating(true);
					validating = true;
				}
				return new SOXParser(uri);
			} else if (ns != null
					&& (ns.equals("http://www.w3.org/2001/XMLSchema") || ns
							.equals("http://www.w3.org/2000/10/XMLSchema"))) {
				// XSD Schema
				boolean dialect10 = ns.equals("http://www.w3.org/2000/10/XMLSchema");

				// If we can, and need to, make sure the complete schema
				// definition validates.
				ShallowContentDriver driver = getDriver();
				// Extended checks need an SmParser driver whose error-checking policy is set and
				// is not NO_EXTENDED_CHECKS; a null policy skips them.
				if (driver instanceof SmParser) {
					String errorChecking = ((SmParser) driver)
							.getPolicyValue(SmParseSupport.SCHEMA_ERROR_CHECKING_POLICY);
					if (errorChecking != null
							&& !SmParseSupport.NO_EXTENDED_CHECKS
									.equals(errorChecking)) {
						XMLReader reader = getDriver().getXMLReader();
						if (reader instanceof XMLValidator) {
							String systemID = getDriver().getLocator()
									.getSystemId();
							// Documents whose system ID starts with MYSCHEME leave the validator
							// untouched; a null system ID still goes on to validation.
							if (systemID == null
									|| !systemID.startsWith(MYSCHEME)) {
								XMLValidatorImpl validator = (XMLValidatorImpl) reader;
								// Validation is switched on only if the schema map already holds a
								// schema for this XSD namespace, and the flag stores that result
								// for end.
								validating = validator.getSchemaMap()
										.hasSchema(ns);
								validator.setValidating(validating);
							}
						}
					}
				}

				// The 2000/10 namespace selects the older XSDL20001024 flavor; the 2001 namespace
				// selects XSDL.
				return new XSDLParser(dialect10 ? XSDL20001024.FLAVOR
						: XSDL.FLAVOR,
						m_targetNamespace);
			}
			// Reached for a "schema" root that has neither a uri attribute nor one of the two XSD
			// namespaces.
			reportError("Can't determine schema flavor from root-element \""
					+ name + "\" in namespace \"" + ns + "\"");
			return null;
		} else if ("Schema".equals(name)) // XDR schema
		{
			// The file-name namespace is used only when no target namespace was given and the
			// system property is exactly "true"; the result is kept in m_targetNamespace for later
			// roots.
			if (m_targetNamespace == null
					&& "true"
							.equals(System
									.getProperty("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE"))) {
				if (m_systemId == null)
					throw new SAXException(
							new SmException(
									"XDR_FILENAME_NAMESPACE policy requires a system ID on each InputSource"));
				m_targetNamespace = URI.getURIFilename(m_systemId);
			}
			return new XDRParser(m_targetNamespace);
		}

		reportError("Can't determine schema flavor from root-element \"" + name
				+ "\" in namespace \"" + ns + "\"");
		return null;
	}

	/**
	 * Prefix of system IDs that skip the XSD validation setup, and a prefix that
	 * openResourceSource strips from resource names.
	 */
	public final static String MYSCHEME = "myscheme:///";

	private InputSource openResourceSource(String rscName, String systemID) {
		// Bare names are placed under com/tibco/xml/rsc/. The SOX DTD name already has a path, so
		// neither branch applies and the lookup is for "com/tibco/xml/rsc/soxschema.dtd.property".
		if (-1 == rscName.indexOf('/')) {
			rscName = "com/tibco/xml/rsc/" + rscName;
		} else if (rscName.startsWith(MYSCHEME)) {
			rscName = rscName.substring(MYSCHEME.length());
		}
		final String resource = rscName + ".property";
		// Falls back to the system class loader when this class has a null loader; a missing
		// resource raises RuntimeException instead of returning null.
		ClassLoader loader = getClass().getClassLoader();
		InputStream inputStream = null;
		inputStream = (loader == null) ? ClassLoader
				.getSystemResourceAsStream(resource) : loader
				.getResourceAsStream(resource);
		if (inputStream == null)
			throw new RuntimeException("couldn't load " + rscName);
		InputSource source = new InputSource(inputStream);
		// The caller's system ID, not the resource path, is what identifies this source.
		source.setSystemId(systemID);
		return source;
	}

	@Override
	public void end(final String ns, final String name, final String qName)
			throws SAXException {
		// Unset the validating flag on the validator
		if (validating) {
			// Only undoes validation that this handler turned on; the flag is cleared first, so a
			// later end call does nothing.
			validating = false;
			((XMLValidator) getDriver().getXMLReader()).setValidating(false);
		}
	}
}
