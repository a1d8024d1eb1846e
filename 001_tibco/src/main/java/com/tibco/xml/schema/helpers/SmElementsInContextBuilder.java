/*
 * Collects the elements of one schema type's content model into an ordered list by walking it with
 * a visitor. getElements makes a fresh visitor and list for each call, starts with the type's
 * accept, and returns an iterator over what visitElement appended, in visit order.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmVisitorHost;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides a list of elements in the context of the provided type.
 * 
 */
public class SmElementsInContextBuilder extends SmVisitor.Default {
	private final List elements; 
	
	private SmElementsInContextBuilder(List elements) {
		this.elements = elements;
	}

	public static Iterator getElements(SmType type) {
		SmElementsInContextBuilder elementsInContextBuilder = new SmElementsInContextBuilder(new LinkedList());
		try {
			type.accept(elementsInContextBuilder);
		} catch (SmException e) {
			throw new RuntimeException();
		}
		return elementsInContextBuilder.elements.iterator();
	}

	public void visitType (SmType type) throws SmException {
		SmVisitorHost contentModel = type.getContentModel();
		// With no content model nothing is visited and the returned iterator is empty.
		if (contentModel != null) {
			contentModel.accept(this);
		}
	}
	
	public void visitElement(SmElement element) throws SmException {
		// Records the element only; this method does not itself visit the element's type.
		elements.add(element);
	}

	public void tryVisit(SmComponent component) throws SmException {
		if (component != null) {
			component.accept(this);
		}
	}
}
