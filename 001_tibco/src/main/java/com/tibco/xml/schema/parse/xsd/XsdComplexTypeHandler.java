/*
 * Builds a complex type component from an XSD complexType element as SAX events arrive. start
 * creates a new type and applies the name, mixed, abstract, block and final attributes.
 * handleChildEnd then does one of three things: it swaps in the type built by a simpleContent or
 * complexContent child and copies the outer settings onto it, it sets a model group as the content
 * model, or it adds an attribute particle or annotation to the current type. end marks the result
 * complex unless a simpleContent child was seen. The hasSimpleContent and isMixed fields carry
 * state from start to these later callbacks.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class XsdComplexTypeHandler extends XsdComponentHandler {

    /**
     * Map from child element local name to the handler that parses it. It is built once per
     * handler instance and reinstalled as the child handler table on every start.
     */
    protected Map complexChildHandlers;
    private boolean hasSimpleContent;
    private boolean isMixed;

    protected void initComplexChildHandlers() {
        if (complexChildHandlers == null) {
            complexChildHandlers = new HashMap();
            complexChildHandlers.put("simpleContent", new SimpleContentHandler());
            complexChildHandlers.put("complexContent", new XsdComplexContentHandler());

            complexChildHandlers.put("group", new OccurrenceHandler());
            complexChildHandlers.put("all", new OccurrenceHandler());
            complexChildHandlers.put("sequence", new OccurrenceHandler());
            complexChildHandlers.put("choice", new OccurrenceHandler());

            complexChildHandlers.put("attribute", new AttributeParser());
            complexChildHandlers.put("attributeGroup", new AttributeGroupHandler());
            complexChildHandlers.put("anyAttribute", new AnyWildcardParser());
            complexChildHandlers.put("annotation", new AnnotationHandler());
        }
        setChildHandlers(complexChildHandlers);
    }

    public void start(String uri, String localName, String qname, Attributes atts)
            throws SAXException {
        initComplexChildHandlers();
        // Reset on each start because one handler instance can parse several complexType elements,
        // and a stale true would stop end from calling setComplex.
        hasSimpleContent = false; // will be set to true when a simpleContent
        // child ends.
        setCurrentComponent(newComplexType(atts));
        String name = trimOrNull(atts.getValue("name"));
        if (name!=null) {	// name is optional for complexType handler
        	// Use the flavor's native anyType instead of a new type
            if("anyType".equals(name) && isSchemaNamespace(currentSchema().getLocation(), currentSchema().getNamespace())) {
            	setCurrentComponent((MutableComponent) currentSchema().getFlavor().getNativeType("anyType"));
            	return;
            }
            getCurrentType().setName(name);
        }
        boolean mixed = parseBoolean(atts.getValue("mixed"));
        if (mixed) {
            getCurrentType().setMixedContent(true);
            isMixed = true;
        } else {
            isMixed = false;
        }
        boolean abstractBool = parseBoolean(atts.getValue("abstract"));
        if (abstractBool) {
            getCurrentType().setAbstract(true);
        }
        String block = atts.getValue("block");
        boolean blockSpecified;
        // An absent block attribute falls back to the schema's blockDefault. Passing false for the
        // attribute flag then tolerates repeated tokens, or tokens outside extension and
        // restriction, without an error.
        if (block == null) {
            block = getSchema3().getDefaultBlock();
            blockSpecified = false;
        } else {
            blockSpecified = true;
            getCurrentType().getDesignTime().setBlockSpecified(true);
        }
        // 3: extension | restriction
        int allowedSubst = parseDerivationSetAttribute("block", block,
                                                       3,
                                                       blockSpecified);
        // allowedSubst holds the bits the block value did not name. With allValue 3,
        // block="extension" leaves 3 & ~1 = 2, so only restriction remains, and "#all" leaves 0.
        getCurrentType().setAllowedSubstitution(allowedSubst);

        String finalAtt = atts.getValue("final");
        boolean finalSpecified;
        if (finalAtt == null) {
            finalAtt = getSchema3().getDefaultFinal();
            finalSpecified = false;
        } else {
            finalSpecified = true;
            getCurrentType().getDesignTime().setFinalSpecified(true);
        }
        int allowedDerivation = parseDerivationSetAttribute("final", finalAtt,
                                                            3,
                                                            finalSpecified);
        // The final attribute is parsed the same way as block. For example, final="restriction"
        // yields 3 & ~2 = 1, so only extension stays allowed.
        getCurrentType().setAllowedDerivation(allowedDerivation);
    }

    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler)
            throws SAXException {

        // A simpleContent or complexContent child has built its own type. That type replaces this
        // one as the current component, so every setting parsed in start must be copied onto it
        // here.
        if ("simpleContent".equals(localName) || "complexContent".equals(localName)) {

            hasSimpleContent = "simpleContent".equals(localName);
            MutableType thisType = getCurrentType();
            MutableType childType = childHandler.getCurrentType();
            childType.setExpandedName(thisType.getExpandedName());
            // mixed is dropped with a warning for simpleContent and carried over only for
            // complexContent.
            if (isMixed) {
                if (hasSimpleContent) {
                    reportWarning("mixed ignored for simpleContent; see http://www.w3.org/2001/05/xmlschema-errata#e1-37");
                } else {
                    childType.setMixedContent(true);
                }
            }
            childType.setAbstract(thisType.isAbstract());
            childType.setAllowedDerivation(thisType.getAllowedDerivation());
            childType.setAllowedSubstitution(thisType.getAllowedSubstitution());
            // The outer annotation, already merged from an earlier annotation child, becomes the
            // child type's annotation, and the child's own annotation is appended to it.
            attachAnnotation(defaultComponent().getAnnotation(), childType);
            setCurrentComponent(childType);

        } else if ("group".equals(localName) || "all".equals(localName)
                   || "sequence".equals(localName) || "choice".equals(localName)) {

            MutableModelGroup contentModel;
            // A group with the default occurrence 1..1 is used directly. Otherwise, for example a
            // sequence with minOccurs 0, it is wrapped in a new model group whose single particle
            // carries the 0..1 occurrence.
            if (childHandler.getParticleMinOccurs() == 1 && childHandler.getParticleMaxOccurs() == 1) {
                contentModel = childHandler.getCurrentModelGroup();
            } else {
                // Make a wrapper model to hold the minOccurs/maxOccurs
                contentModel = newModelGroup(null);
                contentModel.addParticle(childHandler.getCurrentParticle());
            }
            getCurrentType().setContentModel(contentModel);
            // The type keeps the anyType base set by newComplexType, so direct model-group content
            // is recorded with derivation method 2.
            getCurrentType().setDerivationMethod(2); // restriction

        } else if ("annotation".equals(localName)) {
            copyAnnotation(childHandler.getCurrentAnnotation(), defaultComponent());
        } else {
            // The remaining mapped children are attribute, attributeGroup and anyAttribute. Their
            // particle is added to the type's attribute model, which is created on first use.
            addParticleToModel(childHandler.getCurrentParticle());
        }

    }

    public void end(String uri, String localName, String qname) throws SAXException {
        // After a content child, the current type is the child's type, so setComplex applies to
        // that replacement rather than to the type created in start.
        if (!hasSimpleContent) {
            getCurrentType().setComplex();
        }
    }
}
