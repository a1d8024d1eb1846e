package com.tibco.xml.xmodel.xpath.type;

/**
 * Any comment node.
 */
class int_ extends CommentXType {

    int_(XTypeContext context) {
        super(context);
    }
}
