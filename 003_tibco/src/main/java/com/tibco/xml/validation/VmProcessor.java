package com.tibco.xml.validation;

import com.tibco.xml.channel.sequence.XmlSequenceFilter;

/**
 * Validates a <code>XMLSequenceType</code>.
 * 
 */
public interface VmProcessor
    extends XmlSequenceFilter
{
    /**
     * Sets the listener of VM processing errors for this processor or optional
     * null to reset the listener.
     * 
     * @param l
     *                the error and warning listener or null for no listener.
     */
    public abstract void setListener(VmListener l);

}
