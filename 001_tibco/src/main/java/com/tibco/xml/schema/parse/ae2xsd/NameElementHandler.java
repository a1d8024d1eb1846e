/*
 * Parses a named element definition. The name child's text is collected and mangled into the
 * element name, and the raised type child is resolved through ScalarRefHandler with the family
 * attribute. Other children go to ElementHandler.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.TextAccumulator;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableElement;

import org.xml.sax.SAXException;

class NameElementHandler extends ElementHandler {
  /**
   * Handles the name and the raised type child elements specially;
   * names are mangled when the child element ends.
   */
  public ShallowXmlStreamHandler startChildElement() {
    ExpandedName elem = m_cursor.getName();
    if (xsd.nameAttrName.equals(elem)) {
      return new TextAccumulator();
    } else if (xsd.raisesTypeName.equals(elem)) {
      return new ScalarRefHandler(xsd, xsd.raisesTypeName, (String) attributeValues.get(familyAttr));
    } else {
      return super.startChildElement();
    }
  }

  public void endChildElement(ShallowXmlStreamHandler handler) {
    if (xsd.raisesTypeName.equals(m_cursor.getName())) {
      setTypeFromHandler(handler);
    } else if (xsd.nameAttrName.equals(m_cursor.getName())) {
      // The cast relies on startChildElement having returned a TextAccumulator for this same child
      // name.
      String rawName = ((TextAccumulator) handler).getText();
      // Uses the NameMangler from the util package, not the visitor of the same name in this
      // package.
      String name = com.tibco.xml.util.NameMangler.mangle(rawName);
      MutableElement elem = getElement();
      elem.setName(name);
    } else {
      super.endChildElement(handler);
    }
  }
  
  /**
   * Elements whose type is not in the ae2xsd namespace are made non-nillable.
   */
  public void endElement() throws SAXException {
    // Runs after ElementHandler finishes, so the element's type must already be set here.
    super.endElement();
    MutableElement elem = getElement();
    String typeNS = elem.getType().getNamespace();
    boolean fixedStructure = "http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(typeNS);
    if (!fixedStructure) {
      elem.setNillable(false);
    }
  }
  
  public NameElementHandler(AE2XSD xsd, ExpandedName elementName, String currentFamily) {
    super(xsd, elementName, currentFamily);
  }
}
