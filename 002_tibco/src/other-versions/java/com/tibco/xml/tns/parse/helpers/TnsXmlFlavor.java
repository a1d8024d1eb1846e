/*
 * Base for flavors whose input is parsed into an XML tree before a subclass turns the root node
 * into fragments. parse creates a document through createDocument, sets its location from the
 * source's system id, and adds every fragment that createFragments returns. A FragmentFailure
 * becomes a FATAL error on the document and any other throwable is added as an exception, so parse
 * reports failures on the returned document instead of throwing them.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.Debug;
import com.tibco.util.exceptions.LocaleIndependentException;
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
 * Common super class for input documents that should be parsed as XML.
 */
public abstract class TnsXmlFlavor
    implements TnsFlavor
{
    private static final String[] NO_RESOURCES = new String[0];

    public TnsDocument parse(InputSource inputSource, TnsFlavorContext flavorContext)
    {
        // An override of createDocument must return a TnsErrorContainerImpl, because the Throwable
        // handler below casts to it.
        TnsDocument tnsDocument = createDocument();
        tnsDocument.setLocation(inputSource.getSystemId());
        XiParser xiParser = XiParserFactory.newInstance();
        try {
            XiNode root;
            try {
                root = xiParser.parse(inputSource);
            } catch (SAXException e) {
                // The SAX failure is unwrapped and rethrown, then caught by the Throwable handler
                // below.
                throw Debug.unwrapException(e);
            }
            TnsFragment[] tnsFragments = createFragments(root);
            // Fragments are added only after createFragments returns, so a failure leaves the
            // document with no fragments.
            for(int i = 0; i < tnsFragments.length; i++) {
                TnsFragment tnsFragment = tnsFragments[i];
                tnsDocument.addFragment(tnsFragment);
            }
        } catch (FragmentFailure ex) {
            // The failure itself is passed as the error argument, carrying its key, bundle and
            // arguments.
            tnsDocument.addError(TnsErrorSeverity.FATAL, null, null, ex, -1, -1);
        } catch (Throwable t) {
            ((TnsErrorContainerImpl) tnsDocument).addException(t);
        }
        return tnsDocument;
    }

    protected TnsDocument createDocument()
    {
        return new TnsFragmentedDocument();
    }

    protected abstract TnsFragment[] createFragments(XiNode root)
        throws FragmentFailure;


    /**
     * Returns no static resources; subclasses can override this.
     */
    public String[] getStaticResources()
    {
        return NO_RESOURCES;
    }



    /**
     * A failure that carries a resource key, a bundle base name and message arguments, which are
     * looked up later through the LocaleIndependentException getters.
     */
    public static class FragmentFailure
        extends LocaleIndependentException
    {
        private final String m_key;
        private final String m_bundle;
        private final Object[] m_args;

        public FragmentFailure(final String resourceKey,
                                final String resourceBundleBaseName,
                                final Object[] args)
        {
            super();
            m_key = resourceKey;
            m_bundle = resourceBundleBaseName;
            m_args = args;
        }

        /* (non-Javadoc)
         * @see com.tibco.util.exceptions.LocaleIndependentException#getPatternKey()
         */
        public String getPatternKey()
        {
            return m_key;
        }

        /* (non-Javadoc)
         * @see com.tibco.util.exceptions.LocaleIndependentException#getArguments()
         */
        public Object[] getArguments()
        {
            return m_args;
        }

        /* (non-Javadoc)
         * @see com.tibco.util.exceptions.LocaleIndependentException#getResourceBundleBaseName()
         */
        public String getResourceBundleBaseName()
        {
            return m_bundle;
        }
    }
}
