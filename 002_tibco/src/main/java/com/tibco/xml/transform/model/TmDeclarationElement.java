package com.tibco.xml.transform.model;

/**
 * Model of a top-level declaration element.
 * 
 */
public interface TmDeclarationElement extends TmMarkup, TmTopLevelElement {
}
