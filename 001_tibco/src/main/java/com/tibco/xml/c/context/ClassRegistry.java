/*
 * Maps XML expanded names to loaded Java classes in a two-level table, keyed first by namespace
 * URI and then by local name. Registration loads the class eagerly, and lookup returns null when
 * either level has no entry.
 */
package com.tibco.xml.c.context;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.HashMap;

class ClassRegistry {

    private HashMap classes = new HashMap();

    public void registerClass(ExpandedName expandedName, String className) throws ClassNotFoundException {
        // The class is loaded before the table changes, so a ClassNotFoundException leaves the
        // table as it was. Registering the same name again replaces the earlier class.
        Class clazz = Class.forName(className);
        if(classes.containsKey(expandedName.getNamespaceURI())) {
            ((HashMap) classes.get(expandedName.getNamespaceURI())).put(expandedName.getLocalName(), clazz);
        } else {
            HashMap localNames = new HashMap();
            localNames.put(expandedName.getLocalName(), clazz);
            classes.put(expandedName.getNamespaceURI(), localNames);
        }
    }

    public Class lookupClass(ExpandedName expandedName) {
        if(classes.containsKey(expandedName.getNamespaceURI())) {
            HashMap localNames = (HashMap) classes.get(expandedName.getNamespaceURI());
            if(localNames.containsKey(expandedName.getLocalName())) {
                return (Class) localNames.get(expandedName.getLocalName());
            }
        }
        return null;
    }
}
