package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * Context that is always empty and has no state. The private constructor means SINGLETON and
 * getInstance give the one shared instance.
 */
public class EmptyVariableContext implements VariableContext {

	/**
	 * Provides a single instance of an empty context for
	 * storing variables.
	 */
	public static final VariableContext SINGLETON
		= new EmptyVariableContext();
	
	private EmptyVariableContext() {
		
	}
	
    /**
     * Obtain the shared empty context.
     *
     * @return an EmptyVariableContext singleton
     */
    public static VariableContext getInstance() {
        return SINGLETON;
    }

    /**
     * Always returns null.
     */
    public XmlSequence getVariableValue(ExpandedName name) {
        return null;
    }

    /**
     * Always returns false.
     *
     * @param name ignored.
     * @return always returns false
     */
    public boolean containsKey(ExpandedName name) {
        return false;
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public void setVariableValue(ExpandedName name, XmlSequence seq) {
        // Rejecting writes keeps the shared instance empty for every caller that holds it.
        throw new UnsupportedOperationException();
    }
}
