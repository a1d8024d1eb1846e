/*
 * Registers fresh handlers for a complex type's children each time the element starts. Rpc class
 * and class children go to type content handlers, sequence children to a simple type handler, and
 * union children to a root element handler.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;

class ComplexTypeHandler extends SchemaBuildHandler {

    public ComplexTypeHandler(ShallowXmlStreamHandlerBase helper, ExpandedName parentName) {
        super(helper, parentName);
    }

    @Override
    public void startElement() {
        // super runs first so currentName is captured and the current component is cleared before
        // the map entries are replaced.
        super.startElement();
        childHandlers.put(xsd.rpcClassName, new TypeContentHandler(xsd, parentName));
        childHandlers.put(xsd.className, new TypeContentHandler(xsd, parentName));
        childHandlers.put(xsd.sequenceName, new SimpleTypeHandler(xsd, parentName));
        childHandlers.put(xsd.unionName, new RootElementHandler(xsd, parentName));
    }
}
