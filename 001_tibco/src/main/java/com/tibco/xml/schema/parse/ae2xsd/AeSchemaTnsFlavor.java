/*
 * Plugs AESchema files into the target-namespace cache as a parser flavor. parse wraps the input
 * in a character reader and rejects sources outside a project schema folder. It then converts the
 * schema with a shared AE2XSD instance and collects one fragment per resulting namespace into a
 * single fragmented document. Conversion failures are recorded as errors on the returned document
 * rather than thrown.
 */
package com.tibco.xml.schema.parse.ae2xsd;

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
 * Generate a {@link TnsFragmentedDocument fragmented document} for one
 * AESchema.
 */
public class AeSchemaTnsFlavor extends SmSchemaTnsFlavor {

    /**
     * Read once at class load; only the exact string true turns on tracing.
     */
    private static final boolean debug = "true".equals(System
            .getProperty("com.tibco.xml.tns.parse.DEBUG"));
    
    /**
     * specify whether XSD Scalars should be used
     */
    public static final String SCALARS_PROPERTY = 
        AeSchemaTnsFlavor.class.getName() + "." + "XSD_SCALARS";

    /**
     * Keys into the ERROR_RSC bundle for the errors this flavor reports.
     */
    private static final String OUTSIDE_PROJECT_KEY = "aeschema_out";
    /** for general exceptions */
    private static final String EXCEPTION_KEY = "exception";
    private static final String NO_CONTENT_KEY = "no_ct";
    /**
     * One converter per flavor, configured in the constructor and reused by every parse call.
     */
    private final AE2XSD xsdConverter = new AE2XSD(SmSchemaTnsFlavor.getComponentFactory(), true);

    public AeSchemaTnsFlavor() {
    	xsdConverter.setPolicy("TNS_CACHE_COMPATIBLE", Boolean.TRUE.toString());
    	
    	// Any value of the property, even false, enables XSD scalars.
    	if (System.getProperty(SCALARS_PROPERTY) != null) {
        xsdConverter.setPolicy("XSD_SCALARS", Boolean.TRUE.toString());
    }
    }

    public String[] getExtensions()
    {
        return new String[] { "aeschema" };
    }
    
    /**
     * Parse the specified AESchema, collecting the fragments of the resulting
     * schemas in a TnsFragmentedDocument.
     */
    public TnsDocument parse(InputSource isrc, TnsFlavorContext context) {
        if (debug)
            System.out.println("parsing " + isrc.getSystemId());
        if (isrc.getCharacterStream() == null) {
            isrc.setCharacterStream(new XMLStreamReader(isrc.getByteStream()));
            // The byte stream is cleared after wrapping so the parser reads only through the
            // reader.
            isrc.setByteStream(null);
        }

        final TnsFragmentedDocument tfd0 = new TnsFragmentedDocument();

        // Only schemas inside a project schema folder are handled
        if(isrc.getSystemId().indexOf(AETypeName.PREFIX_URI_SCHEMA) < 0) {
        	// The system id must contain /AESchemas/; otherwise a fatal error is returned with no
        	// fragments.
        	tfd0.addError(TnsErrorSeverity.FATAL, AEConstants.ERROR_RSC, OUTSIDE_PROJECT_KEY, (Object[]) null, -1, -1);
            return tfd0;
        }
        
        Iterator namespaces;
        try {
            try {
                namespaces = xsdConverter.parseSchema(isrc).getAllSchemas();
            } catch (SAXException e) {
                // The SAX wrapper is passed through Debug.unwrapException so the outer catch
                // reports what that call returns instead.
                throw Debug.unwrapException(e);
            }
        } catch (Throwable t) {
            addExceptionError(t, tfd0);
            return tfd0;
        }
        if(!namespaces.hasNext()) {
            // A schema that yields no namespaces gets only a warning, not a fatal error.
            tfd0.addError(TnsErrorSeverity.WARNING, AEConstants.ERROR_RSC, NO_CONTENT_KEY, (Object[]) null, -1, -1);
            return tfd0;
        }
        while (namespaces.hasNext()) {
            TnsDocument ndoc = (TnsDocument) namespaces.next();
            // The converter's shared AE2XSD_SCHEMA document is left out of every result.
            if (ndoc.equals(AE2XSD.AE2XSD_SCHEMA)) continue;
            
			TnsFragmentBase df = (TnsFragmentBase) ndoc.getSingleFragment();
            // Each namespace's single fragment is repointed at the combined document before being
            // added to it.
            df.setDocument(tfd0);
            tfd0.addFragment(df);
        }

        return tfd0;
    }

    private static void addExceptionError(Throwable t, TnsFragmentedDocument doc) {
        String msg = t.getLocalizedMessage();
        // A null message becomes an empty string so the error always carries one string argument.
        if (msg == null)
            msg = "";
        doc.addError(TnsErrorSeverity.FATAL, AEConstants.ERROR_RSC, EXCEPTION_KEY, new String[] { msg }, -1,
                -1);
    }

    public String[] getStaticResources() {
        // Lists one classpath XSD resource in the same rsc folder as the error bundle.
        return new String[] { "com/tibco/xml/schema/parse/ae/rsc/AE2XSD.xsd",
        };
    }
}
