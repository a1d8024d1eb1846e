package com.tibco.xml.schema.parse.aetypes;

import com.tibco.util.Pair;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.impl.DefaultSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A hybrid schema that can manage forward references between element types
 * and datatypes that have not been defined yet.
 */
public class ForwardRefSchema  extends DefaultSchema {

	/**
     * Override clone() to make it always return the same instance. 
     */
    @Override
    public Object clone () {
        // Every clone is this same instance, so the pending references and the cache are shared.
        return this;
    }
    
    /**
     * Override addSchemaComponent to disallow adding two components of the
     * same type and the same name.
     */
    public void addSchemaComponent(SmComponent comp) {
        // Uniqueness is checked on component type plus name; a duplicate throws and the schema is
        // left unchanged.
        int type = comp.getComponentType();
        String name = comp.getName();
        // Verify that this will be a unique component in this schema
        if (null != getComponent( type, name)) {
            throw new RuntimeException("Attempting to readd component "+name);
        } else {
            super.addSchemaComponent(comp);
        }
    }

    /**
     * Adds all entries of the given list to the pending references.
     */
    void addAllPending(List someList) {
        // A null list is ignored; otherwise exactly size() entries are appended in order.
        if (someList == null) {
            return;
        }
        if (pending == null) {
            pending = new ArrayList();
        }
        Iterator elements = someList.iterator();
        for (int count = someList.size(); count-- > 0 ; ) {
            pending.add(elements.next());
        }
    }

    /**
     * Register a forward reference to an element type or datatype that has not been
     * defined in the document yet.
     */
    @SuppressWarnings("unchecked")
	void addPending(String name, MutableElement elt) {
        if (pending == null) {
            pending = new ArrayList();
        }
        // The same name may be pending several times, once for each waiting element.
        Pair p = new Pair(name, elt);
        pending.add(p);
    }

    /**
     * At the end of the parsing of an XML document, this schema needs to be reset
     * so that it can manage another document.
     */
    void reset() {
        // Both are set to null, so getPending returns null and getCache starts a new map for the
        // next document.
        if (pending != null) {
            pending.clear();
            pending = null;
        }
        if (cache != null) {
            cache.clear();
            cache = null;
        }
    }

    /**
     * Returns the lazily created cache map, which is cleared by {@link #reset()}.
     */
    Map getCache() {
        if (cache == null) {
            cache = new HashMap();
        }
        return cache;
    }
    
    /**
     * Returns the pending forward references, or null if there are none.
     */
    public List getPending() {
        return pending;
    }

    /**
     * Resolve the pending references. Only elementtypes may have pending references.
     */
    public void resolveReferences(ErrorHandler errHandler, String docName, String sysId)
        throws SAXException {
        if (pending != null) {
            Iterator elements = pending.listIterator();
            for (int count = pending.size(); count-- > 0;) {
                Pair p = (Pair) elements.next();
                SmType targetType = null;
                SmElement targetElement = null;
                String name = (String) p.getFirst();
                
                // Check for a datatype first, then for an element type called the same
                targetType = (SmType) getComponent(0, name);
                if (targetType == null) {
                    targetElement = (SmElement) getComponent(1, name);
                    if (targetElement == null) {
                    	// An unresolved name is reported and skipped, so the remaining references
                    	// still bind, unless the error handler throws.
                    	errHandler.error(new SAXParseException("No datatype or "
                                + "elementtype called \"" + name + "\" found", docName,
                                sysId, -1, -1));    
                    	continue;
                    }
                }
                // At most one target is non-null, and a datatype takes precedence over an element
                // type of the same name.
                SchemaRootHandler.bindElementType(this, (MutableElement) p
                        .getSecond(), targetType, targetElement);
            }
            // Reset runs only after the loop and also clears the cache.
            reset();
        }
    }

    List pending;
    Map cache;
}
