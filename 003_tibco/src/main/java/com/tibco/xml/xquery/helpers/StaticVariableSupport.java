/*
 * Tracks the static types of variables across nested scopes in parallel names and types arrays,
 * with frameStarts recording where each scope's entries begin. pushContext and popContext bracket
 * scopes, and setVariableType appends to the current scope. Lookups scan newest first, so inner
 * declarations shadow outer ones, and only then fall back to the global provider. serialize writes
 * this state out as XML events.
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
 * Helper implementation of Static variable context.
 */
public class StaticVariableSupport implements StaticVariableContext {
	
	public void reset() {
		// Returns to the state before any pushContext, with no open scope and no entries; the
		// arrays are kept for reuse.
		depth = -1;
		size = 0;
	}
	
	/**
	 * Enter a new variable scope.
	 */
	public void pushContext() {
		depth++;
		// The outermost scope always starts at entry 0, so it gets no frameStarts slot; popContext
		// and serialize treat depth 0 the same way.
		if (depth == 0) {
			return;
		}
		if (frameStarts == null) {
			// Grows by doubling from 8 slots, and slot 0 is never written. Entering depth 8 with 8
			// slots copies them into a 16-slot array.
			frameStarts = new int[8];
		} else if (depth >= frameStarts.length) {
			int[] tmp = frameStarts;
			frameStarts = new int[frameStarts.length*2];
			System.arraycopy(tmp, 0, frameStarts, 0, tmp.length);
		}
		frameStarts[depth] = size;
	}

	/**
	 * Exit the current variable scope, discarding the variables declared in it.
	 */
	public void popContext() {
		// Shrinking size back to the recorded start discards every entry added since the matching
		// pushContext; the array slots themselves are not cleared.
		if (depth == 0) {
			size = 0;
		} else {
			size = frameStarts[depth];	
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
		if (names == null) {
			names = new ExpandedName[8];
			types = new SmSequenceType[8];
		} else if (size >= names.length) {
			ExpandedName[] nameTmp = names;
			names = new ExpandedName[names.length*2];
			System.arraycopy(nameTmp, 0, names, 0, nameTmp.length);
			SmSequenceType[] typeTmp = types;
			types = new SmSequenceType[types.length*2];
			System.arraycopy(typeTmp, 0, types, 0, typeTmp.length);
		}
		// Redeclaring a name adds another entry instead of replacing the old one; lookups find the
		// newest.
		names[size] = name;
		types[size] = type;
		size++;
	}
	
	public void setGlobalStaticVariables(StaticVariableProvider provider) {
		this.provider = provider;
	}
	
	public SmSequenceType getVariableType(ExpandedName name) {
		for (int i = size-1; i >= 0; i--) {
			// localName and namespaceURI are compared with ==, so only identical String instances
			// match, not merely equal text.
			if (name.localName == names[i].localName &&
					name.namespaceURI == names[i].namespaceURI) {
				return types[i];
			}
		}
		// Without a provider, the result is null when no local entry matches.
		if (provider != null) {
			return provider.getVariableType(name);
		}
		return null;
	}
	
	public boolean containsKey(ExpandedName name) {
		for (int i = size-1; i >= 0; i--) {
			if (name.localName == names[i].localName &&
					name.namespaceURI == names[i].namespaceURI) {
				return true;
			}
		}
		if (provider != null) {
			return provider.containsKey(name);
		}
		return false;
	}
	
    public void serialize(XmlContentHandler ch) throws SAXException {
        // The root element is named after the unqualified class name; mappings and levels are both
        // written newest first.
        final ExpandedName ROOT = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
        final ExpandedName MAPPINGS = ExpandedName.makeName("Mappings");
        final ExpandedName MAPPING = ExpandedName.makeName("Mapping");
        final ExpandedName COUNT = ExpandedName.makeName("count");
        final ExpandedName CAPACITY = ExpandedName.makeName("capacity");
        final ExpandedName NAME = ExpandedName.makeName("name");
        final ExpandedName LEVELS = ExpandedName.makeName("Levels");
        final ExpandedName LEVEL = ExpandedName.makeName("Level");
        final ExpandedName START = ExpandedName.makeName("start");
        final ExpandedName INDEX = ExpandedName.makeName("index");

        ch.startElement(ROOT, null, null);
        ch.startElement(MAPPINGS, null, null);
        ch.attribute(COUNT, new XsInt(size) , null);
        ch.attribute(CAPACITY, new XsInt(names == null ? 0 : names.length), null);
        for (int i = size-1; i >= 0; i--) {
            ch.startElement(MAPPING, null, null);
            ch.attribute(INDEX, new XsInt(i), null);
            ch.attribute(NAME, names[i], null);
            ch.endElement(MAPPING, null, null);
        }
        ch.endElement(MAPPINGS, null, null);
        ch.startElement(LEVELS, null, null);
        // depth starts at -1, so the level count is depth+1, and after reset no levels are
        // written.
        ch.attribute(COUNT, new XsInt(depth+1), null);
        ch.attribute(CAPACITY, new XsInt(frameStarts == null ? 0 : frameStarts.length), null);
        for(int i = depth; i >= 0; i--) {
            ch.startElement(LEVEL, null, null);
            ch.attribute(INDEX, new XsInt(i), null);
            ch.attribute(START, new XsInt(i == 0 ? 0 : frameStarts[i]), null);
            ch.endElement(LEVEL, null, null);
        }
        ch.endElement(LEVELS, null, null);
        ch.endElement(ROOT, null, null);
    }
	
	private int depth = -1;
	private ExpandedName[] names;
	private SmSequenceType[] types;
	private int size = 0;
	private int[] frameStarts;
	private StaticVariableProvider provider;
}
