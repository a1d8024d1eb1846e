/*
 * Gathers an operation's name, return type, parameters and raised exceptions as its child elements
 * close. In endElement it turns them into request, reply and exception model groups in
 * targetSchema, and also in faultSchema when makeBwRpcSchemas is set. getOrCreateGroup finds each
 * group by mangled name in the schema or creates it on first use, and it needs opName to be set
 * already. Reply groups get six optional standard parts at their front, added only once. The
 * per-operation lists are emptied at the end of endElement.
 */
package com.tibco.xml.schema.parse.ae2xsd;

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

class OperationHandler extends TypeDeclarer {

    public void endElement() {
    	// returnType stays null unless a return-type child closed, because the constructor starts
    	// it at null.
    	if (returnType != null) {
    		addReturnValue();
        }
    	
    	//add up the elements
    	for (int i= 0; i < parameterElements.size(); i++) {
    		handleParameter((String)parameterNames.get(i), (MutableElement)parameterElements.get(i));
    	}
    	
    	for (int i= 0; i < exceptionElements.size(); i++) {
    		addFaultParticle((MutableElement)exceptionElements.get(i));
    	}
    	
    	// The result is discarded; the call only makes sure a request group exists even when the
    	// operation has no in-parameters.
    	getOrCreateGroup("request", false);
    	// The reply may already hold the standard parts from an earlier step; addStandardParts
    	// then returns without adding them again.
    	addStandardParts(getOrCreateGroup("reply", false), false);
    	
    	if (xsd.makeBwRpcSchemas) {
    		getOrCreateGroup("request", true);
    		addStandardParts(getOrCreateGroup("reply", true), true);
    	}
    	
    	// Emptying the lists means nothing gathered here carries over if endElement runs again on
    	// this handler.
    	parameterNames.clear();
    	parameterElements.clear();
    	exceptionElements.clear();
    }
    private ArrayList parameterElements = new ArrayList();
    private ArrayList parameterNames = new ArrayList();
    private ArrayList exceptionElements = new ArrayList();

    /**
     * m_cursor names the child that just closed, and the matching branch casts the handler that
     * the constructor registered for that name.
     */
    public void endChildElement(ShallowXmlStreamHandler handler) {
    	ExpandedName childName = m_cursor.getName();
		if (xsd.nameAttrName.equals(childName)) {
            // opName must be set before endElement, because getOrCreateGroup throws while it is
            // null.
            opName = ((TextAccumulator)handler).getText();
        } else if (xsd.returnTypeName.equals(childName)) {
            returnType = ((SchemaBuildHandler)handler).getType();
        } else if (xsd.parameterName.equals(childName)) {
        	// The parameter's text content is its mode and goes to parameterNames; the built
        	// element goes to parameterElements at the same index.
        	AnnotatedElementHandler ph = (AnnotatedElementHandler)handler;
            String paramName = ph.getTextContent();
            parameterNames.add(paramName);
			parameterElements.add(ph.getElement());
        } else if (xsd.raisesName.equals(childName)) {
            SchemaBuildHandler eh = (SchemaBuildHandler)handler;
            MutableElement ele = eh.getElement();
			exceptionElements.add(ele);
        } else {
        	super.endChildElement(handler);
        }
    }
    
    /**
     * All exception elements share one exception group with compositor 1, and each is a required
     * particle (1..1). The reply is also given its standard parts.
     */
    private void addFaultParticle(MutableElement ele) {
		MutableModelGroup request = getOrCreateGroup("exception", false);
		request.setCompositor(1);
        ele.setSchema(targetSchema);
		request.addParticle(createParticle(1, 1, ele));
		addStandardParts(getOrCreateGroup("reply", false), false);
    }

	/**
	 * Modes are matched by prefix and suffix. "in" goes to request only, "out" to reply only, and
	 * "inout" to both. For "inout" the same element is added to reply first, where its name is
	 * mangled, and then to request with mangling off, so it is mangled only once.
	 */
	private void handleParameter(String mode, MutableElement ele) {
		if(mode.endsWith("out")) {
			if (xsd.makeBwRpcSchemas) {
				addParameterElement("reply", ele, true, true);
				throw new UnsupportedOperationException("the element needs to be cloned");
			} 
			// Standard parts are set up before the parameter is appended, so the parameter
			// particle ends up after them.
			addStandardParts(getOrCreateGroup("reply", false), false);
            addParameterElement("reply", ele, true, false);
		}
		if(mode.startsWith("in")) {
			if (xsd.makeBwRpcSchemas) {
				addParameterElement("request", ele, !mode.endsWith("out"), true);
				throw new UnsupportedOperationException("the element needs to be cloned");
            } 
			addParameterElement("request", ele, !mode.endsWith("out"), false);
		}
	}
	
