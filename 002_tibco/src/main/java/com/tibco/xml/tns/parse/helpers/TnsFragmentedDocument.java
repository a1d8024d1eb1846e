/*
 * Holds the fragments parsed from one source document, in the order they were added, together with
 * the document's location, which also serves as its identifier. Errors on the document itself come
 * from the inherited error container. reportErrors reports those first and then, when asked, hands
 * each fragment to the reporter as a nested container. Cloning copies the inherited state and
 * rebuilds the fragment list so that each copied fragment points back to the new document.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The default implementation for a TNS document that contains several fragments. The contained
 * errors can be modified and are reported when the {@link #reportErrors} method is used.
 */
public class TnsFragmentedDocument
    extends TnsErrorContainerImpl
    implements TnsDocument
{
    /**
     * Fragments in the order addFragment received them; getSingleFragment depends on the list's
     * size.
     */
    protected List m_fragments = new ArrayList();
    protected String m_location;

    public TnsFragmentedDocument() {
    }


    @Override
    public Object clone()
    {
        // m_fragments on the result is replaced below with a new list of copied fragments.
        TnsFragmentedDocument clonedDocument = (TnsFragmentedDocument) super.clone();
        if (m_fragments != null) {
            clonedDocument.m_fragments = new ArrayList();
            for(Iterator fragmentsIter = m_fragments.iterator(); fragmentsIter.hasNext();) {
                TnsFragmentBase fragment = (TnsFragmentBase) fragmentsIter.next();
                // The first top-level component decides how the fragment is copied; a fragment
                // with no components is left out of the clone.
                Iterator fragmentComps = fragment.getComponentsShallow(-1);
                if (fragmentComps.hasNext()) {
                    TnsComponent firstFragComp = (TnsComponent) fragmentComps.next();
                    TnsFragmentBase clonedFragment;
                    // A schema component's fragment is copied by cloning its whole schema and
                    // taking that clone's single fragment, instead of cloning the fragment alone.
                    if (firstFragComp instanceof SmComponent) {
                        SmComponent fragComp = (SmComponent) firstFragComp;
                        DefaultSchema srcSchema = (DefaultSchema) fragComp.getSchema();
                        DefaultSchema clonedSchema = (DefaultSchema) srcSchema.clone();
                        clonedFragment = (TnsFragmentBase) clonedSchema.getSingleFragment();
                    } else {
                        clonedFragment = (TnsFragmentBase) fragment.clone();
                    }
                    // Reparents the copy so its document link points at the clone, not at this
                    // document.
                    clonedFragment.setDocument(clonedDocument);
                    clonedDocument.m_fragments.add(clonedFragment);
                }
            }
            return clonedDocument;
        } else {
            return clonedDocument;
        }

    }


    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsDocument#getSingleFragment()
     */
    public TnsFragment getSingleFragment()
    {
        // Only exactly one fragment counts; with none or several, callers get null and must use
        // getFragments.
        if (m_fragments.size() == 1) {
            return (TnsFragment) m_fragments.get(0);
        }
        return null; // zero or multiple fragments
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsDocument#getFragments()
     */
    public Iterator getFragments()
    {
        return m_fragments.iterator();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsDocument#addFragment(com.tibco.xml.tns.parse.TnsFragment)
     */
    public void addFragment(final TnsFragment fragment)
    {
        m_fragments.add(fragment);
    }

    public String getLocation()
    {
        return m_location;
    }

    public void setLocation(String location)
    {
        m_location = location;
    }

    @Override
    public String getIdentifier()
    {
        // The location doubles as the identifier, so it stays null until setLocation is called.
        return m_location;
    }

    public void reportErrors(TnsErrorReporter errorReporter, TnsErrorSeverity minSeverity, boolean includeContained)
    {
        // The document's own errors are reported before any fragment's. With includeContained
        // false the method stops here; with true, each fragment is passed with the flag set to
        // true so its nested containers are visited too.
        reportOwnErrors(errorReporter, minSeverity);
        if (includeContained) {
            for(Iterator iter = getFragments(); iter.hasNext();) {
                TnsFragment fragment = (TnsFragment) iter.next();
                errorReporter.visitContainer(fragment, minSeverity, true);
            }
        }
    }
}
