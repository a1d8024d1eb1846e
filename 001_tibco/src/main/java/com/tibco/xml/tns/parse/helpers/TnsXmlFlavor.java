package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.Debug;
import com.tibco.util.message.LocalizedException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFlavor;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.tns.parse.TnsFragment;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base class for flavors whose documents are parsed as XML.
 */
public abstract class TnsXmlFlavor implements TnsFlavor {

    /**
     * One shared zero-length array, returned by every call to getStaticResources.
     */
    private static final String[] staticResources = {
    };


    /**
     * Parse the contents of the specified input source into a TnsDocument.
     * Fragment failures are added as TnsErrorSeverity.FATAL errors and other
     * exceptions are added to the document rather than thrown.
     * @param source A stream of contents to parse.
     * @param context may be used to control or obtain additional information
     * @return TnsDocument, also when parsing failed.
     */
    public TnsDocument parse(final InputSource source, TnsFlavorContext context) {
        // The location is set before parsing so that errors recorded on failure belong to a
        // located document.
        TnsDocument doc = createDocument();
        doc.setLocation(source.getSystemId());

        XiParser parser = XiParserFactory.newInstance();
        XiNode documentNode;
        try {
            try { 
                documentNode = parser.parse(source);
            } catch (SAXException x) {
                // The unwrapped exception is thrown on and caught by the handlers below.
                throw Debug.unwrapException(x);
            }
            // Fragments are added in array order. A failure partway through leaves the earlier
            // fragments in the document.
            TnsFragment[] fragments = createFragments(documentNode);
            for (int i = 0; i < fragments.length; i++) {
                doc.addFragment(fragments[i]);
            }
        } catch (FragmentFailure x) {
            // Recorded as FATAL without line or column, shown by -1, -1.
            doc.addError(TnsErrorSeverity.FATAL, null, null, x, -1, -1);
        } catch (Throwable x) {
            ((TnsErrorContainerImpl)doc).addException(x);
        }
        // Never throws for bad input. Callers must check the document's errors to detect a failed
        // parse.
        return doc;
    }


    /**
     * Override to create a different default implementation of the document.
     * @return in this case always TnsFragmentedDocument
     */
    protected TnsDocument createDocument() {
        // Overrides must return a TnsErrorContainerImpl, because parse casts to it when recording
        // exceptions.
        return new TnsFragmentedDocument();
    }

    /**
     * Construct the fragments for a document
     * @param documentNode
     * @return fragments for the input argument.
     */
    protected abstract TnsFragment[] createFragments(XiNode documentNode) throws FragmentFailure;

    /**
     * Default return value is empty array
     * @return array of static resources to initialise this flavour with.
     */
    public String[] getStaticResources() {
        return staticResources;
    }

    public abstract String[] getExtensions();

    /**
     * A failure described by a pattern key and arguments, with an associated
     * resource bundle.
     */
    public static class FragmentFailure extends LocalizedException {

        private final String patternKey;
        private final String resourceBundleBaseName;
        private final Object[] arguments;

        /**
         * Returns the patternKey. A key of a message stored in the Resource Bundle.
         */
        public String getPatternKey() {
            return patternKey;
        }

        /**
         * Returns the arguments to a localizable message.
         */
        public Object[] getArguments() {
            return this.arguments;
        }

        /**
         * Returns the base name of the resource bundle.
         */
        public String getResourceBundleBaseName() {
            return resourceBundleBaseName;
        }

        /**
         * The argument array is stored as given, and getArguments returns that same array.
         */
        public FragmentFailure(final String patternKey, final String resourceBundleBaseName, final Object[] args) {
            this.patternKey = patternKey;
            this.resourceBundleBaseName = resourceBundleBaseName;
            this.arguments = args;
        }
    }
}
