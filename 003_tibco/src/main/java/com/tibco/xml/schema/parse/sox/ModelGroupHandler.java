/*
 * Builds a choice or sequence model group with its occurrence range. Each child, whether a nested
 * choice, a nested sequence or an element, becomes a particle in this group using the child's own
 * min and max. Nested groups are handled by further instances of this class.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ModelGroupHandler extends SOXSchemaContentHandler {
    /**
     * Filled once when empty and shared by all instances. startChild creates a new instance when
     * the stored one is in use, so nested groups of the same kind get separate handlers.
     */
    protected final static Map handlers = new HashMap();

    protected void initHandlerMap() {
        if (handlers.isEmpty()) {
            handlers.put("choice", new ModelGroupHandler());
            handlers.put("sequence", new ModelGroupHandler());
            handlers.put("element", new ElementHandler());
        }

        setHandlerMap(handlers);
    }

	@Override
	public void start(String namespaceURI, String localname, String qname, Attributes attributes) throws SAXException {
    	setValueType(null);

        determineMinMaxOcc(1, attributes);

		boolean choice = localname.equals("choice");
		// 1 = choice, 0 = sequence
		MutableComponent content = createModelGroup(choice?1:0, null);
		setComponent(content);
		initHandlerMap();
	}

	@Override
	public void endChild(String namespaceURI, String localname, SOXSchemaContentHandler childHandler) throws SAXException {
		MutableModelGroup component = (MutableModelGroup)getComponent();
		MutableComponent childComponent = childHandler.getComponent();
		// Children that ended without a component, such as an unresolved element reference, add no
		// particle.
		if (childComponent != null) {
	        MutableParticle particle = createParticle(
			childHandler.getMinOccurrence(), childHandler.getMaxOccurrence(), (SmParticleTerm)childComponent);
			component.addParticle(particle);
		}
    }
}
