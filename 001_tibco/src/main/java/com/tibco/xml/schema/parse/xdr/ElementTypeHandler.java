/*
 * Turns an ElementType element into an element declaration with its own anonymous type. start
 * builds the type, its content group and the element, and reads name, model, content, order and
 * dt:type. onChildEnd adds particles for nested groups and elements, collects local AttributeType
 * declarations, adds attribute particles and merges a datatype child. The type stays current while
 * children are read so that attribute particles land on it. end finishes the content model, adds
 * the open-model wildcards and then makes the element current for the parent schema handler.
 */
package com.tibco.xml.schema.parse.xdr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmComponent;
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

class ElementTypeHandler extends XdrHandlerBase {

    protected static Map elementTypeChildHandlers;
    
    /**
     * Kept in a field because the current component holds the type until end() swaps the element
     * in.
     */
    protected MutableElement element;
    /**
     * Receives the particles from group and element children; end() may replace it with a wrapping
     * sequence before the wildcard particles are added.
     */
    protected MutableModelGroup contentGroup;
    /**
     * Local AttributeType declarations keyed by name; start creates a new map so that names from
     * one ElementType do not carry into the next.
     */
    protected Map attributeTypes;
    protected boolean textContent = false;
    protected boolean wrapInSequence = false;
    protected boolean closedModel = false;

    /**
     * The map is static and filled on the first call, so later ElementTypes reuse the same child
     * handlers, except the group handler, which each ElementType replaces with one carrying its
     * own defaultMany.
     */
    protected void initChildHandlers(boolean defaultMany) {
        if (elementTypeChildHandlers == null) {
            elementTypeChildHandlers = new HashMap();
            
            elementTypeChildHandlers.put("attribute", new AttributeHandler());
            elementTypeChildHandlers.put("AttributeType", new AttributeTypeHandler());
            elementTypeChildHandlers.put("element", new ElementHandler());
            elementTypeChildHandlers.put("datatype", new DatatypeHandler());
        }
        elementTypeChildHandlers.put("group", new GroupHandler(defaultMany));
        setChildHandlers(elementTypeChildHandlers);
    }
    
    public void start(
        String uri,
        String localName,
        String qName,
        Attributes attributes)
        throws SAXException {
        
        // These resets are required because the same handler instance is reused for later
        // ElementType elements; without them a previous element's flags would carry over.
        textContent = false;
        wrapInSequence = false;
        closedModel = false;
        attributeTypes = new HashMap();

        contentGroup = newModelGroup(null);
        
        //the type is the current component while the children are read;
        //the element is set as current component in end().
        
        MutableType type = newType();
        MutableElement element = newElement(null);
        this.element = element;
        
        type.setContentModel(contentGroup);
        type.setDerivationMethod(2);
        element.setType(type);
        
        setCurrentComponent(type);
        
        String name = attributes.getValue("name");
        if (name != null) {
            element.setExpandedName(ExpandedName.makeName(currentSchema().getNamespace(), name));
        } else {
            //probably a somewhat bland default :-
            element.setNamespace(currentSchema().getNamespace());
        }
        
        //open vs closed model?
        String model = attributes.getValue("model");
        // Only the exact value closed closes the model; a missing or unrecognised value leaves it
        // open, and end() then adds wildcards.
        if (model != null) {
            if (model.equals("open")) {
                closedModel = false;
            } else if (model.equals("closed")) {
                closedModel = true;
            }
        }
        
        //mixed, etc?
        boolean defaultMany = false;
        
        String content = attributes.getValue("content");
        // mixed and textOnly both make many the default order for this element and its groups.
        // textOnly also drops the content model, so the type derives from anySimpleType and end()
        // leaves it simple.
        if (content != null) {
            if (content.equals("mixed")) {
                defaultMany = true;
                type.setMixedContent(true);
            } else if (content.equals("textOnly")) {
                type.setContentModel(null);
                type.setBaseType(XDR.ANY_SIMPLE_TYPE);
                textContent = true;
                defaultMany = true;
            } else if (content.equals("eltOnly")) {
                textContent = false;
            } else if (content.equals("empty")) {
                textContent = false;
            }
        }
        
        // Must run after content is read, because the group handler registered here is built with
        // this element's defaultMany.
        initChildHandlers(defaultMany);
        
        //order?
        contentGroup.setCompositor(parseOrder(attributes.getValue("order"), defaultMany));

        //Squash 'many' to a choice that end() repeats 0..Inf
        if (contentGroup.getCompositor() == 2) {
            // For example, content="mixed" with no order gives 2 from parseOrder, so the group
            // becomes a choice.
            contentGroup.setCompositor(1);
            wrapInSequence = true;
        }
        
        // The element already has a type here, so a mapped dt:type becomes that type's base type
        // rather than replacing it.
        applyMsDatatype(attributes, element);
    }
    
