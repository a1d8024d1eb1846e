package com.tibco.xml.transform.model;

/**
 * Model of an element that has a supplied value.
 * 
 */
public interface TmHasSuppliedValue extends TmHasSelectAttribute, TmHasTemplateBody {
}
