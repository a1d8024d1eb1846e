/*
 * Lists the elements in a type's content model, in the order this visitor is handed them, by
 * running the visitor over the type and appending each element to a LinkedList. visitType descends
 * only into the content model. visitElement records an element without entering its type, so
 * elements nested inside a child element's type are not included.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SmElementsInContextBuilder extends SmVisitor.Default {
	private final List elements;

	public static Iterator getElements(SmType type) {
		List elements = new LinkedList();
		try {
			type.accept(new SmElementsInContextBuilder(elements));
		} catch (SmException e) {
			// A checked SmException from the traversal surfaces to callers as an unchecked
			// RuntimeException.
			throw new RuntimeException();
		}
		return elements.iterator();
	}

	private SmElementsInContextBuilder(List elements) {
		this.elements = elements;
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
		elements.add(element);
	}

	@Override
	public void tryVisit(SmComponent component) throws SmException {
		if (component != null) component.accept(this);
	}
}
