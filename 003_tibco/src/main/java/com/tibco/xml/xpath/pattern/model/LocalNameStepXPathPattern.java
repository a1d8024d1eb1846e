/*
 * Step pattern carrying a replaceable local name string; StarColonNCNameStep implements it.
 */
package com.tibco.xml.xpath.pattern.model;

public interface LocalNameStepXPathPattern
	extends StepXPathPattern
{
    public String getLocalName();
    
    public void setLocalName(String localName);
}
