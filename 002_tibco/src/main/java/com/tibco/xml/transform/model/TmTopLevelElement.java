package com.tibco.xml.transform.model;

/**
 * This interface corresponds to the W3C XML Schema abstract complex type TmTopLevelElement.
 */
public interface TmTopLevelElement extends TmNode
{
}
