/*
 * Handles the children of a class-like element and builds its complex type from them. An operation
 * child is handed to OperationParser, together with a schema chosen from the class's AETypeName
 * namespace and, when makeBwRpcSchemas is set, a second per-class RPC schema. An attribute child
 * is parsed by PropertyElementParser, and its element becomes an optional particle in this type's
 * content model. A superclass child is parsed by ScalarTypeParser, and its type becomes this
 * type's base. At the end, component names in the content model are mangled, or the type is
 * declared if no child ever declared it.
 */
package com.tibco.xml.schema.parse.ae;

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

class ComplexTypeParser extends TypeHandler {
        public ComplexTypeParser(ShallowXmlStreamHandlerBase driver, ExpandedName startEvent) {
            super(driver, startEvent);
        }
        
        @Override
        public ShallowXmlStreamHandler startChildElement() {
            // The family attribute is read once here and passed to every child parser, so all
            // parts of one class share it.
            String family = (String)m_attribs.get(s_family);
            ExpandedName n = m_cursor.getName();
            if(m_driver.handleOperations && n.equals(m_driver.operationName)) {
                String nameAtt = (String)m_attribs.get(s_nameAtt);
                String flavor = (String)m_attribs.get(s_gName);
                // Without a gName attribute, a flavor is built from the name attribute, e.g. name
                // "Order" gives "#class.Order".
                if(flavor == null) flavor = "#class."+nameAtt;
                AETypeName aeTypeName = new AETypeName(flavor, null, family, m_driver);
                String nname = aeTypeName.getNamespace(true);
                MutableSchema schema = m_driver.getOrCreateSchema(nname);
                MutableSchema rpcSchema = null;
                // Each class gets its own RPC schema: the RPC base namespace, then '/', then the
                // class's mangled name.
                if(m_driver.makeBwRpcSchemas) {
                    nname = new StringBuilder().append(aeTypeName.getNamespace(true,
                            "http://xmlns.tibco.com/ae2xsd/rpc/2003/")).append('/').append(aeTypeName.getMangledName()).toString();
                    rpcSchema = m_driver.getOrCreateSchema(nname);
                }
                
                return new OperationParser(m_driver, family, 
                        schema, rpcSchema, aeTypeName, m_driver.operationName);
            }
            
            if(n.equals(m_driver.attributeName)) {
                // The type is declared before the child handler runs, so endChildElement has a
                // type whose content model it can extend or whose base it can set.
                this.declareType(true, true, m_driver.className.getLocalName());
                return new PropertyElementParser(m_driver, m_driver.className, family);
            } else if(n.equals(m_driver.superclassName)) {
                this.declareType(true, true, m_driver.className.getLocalName());
                return new ScalarTypeParser(m_driver, m_driver.className, family);
            }
            return super.startChildElement();
        }
        
        public void endChildElement(ShallowXmlStreamHandler e) {
            if(m_driver.attributeName.equals(m_cursor.getName())) {
                MutableElement e2 = ((AEHandlerBase)e).asElement();
                e2.setSchema(this.getComponent().getSchema());
                if(m_driver.nillable){
                    e2.setNillable(true);
                }
                // Every property particle has minOccurs 0. maxOccurs is Integer.MAX_VALUE when the
                // property's type is XSDL.ANY_TYPE, otherwise 1.
                MutableParticle p = this.newParticle(
                        0,
                        e2.getType()==XSDL.ANY_TYPE?Integer.MAX_VALUE:1,
                        e2);
                ((MutableModelGroup)asType().getContentModel()).addParticle(p);
            } else if(m_driver.superclassName.equals(m_cursor.getName())) {
                asType().setBaseType(((AEHandlerBase)e).asType());
                // Derivation method 1 is the same value OperationParser uses when it derives
                // operation types from a base.
                asType().setDerivationMethod(1);
            } else {
                super.endChildElement(e);
            }
        }
        
        public void endElement() throws SAXException {
            SmType type = asType();
            if (type != null) {
                mangleCompNames(type.getContentModel());
            } else {
                // A class with no attribute or superclass child reaches this point with no type,
                // so it is declared here, with false as the first flag.
                this.declareType(false, true, m_driver.className.getLocalName());
            }
        }
}
