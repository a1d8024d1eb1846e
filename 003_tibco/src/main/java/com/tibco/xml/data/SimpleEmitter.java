package com.tibco.xml.data;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Emitter for simple XML.
 * Adds shortcuts to XmlEmitter for opening elements and for adding elements with simple content.
 */
public interface SimpleEmitter extends XmlEmitter {

    /**
     * Shortcuts over XmlEmitter. Each addElement overload adds a whole element with simple content
     * in one call, and the typed overloads take the value instead of its text.
     */
    SimpleEmitter openElement(String ns, String name);

    SimpleEmitter addElement(String ns, String name, String text);

    SimpleEmitter addElement(String ns, String name, boolean value);

    SimpleEmitter addElement(String ns, String name, int value);

    SimpleEmitter addElement(String ns, String name, long value);

    SimpleEmitter addElement(ExpandedName en, String text);

    SimpleEmitter addElement(ExpandedName en, boolean value);

    SimpleEmitter addElement(ExpandedName en, int value);

    SimpleEmitter addElement(ExpandedName en, long value);
}
