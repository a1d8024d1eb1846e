package com.tibco.xml.data.primitive;

/** Defines conventions used by the processor */
public interface XmlConvention {
    /* namespace for functions */
    String getDefaultNamespaceForFunctionNames();
    
    /* namespace for elements and types */
    String getDefaultNamespaceForElementAndTypeNames();
    
}
