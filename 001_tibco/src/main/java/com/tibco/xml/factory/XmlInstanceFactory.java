/*
 * Walks a schema model as a visitor and emits a sample instance as events to an XmlContentHandler.
 * Wherever the schema allows variation (which particle of a choice, how many occurrences, which
 * value, which root, whether to substitute a type or emit nil) it asks the current
 * XmlInstanceChoices, and it tells that object about emitted elements and attributes when it also
 * implements ElementEventInstanceChoices. startElement drives each element: start event, optional
 * type attribute, attribute model, implicit attributes, then nil, text or content model, then end
 * event. The depth counter, checked against maxDepth, stops content below a given nesting level,
 * and inAttributeModel tells visitWildcard where it sits. Choices and handler must be set before
 * visiting, which the static generate methods do on a fresh factory.
 */
package com.tibco.xml.factory;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.XmlContentSupplier;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmVisitorHost;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.SmRootElement;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultParticle;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Creates instance document fragments for schema model components to the
 * content handler associated with this object.
 *
 *
 * @NOT_THREAD_SAFE
 */
public class XmlInstanceFactory extends SmVisitor.Default
    implements XmlContentSupplier, SchemaModelConsumer
{
    /**
     * Sentinel for maxDepth; it is tested before the depth comparison because depth <= -1 would
     * never hold and no content would be generated.
     */
    private static final int NO_LIMIT = -1;

    // The maximum element depth that will be generated in an instance. Beyond
    // this depth the content of elements is not generated.
    private int maxDepth;

    // The current element depth during instance generation.
    private int depth;
    /**
     * Source of every decision; visitModelGroup replaces it for the particles of a sequence or
     * interleave group and restores it afterwards.
     */
    private XmlInstanceChoices instanceChoices;
    private XmlContentHandler contentHandler;
    /**
     * Resolves a wildcard's chosen namespace to a schema, but only when namespaceProvider is null,
     * since visitWildcard tries that first.
     */
    private SchemaModelProvider schemaModelProvider;
    private SmNamespaceProvider namespaceProvider;
    /**
     * True only while startElement visits a type's attribute model, so visitWildcard emits nothing
     * for attribute wildcards.
     */
    private transient boolean inAttributeModel;

    /**
     * Starts at depth 0 with no depth limit; choices, handler and providers stay null until their
     * setters run.
     */
    public XmlInstanceFactory() {
        this.depth = 0;
        this.maxDepth = NO_LIMIT;
        this.inAttributeModel = false;
    }

    // ----------------------------------------------------------
    // SchemaModelConsumer interface
    // ----------------------------------------------------------

    public void setSmNamespaceProvider(SmNamespaceProvider nsProvider) {
        this.namespaceProvider = nsProvider;
    }

    public void setSchemaModelProvider(SchemaModelProvider smProvider) {
        this.schemaModelProvider = smProvider;
    }

    // ----------------------------------------------------------
    // Setters
    // ----------------------------------------------------------

    /**
     * Sets the depth limit for instance generation. By default, instances
     * are unlimited in depth.
     */
    public void setMaxDepth(int maxDepth) {
        // With 1, the top element reaches depth 1 and gets its content, while its child elements
        // reach depth 2 and are emitted with attributes but no text or content model.
        this.maxDepth = maxDepth;
    }

    public void setInstanceChoices(XmlInstanceChoices instanceChoices) {
        this.instanceChoices = instanceChoices;
    }

    public void setXmlContentHandler(XmlContentHandler handler) {
        this.contentHandler = handler;
    }

    // ----------------------------------------------------------
    // SmVisitor methods
    // ----------------------------------------------------------

    public void visitAttribute(SmAttribute attribute) throws SmException {
        SmType type = attribute.getType();
        // The choices object supplies the attribute's value from the declaration and its type; the
        // same value goes to the handler and to any listener.
        XmlTypedValue value = instanceChoices.getValue(attribute, type);

        try {
            ExpandedName expandedName = attribute.getExpandedName();
            contentHandler.attribute(expandedName, value, attribute);
            // Tested on each call because visitModelGroup can swap instanceChoices while particles
            // are visited.
            ElementEventInstanceChoices eventInstanceChoices =
                instanceChoices instanceof ElementEventInstanceChoices ?
                (ElementEventInstanceChoices)instanceChoices :
                null;
            if (eventInstanceChoices!=null) {
                eventInstanceChoices.onAttribute(expandedName,value,attribute);
            }
        } catch (SAXException e) {
            // Handler SAX failures are rewrapped so visitor methods throw only SmException.
            throw new SmException(e);
        }
    }

    public void visitElement(SmElement e) throws SmException {
        // Uses the declared name and type; startElement may still replace the type through a type
        // override.
        startElement(e.getExpandedName(), e, e.getType());
    }

    /**
     * Hook that does nothing here; it runs after the attribute model and before any content, so a
     * subclass can add attributes while the start tag is still open.
     */
    protected void createImplicitAttributes(SmElement e, SmType type)
        throws SmException {}

    /**
     * Generates an instance document fragment for an element.
     *
     * @param eName The element's name.
     * @param element The element.
     * @param type The element's type.
     */
    public void startElement(ExpandedName eName, SmElement element, SmType type)
        throws SmException {
        try {

            /**
             * check if override type is needed - if so attribute for type must
             * also be emitted later
             */
            XmlInstanceChoicesTypeOverride instanceChoicesTypeOverride =
                instanceChoices instanceof XmlInstanceChoicesTypeOverride ?
                (XmlInstanceChoicesTypeOverride)instanceChoices : null;

            boolean needsTypeOverride = false;

            // When the choices return a substitute type, that type drives the start event, the
            // attribute model and the content, and needsTypeOverride makes the type attribute name
            // it.
            if (instanceChoicesTypeOverride != null) {
                SmType chosenType =
                      instanceChoicesTypeOverride.getTypeOverride(element, type);
                if (chosenType != null) {
                    needsTypeOverride = true;
                    type = chosenType;
                }
            }

            contentHandler.startElement(eName, element, type);

            ElementEventInstanceChoices eventInstanceChoices =
                instanceChoices instanceof ElementEventInstanceChoices ?
                (ElementEventInstanceChoices)instanceChoices :
                null;
            if (eventInstanceChoices!=null) {
                // The listener sees the start after the handler and with the possibly overridden
                // type.
                eventInstanceChoices.onStartElement(eName,element,type);
            }
            // Incremented after the start event, so a top-level element is at depth 1 when its
            // content is checked against maxDepth.
            depth++;

            if (needsTypeOverride) { // add the override type as an attribute
                // The type attribute comes first among the attributes, valued with the chosen
                // type's expanded name.
                contentHandler.attribute(XSDL.ATTR_TYPE.getExpandedName(),
                    type.getExpandedName(), XSDL.ATTR_TYPE);
                if (eventInstanceChoices!=null) {
                    eventInstanceChoices.onAttribute(
                        XSDL.ATTR_TYPE.getExpandedName(),
                            type.getExpandedName(), XSDL.ATTR_TYPE);
                }
            }

            SmVisitorHost attrModel = type.getAttributeModel();
            if (attrModel != null) {
                // The flag is set only around the attribute model so wildcards met there produce
                // no attribute.
                inAttributeModel = true;
                attrModel.accept(this);
                inAttributeModel = false;
            }

            createImplicitAttributes(element, type);

            boolean isNil = false;
            // Only nillable declared elements can be nil; a null element, as from a top-level type
            // or generateElementFromType, never is.
            if (element != null && element.isNillable()) {
                String s = instanceChoices.getDataValue(XSDL.ATTR_NIL,
                    XSDL.ATTR_NIL.getType());
                // The choices' value for the nil attribute decides nil, ignoring case: "TRUE"
                // gives nil, while "1" or null does not.
                isNil = Boolean.TRUE.toString().equalsIgnoreCase(s);
            }

            if (isNil) {
                // The nil attribute goes through visitAttribute, which asks the choices for its
                // value again, and no text or content follows it.
                XSDL.ATTR_NIL.accept(this);
            }
            else if (SmSupport.isTextOnlyContent(type)) {
                // Text is produced only within the depth limit; beyond it the element is left
                // empty.
                if (maxDepth == NO_LIMIT || depth <= maxDepth) {
                    XmlTypedValue text = instanceChoices.getValue(element, type);
                    contentHandler.text(text, false);
                }
            }
            else if (SmSupport.isEmptyContent(type)) {
                // Do nothing
            }
            else if (maxDepth == NO_LIMIT || depth <= maxDepth) {
                // Element content is visited only within the depth limit, and a type without a
                // content model adds nothing.
                if(type.getContentModel() != null) {
                    type.getContentModel().accept(this);
                }
            }

            // End event and depth decrement happen whether or not content was cut off, so starts
            // and ends stay balanced and depth returns to its value before this element.
            contentHandler.endElement(eName, element, type);
            depth--;
            if (eventInstanceChoices!=null) {
                // The listener sees the end after the handler and after depth has been restored.
                eventInstanceChoices.onEndElement(eName,element,type);
            }
        } catch (SAXException e) {
            throw new SmException(e);
        }
    }

    /**
     * Generates an instance document fragment for an SmModelGroup.
     */
    public void visitModelGroup(SmModelGroup modelGroup) throws SmException {
        XmlInstanceChoices saveInstanceChoices;

        // A DefaultModelGroup is walked through its particle list by index; any other group goes
        // through its iterator, with the same compositor handling.
        if (modelGroup instanceof DefaultModelGroup) {
            DefaultModelGroup group = (DefaultModelGroup)modelGroup;
            // Any compositor value other than those handled below produces no output.
            switch(group.getCompositor()) {

                // Choice compositor
                case 1:
                    SmParticle particle =
                        instanceChoices.chooseParticle(group);
                    // Only the particle picked by the choices is generated; a null pick generates
                    // nothing, and the choices object is not swapped for a choice group.
                    if (particle != null) {
                        visitParticle(particle);
                    }
                    return;

                // Sequence and Interleave compositors
                case 0:
                case 2:
                    saveInstanceChoices = instanceChoices;
                    // The group gets its own choices object for all its particles, and the saved
                    // one is restored once they are done.
                    setInstanceChoices(
                        instanceChoices.getParticleTermChoices(modelGroup));
                    ArrayList<SmParticle> particles = group.getArrayListParticles();
                    for (int i = 0, s = particles.size(); i < s; ++i) {
                        visitParticle(particles.get(i));
                    }
                    setInstanceChoices(saveInstanceChoices);
                    return;
                default: return;
            }
        } else {
        saveInstanceChoices = instanceChoices;
        switch(modelGroup.getCompositor()) {

            // Choice compositor
            case 1:
                SmParticle particle = instanceChoices.chooseParticle(modelGroup);
                if (particle != null) {
                    visitParticle(particle);
                }
                return;

            // Sequence and Interleave compositors
            case 0:
            case 2:
                // Same swap and restore as the DefaultModelGroup path, with the saved choices
                // taken before the switch.
                setInstanceChoices(instanceChoices.getParticleTermChoices(modelGroup));
                Iterator particles = modelGroup.getParticles();
                while(particles.hasNext()) {
                    visitParticle((SmParticle)particles.next());
                }
                setInstanceChoices(saveInstanceChoices);
                return;
            default: return;
        }
        }

    }

    /**
     * Generates an instance document fragment for an SmParticle and its term.
     */
    public void visitParticle(SmParticle particle) throws SmException {
        // The requested count is clamped to the particle's bounds: with min 1 and max 3, a request
        // of 5 gives 3 and a request of 0 gives 1.
        int occ = instanceChoices.getParticleOccurrence(particle);
        SmVisitorHost term;
        if (particle instanceof DefaultParticle) {
            DefaultParticle dpart = ((DefaultParticle)particle);
            int min = dpart.getMinOccurrence();
            if (occ  < min) {
              occ = min;
            }
            // Zero occurrences, possible only when min is 0, generate nothing.
            if (occ == 0) {
              return;
            }

            int max = dpart.getMaxOccurrence();
            if (occ  > max) {
              occ = max;
            }

            term = dpart.getTerm();
        }
        else {
            // Same clamping as above in a single expression, without the early return for zero.
            occ = Math.min(Math.max(occ, particle.getMinOccurrence()),
                particle.getMaxOccurrence());
            term = particle.getTerm();
        }

        // A single occurrence of a DefaultElement calls startElement directly with the element's
        // own name and type instead of dispatching through accept.
        if (term instanceof DefaultElement && occ==1) {
          DefaultElement e = (DefaultElement) term;
          startElement(e.getExpandedName(),e,e.getType());
          return;
        }

        // Each repetition visits the term again, so the choices are consulted afresh for every
        // occurrence.
        for(int i=0; i < occ; i++) {
            term.accept(this);
        }
    }

    /**
     * Generates a document fragment for a namespace
     */
    public void visitNamespace(SmNamespace namespace) throws SmException {
        SmVisitorHost rootComponent = null;

        try {
            // A choices object that throws UnsupportedOperationException for root elements is
            // treated as choosing none, and generation falls back to top-level types.
            rootComponent = instanceChoices.getRootComponent(
                SmRootElement.getRootCandidates(namespace));
        }
        catch (UnsupportedOperationException e) {}

        if(rootComponent != null) {
            rootComponent.accept(this);
            return;
        }

        // Try to get a top level type
        rootComponent = instanceChoices.getRootComponent(
            SmRootElement.getTypes(namespace));
        if(rootComponent != null) {
            SmComponent ct = (SmComponent)rootComponent;
            // A type as root is emitted under the name the choices give for it and with no element
            // declaration; when neither an element nor a type is chosen, nothing is emitted.
            startElement(instanceChoices.getRootName((SmType)ct), null, (SmType)ct);
            return;
        }
    }

    /**
     * Generates a document fragment for a wildcard
     */
    public void visitWildcard(SmWildcard wildcard) throws SmException {
        // The namespace is chosen even inside an attribute model, so the choices are consulted in
        // both cases before the early return.
        String ns = instanceChoices.chooseNamespace(wildcard,inAttributeModel);
        if (inAttributeModel) {
            // No attribute is generated for a wildcard in an attribute model.
            return;
        }
        // The namespace provider takes precedence; the schema provider is consulted only when no
        // namespace provider is set, and an unresolved namespace produces nothing.
        if (namespaceProvider != null) {
            SmNamespace namespace = namespaceProvider.getNamespace(ns);
            if (namespace != null) {
                visitNamespace(namespace);
            }
        } else if (schemaModelProvider != null) {
            SmSchema schema = schemaModelProvider.getSchema(ns);
            if (schema != null) {
                visitSchema(schema);
            }
        }
    }
    // ----------------------------------------------------------
    // Convenience methods
    // ----------------------------------------------------------

    /**
     * Creates an XML document instance that conforms to a schema model.
     *
     * @param schemaObject The input schema object used to generate the
     * instance. This is either a schema document, namespace, element or type
     * value.
     * @param xmlContentHandler The output XML content handler.
     * @throws SmException if error
     */
    public static void generateDocument(
        SmVisitorHost schemaObject,
        XmlInstanceChoices instanceChoices,
        SmNamespaceProvider nsProvider,
        XmlContentHandler xmlContentHandler) throws SmException {

        XmlInstanceFactory factory = new XmlInstanceFactory();

        // No depth limit, and the whole visit is wrapped in document start and end events.
        factory.setMaxDepth(NO_LIMIT);
        factory.setInstanceChoices(instanceChoices);
        factory.setXmlContentHandler(xmlContentHandler);
        factory.setSmNamespaceProvider(nsProvider);

        try {
            xmlContentHandler.startDocument();
            schemaObject.accept(factory);
            xmlContentHandler.endDocument();
        }
        catch(SAXException e) {
            throw new SmException(e);
        }
    }

    /**
     * Same as the overload above, but wildcards are resolved through a schema provider instead of
     * a namespace provider.
     */
    public static void generateDocument(
        SmVisitorHost schemaObject,
        XmlInstanceChoices instanceChoices,
        XmlContentHandler xmlContentHandler,
        SchemaModelProvider schemaProvider) throws SmException {

        XmlInstanceFactory factory = new XmlInstanceFactory();

        factory.setMaxDepth(NO_LIMIT);
        factory.setInstanceChoices(instanceChoices);
        factory.setXmlContentHandler(xmlContentHandler);
        factory.setSchemaModelProvider(schemaProvider);

        try {
            xmlContentHandler.startDocument();
            schemaObject.accept(factory);
            xmlContentHandler.endDocument();
        }
        catch(SAXException e) {
            throw new SmException(e);
        }
    }

    /**
     * Creates an XML document instance that conforms to a schema model.
     *
     * @param schemaObject The input schema object used to generate the
     * instance. This is either a schema document, namespace, element or type
     * value.
     * @param xmlContentHandler The output XML content handler.
     * @throws SmException if there is an error.
     */
    public static void generateElement(
        SmVisitorHost schemaObject,
        XmlInstanceChoices instanceChoices,
        SmNamespaceProvider nsProvider,
        XmlContentHandler xmlContentHandler) throws SmException {

        XmlInstanceFactory factory = new XmlInstanceFactory();

        // Depth 1 gives the top element its content while nested elements are emitted without
        // content, and no document start or end events are sent.
        factory.setMaxDepth(1);
        factory.setInstanceChoices(instanceChoices);
        factory.setXmlContentHandler(xmlContentHandler);
        factory.setSmNamespaceProvider(nsProvider);

        schemaObject.accept(factory);
    }

    public static void generateElement(
        SmVisitorHost schemaObject,
        XmlInstanceChoices instanceChoices,
        XmlContentHandler xmlContentHandler,
        SchemaModelProvider schemaProvider) throws SmException {

        XmlInstanceFactory factory = new XmlInstanceFactory();

        factory.setMaxDepth(1);
        factory.setInstanceChoices(instanceChoices);
        factory.setXmlContentHandler(xmlContentHandler);
        factory.setSchemaModelProvider(schemaProvider);

        schemaObject.accept(factory);
    }

    public static void generateElementFromType(
        SmType type,
        ExpandedName elementName,
        XmlInstanceChoices instanceChoices,
        SmNamespaceProvider nsProvider,
        XmlContentHandler xmlContentHandler) throws SmException {

        XmlInstanceFactory factory = new XmlInstanceFactory();

        factory.setMaxDepth(1);
        factory.setInstanceChoices(instanceChoices);
        factory.setXmlContentHandler(xmlContentHandler);
        factory.setSmNamespaceProvider(nsProvider);

        // The caller's name and type are used with no element declaration, so no nil is chosen and
        // the handler gets a null element.
        factory.startElement(elementName, null, type);
    }

    public static void generateElementFromType(
        SmType type,
        ExpandedName elementName,
        XmlInstanceChoices instanceChoices,
        XmlContentHandler xmlContentHandler,
        SchemaModelProvider schemaProvider) throws SmException {

        XmlInstanceFactory factory = new XmlInstanceFactory();

        factory.setMaxDepth(1);
        factory.setInstanceChoices(instanceChoices);
        factory.setXmlContentHandler(xmlContentHandler);
        factory.setSchemaModelProvider(schemaProvider);

        // Same as the overload above, with wildcards resolved through a schema provider.
        factory.startElement(elementName, null, type);
    }

    // ----------------------------------------------------------
    // Protected methods
    // ----------------------------------------------------------

    /**
     * Gets the handler for this factory.
     * @return The handler for this factory.
     */
    protected XmlContentHandler getHandler() {
        // Lets subclasses, for example in createImplicitAttributes, emit events to the same
        // handler.
        return contentHandler;
    }

    /**
     * Gets the choices object for this factory.
     * @return The choices object for this factory.
     */
    protected XmlInstanceChoices getChoices() {
        // Returns the choices currently in effect, which inside a sequence or interleave group are
        // the group's own choices.
        return instanceChoices;
    }
}
