package com.tibco.xml.data;

/**
 * An XmlEmitter indicating that its contents may be used to create XML fragments.
 * i.e. that it may have a sequence of element trees as output
 */
public interface XmlFragmentEmitter extends XmlEmitter {
    /**
     * Declare the existence of a prefix external to this fragment.
     * This is only valid at the start of the fragment, before any openElement call.
     * @throws IllegalStateException if there is an open element.
     */
    public XmlFragmentEmitter declareExistingPrefix(String nsPrefix, String nsURI);

    /**
     * Declare the existence of a root element external to this fragment.
     * This is only valid at the start of the fragment, before any openElement call.
     * @return this
     * @throws IllegalStateException if there is an open element.
     */
    public XmlFragmentEmitter declareExistingRoot();
}
