/*
 * Builds one XSD element from an AE attribute-style definition. The element is created in
 * startElement. Name and flag children are read as text through one shared accumulator. A type
 * child goes through a scalar reference handler, whose result becomes the element's type. Key,
 * readable, writeable and default values are stored as AE-namespace foreign attributes on the
 * element, and any other child falls back to the base dispatch.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.TextAccumulator;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableComponent;

import java.util.HashSet;
import java.util.Set;

class ElementHandler extends SchemaBuildHandler {

    /**
     * Child names whose text is collected; each of them is handed the single accumulator below.
     */
    private final Set /*ExpandedName*/ textualNames = new HashSet();
    /**
     * Reused for every textual child, so endChildElement reads the text of the child that has just
     * ended before the next one starts.
     */
    private TextAccumulator textAccumulator = new TextAccumulator();

    /**
     * The family from the creator is preset as an attribute value so lookups and child handlers
     * use it; a family attribute on the element itself later overwrites it in attribute().
     */
    public ElementHandler(ShallowXmlStreamHandlerBase helper, ExpandedName parentName, String family) {
        super(helper, parentName);
        attributeValues.put(familyAttr, family);
        this.textualNames.add(xsd.isKeyName);
        this.textualNames.add(xsd.isReadableName);
        this.textualNames.add(xsd.isWriteableName);
        this.textualNames.add(xsd.defaultName);
        this.textualNames.add(xsd.nameAttrName);
    }

    @Override
    public void startElement() {
        // The element is created as implicit, so it is nillable whenever the converter's nillable
        // flag is on.
        super.startElement();
        setCurrentComponent(createElement(true));
    }
    

    @Override
    public ShallowXmlStreamHandler startChildElement() {
        ExpandedName name = m_cursor.getName();
        if (xsd.attributeTypeName.equals(name)) {
            // A new reference handler is made for each type child, parented under
            // attributeTypeName and given the current family.
            return new ScalarRefHandler(xsd, xsd.attributeTypeName, (String)attributeValues.get(familyAttr));
        }
        if (textualNames.contains(name)) {
            return textAccumulator;
        }
        return super.startChildElement();
    }

    /**
     * child must be a TextAccumulator, and the element must already exist from startElement.
     */
    protected final void setNameFromText(ShallowXmlStreamHandler child) {
        getElement().setName(((TextAccumulator)child).getText());
    }

    /**
     * child must be a SchemaBuildHandler; its current component, read as a type, becomes this
     * element's type.
     */
    protected final void setTypeFromHandler(ShallowXmlStreamHandler child) {
        getElement().setType(((SchemaBuildHandler)child).getType());
    }


    @Override
    public void endChildElement(ShallowXmlStreamHandler child) {
        ExpandedName name = m_cursor.getName();
        MutableComponent current = getElement();
        // Flag values are stored as text exactly as read, with no parsing; for example, isKey text
        // "true" becomes a key attribute with value "true", and null text becomes an empty string
        // in createForeignAttribute.
        if (name.equals(xsd.nameAttrName)) {
            setNameFromText(child);
        } else if (name.equals(xsd.attributeTypeName)) {
            setTypeFromHandler(child);
        } else if (name.equals(xsd.isKeyName)) {
            current.addForeignAttribute(createAe2xsdAttribute(SchemaBuildHandler.keyKey, textAccumulator.getText()));
        } else if (name.equals(xsd.isReadableName)) {
            current.addForeignAttribute(createAe2xsdAttribute(SchemaBuildHandler.readableKey, textAccumulator.getText()));
        } else if (name.equals(xsd.isWriteableName)) {
            current.addForeignAttribute(createAe2xsdAttribute(SchemaBuildHandler.writeableKey, textAccumulator.getText()));
        } else if (name.equals(xsd.defaultName)) {
            current.addForeignAttribute(createAe2xsdAttribute(SchemaBuildHandler.defaultKey, textAccumulator.getText()));
        } else {
            super.endChildElement(child);
        }
    }

}
