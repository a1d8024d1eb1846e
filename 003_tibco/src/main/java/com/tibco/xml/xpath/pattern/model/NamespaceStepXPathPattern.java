/*
 * Step pattern carrying a replaceable namespace string; NCNameColonStarStep implements it.
 */
package com.tibco.xml.xpath.pattern.model;

public interface NamespaceStepXPathPattern
	extends StepXPathPattern
{
    public String getNamespace();
    
    public void setNamespace(String namespace);
}
