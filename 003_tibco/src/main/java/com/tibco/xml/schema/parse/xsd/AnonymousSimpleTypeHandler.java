package com.tibco.xml.schema.parse.xsd;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for an &lt;simpleType> but not declared globally.
 * Basically the same as SimpleType, except get the type from the handler.
 * 
 */
class AnonymousSimpleTypeHandler extends SimpleTypeHandler {

	/**
	 * No component is created here. The type is taken from the child handler in endChild.
	 */
	@Override
	public void start(String namespace, String local, String rawName, Attributes attrs)
			throws SAXException {
        initHandlers();
	}

	@Override
	public void endChild(String namespace, String local, XSDLSchemaContentHandler child)
			throws SAXException {

        if (!"annotation".equals(local)) {
            setComponent(child.getType());
    
            // Only an annotation that arrived before the type child is attached. One that comes
            // after it is stored but not applied.
            if (annotation != null) {
                getComponent().setAnnotation(annotation);
            }
        } else {
            annotation = child.getAnnotation();
        }
	}

}
