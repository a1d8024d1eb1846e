/*
 * Parses a list element. start creates a simple type with value type "list", clears its atomic
 * type, sets derivation method 16 and adds the itemType reference as a member type when present.
 * An inline simpleType child, handled by AnonymousSimpleTypeHandler, is also added as a member
 * type. hasItemType carries the start-time attribute check into endChild.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for a &lt;list>
 *
 */
class ListTypeHandler extends XSDLSchemaContentHandler {

	protected Map handlerMap9;
    /**
     * Set in start and read in endChild to detect itemType and inline simpleType given together.
     */
    protected boolean hasItemType;

    protected void initHandlers() {
        if (handlerMap9 == null) {
			handlerMap9 = new HashMap();

			handlerMap9.put("annotation", new AnnotationContentHandler());
            handlerMap9.put("simpleType", new AnonymousSimpleTypeHandler());
		}

        setHandlerMap(handlerMap9);
    }

    @Override
    public void start(String namespace, String local, String rawName, Attributes attrs) throws SAXException {
        initHandlers();

		setComponent(createDefaultSimpleType(attrs));

		MutableType t = getType();

        t.setValueType("list");
        // A list type gets no atomic type, even if the default simple type had one.
        t.setAtomicType(null);
		t.setDerivationMethod(16);

		String itemTypeName = attrs.getValue("itemType");

        hasItemType = (itemTypeName != null);

        if (hasItemType) {
            t.addMemberType(getTypeRef(itemTypeName));
        }
    }
    
    @Override
    public void endChild(String namespace, String local, XSDLSchemaContentHandler child)
            throws SAXException {
        if ("simpleType".equals(local)) {
            // Check rule #src-list-itemType-or-simpleType
            if (hasItemType) {
                // The conflict is only reported; the inline type is still added below, so the type
                // then holds two member types.
                reportError("#src-list-itemType-or-simpleType Specify either \"itemType\" attribute " +
                		"or <simpleType> children but not both");
            }
            getType().addMemberType(child.getType());
        } else {
            // Given the handler map, the only other child reaching here is annotation.
            appendAnnot(child.getAnnotation(), getComponent());
        }
    }
    
}
