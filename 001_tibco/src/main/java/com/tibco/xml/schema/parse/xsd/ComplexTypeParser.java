/*
 * Extends the simple content handler in complex mode by adding attribute, attributeGroup and
 * anyAttribute children. startChild sends those three names to this class's own map, accepts them
 * only in the schema flavor's namespace, and passes every other name to the superclass.
 * handleChildEnd adds the particles of those three children to the model.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ComplexTypeParser extends SimpleContentHandler {
	protected Map childHandlers21;

	ComplexTypeParser() {
		super();
		// complexMode is set at construction, before any element is parsed.
		complexMode = true;
	}

	protected void initChildHandlers() {
		if (childHandlers21 == null) {
			// The superclass handlers are set up only on the first call, because they share this
			// null check with this class's map.
			super.initChildHandlers();
			// we also gladly accept these:
			childHandlers21 = new HashMap();
			childHandlers21.put("attribute", new AttributeParser());
			childHandlers21.put("attributeGroup", new AttributeGroupHandler());
			childHandlers21.put("anyAttribute", new AnyWildcardParser());
		}
	}

	public void handleChildEnd(String uri, String name,
			XsdComponentHandler handler) throws SAXException {
		// childHandlers21 must already be built by initChildHandlers when a child ends, because it
		// is read here without a null check.
		if (childHandlers21.containsKey(name)) {
			addParticleToModel(handler.getCurrentParticle());
		} else {
			super.handleChildEnd(uri, name, handler);
		}
	}

	public ShallowContentHandler startChild(String uri, String name,
			String raw, Attributes a) throws SAXException {
		ShallowContentHandler handler = (ShallowContentHandler) childHandlers21.get(name);
		if (handler != null) {
			// A matching name in another namespace returns null rather than falling back to the
			// superclass.
			if (!currentSchema().getFlavor().getNamespace().equals(uri))
				handler = null;
		} else {
			handler = super.startChild(uri, name, raw, a);
		}
		return handler;
	}
}
