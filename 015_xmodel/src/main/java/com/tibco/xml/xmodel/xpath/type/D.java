package com.tibco.xml.xmodel.xpath.type;

/**
 * Any processing instruction node.
 */
class D extends ProcessingInstructionXType {

    D(XTypeContext context) {
        super(context);
    }
}
