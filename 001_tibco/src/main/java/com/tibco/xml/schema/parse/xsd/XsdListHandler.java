/*
 * Parses an xsd:list into a new simple type marked as a list: it has value type "list", no atomic
 * type and derivation method 16. An itemType attribute adds its named type as a member type in
 * start. An inline simpleType child adds its type in handleChildEnd, with an error when both forms
 * are present. Any other child's annotation is copied onto the default component.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.HashMap;
import java.util.Map;

/**
 * A xsd:list parser. The item type, named by itemType or given inline, is kept as the single
 * member type of the list type.
 */
class XsdListHandler extends XsdComponentHandler {

    /**
     * Built lazily on first use and reused by later starts of the same handler instance.
     */
    protected Map listChildHandlers;

    /**
     * Remembered from start so that handleChildEnd can detect an itemType attribute combined with
     * an inline simpleType.
     */
    protected boolean hasItemType;

    protected void initListChildHandlers() {
        if (listChildHandlers == null) {
            listChildHandlers = new HashMap();
            listChildHandlers.put("simpleType", new LocalSimpleTypeHandler());
            listChildHandlers.put("annotation", new AnnotationHandler());
        }
        // Runs on every start, even when the map already exists, so the list's child handlers are
        // always the ones in use.
        setChildHandlers(listChildHandlers);
    }

    public void start(String uri, String localName, String qname, Attributes atts) throws SAXException {
        initListChildHandlers();
        setCurrentComponent(newSimpleType(atts));
        MutableType listType = getCurrentType();
        listType.setValueType("list");
        listType.setAtomicType(null);
        listType.setDerivationMethod(16); // list
        String itemType = atts.getValue("itemType");
        hasItemType = (itemType != null);
        if (hasItemType) {
            listType.addMemberType(findType(itemType));
        }
    }

    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler) throws SAXException {
        if ("simpleType".equals(localName)) {
            if (hasItemType) {
                // The error is reported, but the inline type is still added below, so the list
                // then has two member types.
                reportError("#src-list-itemType-or-simpleType Specify either \"itemType\" attribute or <simpleType> children but not both");
            }
            getCurrentType().addMemberType(childHandler.getCurrentType());
        } else {
            // Every child that is not simpleType is handled as an annotation here.
            copyAnnotation(childHandler.getCurrentAnnotation(), defaultComponent());
        }
    }
}
