/*
 * Parses .aeschema sources for the TNS framework and regroups the schemas they generate as
 * fragments of one TnsFragmentedDocument. It does this by running each source through one AE2XSD
 * converter per flavor instance. The constructor always turns cache-compatible names on and sets
 * the scalar policies from system properties. Failures are not thrown: they become errors recorded
 * on the returned document, so callers must check its errors.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.util.Debug;
import com.tibco.xml.schema.parse.SmSchemaTnsFlavor;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.tns.parse.helpers.TnsFragmentBase;
import com.tibco.xml.tns.parse.helpers.TnsFragmentedDocument;

import java.util.Iterator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Flavor for .aeschema files.
 *
 */
public class AeSchemaTnsFlavor extends SmSchemaTnsFlavor {

    private static final boolean DEBUG_ENABLED = "true".equals(System.getProperty("com.tibco.xml.tns.parse.DEBUG"));

    /**
     * One converter is reused by every parse call on this flavor.
     */
    private final AE2XSD xsdParser = new AE2XSD(getComponentFactory(), true);

	public AeSchemaTnsFlavor() {
        // Cache-compatible naming makes AETypeName drop the ".name" suffix from directories.
        xsdParser.setPolicy("TNS_CACHE_COMPATIBLE", "true");
        if (System.getProperty(SCALARS_PROPERTY) != null) {
            xsdParser.setPolicy("XSD_SCALARS", "true");
        }
        // Any value other than "true" in the property turns AE_CUSTOM_SCALARS off explicitly.
        xsdParser.setPolicy("AE_CUSTOM_SCALARS", Boolean.toString("true".equals(System.getProperty("com.tibco.xml.schema.parse.ae.AE_CUSTOM_SCALARS"))));
	}

    /**
     * When the system property <tt>com.tibco.xml.schema.parse.ae.AeSchemaTnsFlavor.XSD_SCALARS</tt>
     * is set, the XSD_SCALARS policy is enabled.
     */
    public static final String SCALARS_PROPERTY = AeSchemaTnsFlavor.class.getName() + '.' + "XSD_SCALARS";

    private final static String outputMessageKey = "aeschema_out", noContentMessageKey = "no_ct";

	@Override
	public String[] getExtensions() {
		return new String[]{"aeschema"};
	}

	@Override
	public TnsDocument parse(InputSource data, TnsFlavorContext flavorContext) {
		if (DEBUG_ENABLED) {
			System.out.println("parsing "+data.getSystemId());
		}
		
		// A byte-only source is wrapped in an XMLStreamReader as the character stream, and the
		// byte stream is cleared so only the reader is used.
		if (data.getCharacterStream() == null) {
			data.setCharacterStream(new XMLStreamReader(data.getByteStream()));
			data.setByteStream(null);
		}

		TnsFragmentedDocument doc = new TnsFragmentedDocument();
		//Only sources under the AESchemas folder are accepted.
		if (data.getSystemId().indexOf(AETypeName.PREFIX_URI_SCHEMA) < 0) {
			// A source outside an AESchemas folder gives a document carrying only a fatal error.
			doc.addError(TnsErrorSeverity.FATAL, "com.tibco.xml.schema.parse.ae.rsc.AE2XSD", outputMessageKey, (Object[]) null, -1, -1);
			
			return doc;
		}
		
		Iterator it;
		try {
			try {
				it = xsdParser.parseSchema(data).getAllSchemas();
			} catch (SAXException e) {
				// The unwrapped cause is rethrown so the outer catch records it rather than the
				// SAX wrapper.
				throw Debug.unwrapException(e);
			}
		} catch (Throwable t) {
			addExceptionError(t, doc);
			return doc;
		}
		if (!it.hasNext()) {
			// Conversion that yields no schemas is reported as a warning, not a fatal error.
			doc.addError(TnsErrorSeverity.WARNING, "com.tibco.xml.schema.parse.ae.rsc.AE2XSD", noContentMessageKey, (Object[]) null, -1, -1);
			return doc;
		}

		while (it.hasNext()) {
			TnsDocument d = (TnsDocument)it.next();
			// The converter's own built-in ae2xsd schema is not part of the source.
			if (d.equals(AE2XSD.AE2XSD_SCHEMA)) {
				continue; //skip
			}
			// Each generated schema holds a single fragment, which is re-parented onto the
			// combined document.
			TnsFragmentBase f = (TnsFragmentBase)d.getSingleFragment();

			f.setDocument(doc);
			doc.addFragment(f);
		}

		return doc;
	}

	private static void addExceptionError(Throwable e, TnsFragmentedDocument doc) {
		String message = e.getLocalizedMessage();
		// A null message is stored as an empty string argument.
		if (message == null) message = "";
		doc.addError(TnsErrorSeverity.FATAL, "com.tibco.xml.schema.parse.ae.rsc.AE2XSD", "exception",
			new String[] {message}, -1, -1);
	}

	@Override
	public String[] getStaticResources() {
		return new String[] {"com/tibco/xml/schema/parse/ae/rsc/AE2XSD.xsd"};
	}

}
