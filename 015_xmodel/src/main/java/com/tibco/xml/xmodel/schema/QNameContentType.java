/*
 * Eight plain constants naming content kinds, with no fields or behaviour.
 */
package com.tibco.xml.xmodel.schema;

public enum QNameContentType {
    ModelGroup,
    ComplexElement,
    ComplexType,
    SimpleType,
    AllElements,
    WsdlMessage,
    Ping,
    Attribute;
}