	/**
	 * Add a standard return value to the bwRpc only schema. and add exception set to normal operation.
	 */
	private void addReturnValue() {
		// In BW RPC mode, the fault-schema reply gets a required returnValue element of
		// returnType. The normal reply's standard returnValue part also uses returnType, which is
		// non-null here.
		if (xsd.makeBwRpcSchemas) {
            MutableModelGroup faultGroup = getOrCreateGroup("reply", true);
	        MutableElement ele = createElement(false);
	        ele.setSchema(faultSchema);
            ele.setName("returnValue");
			ele.setType(returnType);
			faultGroup.addParticle(createParticle(1, 1, ele));
		}
		addStandardParts(getOrCreateGroup("reply", false), false);
	}
	
    /**
     * The standard part names are mangled once when the class loads. hasExceptionName also marks a
     * reply group that already has its parts.
     */
    private static final String hasExceptionName = NameMangler.mangle("^hasException^");
    private static final String exceptionNameName = NameMangler.mangle("^exceptionName^");
    private static final String exceptionDataName = NameMangler.mangle("^exceptionData^");
    private static final String returnValueName = NameMangler.mangle("^returnValue^");

    private static final String closureName = NameMangler.mangle("^closure^");
    private static final String userClosureName = NameMangler.mangle("^userClosure^");
	
	/**
	 * hasException is always inserted at index 0, so a group whose first particle has that name
	 * already has all six parts. This lets endElement and its helpers call it many times on one
	 * reply without adding duplicates.
	 */
	private void addStandardParts(MutableModelGroup reqGroup, boolean useFaultNamespace) {
		Iterator iterator = reqGroup.getParticles();
		if ((iterator.hasNext()) && ((hasExceptionName.equals(((SmParticle)iterator.next()).getTerm().getName())))) {
			return;
		}
        //add the has exception and exception value for stds
	    
		SmType booleanType = (SmType) AE2XSD.AE2XSD_SCHEMA.getComponent(0, "boolean");
        SmType stringType = (SmType) AE2XSD.AE2XSD_SCHEMA.getComponent(0, "string");
        addStandardPart(reqGroup, useFaultNamespace, hasExceptionName, booleanType, 0);
        addStandardPart(reqGroup, useFaultNamespace, exceptionNameName, stringType, 1);
        // exceptionData, closure and userClosure are given a null type.
        addStandardPart(reqGroup, useFaultNamespace, exceptionDataName, null, 2);
        // returnType may be null here when the operation declares no return type.
        addStandardPart(reqGroup, useFaultNamespace, returnValueName, returnType, 3);
        addStandardPart(reqGroup, useFaultNamespace, closureName, null, 4);
        addStandardPart(reqGroup, useFaultNamespace, userClosureName, null, 5);
    }

	/**
	 * The part is optional (0..1) and is inserted at a fixed index. For a group [P], inserting at
	 * 0 through 5 in order gives [hasException, exceptionName, exceptionData, returnValue,
	 * closure, userClosure, P].
	 */
	private void addStandardPart(MutableModelGroup reqGroup, boolean useFaultNamespace, String name, SmType type, int index) {
    	MutableElement standardEle = createElement(true);
    	standardEle.setSchema(useFaultNamespace?faultSchema:targetSchema);
        standardEle.setName(name);
		standardEle.setType(type);
		reqGroup.addParticle(index, createParticle(0, 1, standardEle));
    }

	/**
	 * The parameter is appended as an optional (0..1) particle. Its name is mangled after it is
	 * added, and only when useParameterNamespace is true.
	 */
	private void addParameterElement(String mode, MutableElement ele, boolean useParameterNamespace, boolean useFaultForGroup) {
		MutableModelGroup grp = getOrCreateGroup(mode, useFaultForGroup);
        ele.setSchema(useFaultForGroup?faultSchema:targetSchema);
		grp.addParticle(createParticle(0, 1, ele));
		if (!useParameterNamespace) {
			return;
		}
		ele.setName(NameMangler.mangle(ele.getName()));
	}
	
