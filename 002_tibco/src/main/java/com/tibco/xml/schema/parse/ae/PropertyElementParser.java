/*
 * Builds one MutableElement for a property. startElement creates the element. A type child sets
 * its type and a name child sets its name. Key, readable, writeable and default children become
 * foreign attributes holding their text. Subclasses add their own children and reuse setNameFrom
 * and setTypeFrom.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.TextAccumulator;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableElement;

import java.util.HashSet;
import java.util.Set;

class PropertyElementParser extends AEHandlerBase {

    /**
     * Names of children whose text is read through the single shared accumulator.
     */
    private final Set knownChildNames = new HashSet();
    /**
     * One accumulator serves every child in knownChildNames. endChildElement reads this field
     * directly for the flag and default children.
     */
    private TextAccumulator textAccumulator = new TextAccumulator();

    public PropertyElementParser(ShallowXmlStreamHandlerBase driver, ExpandedName startEvent, String family) {
        super(driver, startEvent);
        m_attribs.put(s_family, family);
        knownChildNames.add(m_driver.isKeyName);
        knownChildNames.add(m_driver.isReadableName);
        knownChildNames.add(m_driver.isWriteableName);
        knownChildNames.add(m_driver.defaultName);
        knownChildNames.add(m_driver.nameElement);
    }
    
    public void startElement() {
        super.startElement();
        // The element exists before any child ends, so each child handler has something to write
        // into.
        MutableElement elem = this.newElement(true);
        setComponent(elem);
    }
    
    public ShallowXmlStreamHandler startChildElement() {
        ExpandedName n = m_cursor.getName();
        if(m_driver.attributeTypeName.equals(n)) {
            return new ScalarTypeParser(m_driver, m_driver.attributeTypeName, (String)m_attribs.get(s_family));
        } else if (knownChildNames.contains(n)) {
            return textAccumulator;
        }
        return super.startChildElement();
    }
    
    protected final void setNameFrom(ShallowXmlStreamHandler name) {
        // The handler must be a TextAccumulator, or the cast fails with ClassCastException.
        asElement().setName(((TextAccumulator)name).getText());
    }
    
    protected final void setTypeFrom(ShallowXmlStreamHandler type) {
        // The handler must be an AEHandlerBase whose asType() holds the parsed type.
        asElement().setType(((AEHandlerBase)type).asType());
    }
    
    public void endChildElement(ShallowXmlStreamHandler e) {
        ExpandedName n = m_cursor.getName();
        MutableElement elem = asElement();
        if(n.equals(m_driver.nameElement)){
            setNameFrom(e);
        } else if(n.equals(m_driver.attributeTypeName)) {
            setTypeFrom(e);       
        } else if(n.equals(m_driver.isKeyName)) {
            elem.addForeignAttribute(createForeignAtt("key", textAccumulator.getText()));
        } else if(n.equals(m_driver.isReadableName)) {
            elem.addForeignAttribute(createForeignAtt("readable", textAccumulator.getText()));
        } else if(n.equals(m_driver.isWriteableName)) {
            elem.addForeignAttribute(createForeignAtt("writeable", textAccumulator.getText()));
        } else if(n.equals(m_driver.defaultName)) {
            elem.addForeignAttribute(createForeignAtt("default", textAccumulator.getText()));
        } else {
            super.endChildElement(e);
        }
    }
}
