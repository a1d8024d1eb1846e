/*
 * Builds a model group from sequence, choice, all or group elements and adds each child particle
 * to it in document order. A group element, whether named or a reference, is marked for
 * flattening. For such a group, the particles of its nested compositor are copied straight into
 * this group, and that compositor replaces the default sequence.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ModelGroupHandler extends XSDLSchemaContentHandler {
	
	protected Map handlerMap8;
	
	protected boolean flattenGroup;

	protected void initHandlerMap() {
		if (handlerMap8 == null) {
			handlerMap8 = new HashMap();

			handlerMap8.put("group", new ParticleHandler());
            handlerMap8.put("all", new ParticleHandler());
            handlerMap8.put("sequence", new ParticleHandler());
            handlerMap8.put("choice", new ParticleHandler());
			
			handlerMap8.put("element", 	new ElementHandler());
			handlerMap8.put("any", 		new WildcardContentHandler());
			
			handlerMap8.put("annotation", new AnnotationContentHandler());
		}
		setHandlerMap(handlerMap8);
	}
	
	@Override
	public void start(String namespace, String nsLocalName, String nsQName,
			Attributes att) throws SAXException {
		initHandlerMap();
		
		setMinOccurrence(1);
		setMaxOccurrence(1);
		
		// Any other local name, such as group, starts as a sequence and is flattened in endChild.
		flattenGroup = false;
		// compositor codes: 0 sequence, 1 choice, 2 all
		final int compositor;
		if ("sequence".equals(nsLocalName))
			compositor = 0;
		else if ("choice".equals(nsLocalName))
			compositor = 1;
		else if ("all".equals(nsLocalName))
			compositor = 2;
		else {
			compositor = 0;
			flattenGroup = true;
		}

		setComponent(createModelGroup(att));
		getModelGroup().setCompositor(compositor);

		String nameAtt = trim(att.getValue("name"));
		// An empty name is not set.
		if (nameAtt != null && nameAtt.length() > 0) {
			getComponent().setName(nameAtt);
		}
		
		String ref = att.getValue("ref");
		if (ref != null)
			setComponentReference(getModelGroupRef(ref));
	}

	@Override
	public void endChild(String namespace, String nsLocalName, XSDLSchemaContentHandler child) throws SAXException {
		if (!"annotation".equals(nsLocalName)) {
			MutableParticle p = child.getParticle();
			// Flattening treats the child's term as a model group. For example, a group containing
			// a sequence of a and b becomes a sequence holding a and b directly, not one nested
			// particle. With several children, the compositor of the last one is the one kept.
			if (flattenGroup) {
				MutableModelGroup group = (MutableModelGroup) p.getCurrentTerm();
				getModelGroup().setCompositor(group.getCompositor());
				for (Iterator it = group.getCurrentParticles(); it.hasNext();)
					getModelGroup().addParticle((SmParticle) it.next());
			} else {
				getModelGroup().addParticle(p);
			}
			
		} else
			appendAnnot(child.getAnnotation(), getComponent());
	}
}
