/*
 * Tracks the static types of variables in nested scopes using parallel name and type arrays plus a
 * stack of saved sizes. pushContext records the current count, setVariableType appends, and
 * popContext truncates back to the recorded count, discarding the inner scope's declarations.
 * Lookups scan newest first, so inner declarations shadow outer ones, and fall back to the
 * provider set by setGlobalStaticVariables. serialize writes the mappings and scope levels as
 * elements.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.variable.StaticVariableContext;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.schema.SmSequenceType;

import org.xml.sax.SAXException;

/**
 *******************************************************************************
 * Basic variables implementation
 *******************************************************************************
 */
public class StaticVariableSupport implements StaticVariableContext {
	/**
	 * Returns to the initial state with no scope open and no variables, while the allocated arrays
	 * and the parent are kept.
	 */
	public void reset() {
		depth = -1;
		size = 0;
	}

	/**
	 * Entering depth 0 saves nothing because the outermost scope starts at 0. Example: push (depth
	 * 0), add a and b (size 2), then push (depth 1, savedSizes[1]=2) and add c (size 3).
	 */
	public void pushContext() {
		depth++;
		if (depth == 0) {
			return;
		}
		// savedSizes starts with 8 entries and doubles when depth reaches its length, so depth 8
		// grows it to 16.
		if (savedSizes == null) {
			savedSizes = new int[8];
		} else if (depth >= savedSizes.length) {
			int[] a = savedSizes;
			savedSizes = new int[savedSizes.length * 2];
			System.arraycopy(a, 0, savedSizes, 0, a.length);
		}
		savedSizes[depth] = size;
	}

	/**
	 * Continuing the example, popping depth 1 restores size 2 and drops c, and popping depth 0
	 * sets size to 0.
	 */
	public void popContext() {
		if (depth == 0) {
			size = 0;
		} else {
			size = savedSizes[depth];
		}
		depth--;
	}
	
	public void setVariableType(ExpandedName name, SmSequenceType type) {
		if (name == null) {
			throw new IllegalArgumentException("name is null");
		}
		if (type == null) {
			throw new IllegalArgumentException("type is null");
		}
		// names and types start at 8 and double together, so index i in both arrays refers to the
		// same variable.
		if (names == null) {
			names = new ExpandedName[8];
			types = new SmSequenceType[8];
		} else if (size >= names.length) {
			ExpandedName[] t = names;
			names = new ExpandedName[names.length * 2];
			System.arraycopy(t, 0, names, 0, t.length);
			SmSequenceType[] t2 = types;
			types = new SmSequenceType[types.length * 2];
			System.arraycopy(t2, 0, types, 0, t2.length);
		}
		names[size] = name;
		types[size] = type;
		size++;		
	}

	public void setGlobalStaticVariables(StaticVariableProvider parent) {
		this.parent = parent;
	}

	/**
	 * Names match only when localName and namespaceURI are the same object references, not merely
	 * equal strings. Returns null when neither this context nor the parent knows the name.
	 */
	public SmSequenceType getVariableType(ExpandedName name) {
		for (int i = size - 1; i >= 0; i--) {
			if (name.localName == names[i].localName
					&& name.namespaceURI == names[i].namespaceURI) {
				return types[i];
			}
		}
		if (parent != null) {
			return parent.getVariableType(name);
		}
		return null;
	}

	/**
	 * Uses the same reference-based match and parent fallback as getVariableType.
	 */
	public boolean containsKey(ExpandedName name) {
		for (int i = size - 1; i >= 0; i--) {
			if (name.localName == names[i].localName
					&& name.namespaceURI == names[i].namespaceURI) {
				return true;
			}
		}
		if (parent != null) {
			return parent.containsKey(name);
		}
		return false;
	}

	public void serialize(XmlContentHandler handler) throws SAXException {
		ExpandedName STATIC_VARIABLE_CONTEXT_EN = ExpandedName.makeName(StripQualifiers
				.strip(getClass().getName()));
		ExpandedName MAPPINGS_EN = ExpandedName.makeName("Mappings");
		ExpandedName MAPPING_EN = ExpandedName.makeName("Mapping");
		ExpandedName COUNT_EN = ExpandedName.makeName("count");
		ExpandedName CAPACITY_EN = ExpandedName.makeName("capacity");
		ExpandedName NAME_EN = ExpandedName.makeName("name");
		ExpandedName LEVELS_EN = ExpandedName.makeName("Levels");
		ExpandedName LEVEL_EN = ExpandedName.makeName("Level");
		ExpandedName START_EN = ExpandedName.makeName("start");
		ExpandedName INDEX_EN = ExpandedName.makeName("index");

		handler.startElement(STATIC_VARIABLE_CONTEXT_EN, null, null);
		handler.startElement(MAPPINGS_EN, null, null);
		handler.attribute(COUNT_EN, new XsInt(size), null);
		handler.attribute(CAPACITY_EN, new XsInt(names == null ? 0 : names.length), null);
		// Mappings are written from the newest index down to 0.
		for (int i = size - 1; i >= 0; i--) {
			handler.startElement(MAPPING_EN, null, null);
			handler.attribute(INDEX_EN, new XsInt(i), null);
			handler.attribute(NAME_EN, names[i] , null);
			handler.endElement(MAPPING_EN, null, null);
		}
		handler.endElement(MAPPINGS_EN, null, null);
		handler.startElement(LEVELS_EN, null, null);
		handler.attribute(COUNT_EN, new XsInt(depth + 1), null);
		handler.attribute(CAPACITY_EN, new XsInt(savedSizes == null ? 0 : savedSizes.length), null);
		// Level 0's start is read from savedSizes[0], which pushContext never writes, so it
		// reports 0.
		for (int i = depth; i >= 0; i--) {
			handler.startElement(LEVEL_EN, null, null);
			handler.attribute(INDEX_EN, new XsInt(i), null);
			handler.attribute(START_EN, new XsInt(savedSizes == null ? 0 : savedSizes[i]), null);
			handler.endElement(LEVEL_EN, null, null);
		}
		handler.endElement(LEVELS_EN, null, null);
		handler.endElement(STATIC_VARIABLE_CONTEXT_EN, null, null);
	}

	private int depth = -1;
	private ExpandedName[] names;
	private SmSequenceType[] types;
	private int size = 0;
	private int[] savedSizes;
	/**
	 * The parent is consulted only after every local entry has failed to match.
	 */
	private StaticVariableProvider parent;
}
