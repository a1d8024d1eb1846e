/*
 * Holds a SOX schema plus two pieces of parse-time state: a map from an element to the wrapper
 * type built for it, and a list of name/element pairs whose types are looked up once all
 * components are known. doEndResolve walks that list and looks each name up first as a type, then
 * as an element. Names found as neither go to the error handler, and the rest go to
 * SOXParser.setElementType. It then discards both pieces of state.
 */
package com.tibco.xml.schema.parse.sox;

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

public class SOXSchema extends DefaultSchema {
    Map typeMap;
    List lateResolve;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        return this;
    }

    public void addSchemaComponent(SmComponent component) {

        // Adding a second component with the same component type and name throws rather than
        // replacing the first.
        if (getComponent(component.getComponentType(), component.getName()) != null) {
            throw new RuntimeException("Attempting to readd component " + component.getName());
        }
        super.addSchemaComponent(component);
    }

    /**
     * @param lateResolve
     *                The lateResolve to copy from.
     */
    void addLateResolves(List lateResolve) {
        if (lateResolve == null) {
            return;
        }
        if (this.lateResolve == null) {
            this.lateResolve = new ArrayList();
        }
        // Appends the given list's pairs, in their order, after any pairs already recorded. A null
        // argument changes nothing.
        Iterator itty = lateResolve.iterator();
        int count = lateResolve.size();
        while (count-- > 0) {
            this.lateResolve.add(itty.next());
        }
    }

    /**
     * Records an element whose type is resolved by name later.
     */
    void addLateResolve(String name, MutableElement elementToFix) {
        if (lateResolve == null) {
            lateResolve = new ArrayList();
        }
        Pair p = new Pair(name, elementToFix);
        lateResolve.add(p);
    }

    /**
     * Drops the pending list and the type-map cache. Afterwards getLateResolve returns null and
     * getTypeMap starts a fresh empty map.
     */
    void getSchemaFragment() {
        if (lateResolve != null) {
            lateResolve.clear();
            lateResolve = null;
        }
        if (typeMap != null) {
            typeMap.clear();
            typeMap = null;
        }
    }

    /**
     * @return Returns the typeMap.
     */
    Map getTypeMap() {
        if (typeMap == null) {
            typeMap = new HashMap();
        }
        return typeMap;
    }

    /**
     * @return Returns the lateResolve.
     */
    public List getLateResolve() {
        return lateResolve;
    }

    /**
     * @throws SAXException
     */
    public void doEndResolve(ErrorHandler eh, String systemID, String publicID)
            throws SAXException {
        if (lateResolve == null) {
            return;
        }
        Iterator itty = lateResolve.listIterator();
        int c = lateResolve.size();
        while (c-- > 0) {
            Pair p = (Pair) itty.next();
            String name = (String) p.getFirst();
            SmElement elementType = null;
            // component types 0 and 1: type and element
            SmType type = (SmType) getComponent(0, name);
            // A name found as a type leaves elementType null, so setElementType uses the type
            // directly. An element of that name is looked up for wrapping only when no type
            // matches.
            if (type == null) {
                elementType = (SmElement) getComponent(1, name);
                if (elementType == null) {
                    eh
                            .error(new SAXParseException("No datatype or elementtype called \""
                                    + name + "\" found", systemID, publicID, -1, -1));
                    // The unresolved element is not given a type, and the loop moves on to the
                    // next pair.
                    continue;
                }
            }
            SOXParser.setElementType(this, (MutableElement) p.getSecond(), type, elementType);
        }
        getSchemaFragment();
    }
}
