/*
 * Builds the request, reply and fault groups for one operation. The constructor registers the
 * child handlers. endChildElement stores the operation name, return type, parameters and
 * exceptions in fields. endElement then writes them into groups and clears the lists. Groups are
 * found or lazily created by mangled name in either the plain schema or the RPC schema. Control
 * elements are inserted at the front of reply groups and are recognised by their first particle,
 * so adding them repeatedly is harmless. The name child must be seen before endElement, because
 * every group lookup depends on it.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.TextAccumulator;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.util.NameMangler;

import java.util.ArrayList;
import java.util.Iterator;

class OperationParser extends TypeHandler {
    private MutableSchema schema;
    
    /**
     * Used only when makeBwRpcSchemas is set. ComplexTypeParser passes null otherwise.
     */
    private MutableSchema rpcSchema;
    
    private AETypeName typeName;

    private String operationName;
    
    private SmType returnType;
    
    /**
     * Kept index-aligned with parameterNames: entry i of both lists describes the same parameter.
     */
    private ArrayList /* MutableElement */ parameterElements = new ArrayList();
    
    /**
     * Holds each parameter's direction text, such as "in", "out" or "inout", because
     * ParameterParser stores its direction child in the field that getParameterName returns.
     */
    private ArrayList /* String */ parameterNames = new ArrayList();
    
    private ArrayList /* MutableElement*/ exceptionElements = new ArrayList();
    
    private static final String REPLY = "reply";
    private static final String REQUEST = "request";
    private static final String EXCEPTION = "exception";
    /**
     * The control names are mangled once when the class loads. HAS_EXCEPTION_NAME also serves as
     * the marker showing that control elements are already present.
     */
    private static final String HAS_EXCEPTION_NAME = NameMangler.mangle("^hasException^");
    private static final String EXCEPTION_NAME_NAME = NameMangler.mangle("^exceptionName^");
    private static final String EXCEPTION_DATA_NAME = NameMangler.mangle("^exceptionData^");
    private static final String RETURN_VALUE_NAME = NameMangler.mangle("^returnValue^");
    private static final String CLOSURE_NAME = NameMangler.mangle("^closure^");
    private static final String USER_CLOSURE_NAME = NameMangler.mangle("^userClosure^");
    
    OperationParser(AE2XSD driver, String family, MutableSchema schema, MutableSchema rpcSchema, AETypeName typeName, ExpandedName startEvent) {
        super(driver, startEvent);
        m_attribs.put(s_family, family);
        this.schema = schema;
        this.rpcSchema = rpcSchema;
        this.typeName = typeName;
        // Each operation gets its own handler instances, one per recognised child name.
        m_handlers.put(m_driver.nameElement, new TextAccumulator());
        m_handlers.put(m_driver.returnTypeName, new ScalarTypeParser(m_driver, m_driver.operationName, family));
        m_handlers.put(m_driver.parameterName, 
                new ParameterParser(m_driver, m_driver.parameterName, family));
        m_handlers.put(m_driver.raisesName,
                new NamedElementParser(m_driver, m_driver.raisesName, family));
        this.returnType = null;
        operationName = null;
    }
    
    public void endElement() {
        // The return value is handled before parameters, so a plain reply group already has its
        // control elements, including the returnValue entry typed with returnType, before any out
        // parameter is appended.
        if(this.returnType!=null) {
            addReturnValue();
        }
        for(int i =0; i<this.parameterElements.size(); i++) {
            addParameter((String)parameterNames.get(i), (MutableElement)parameterElements.get(i));
        }
        for(int i =0; i<this.exceptionElements.size(); i++) {
            addExceptionElement((MutableElement)exceptionElements.get(i));
        }
        // The request group is fetched even when no parameter used it, so it is created for every
        // operation. The reply group always receives control elements.
        MutableModelGroup g;
        g = getOperationGroup(REQUEST, false);
        addControlElements(getOperationGroup(REPLY, false), false);
        if(m_driver.makeBwRpcSchemas) {
            g = getOperationGroup(REQUEST, true);
            addControlElements(getOperationGroup(REPLY, true), true);
        }
        
        // The lists are emptied so their contents are not written again by a later endElement on
        // this instance.
        parameterNames.clear();
        parameterElements.clear();
        exceptionElements.clear();
    }


    public void endChildElement(ShallowXmlStreamHandler e) {
        ExpandedName n = m_cursor.getName();
        if(m_driver.nameElement.equals(n)) {
            // This must arrive before endElement, or getOperationGroup throws.
            operationName = ((TextAccumulator)e).getText();
        } else if (m_driver.returnTypeName.equals(n)) {
            returnType = ((AEHandlerBase)e).asType();
        } else if (m_driver.parameterName.equals(n)) {
            ParameterParser p = (ParameterParser)e;
            this.parameterNames.add(p.getParameterName());
            this.parameterElements.add(p.asElement());
        } else if (m_driver.raisesName.equals(n)) {
            this.exceptionElements.add(((AEHandlerBase)e).asElement());
        } else {
            super.endChildElement(e);
        }
    }
    
    private void addExceptionElement(MutableElement element) {
        MutableModelGroup g;
        g = getOperationGroup(EXCEPTION, false);
        // The fault group uses compositor 1, the same value the RPC branch of getOperationGroup
        // picks for exception groups. Each exception is a required particle, with min and max of
        // 1.
        g.setCompositor(1);
        element.setSchema(schema);
        g.addParticle(newParticle(1, 1, element));
        // Any operation that raises exceptions also gets control elements in its plain reply
        // group.
        addControlElements(getOperationGroup(REPLY, false), false);
    }
    
    /**
     * In plain mode, "in" puts the element only in the request group, mangled. "out" puts it only
     * in the reply group, mangled. "inout" adds the same element object to the reply group,
     * mangled, and then to the request group without mangling again, which avoids mangling its
     * name twice.
     */
    private void addParameter(String direction, MutableElement element) {
        if(direction.endsWith("out")) { //$NON-NLS-1$
            if(m_driver.makeBwRpcSchemas) {
                addElementToGroup(REPLY, element, true, true);
                throw new UnsupportedOperationException("the element needs to be cloned");
            } else {
                addControlElements(getOperationGroup(REPLY, false), false);
                addElementToGroup(REPLY, element, true, false);
            }
        }
        
        if(direction.startsWith("in")) { //$NON-NLS-1$
            if(m_driver.makeBwRpcSchemas) {
                addElementToGroup(REQUEST, element, !direction.endsWith("out"), true);
                throw new UnsupportedOperationException("the element needs to be cloned");
            } else {
                addElementToGroup(REQUEST, element, !direction.endsWith("out"), false);
            }
        }
    }
    
    /**
     * Only the RPC reply gets a required element literally named "returnValue". The plain reply
     * carries the return type through the RETURN_VALUE_NAME control element instead.
     */
    private void addReturnValue() {
        if(this.m_driver.makeBwRpcSchemas) {
            MutableModelGroup g = getOperationGroup(REPLY, true);
            MutableElement element = newElement(false);
            element.setSchema(this.rpcSchema);
            element.setName("returnValue");
            element.setType(this.returnType);
            g.addParticle(newParticle(1, 1, element));
        }
        addControlElements(getOperationGroup(REPLY, false), false);
    }
    
    private void addControlElements(MutableModelGroup g, boolean includeLabels) {
        // add the control elements
        Iterator idx = g.getParticles();
        // If the first particle already has HAS_EXCEPTION_NAME, nothing is added. Otherwise six
        // optional elements go in at indexes 0 to 5, ahead of any particles already in the group.
        if(!idx.hasNext() || 
                !HAS_EXCEPTION_NAME.equals(((SmParticle)idx.next()).getTerm().getName())) {
            // Kind 0 looks up types, matching the kind-0 type lookup in getOperationGroup, where
            // kind 1 looks up elements.
            SmType t1 = (SmType)AE2XSD.AE2XSD_SCHEMA.getComponent(0, "boolean");
            SmType t2 = (SmType)AE2XSD.AE2XSD_SCHEMA.getComponent(0, "string");
            addControlElement(g, includeLabels, HAS_EXCEPTION_NAME, t1, 0);
            addControlElement(g, includeLabels, EXCEPTION_NAME_NAME, t2, 1);
            // The exception data, closure and user closure elements get a null type.
            addControlElement(g, includeLabels, EXCEPTION_DATA_NAME, null, 2);
            addControlElement(g, includeLabels, RETURN_VALUE_NAME, this.returnType, 3);
            addControlElement(g, includeLabels, CLOSURE_NAME, null, 4);
            addControlElement(g, includeLabels, USER_CLOSURE_NAME, null, 5);
        }
    }
    
    private void addControlElement(MutableModelGroup g, boolean includeLabels, String n, SmType t, int insertBefore) {
        MutableElement e = newElement(true);
        // Control elements belong to the RPC schema when includeLabels is true, otherwise to the
        // plain schema.
        e.setSchema(includeLabels?this.rpcSchema:this.schema);
        e.setName(n);
        e.setType(t);
        g.addParticle(insertBefore, newParticle(0, 1, e));
    }
    
    private void addElementToGroup(String name, MutableElement element, boolean mangleElementName, boolean rpc) {
        MutableModelGroup g = this.getOperationGroup(name, rpc);
        element.setSchema(rpc?rpcSchema:schema);
        g.addParticle(newParticle(0, 1, element));
        // The particle is added before the rename. Because it holds the same element object, it
        // shows the mangled name too.
        if(!mangleElementName){
            return ;
        } 
        element.setName(NameMangler.mangle(element.getName()));
    }
    
    /**
     * Group names are built, mangled, and used to look up an existing global element of kind 1.
     * For example, operation "get" on a type with local name "Cls" gives "get_reply" in RPC mode,
     * and "^reply^Cls^get" otherwise; for EXCEPTION the descriptor becomes "fault". If no element
     * is found, the element and its type are created. The returned model group is the type's
     * content model, so particles added by callers extend that type.
     */
    private MutableModelGroup getOperationGroup(String which, boolean rpc) {
        boolean exception = which.equals(EXCEPTION);
        String descriptor = exception?"fault":which; //$NON-NLS-1$
        String groupName;
        MutableSchema g = rpc?this.rpcSchema:this.schema;
        if(this.operationName == null) {
            throw new RuntimeException("name not set yet!!"); //$NON-NLS-1$
        }
        if(rpc) {
            groupName = this.operationName+'_'+descriptor; //$NON-NLS-1$
        } else {
            groupName = '^'+descriptor+'^'+this.typeName.getLocalName()+'^'+this.operationName;
        }
        
        String mangledGroupName = NameMangler.mangle(groupName);
        MutableElement e = (MutableElement)g.getComponent(1,mangledGroupName);
        MutableType mg;
        if(e == null) {
            e = newElement(false);
            e.setSchema(g);
            e.setNamespace(g.getNamespace());
            nameSchemaComponent(e, groupName, g);
            mg = newType();
            mg.setSchema(g);
            MutableModelGroup mg2;
            if(rpc) {
                mg2 = newModelGroup(exception?1:0);
                e.setType(mg);
            } else {
                mg.setNamespace(g.getNamespace());
                nameSchemaComponent(mg, groupName, g);
                // add the element metadata
                String fullName = this.typeName.getGlobalName();
                int dex = fullName.lastIndexOf('/');
                // The typename value keeps the global name up to and including its last '/', then
                // appends groupName. For example, "a/b/Cls" gives "a/b/" plus groupName. With no
                // '/', dex is -1 and only groupName remains.
                mg.addForeignAttribute(createForeignAtt("typename", fullName.substring(0, dex+1)+groupName));
                SmType baseType;
                
                // which is compared by reference, so only the REPLY, REQUEST and EXCEPTION
                // constants themselves select a base type.
                if(REPLY == which) {
                    baseType = SmSupport.getType(AE2XSD.AE2XSD_SCHEMA,"new-operationReplyType");
                } else if(REQUEST == which) {
                    baseType = SmSupport.getType(AE2XSD.AE2XSD_SCHEMA,"new-operationRequestType");
                } else if(EXCEPTION == which) {
                    baseType = SmSupport.getType(AE2XSD.AE2XSD_SCHEMA,"operationExceptionType");
                } else {
                    throw new IllegalArgumentException("Illegal value "+which);
                }
                
                mg.setBaseType(baseType);
                mg.setDerivationMethod(1);
                // The new group copies the compositor of the base type's content model.
                mg2 = newModelGroup(baseType.getContentModel().getCompositor());
                mg.setContentModel(newModelGroup(baseType.getContentModel().getCompositor()));
                e.setType(createTypeRef(mg));
            }
            mg.setContentModel(mg2);
            return mg2;
        } else {
            // get the group
            if(rpc) {
                // In RPC mode the type is anonymous and is reached through the element. In plain
                // mode it is a named global type stored under the same mangled name with kind 0.
                mg = (MutableType)e.getType();
            } else {
                mg = (MutableType)g.getComponent(0, mangledGroupName);
            }
        }
        
        return (MutableModelGroup)mg.getContentModel();
    }
}
