package com.tibco.xml.transform.model;

/**
 * Instructions are the active elements in a template body.
 * 
 */
public interface TmInstruction extends TmInsideTemplateBody, TmMarkup {}
