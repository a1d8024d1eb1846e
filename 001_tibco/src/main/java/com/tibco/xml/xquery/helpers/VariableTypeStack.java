package com.tibco.xml.xquery.helpers;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.variable.VariableTypeContext;
import com.tibco.xml.channel.variable.VariableTypeProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.schema.SmSequenceType;

import org.xml.sax.SAXException;

/**
 * Basic implementation of a VariableTypeContext designed to be used as a
 * stack of scoped variable maps, starting and ending new scopes when
 * entering and exiting an AST node and adding newly seen bindings.
 * The implementation assumes that a small number of variables are
 * defined.
 */
public class VariableTypeStack implements VariableTypeContext {

    
    /**
     * List of variable names
     */
    private ExpandedName[] names;

    /**
     * List of variable types
     */
    private SmSequenceType[] types;

    /**
     * number of entries in the array
     */
    private int size = 0;

    /**
     * Array with start of each scope. scopeStarts[1] = index of first entry belonging to scope 1.
     */
    private int[] scopeStarts;

    /**
     * Variable type provider to fall back to if type not found in this map.
     */
    private VariableTypeProvider parent;

    /**
     * the number of the current scope
     */
    private int scopeDepth = -1;
    

    /**
     * @see com.tibco.xml.channel.variable.VariableTypeContext#reset()
     */
    public void reset() {
        // Drops all entries and scopes but keeps the arrays and the parent. Capacity is retained
        // for reuse.
        scopeDepth = -1;
        size = 0;
    }

    /**
     * creates a new nested scope
     */
    public void enterScope() {
        // -1 means no scope is open. The first enterScope makes depth 0.
        scopeDepth++;

        // The top scope always starts at entry 0, so it takes no slot in scopeStarts. exitScope
        // handles it by resetting size to 0.
        if (scopeDepth == 0) { // top level scope
            return;
        }

        // initial capacity of 8 nested scopes, doubled when full
        if (scopeStarts == null) {
            scopeStarts = new int[8];
        } else if (scopeDepth >= scopeStarts.length) {
            int[] oldScopeStarts = scopeStarts;
            scopeStarts = new int[scopeStarts.length * 2];
            System.arraycopy(oldScopeStarts, 0, scopeStarts, 0, oldScopeStarts.length);
        }

        // Records the entry count at scope entry, so exitScope can drop everything added inside.
        // Example: with size 3, entering depth 2 stores 3, and exiting truncates back to 3.
        scopeStarts[scopeDepth] = size;
    }

    /**
     * exits a nested scope
     */
    public void exitScope() {
        // Each call must match an earlier enterScope. Leaving scope d restores size to the count
        // recorded when d was entered.
        if (scopeDepth == 0) { // leaving top level scope
            size = 0;
        } else {
            // Dropped entries are not cleared. Later setVariableType calls overwrite them.
            size = scopeStarts[scopeDepth];
        }

        scopeDepth--;
    }

