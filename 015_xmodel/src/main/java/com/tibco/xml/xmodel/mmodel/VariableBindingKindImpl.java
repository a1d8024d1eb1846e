/*
 * Plain enum of four constants with no fields or methods, so ordinal order is declaration order,
 * DOCUMENT 0 through MIXED 3.
 */
package com.tibco.xml.xmodel.mmodel;

/**
 * What an input variable of the mapper is bound to: a document node holding the input element
 * (DOCUMENT), the element itself without its document (NONE_DOCUMENT for a document-typed
 * input, NONE_ELEMENT for an element), or values of mixed kinds (MIXED).
 */
public enum VariableBindingKindImpl {
    DOCUMENT,
    NONE_DOCUMENT,
    NONE_ELEMENT,
    MIXED
}
