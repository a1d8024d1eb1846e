package com.tibco.xml.transform.model;

/**
 * A tag that is inside a template body.
 * 
 */
public interface TmInsideTemplateBody extends TmNode {
}
