package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;

import java.util.Iterator;

/**
 * A visitor that finds the component specified by a slash-separated path.
 */
public class SchemaPathVisitor
extends SmVisitor.Default {
	
	public static SmDataComponent getComponentByPath(SmSchema schema, String pathSpec) throws SmException {
		SchemaPathVisitor visitor = new SchemaPathVisitor(pathSpec);
		schema.accept(visitor);
		return visitor.found;
	}
	
	private SchemaPathVisitor(String pathSpec) {
		// Only one leading slash is dropped, so "/a" and "a" are the same path.
		if (pathSpec.startsWith("/")) {
			pathSpec = pathSpec.substring(1);
		}
		this.first = null;
		this.rest = pathSpec;
		this.found = null;
		splitNextSegment();
	}
	
	/**
	 * Moves the next segment from rest into first. For example, rest "b/c" gives first "b" and
	 * rest "c", and rest "c" gives first "c" and rest null. A trailing slash leaves rest as "",
	 * not null, so one more empty segment is still expected.
	 */
	private void splitNextSegment() {
		int i = rest.indexOf("/");
		if (i < 0) {
			first = rest;
			rest = null;
		} else {
			first = rest.substring(0, i);
			rest = rest.substring(i + 1);
		}
	}

	/* SmVisitor methods. */

	/**
	 * Find a global element if the first part does not begin with an "@" char,
	 * else a global attribute after removing the "@" char from first.
	 * If all-but-first parts is empty/null, assign found,
	 * else navigate the component's type.
	 */
	public void visitSchema(SmSchema visited) throws SmException {
		SmDataComponent que = null;
		// A leading "@" selects a global attribute, and first keeps the name without the "@".
		if (first.startsWith("@")) {
			first = first.substring(1);
			que = SmSupport.getAttribute(visited, first);
			if (que == null) {
				throw new SmVisitor.Failure(null, "no global attribute named \"" + first + "\"");
			}
		} else {
			que = SmSupport.getElement(visited, first);
			if (que == null) {
				throw new SmVisitor.Failure(null, "no global element named \"" + first + "\"");
			}
		}
		if (rest == null) {
			found = que;
		} else {
			// The search descends only while segments remain, and visitType consumes the next one.
			que.getType().accept(this);
		}
	}

	/**
	 * Parse rest into its first part and all-but-first parts if any.
	 * Search the content model for an element if the first part does not
	 * begin with an "@" char, else search the attribute model after removing
	 * the "@" char from first.
	 */
	public void visitType(SmType visited) throws SmException {
		// Each type visit consumes exactly one segment.
		splitNextSegment();
		if (first.startsWith("@")) {
			first = first.substring(1);
			SmModelGroup groupModel = visited.getAttributeModel();
			if (groupModel == null) {
				throw new SmVisitor.Failure(visited, "no attributes at all");
			}
			// The group walk stops once found is set, through the tryVisit overrides below.
			groupModel.accept(this);
			if (found == null) {
				throw new SmVisitor.Failure(visited, "no attribute named \"" + first.substring(0) + "\"");
			}
		} else {
			SmModelGroup groupModel = visited.getContentModel();
			if (groupModel == null) {
				throw new SmVisitor.Failure(visited, "no content model; a simple type");
			}
			groupModel.accept(this);
			if (found == null) {
				throw new SmVisitor.Failure(visited, "no element named \"" + first + "\"");
			}
		}

	}

	/**
	 * First should be an attribute named with that attribute and 
	 * therefore no rest.
	 */
	public void visitAttribute(SmAttribute visited) throws SmException {
		// Names are compared by getName() only.
		if (first.equals(visited.getName())) {
			// first names this, we must be the last part
			if (rest != null) {
				throw new SmVisitor.Failure(visited, "attribute must be the last path item");
			} else {
				found = visited;
			}
		}
	}

	/**
	 * If first names the element, either rest is null and the element is
	 * found, or the search continues in the element's type.
	 */
	public void visitElement(SmElement visited) throws SmException {
		if (first.equals(visited.getName())) {
			// first names this
			if (rest == null) {
				// we must be found
				found = visited;
			} else {
				visited.getType().accept(this);
			}
		}
	}

	/**
	 * Null children are skipped and the walk stops after the first match, so the earliest match in
	 * model order wins.
	 */
	public void tryVisit(SmComponent component) throws SmException {
		if ((component != null) && (found == null)) {
			component.accept(this);
		}
	}

	protected void tryVisit(Iterator iter) throws SmException {
		while (iter.hasNext() && (found == null)) {
			tryVisit((SmComponent) iter.next());
		}
	}

	protected String first;
	protected String rest;
	private SmDataComponent found;

}
