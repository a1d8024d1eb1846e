package com.tibco.xml.transform.model;

/**
 * The body of an otherwise; has a template body and namespace markup.
 * 
 */
public interface TmOtherwise extends TmHasTemplateBody, TmMarkup {

}
