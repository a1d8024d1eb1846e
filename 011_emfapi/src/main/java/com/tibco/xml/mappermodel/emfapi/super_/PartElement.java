/*
 * Represents one WSDL message part as a mapper element. The constructor fixes the name, the prefix
 * and either a type or a single child element, depending on whether the part refers to an element
 * declaration or a type. The message name is derived lazily from the part's container and joined
 * with the part name to form a variable name.
 */
package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.schema.IPart;
import com.tibco.xml.xmodel.schema.MyElement;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.Message;
import org.eclipse.wst.wsdl.Part;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;

public class PartElement extends MyElement implements IPart {
    
    // target prefix of namespace of the part
    private String targetPrefix;
    
    /**
     * This field is set from whether the part has an element declaration, not from the constructor
     * argument of the same name.
     */
    private boolean elementBased;

    private Part part;

    private MyExpandedName messageName;
    
    public PartElement(Part partElement, boolean elementBased, boolean resolveElementDeclaration) {
        part = partElement;
        // The constructor argument only affects naming: when it is true and the part sits in a
        // definition, the name is qualified by that definition's target namespace and gets its
        // prefix; otherwise the name is unqualified and the prefix stays null.
        if (elementBased && part.getEnclosingDefinition() != null) {
            Definition def = part.getEnclosingDefinition();
            String ns = def.getTargetNamespace();
            targetPrefix = def.getPrefix(ns);
            mExpandedName = MyExpandedName.makeName(ns, part.getName());
        } else {
            mExpandedName = MyExpandedName.makeName(part.getName());
        }
        XSDElementDeclaration xsdElementDeclaration = part
                .getElementDeclaration();
        if (xsdElementDeclaration != null) {
            this.elementBased = true;
            // With resolution on, the element's type becomes this element's type and no child is
            // added; a type that is neither complex nor simple, such as null, leaves the type
            // unset.
            if (resolveElementDeclaration) {
                XSDTypeDefinition typeDef = xsdElementDeclaration
                        .getTypeDefinition();
                if (typeDef instanceof XSDComplexTypeDefinition) {
                    mType = new ComplexType((XSDComplexTypeDefinition) typeDef);
                } else if (typeDef instanceof XSDSimpleTypeDefinition) {
                    mType = new XsdSimpleType(typeDef);
                }
            } else {
                // add xsd element definition as a child.
                XsdElement jElem = new XsdElement(xsdElementDeclaration);
                addChild(jElem, 1, 1);
            }
        } else {
            // A type-based part takes its type from XsdUtil.wrapType.
            this.elementBased = false;
            mType = XsdUtil.wrapType(part.getTypeDefinition());
        }
    }

    public Object getIdentityTerm() {
        return part;
    }

    public String getTargetPrefix() {
        return targetPrefix;
    }

    public boolean isPart() {
        return true;
    }

    public boolean isPartWithElementAttr() {
            return this.elementBased;
    }

    /** @see com.tibco.xml.xmodel.schema.IPart#getMessageNameForPart() */
    public MyExpandedName getMessageNameForPart() {
        if (messageName == null) {
            // The part's container is taken to be its message; the name is built on the first call
            // and cached.
            Message message = (Message) part.eContainer();
            QName messageQName = message.getQName();
            messageName = MyExpandedName.makeName(messageQName.getNamespaceURI(), messageQName.getLocalPart());
        }
        return messageName;
    }

    public String getLocalPartName() {
        return this.mExpandedName.getLocalName();
    }

    public String getVarNameForPart() {
        // For example, part "body" in message "OrderMsg" gives "OrderMsg.body".
        return getMessageNameForPart().getLocalName() + '.' + getLocalPartName();
    }
    
    public IFile getSchemaOrWsdlFile() {
        // The file is resolved through the location of the enclosing WSDL definition, whatever
        // kind of part this is.
        return XsdUtil.getWorkspaceFile(part.getEnclosingDefinition().getLocation());
    }
}