	/**
	 * Fault groups are named opName_mode, other groups ^mode^typeLocalName^opName, and "exception"
	 * becomes "fault". With type Svc and operation get, a normal reply is "^reply^Svc^get" and a
	 * fault exception group is "get_fault". The mangled name is looked up as an element, and a new
	 * one is created when none exists.
	 */
	private MutableModelGroup getOrCreateGroup(String mode, boolean fault) {
		boolean isException = mode.equals(exceptionKey);
        
        // exception groups are named "fault"
        String groupMode = isException ? "fault" : mode;
        
        // This local shadows the field, so the lookup and creation below both use the schema
        // picked by fault.
        MutableSchema targetSchema = fault?faultSchema:this.targetSchema;
        if (opName == null) {
            throw new RuntimeException("name not set yet!!");
        }
		String name;
		if (fault) {
			name = opName + "_" + groupMode;
		} else {
			name = "^" + groupMode + "^" + typeName.getLocalName() + "^" + opName;
		}
		String mangledName = NameMangler.mangle(name);
        MutableElement opElement = (MutableElement) targetSchema.getComponent(1, mangledName);
 
		MutableType bodyType;
		if (opElement == null) {
			opElement = createElement(false);
			opElement.setSchema(targetSchema);
			opElement.setNamespace(targetSchema.getNamespace());
			assignComponentName(opElement, name, targetSchema);

			//defines a contained complexType
			bodyType = createType();
			bodyType.setSchema(targetSchema);
            MutableModelGroup g;
			if (fault) {
				//no associated type component for a fault
				g = createModelGroup(isException?1:0);
                opElement.setType(bodyType);
			} else {
				bodyType.setNamespace(targetSchema.getNamespace());
				assignComponentName(bodyType, name, targetSchema);
				// The typename attribute keeps the AE global name up to and including its last
				// '/', then appends name. "/a/b/Svc" gives "/a/b/" + name; with no '/',
				// lastIndexOf is -1 and only name remains.
				String aeName = typeName.getGlobalName();
				int i = aeName.lastIndexOf('/');
				bodyType.addForeignAttribute(createAe2xsdAttribute("typename", aeName.substring(0, i + 1) + name));

				SmType opType;
				// Modes are compared by reference. Every caller in this class passes a string
				// literal, and equal literals share one interned object.
				if ("reply"==mode) {
					opType = SmSupport.getType(AE2XSD.AE2XSD_SCHEMA, "new-operationReplyType");
				} else if ("request"==mode) {
					opType = SmSupport.getType(AE2XSD.AE2XSD_SCHEMA, "new-operationRequestType");
				} else if ("exception"==mode) {
					opType = SmSupport.getType(AE2XSD.AE2XSD_SCHEMA, "operationExceptionType");
				} else {
					// Only request, reply and exception have a base type, so any other mode fails
					// here.
					throw new IllegalArgumentException("Illegal value "+mode);
				}
				// The body type derives from the AE operation type with derivation method 1, and
				// its group compositor is copied from that base type's content model.
				bodyType.setBaseType(opType);
				bodyType.setDerivationMethod(1);
				g = createModelGroup(opType.getContentModel().getCompositor());
				bodyType.setContentModel(createModelGroup(opType.getContentModel().getCompositor()));
				
                // The non-fault element refers to its named type through toTypeRef instead of
                // holding the type itself.
                opElement.setType(toTypeRef(bodyType));
			}
            bodyType.setContentModel(g);
            return g;
		}
		// On a later call, the group is found through the element's own type for a fault, or
		// through the type stored under the same mangled name otherwise.
		if(fault) {
			bodyType = (MutableType) opElement.getType();
		} else {
			bodyType = (MutableType) targetSchema.getComponent(0, mangledName);
		}
        MutableModelGroup g = (MutableModelGroup)bodyType.getContentModel();
        return g;
	}
	
	private MutableSchema targetSchema;
    private MutableSchema faultSchema;
    private AETypeName typeName;
    private String opName;
    private SmType returnType;
    
    private static final String requestKey = "request";
    private static final String replyKey = "reply";
    private static final String exceptionKey = "exception";


    // //////////////////////////////////////////////////////////////////////
    // Constructors 
    // //////////////////////////////////////////////////////////////////////

    OperationHandler(AE2XSD xsdHandler, String xsdVersionKey, MutableSchema targetSchema, MutableSchema faultSchema, AETypeName typeName,
            ExpandedName eleName)
    {
        super(xsdHandler, eleName);

        // The family key is stored under familyAttr so that child handlers and later lookups read
        // the same value.
        this.attributeValues.put(SchemaBuildHandler.familyAttr, xsdVersionKey);
        this.targetSchema = targetSchema;
        this.faultSchema = faultSchema;
        this.typeName = typeName;
        // One handler instance is registered per child name: name text, return type, parameter and
        // raised exception.
        childHandlers.put(xsd.nameAttrName, new TextAccumulator());
        childHandlers.put(xsd.returnTypeName, new ScalarRefHandler(xsd, xsd.operationName, xsdVersionKey));
        childHandlers.put(xsd.parameterName, new AnnotatedElementHandler(xsd, xsd.parameterName, xsdVersionKey));
        childHandlers.put(xsd.raisesName, new NameElementHandler(xsd, xsd.raisesName, xsdVersionKey));
        
        this.returnType = null;
        this.opName = null;
    }
}
