/*
 * Collects the elements found in a type's content model into a map keyed by expanded name.
 * getElements creates an empty map, hands it to a new private visitor and lets the type accept
 * that visitor. visitType passes the visit on to the content model, and each element that is
 * visited is put into the map. An SmException raised during the walk is rethrown as an unchecked
 * RuntimeException.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;

public class SmElementsInContextVisitor extends SmVisitor.Default {
	private final MapExpandedNameToSmElement elements;

    public static MapExpandedNameToSmElement getElements(SmType type) {
        MapExpandedNameToSmElement elements = new MapExpandedNameToSmElement();
        try {
            type.accept(new SmElementsInContextVisitor(elements));
            return elements;
        } catch (SmException e) {
            throw new RuntimeException();
        }
    }

    public void visitType(SmType smType) throws SmException {
        // visit the content model of the type.
        tryVisit(smType.getContentModel());
    }

    public void visitElement(SmElement element) throws SmException {
        elements.put(element.getExpandedName(), element);
    }

    // Methods de-referencing all the particles/particle terms.
    public void tryVisit(SmComponent component) throws SmException {
        // A type with no content model yields null here, which is skipped, so visitType adds
        // nothing for it.
        if (component != null)
            component.accept(this);
    }

    private SmElementsInContextVisitor(MapExpandedNameToSmElement elements) {
		this.elements = elements;
	}

}
