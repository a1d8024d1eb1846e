/*
 * Wraps a NewSchemaParserImpl, forwarding policies, handlers and resolvers to it, and adds parse
 * methods that register each parsed schema in a supplied schema space. During parse, this object
 * installs itself as the inner parser's schema model provider and handler, so lookups and stores
 * made while parsing go to that space through getSchema and putSchema. Both constructors seed the
 * XDR_FILENAME_NAMESPACE policy from the system property, defaulting to "false". The parse methods
 * are synchronized, and m_schemas keeps the space of the latest parse, which getSchema and
 * putSchema keep using afterwards.
 */
package com.tibco.xml.schema.parse;

import com.tibco.io.uri.URI;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParser;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.DTDFlavor;
import com.tibco.xml.schema.flavor.XDR;
import com.tibco.xml.validation.channel.LocationHintHandler;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * SchemaParser Class - delegates parsing to a NewSchemaParserImpl and
 * registers the parsed schemas in a schema space.
 * 
 * The XDR_FILENAME_NAMESPACE policy is taken from the system property of the
 * same name and defaults to "false".
 */
public class SchemaParser implements SmParser, SchemaModelHandler, SchemaModelProvider {
	/**
	 * Does all the real parsing; each policy, resolver and handler setter here forwards to it
	 * unchanged.
	 */
	protected NewSchemaParserImpl m_actualParser;
	/**
	 * Space of the most recent parse call. While it is null, getSchema returns null and putSchema
	 * does nothing.
	 */
	protected SmSchemaSpace m_schemas;

	public SchemaParser() {
		m_actualParser = new NewSchemaParserImpl();
		String p = System.getProperty("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE");
		// An unset property becomes the explicit value "false", so the policy always holds a value
		// after construction.
		setPolicy("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE", (p == null) ? "false" : p);
	}

	public SchemaParser(XMLReader reader) {
		m_actualParser = new NewSchemaParserImpl(reader);
		String p = System.getProperty("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE");
		setPolicy("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE", (p == null) ? "false" : p);
	}

	@Override
	public void setPolicy(String name, String value) {
		m_actualParser.setPolicy(name, value);
	}

	@Override
	public boolean isPolicySet(String name) {
		return m_actualParser.isPolicySet(name);
	}

	@Override
	public String getPolicyValue(String name) {
		return m_actualParser.getPolicyValue(name);
	}

	@Override
	public SmSchema parseSchema(InputSource contents, String namespace) throws SAXException, IOException {
		return m_actualParser.parseSchema(contents, namespace);
	}

	@Override
	public SmSchema parseSchema(InputSource contents, String namespace, MutableComponentFactory factory)
			throws SAXException, IOException {
		return m_actualParser.parseSchema(contents, namespace, factory);
	}

	@Override
	public void setSchemaModelProvider(SchemaModelProvider provider) {
		// parse replaces any provider or handler set here with this object before it parses.
		m_actualParser.setSchemaModelProvider(provider);
	}

	@Override
	public void setSchemaModelHandler(SchemaModelHandler handler) {
		m_actualParser.setSchemaModelHandler(handler);
	}

	@Override
	public void setNamespaceEntityResolver(NamespaceEntityResolver resolver) {
		m_actualParser.setNamespaceEntityResolver(resolver);
	}

	@Override
	public void addLocationHintHandler(LocationHintHandler handler) {
		m_actualParser.addLocationHintHandler(handler);
	}

	@Override
	public void removeLocationHintHandler(LocationHintHandler handler) {
		m_actualParser.removeLocationHintHandler(handler);
	}

	@Override
	public int getLocationHintHandlerCount() {
		return m_actualParser.getLocationHintHandlerCount();
	}

	@Override
	public void setComponentFactory(MutableComponentFactory factory) {
		m_actualParser.setComponentFactory(factory);
	}

	@Override
	public synchronized SmSchema parse(InputSource contents, SmSchemaSpace schemas, String namespace)
			throws SAXException, SmException {
		// Same as the four-argument parse with a null component factory.
		return parse(contents, schemas, namespace, null);
	}

	@Override
	public synchronized SmSchema parse(InputSource contents, SmSchemaSpace schemas, String namespace,
			MutableComponentFactory factory) throws SAXException, SmException {
		SmSchema ret = null;
		try {
			// Read before parsing; this value is the key used below when registering a DTD.
			final String systemID = contents.getPublicId();
			m_schemas = schemas;
			// Routing the inner parser's schema lookups and stores through this object keeps them
			// in m_schemas during the parse.
			m_actualParser.setSchemaModelProvider(this);
			m_actualParser.setSchemaModelHandler(this);
			ret = m_actualParser.parseSchema(contents, namespace, factory);
			if (m_schemas != null) {
				if (ret != null) {
					// Registration depends on flavor: XDR goes under its own namespace, DTD goes
					// under the ID read above when there is one, and everything else, including a
					// DTD without that ID, goes through add.
					if (ret.getFlavor() == XDR.FLAVOR) {
						m_schemas.addXDR(ret, ret.getNamespace());
					} else if (systemID != null && ret.getFlavor() == DTDFlavor.FLAVOR) {
						m_schemas.addDTD(ret, systemID);
					} else {
						m_schemas.add(ret);
						// Only a DTD without the ID reaches this branch.
						if (ret.getFlavor() == DTDFlavor.FLAVOR) {
							// Also register the schema space's default
							// schema as XDR under the namespace of the DTD's
							// best root element, if it has one.

							SmElement best = SmSupport.getBestRoot(ret);
							// Nothing extra is registered when the DTD has no best root or that
							// root has a null namespace.
							if (best != null) {
								String s = best.getNamespace();
								if (s != null)
									m_schemas.addXDR(m_schemas.get(null), s);
							}
						}
					}
				}
			}
		} catch (SAXException ex) {
			throw ex;
		} catch (IOException ex) {
			// IO failures are wrapped, so callers only see SAXException or SmException.
			throw new SAXException(ex);
		}
		return ret;
	}

	@Override
	public void setErrorHandler(ErrorHandler errorHandler) {
		m_actualParser.setErrorHandler(errorHandler);
	}

	@Override
	public void setEntityResolver(EntityResolver resolver) {
		m_actualParser.setEntityResolver(resolver);
	}

	@Override
	public SmSchema getSchema(String systemID) {
		if (m_schemas == null)
			return null;
		return m_schemas.get(systemID);
	}

	@Override
	public void putSchema(String systemID, SmSchema schema) {
		try {
			if (m_schemas == null)
				return;
			// SmException is turned into an unchecked RuntimeException carrying the culprit's
			// message, or its own message when there is no culprit, because this method declares
			// no checked exceptions.
			m_schemas.add(schema, systemID);
		} catch (SmException ex) {
			Exception e = ex.getCulprit();
			if (e == null)
				e = ex;
			throw new RuntimeException(e.getMessage());
		}
	}

	public static String getURIFilename(String uri) {
		// Builds a URI with a null first argument and returns its short name.
		return new URI(null, uri).getShortName();
	}
}
