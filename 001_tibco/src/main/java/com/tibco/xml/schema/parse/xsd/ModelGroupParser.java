/*
 * Builds a model group for a sequence, choice or all element, or for any other element name such
 * as a group definition or reference. The element name is mapped to a compositor code. Children
 * are added as particles. When the element is not one of the three compositors, each child's term
 * is taken as a model group, and its compositor and particles are merged into the current group. A
 * ref switches the current component to a copy of the referenced group.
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

class ModelGroupParser extends XsdComponentHandler {

	protected Map childHandlers11;

	/**
	 * True for names other than sequence, choice and all; handleChildEnd reads it.
	 */
	protected boolean isWildcard;

	protected void initChildHandlers() {
		if (childHandlers11 == null) {
			childHandlers11 = new HashMap();
			childHandlers11.put("group", new OccurrenceHandler());
			childHandlers11.put("all", new OccurrenceHandler());
			childHandlers11.put("sequence", new OccurrenceHandler());
			childHandlers11.put("choice", new OccurrenceHandler());
			childHandlers11.put("element", new XsdElementHandler());
			childHandlers11.put("any", new AnyWildcardParser());
			childHandlers11.put("annotation", new AnnotationHandler());
		}
		setChildHandlers(childHandlers11);
	}

	public void start(String uri, String name, String raw, Attributes a)
			throws SAXException {
		initChildHandlers();
		setParticleMinOccurs(1);
		setParticleMaxOccurs(1);

		// This flag is reset on each start because the parser instance is reused.
		isWildcard = false;
		// compositor: 0 = sequence, 1 = choice, 2 = all
		int compositor = 0;
		if ("sequence".equals(name)) {
			compositor = 0;
		} else if ("choice".equals(name)) {
			compositor = 1;
		} else if ("all".equals(name)) {
			compositor = 2;
		} else {
			isWildcard = true;
		}
		setCurrentComponent(newModelGroup(a));
		getCurrentModelGroup().setCompositor(compositor);
		String id = trimOrNull(a.getValue("name"));
		// A name that is blank after trimming is ignored.
		if (id != null && id.length() > 0) {
			defaultComponent().setName(id);
		}

		String ref = a.getValue("ref");
		if (ref != null) {
			setCurrentComponentCopy(findModelGroup(ref)); //copy
		}
	}

	public void handleChildEnd(String uri, String name,
			XsdComponentHandler handler) throws SAXException {
		if ("annotation".equals(name)) {
			attachAnnotation(handler.getCurrentAnnotation(),
					defaultComponent());
		} else {
			MutableParticle particle = handler.getCurrentParticle();
			if (isWildcard) {
				// Example: for group g containing a sequence, the sequence's term is cast to a
				// model group, compositor 0 is copied, and its particles go straight into g, so g
				// holds no nested sequence level. The cast requires the child's term to be a model
				// group.
				MutableModelGroup mg = (MutableModelGroup) particle.getCurrentTerm();
				getCurrentModelGroup().setCompositor(mg.getCompositor());
				for (Iterator ite = mg.getCurrentParticles(); ite.hasNext();) {
					SmParticle p = (SmParticle) ite.next();
					getCurrentModelGroup().addParticle(p);
				}
			} else {
				getCurrentModelGroup().addParticle(particle);
			}
		}
	}
}
