/*
 * Handles a complexContent element. Its restriction or extension child produces the type, which
 * receives the mixed flag read from the start tag and any annotation seen before it. An annotation
 * child is only held in the annotation field until the derivation child ends, so it must come
 * before that child to be attached.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableAnnotation;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ComplexContentHandler extends XSDLSchemaContentHandler {
	
	protected Map handlerMap5;
	
	protected boolean mixed;
	
	protected MutableAnnotation annotation;

	protected void initHandlerMap() {
		if (handlerMap5 == null) {
			handlerMap5 = new HashMap();
			
			handlerMap5.put("restriction", new RestrictionHandler());
			handlerMap5.put("extension", 	new ExtensionHandler());
			
			handlerMap5.put("annotation", 	new AnnotationContentHandler());
		}
		setHandlerMap(handlerMap5);
		// Cleared on each start so an annotation from an earlier complexContent is not attached to
		// this one.
		annotation = null;
	}
	
	@Override
	public void start(String namespace, String nsLocalName, String nsQName,
			Attributes att) throws SAXException {
		initHandlerMap();
		
		setComponent(createDefaultType(att));
		
		String mixedAtt = att.getValue("mixed");
		mixed = isTrue(mixedAtt);
	}

	@Override
	public void endChild(String namespace, String nsLocalName, XSDLSchemaContentHandler child) throws SAXException {
		if ("annotation".equals(nsLocalName))
			annotation = child.getAnnotation();
		else {
			MutableType t = child.getType();
			t.setMixedContent(mixed);
			appendAnnot(annotation, t);
			setComponent(t);
		}
	}
}
