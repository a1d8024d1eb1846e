package com.tibco.xml.tns.parse.helpers;

import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsNamespaceKind;

/**
 * One object serves both as the document and as its only fragment.
 */
public abstract class TnsDocumentFragment extends TnsFragmentDefault implements TnsDocument {

    protected String m_location;

    /**
     * Returns this object, which is the only fragment of this document.
     * @see com.tibco.xml.tns.parse.TnsDocument#getSingleFragment()
     */
    public TnsFragment getSingleFragment() {
        return this;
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
     * @see com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl#getIdentifier()
     */
    public String getIdentifier() {
        // Null until setLocation is called.
        return m_location;
    }
    
    public TnsDocumentFragment(int type) {
        super(type);
        // Links the fragment to itself as its document. This can only happen after super(type) has
        // returned.
        setDocument(this);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsDocument#getNamespaceType()
     */
    public abstract Class getNamespaceType();

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsDocument#getNamespaceKind()
     */
    public abstract TnsNamespaceKind getNamespaceKind();
}
