package com.tibco.xml.transform.build;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;

import org.xml.sax.SAXException;

/**
 * A single step in a transformation.
 */
public interface TemplateStep
{
    /**
     * Does the context match the current step?
     */
    public boolean matches (ReportNode context);
	
    /**
     * Applies the context to the step.
     */
	public void apply (ReportNode context);
	
// -- Debug 
	
    /**
     * Comparison rule for ordering of steps.
     */
    public int getOrder ();
    
    /**
     * Text description of the step
     */
    public String describe (ReportNode context);
    
    /**
     * Writes the step to a content handler.
     */
    public void writeTo (XmlContentHandler contentHandler, NamespaceToPrefixResolver prefixResolver) throws SAXException;
}