    public void onChildEnd(String uri, String localName,
        XdrHandlerBase child) throws SAXException {

        // A datatype child takes over from the type under construction as the current component
        // and takes its name. Later getType() calls in this handler, including those in end(),
        // therefore act on the datatype's type.
        if (localName.equals("datatype")) {
            //the type built so far is the current component,
            //so merge it in
            SmComponent gtype = this.getType();
            
            MutableComponent dtype = child.getType();
            
            //collect the name from the current type
            dtype.setName(gtype.getName());
            setCurrentComponent(dtype);
        } else if (localName.equals("group") || localName.equals("element")) {
            MutableParticle p = child.newParticle();
            contentGroup.addParticle(p);
        } else if (localName.equals("AttributeType")) {

            SmComponent att = child.defaultComponent();
            attributeTypes.put(att.getName(), att);
            
        } else if (localName.equals("attribute")) {
            SmComponent att = child.defaultComponent();
            SmComponent aref = (MutableComponent) attributeTypes.get(att.getName());
            //use the AttributeType declared in this element, if any
            if (aref != null) {
                att = aref;
            }
            
            // The child's bounds come from its required attribute, so an optional attribute
            // becomes a 0..1 particle in the type's attribute model.
            addAttributeParticle(newParticle(child.getMinOccurs(), child.getMaxOccurs(),
                (SmParticleTerm) att));
        }
    }
    
    public void end(
        String uri,
        String localName,
        String qName)
        throws SAXException {
        
        // A textOnly type stays simple; every other content value, or none, makes the type
        // complex.
        if (!textContent) {
            getType().setComplex();
        }

        if (wrapInSequence) {
            MutableModelGroup mg = newCompositeModelGroup(0, null);
            // For example, a many group of a and b becomes a sequence holding (a|b) at
            // 0..Integer.MAX_VALUE. contentGroup then points at the outer sequence, so the
            // open-model choice below is appended after the repeated choice.
            mg.addParticle(newParticle(0, Integer.MAX_VALUE, contentGroup));
            MutableType type = getType();
            contentGroup = mg;
            type.setContentModel(mg);
        }
        
        if (!closedModel) {
            // Open model: wildcards for other namespaces and for the
            // schema's own namespace

            MutableWildcard otherPart = newWildcard(null);
            otherPart.setProcessContents(0);
            otherPart.addProhibitedNamespace(currentSchema().getNamespace());
            // The same other-namespace wildcard object serves as the optional attribute wildcard
            // here and as one branch of the element choice below.
            addAttributeParticle(newParticle(0, 1, otherPart));
            
            MutableWildcard localPart = newWildcard(null);
            localPart.setProcessContents(1);
            localPart.addAllowedNamespace(currentSchema().getNamespace());
            
            MutableModelGroup choiceGroup = newCompositeModelGroup(1, null);
            choiceGroup.addParticle(newParticle(1, 1, otherPart));
            choiceGroup.addParticle(newParticle(1, 1, localPart));
            
            contentGroup.addParticle(newParticle(0, Integer.MAX_VALUE,
                choiceGroup));
        }

        // The parent reads the element through defaultComponent() in its onChildEnd, which runs
        // before endChild clears it.
        setCurrentComponent(element);
    }
}
