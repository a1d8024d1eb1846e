/*
 * Collects the elements in a type's content model into a MapExpandedNameToSmElement keyed by each
 * element's expanded name, using the same traversal as SmElementsInContextBuilder. visitType
 * enters the content model, and visitElement records an element without entering its type. A null
 * content model or null component is skipped, and if nothing is recorded the map comes back empty.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;

public class SmElementsInContextVisitor extends SmVisitor.Default {
	private final MapExpandedNameToSmElement elementMap;

	public static MapExpandedNameToSmElement getElements(SmType type) {
		MapExpandedNameToSmElement elementMap = new MapExpandedNameToSmElement();
		try {
			type.accept(new SmElementsInContextVisitor(elementMap));
		} catch (SmException e) {
			throw new RuntimeException();
		}
		return elementMap;
	}

	private SmElementsInContextVisitor(MapExpandedNameToSmElement elementMap) {
		this.elementMap = elementMap;
	}

	@Override
	public void visitType(SmType type) throws SmException {
		SmModelGroup mg = type.getContentModel();
		if (mg != null) {
			mg.accept(this);
		}
	}

	@Override
	public void visitElement(SmElement element) throws SmException {
		elementMap.put(element.getExpandedName(), element);
	}

	@Override
	public void tryVisit(SmComponent component) throws SmException {
		if (component != null) component.accept(this);
	}
}
