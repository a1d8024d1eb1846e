/*
 * Builds the content of a class-like type from its child elements. When the converter handles
 * operations, operation children go to an OperationHandler whose schemas are chosen from the
 * operation's full name. Attribute and superclass children first call declareType, then feed an
 * element handler or a scalar reference handler. When those children end, attributes become
 * optional particles in the type's model group and a superclass becomes the base type. At the
 * element's end, particle names are normalized, or declareType is called if there is still no
 * type.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.flavor.XSDL;

import org.xml.sax.SAXException;

class TypeContentHandler extends TypeDeclarer {

    public TypeContentHandler(ShallowXmlStreamHandlerBase helper, ExpandedName parentName) {
        super(helper, parentName);
    }

    @Override
    public ShallowXmlStreamHandler startChildElement() {
        String family = (String)attributeValues.get(familyAttr);
        ExpandedName name = m_cursor.getName();
        // Operation name and full name come from attributes of this handler's own element; without
        // a globalName, the full name is "#class." plus the name, so name "Get" gives
        // "#class.Get".
        if (xsd.handleOperations && name.equals(xsd.operationName)) {
            String operationName = (String)attributeValues.get(nameAttr);
            
            String fullname = (String) attributeValues.get(globalNameAttr);
            if (fullname == null) {
                fullname = new StringBuffer("#class.").append(operationName).toString();
            }

            AETypeName opTypeName = new AETypeName(fullname, null, family, xsd);
            String nsForRef = opTypeName.getNamespace(true);

            MutableSchema schema = xsd.getOrCreateSchema(nsForRef);
            MutableSchema bwRpcSchema = null;

            // The RPC schema is created in addition to the schema for nsForRef, and both go to the
            // OperationHandler; when the flag is off, null is passed instead.
            if (xsd.makeBwRpcSchemas) {
                //create BW RPC schema named by the RPC namespace plus the operation's mangled name
                String bwRpcNS = new StringBuffer()
                        .append(opTypeName.getNamespace(true, "http://xmlns.tibco.com/ae2xsd/rpc/2003/")).append('/')
                        .append(opTypeName.getMangledName()).toString();
                bwRpcSchema = xsd.getOrCreateSchema(bwRpcNS);
            }

            OperationHandler child = new OperationHandler(xsd, family, schema, bwRpcSchema, opTypeName, xsd.operationName);
            return child;
        } else if (name.equals(xsd.attributeName)) {
            // declareType is called before each attribute or superclass child starts, ahead of
            // endChildElement, which uses getType(); the child handlers get className as their
            // parent name.
            declareType(true, true, xsd.className.getLocalName());
            return new ElementHandler(xsd, xsd.className, family);
        } else if (name.equals(xsd.superclassName)) {
            declareType(true, true, xsd.className.getLocalName());
            return new ScalarRefHandler(xsd, xsd.className, family);
        }
        return super.startChildElement();
    }

    @Override
    public void endChildElement(ShallowXmlStreamHandler child) {
        ExpandedName name = m_cursor.getName();
        if (xsd.attributeName.equals(name)) {
            // The element joins this type's schema and is made nillable when the converter's flag
            // is on. minOccurs is always 0; an element typed XSDL.ANY_TYPE gets maxOccurs
            // Integer.MAX_VALUE, and any other type gets 1. The content model must be a
            // MutableModelGroup.
            MutableElement elemChild = ((SchemaBuildHandler)child).getElement();
            elemChild.setSchema(getCurrentComponent().getSchema());
            if (xsd.nillable) {
                elemChild.setNillable(true);
            }
            boolean isContentAny = elemChild.getType() == XSDL.ANY_TYPE;
            int maxOccurs = isContentAny ? Integer.MAX_VALUE : 1;
            int minOccurs = 0;
            MutableParticle part = createParticle(minOccurs, maxOccurs, elemChild);
            ((MutableModelGroup)getType().getContentModel()).addParticle(part);
        } else if (xsd.superclassName.equals(name)) {
            // The base type is the child's current component, and derivation method code 1 is set
            // along with it.
            getType().setBaseType(((SchemaBuildHandler)child).getType());
            getType().setDerivationMethod(1);
        } else {
            super.endChildElement(child);
        }
    }

    @Override
    public void endElement() throws SAXException {
        // With a type present, particle names in its content model are normalized; with none,
        // declareType is called here with false as its first argument, which is the only call for
        // a class that had no attribute or superclass children.
        SmType type = getType();
        if (type != null) {
            normalizeParticleNames(type.getContentModel());
        } else {
            declareType(false, true, xsd.className.getLocalName());
        }
    }

}
