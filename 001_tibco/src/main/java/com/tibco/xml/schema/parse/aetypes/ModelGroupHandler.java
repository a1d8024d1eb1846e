package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 ComponentHandler for an AE element type definition's <em>choice</em> or 
 <em>sequence</em> element.
 */
class ModelGroupHandler extends ComponentHandler {

	/**
	 * Filled on first use and shared; nested choice and sequence elements reuse this class
	 * recursively.
	 */
	protected void initHandlers() {
		if (handlers.isEmpty()) {
			handlers.put("choice", new ModelGroupHandler());
			handlers.put("sequence", new ModelGroupHandler());
			handlers.put("element", new ElementHandler());
		}

		setChildHandlers(handlers);
	}

	/**
	 * Called to handle the start of the model group element
	 */
	@Override
	public void start(String namespaceURI, String sName, String qName,
			Attributes attrs) throws SAXException {
			
		setTargetName(null);
		parseOccurs(1, attrs);
		// Only the exact name "choice" picks the first compositor; every other name gets the other
		// one.
		boolean isChoice = sName.equals("choice");
		setComponent( newCompositeModelGroup(
			isChoice ? 
			1 :
			0,
			null
		) );
		initHandlers();
	}

	/**
	 * Called after the end of a child; adds the child's component as a particle
	 * of this model group.
	 */
	@Override
	public void childEnded(String namespaceURI, String sName,
			ComponentHandler child)
			throws SAXException {

		MutableModelGroup component = (MutableModelGroup)defaultComponent();
		MutableComponent subcontentModel = child.defaultComponent();
		
		// A child without a component adds no particle; all others become particles with the
		// child's bounds, in document order.
		if (subcontentModel != null) {
			MutableParticle particle = newParticle(
				child.getMinOccurs(),
				child.getMaxOccurs(),
				(SmParticleTerm)subcontentModel);
			component.addParticle(particle);
		}
	}

	/**
	 * A static map of handlers in common to all instances of this class. The  
	 * handlers determine which element child handlers can be created to handle the 
	 * next element, as well as the object to create (based on the class).
	 */
	protected final static Map handlers = new HashMap();

}