    /**
     * Maps a variable name to a type
     * @param name the name of the variable as an ExpandedName
     * @param type the inscope sequence type for this variable
     * @throws IllegalArgumentException if either name or type are null
     */
    public void setVariableType(ExpandedName name, SmSequenceType type) {

        // Both checks matter because lookups read the fields of names[i] and return types[i].
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }

        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }

        // initial capacity of 8 variables, doubled when full
        if (names == null) {
            names = new ExpandedName[8];
            types = new SmSequenceType[8];
        } else if (size >= names.length) {
            ExpandedName[] oldNames = names;
            names = new ExpandedName[names.length * 2];
            System.arraycopy(oldNames, 0, names, 0, oldNames.length);

            SmSequenceType[] oldTypes = types;
            types = new SmSequenceType[types.length * 2];
            System.arraycopy(oldTypes, 0, types, 0, oldTypes.length);
        }

        // Duplicates are not checked. A newer entry hides an older one with the same name because
        // lookups scan from the end.
        names[size] = name;
        types[size] = type;

        size++;
    }

    /**
     * @see com.tibco.xml.channel.variable.VariableTypeContext#setParent(com.tibco.xml.channel.variable.VariableTypeProvider)
     */
    public void setParent(VariableTypeProvider parent) {
        this.parent = parent;
    }

    /**
     * Fetches a variable type
     * @param name the ExpandedName of the variable concerned
     * @return the inscope sequence type for this name
     */
    public SmSequenceType getVariableType(ExpandedName name) {
        // Scans from newest to oldest, so an inner-scope binding hides an outer one. Falls back to
        // the parent only if nothing matches.
        for (int i = size - 1; i >= 0; i--) {
            // Compares strings with ==, so names match only when they share the same String
            // instances, not merely equal text.
            if (name.localName == names[i].localName &&
                    name.namespaceURI == names[i].namespaceURI) {
                return types[i];
            }
        }

        if (parent != null) {
            return parent.getVariableType(name);
        }

        // Unknown locally and no parent is set.
        return null;
    }

    /**
     * Tests if the given variable already has a type
     * @param name the ExpandedName of the variable concerned
     * @return true if the given name has a mapping to a type
     */
    public boolean containsKey(ExpandedName name) {
        // Uses the same newest-first scan and identity matching as getVariableType.
        for (int i = size - 1; i >= 0; i--) {
            if (name.localName == names[i].localName &&
                    name.namespaceURI == names[i].namespaceURI) {
                return true;
            }
        }

        if (parent != null) {
            return parent.containsKey(name);
        }

        return false;
    }
    
    /**
     * Writes the state of the variable rule context to the given content handler
     * @param contentHandler the handler to write to
     * @throws SAXException if something goes wrong
     */
    public void writeState(XmlContentHandler contentHandler) throws SAXException {
    	// The root element is named after the class name as returned by StripQualifiers.strip.
    	ExpandedName rootElementName = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
    	ExpandedName mappingsElementName = ExpandedName.makeName("Mappings");
    	ExpandedName mappingElementName = ExpandedName.makeName("Mapping");
    	ExpandedName countAttrName = ExpandedName.makeName("count");
    	ExpandedName capacityAttrName = ExpandedName.makeName("capacity");
    	ExpandedName nameAttrName = ExpandedName.makeName("name");
    	ExpandedName levelsElementName = ExpandedName.makeName("Levels");
    	ExpandedName levelElementName = ExpandedName.makeName("Level");
    	ExpandedName startAttrName = ExpandedName.makeName("start");
    	ExpandedName indexAttrName = ExpandedName.makeName("index");

    	contentHandler.startElement(rootElementName, null, null);
    	
	    	contentHandler.startElement(mappingsElementName, null, null);
	    	contentHandler.attribute(countAttrName, new XsInt(this.size), null);
	    	contentHandler.attribute(capacityAttrName, new XsInt(this.names == null ? 0 : this.names.length), null);
	    	// Mappings are written newest first. Only names are written, not types.
	    	for (int i = this.size-1; i >= 0; i--) {
	    		contentHandler.startElement(mappingElementName, null, null);
	    		contentHandler.attribute(indexAttrName, new XsInt(i), null);
	    		contentHandler.attribute(nameAttrName, this.names[i], null);
	    		contentHandler.endElement(mappingElementName, null, null);
	    	}
	    	contentHandler.endElement(mappingsElementName, null, null);

	    	contentHandler.startElement(levelsElementName, null, null);
	    	// The count is scopeDepth + 1, so it is 0 when no scope is open.
	    	contentHandler.attribute(countAttrName, new XsInt(this.scopeDepth+1), null);
	    	contentHandler.attribute(capacityAttrName, new XsInt(this.scopeStarts == null ? 0 : this.scopeStarts.length), null);
	    	// enterScope never writes scopeStarts[0], so that slot stays 0, matching the top-level
	    	// start.
	    	for (int i = this.scopeDepth; i >= 0; i--) {
	    		contentHandler.startElement(levelElementName, null, null);
	    		contentHandler.attribute(indexAttrName, new XsInt(i), null);
	    		// the top level scope always starts at 0
	    		contentHandler.attribute(startAttrName, new XsInt(this.scopeStarts == null ? 0 : this.scopeStarts[i]), null);
	    		contentHandler.endElement(levelElementName, null, null);
	    	}
	    	contentHandler.endElement(levelsElementName, null, null);

    	contentHandler.endElement(rootElementName, null, null);
    }

}
