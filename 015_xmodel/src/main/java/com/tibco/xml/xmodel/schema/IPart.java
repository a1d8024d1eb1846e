package com.tibco.xml.xmodel.schema;

/**
 * A WSDL message part seen as an element.
 */
public interface IPart extends IElement {

    /** True when the part names a schema element rather than a type. */
    boolean isPartWithElementAttr();
}
