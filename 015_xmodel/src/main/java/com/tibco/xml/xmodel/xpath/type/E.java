package com.tibco.xml.xmodel.xpath.type;

/**
 * A document node with the given content; null content stands for any document.
 */
class E extends DocumentXType {

    E(XTypeContext context, XType contentType) {
        super(context, contentType);
    }
}
