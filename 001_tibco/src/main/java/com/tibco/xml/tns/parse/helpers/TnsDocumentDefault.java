/*
 * Base for documents that hold exactly one fragment, which the subclass creates during
 * construction and which is linked back to this document. The location doubles as the error
 * identifier, error reporting can descend into the fragment, and cloning copies the fragment and
 * relinks it to the copy.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;

import java.util.Iterator;

public abstract class TnsDocumentDefault extends TnsErrorContainerImpl implements TnsDocument {
    protected TnsFragmentDefault m_fragment;
    protected String m_location;

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsDocument#getSingleFragment()
     */
    public TnsFragment getSingleFragment() {
        return m_fragment;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsDocument#getFragments()
     */
    public final Iterator getFragments() {
        return Iterators.oneIterator(m_fragment);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsDocument#addFragment(com.tibco.xml.tns.parse.TnsFragment)
     */
    public void addFragment(TnsFragment fragment) {
        // Adding fragments is not supported; the document keeps the fragment built in the
        // constructor.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsDocument#getLocation()
     */
    public String getLocation() {
        return m_location;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsDocument#setLocation(java.lang.String)
     */
    public void setLocation(String location) {
        m_location=location;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.tns.TnsErrorContainer#getIdentifier()
     */
    public String getIdentifier() {
        return m_location;
    }

    // a new fragment instance is needed
    protected abstract TnsFragmentDefault createSingleFragment(int imports);
    
    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl#reportErrors(com.tibco.xml.tns.parse.helpers.TnsErrorReporter, com.tibco.xml.tns.parse.TnsErrorSeverity, boolean)
     */
    public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity minSeverity, boolean recurse) {
        reportOwnErrors(reporter,minSeverity);
        if (recurse) {
            // With recurse, the reporter visits the fragment deeply, so visitor-specific handling
            // such as TnsErrorWriter's bracketing applies to it.
            reporter.visitContainer(m_fragment,minSeverity,true);
        }
    }

    public TnsDocumentDefault(int type) {
        // Calls the subclass's createSingleFragment before the subclass's own fields are
        // initialized, so that method must not rely on them; the constructor argument is passed
        // through unchanged.
        m_fragment = createSingleFragment(type);
        m_fragment.setDocument(this);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // The inherited clone copies the per-stage error lists and asserts that the document is
        // still in the parse stage.
        TnsDocumentDefault obj=(TnsDocumentDefault) super.clone();
        // clone m_fragment, and rebuild the doc references in this doc/fragments:
        obj.m_fragment=(TnsFragmentDefault) obj.m_fragment.clone();
        obj.m_fragment.setDocument(obj);
        return obj;
    }
}
