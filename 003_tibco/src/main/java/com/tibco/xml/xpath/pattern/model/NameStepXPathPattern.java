/*
 * Step pattern carrying a replaceable ExpandedName; NameStep implements it with plain field
 * access.
 */
package com.tibco.xml.xpath.pattern.model;

import com.tibco.xml.data.primitive.ExpandedName;

public interface NameStepXPathPattern
	extends StepXPathPattern
{
    public ExpandedName getName();
    
    public void setName(ExpandedName exName);
}
