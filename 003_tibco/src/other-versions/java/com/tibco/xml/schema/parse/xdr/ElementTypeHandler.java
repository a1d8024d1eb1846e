/*
 * Parses an ElementType definition into an element whose complex type holds a fresh model group as
 * its content model. start builds that element, type and group, then applies the name, model,
 * content and order attributes and any datatypes type. In endChild, group and element children add
 * particles to the model group, AttributeType children are kept by name, attribute children become
 * attribute particles, and a datatype child replaces the type. end finishes the content model and
 * hands the element to the parent as this handler's component.
 */
package com.tibco.xml.schema.parse.xdr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.flavor.XDR;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ElementTypeHandler extends XDRSchemaContentHandler
{
    static protected Map handlerMap;
    
    protected boolean textOnly=false;
    protected boolean manyOrder=false;
    protected boolean closedModel=false;
    
    /**
     * Attribute components defined by AttributeType children of this ElementType, keyed by name;
     * rebuilt in each start so definitions do not carry over to the next ElementType.
     */
    protected Map attributeTypes;

    /**
     * element is what the parent finally receives. modelGroup is the content model that children
     * add particles to, and end replaces it with an outer choice when order is many.
     */
    protected MutableElement element;									
    protected MutableModelGroup modelGroup;

    protected void initHandlerMap(boolean content_is_mixed) {
        if (handlerMap==null) {
            handlerMap = new HashMap();
            handlerMap.put("attribute",new AttributeHandler());
            handlerMap.put("AttributeType",new AttributeTypeHandler());
            handlerMap.put("element", new ElementRefHandler());
            handlerMap.put("datatype",new DatatypeHandler());
        }
        // Each ElementType puts a group handler carrying its own content_is_mixed.
        handlerMap.put("group",new XdrModelGroupHandler(content_is_mixed));
        setHandlerMap(handlerMap);
    }

    public void start(String uri,String localPart,String raw,Attributes attrs) throws SAXException
    {
        textOnly = false;
        manyOrder = false;
        closedModel = false;
    
        attributeTypes= new HashMap();
        modelGroup = createModelGroup(null);
        MutableType type = createDefaultType();                 
        element=createElement(null);
        type.setContentModel(modelGroup);
        type.setDerivationMethod(2);
        element.setType(type);    
        // While children are parsed the component is the type, so getType and addToAttributeGroup
        // act on it; end switches the component to the element.
        setComponent(type);
        
        // attr: name
        {    
            String	name;
            name = attrs.getValue("name");
		
            if(name != null) {
                element.setExpandedName(ExpandedName.makeName(getSchema().getNamespace(),name));
            } else {
                element.setNamespace(getSchema().getNamespace());
            }    
        }

        {   
            // attr: model
            // hackish impl: just set 'closedModel':
            String model=attrs.getValue("model");
            if(model!=null){
                if(model.equals("open")) {
                    closedModel=false;
                } else if(model.equals("closed")) {
                    closedModel = true;
                }
            }
        }
        
        boolean content_is_mixed = false;  
        {   
            String	content;

            // attr: content
            content = attrs.getValue("content");

            if (content != null) {

                // content="mixed" marks the type mixed and makes many the default order.
                // content="textOnly" drops the content model, derives from any simple type and
                // also defaults to many. eltOnly and empty change nothing beyond textOnly.
                if (content.equals("mixed")) {
                    content_is_mixed = true; 
                    type.setMixedContent(true);
                } else if (content.equals("textOnly")) {
                    type.setContentModel(null);
                    type.setBaseType(XDR.ANY_SIMPLE_TYPE);
                    textOnly = true;
                    content_is_mixed = true;
                } else if (content.equals("eltOnly")) {
                    textOnly = false;
                } else if (content.equals("empty")) {
                    textOnly = false;
                }
            }
        }
        
        initHandlerMap(content_is_mixed);
    
        // attr: order (2 = many, mapped to a repeated choice)
        modelGroup.setCompositor(determineOrder(attrs.getValue("order"),content_is_mixed));
        // Many has no compositor of its own: it becomes a choice here, and end wraps it in an
        // unbounded repetition. Example: content="mixed" with no order gives 2, so the compositor
        // becomes 1 and manyOrder is set.
        if (modelGroup.getCompositor() == 2) {
            modelGroup.setCompositor(1);
            manyOrder = true;
        }
    
        // The element already has the type built above, so a known datatype becomes that type's
        // base type and enumeration values become facets on it.
        determineType(attrs, element);
    }    
    
    public void endChild(String namespaceURI,String name,XDRSchemaContentHandler handler) throws SAXException
    {
        // A datatype child's type replaces this handler's component and takes over the current
        // type's name; returning skips the particle and attribute handling.
        if (name.equals("datatype")) {
            MutableType thisModelGroup = getType();
            MutableType childComp=handler.getType();
            childComp.setName(thisModelGroup.getName());
            setComponent(childComp);
            return;
        }

        if (name.equals("group") || name.equals("element")) {
            MutableParticle ch = handler.getParticle();
            modelGroup.addParticle(ch);
        } else if (name.equals("AttributeType")) {
            //This is the case when AttributeType is described inside the element, 
            //without separately creating one at the top.
            //In any case just put the component in the HashMap
            MutableComponent comp = handler.getComponent();
            attributeTypes.put(comp.getName(),comp);
        } else if (name.equals("attribute")) {
            MutableComponent comp = handler.getComponent();
            // An attribute whose name matches a local AttributeType uses that local definition
            // instead of the referenced one; the occurrence range still comes from the attribute
            // handler's required setting.
            MutableComponent refComp = (MutableComponent) attributeTypes.get(comp.getName());
            //the attribute may not exist in the HashMap so just take the comp
            if (refComp!=null)
                comp = refComp;
            MutableParticle ch=createParticle(handler.getMinOccurrence(), handler.getMaxOccurrence(),(SmParticleTerm)comp);
            addToAttributeGroup(ch);
        }   
   }
    
    public void end(String uri,String localPart,String raw) throws SAXException
    {
        
        if (!textOnly) {
            MutableType type = getType();
            type.setComplex();
        }    

        
        if (manyOrder) {
            //  <element name="program" order='many'>
            //    <group minOccurs='1'>                   
            //      <element type='screen'/>
            //      <element type='prog_n'/>
            //    </group>
            //  </group>
            // This may be represented:
            // <element name="program" type="program.type"/>
            // <complexType name="program.type">
            //   <choice maxOccurs="unbounded">
            //     <element ref="screen.type"/>
            //     <element ref="prog_n.type"/>
            //   </choice>
            // </complexType>


            MutableModelGroup groupComp = createModelGroup(1 , null);
            groupComp.addParticle(createParticle(0, Integer.MAX_VALUE, modelGroup));
            MutableType complextype=getType();
            // modelGroup now points at the outer choice, so the open-model wildcards below are
            // added beside the repeated group, not inside it.
            modelGroup = groupComp;
            complextype.setContentModel(groupComp);
        }

        // open model: allow foreign attributes and any further content
        if (!closedModel) {
            // The first wildcard excludes this schema's namespace and goes into the attribute
            // model as an optional particle; the second allows this namespace. Both, as a choice
            // repeated without bound, are appended to the content model.
            MutableWildcard any_elem = createWildcard(null);
            any_elem.setProcessContents(0);
            any_elem.addProhibitedNamespace(getSchema().getNamespace());
            MutableParticle any_elem_p = createParticle(0, 1, any_elem);
            addToAttributeGroup(any_elem_p);
            MutableWildcard any_attr = createWildcard(null);
            any_attr.setProcessContents(1);
            any_attr.addAllowedNamespace(getSchema().getNamespace());
            MutableModelGroup group = createModelGroup(1, null);
            group.addParticle(createParticle(1,1,any_elem));
		    group.addParticle(createParticle(1,1,any_attr));
            MutableParticle modp = createParticle(0, Integer.MAX_VALUE, group);
            modelGroup.addParticle(modp);
        }
        // The element, not the type, becomes the component, so the parent's endChild registers the
        // element; its type stays attached to it.
        setComponent(element);
    }
}
