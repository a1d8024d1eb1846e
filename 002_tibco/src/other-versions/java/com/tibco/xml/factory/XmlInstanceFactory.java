package com.tibco.xml.factory;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.XmlContentSupplier;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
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
 * Visitor which writes an instance document.
 * 
 * XmlInstanceFactory writes either a single element or a whole instance of a document,
 * according to the <code>maxDepth</code> property.
 * In order to generate a piece of content from a concrete type defined in a schema,
 * the type has to be declared a global element (preferably with a unique name),
 * which can then be used as the single top level element via the startElement() method.
 * To generate a whole document instance,
 * the schema structure is searched to find the set of root element candidates,
 * and the XmlInstanceChoices implementation selects the root element from them.
 * 
 * To generate an element or element(s), set the maxDepth property to 1:
 * 
 * <pre>
 * XmlInstanceFactory.generateElement(smElement, choices,
 *   new XmlContentWriter(writer), schemaProvider);
 * </pre>
 * 
 * or
 * 
 * <pre>
 * XmlInstanceFactory factory = new XmlInstanceFactory();
 * factory.setMaxDepth(1);
 * factory.setInstanceChoices(choices);
 * factory.setXmlContentHandler(new XmlContentWriter(writer));
 * factory.setSchemaModelProvider(schemaProvider);
 * smElement.accept(factory);
 * </pre>
 * 
 * To generate a whole document instance, leave the maxDepth property as -1:
 * 
 * <pre>
 * XmlInstanceFactory.generateDocument(schema, choices,
 *   new XmlContentWriter(writer), schemaProvider);
 * </pre>
 * 
 * or
 * 
 * <pre>
 * XmlInstanceFactory factory = new XmlInstanceFactory();
 * factory.setInstanceChoices(choices);
 * factory.setXmlContentHandler(new XmlContentWriter(writer));
 * schema.accept(factory);
 * </pre>
 */
public class XmlInstanceFactory extends SmVisitor.Default implements XmlContentSupplier, SchemaModelConsumer {

  private static final int UNLIMITED_DEPTH = -1;

  /**
   * Incremented after each element is started, so a top-level element is at depth 1.
   */
  private int depth = 0;
  /**
   * With maxDepth 1, the top element gets content. Its child elements are still started, ended and
   * given attributes, but get no text or content model.
   */
  private int maxDepth = UNLIMITED_DEPTH;

  private XmlInstanceChoices choices;
  private XmlContentHandler handler;
  private SchemaModelProvider schemaModelProvider;
  private SmNamespaceProvider namespaceProvider; // TODO: Remove backwards compatibility.

  /**
   * Constructor.
   */
  public XmlInstanceFactory() {
    // Empty
  }


  /**
   * Set the SmNamespaceProvider for this XmlInstanceFactory.
   * This is to support SmAny and "include".
   * Deprecated: Use setSchemaModelProvider(SchemaModelProvider) instead.
   * @param namespaceProvider the SchemaModel namespace provider.
   */
  public void setSmNamespaceProvider(SmNamespaceProvider namespaceProvider) {
    this.namespaceProvider = namespaceProvider;
  }


  /**
   * Set the SchemaModelProvider for this XmlInstanceFactory.
   * This is to support SmAny and "include".
   * It is only used when no SmNamespaceProvider is set.
   * @param schemaModelProvider the SchemaModel provider to use.
   */
  public void setSchemaModelProvider(SchemaModelProvider schemaModelProvider) {
    this.schemaModelProvider = schemaModelProvider;
  }


  /**
   * Maximum element depth to descend.
   * @param maxDepth the maxDepth to set
   */
  public void setMaxDepth(int maxDepth) {
    this.maxDepth = maxDepth;
  }


  public void setInstanceChoices(XmlInstanceChoices choices) {
    this.choices = choices;
  }


  public void setXmlContentHandler(XmlContentHandler handler) {
    this.handler = handler;
  }


  public void visitAttribute(SmAttribute attribute) throws SmException {

    XmlTypedValue value = choices.getValue(attribute, attribute.getType());

    try {
      ExpandedName name = attribute.getExpandedName();
      handler.attribute(name, value, attribute);

      // Boundaries callbacks run after the content handler has received each event.
      XmlInstanceChoicesBoundaries b = (choices instanceof XmlInstanceChoicesBoundaries) ? (XmlInstanceChoicesBoundaries) choices
          : null;
      if (b != null) {
        b.createdAttribute(name, value, attribute);
      }
    }
    catch (SAXException e) {
      throw new SmException(e);
    }
  }


  public void visitElement(SmElement element) throws SmException {
    startElement(element.getExpandedName(), element, element.getType());
  }


  /**
   * Hook for creating any implicit attributes.
   * @param element the element whose type we are looking at.
   * @param type the element's type.
   */
  protected void createImplicitAttributes(SmElement element, SmType type) throws SmException {

  }


  /**
   * Generates a single element instance,
   * either from an element visit, i.e. <code>element.accept(this)</code>,
   * or by being called directly.
   * @param name the element name.
   * @param element the top level element, generated from.
   * @param type the element's type, or its base type (used for generating from types).
   */
  public void startElement(ExpandedName name, SmElement element, SmType type) throws SmException {
    try {
      // A replacement type makes the element carry an explicit xsi:type naming the type actually
      // generated.
      boolean redefinitionExists = false;
      XmlInstanceChoicesTypeOverride override = (choices instanceof XmlInstanceChoicesTypeOverride) ? (XmlInstanceChoicesTypeOverride) choices
          : null;
      if (override != null) {
        SmType newType = override.getTypeOverride(element, type);
        if (newType != null) {
          redefinitionExists = true;
          type = newType;
        }
      }

      // Receives the overriding type, not the declared one, when an override applies.
      handler.startElement(name, element, type);

      XmlInstanceChoicesBoundaries b = (choices instanceof XmlInstanceChoicesBoundaries) ? (XmlInstanceChoicesBoundaries) choices
          : null;
      if (b != null) {
        b.startedElement(name, element, type);
      }
      // Counted after the boundaries callback, which therefore sees the depth of the enclosing
      // element.
      depth++;

      if (redefinitionExists) {
        // Emitted right after startElement, so xsi:type comes before every other attribute.
        handler.attribute(XSDL.ATTR_TYPE.getExpandedName(), type.getExpandedName(), XSDL.ATTR_TYPE);
        if (b != null) {
          b.createdAttribute(XSDL.ATTR_TYPE.getExpandedName(), type.getExpandedName(), XSDL.ATTR_TYPE);
        }
      }

      // Attributes.
      SmAttributeGroup ag = type.getAttributeModel();
      if (ag != null) {
        // Tells visitWildcard that wildcards reached now are attribute wildcards, which it skips.
        visitingAttributes = true;
        ag.accept(this);
        visitingAttributes = false;
      }

      // Runs after the declared attributes and before any content.
      createImplicitAttributes(element, type);

      boolean doNil = false;

      // Element is null when generating from a type alone, so such an element is never made nil.
      if (element != null && element.isNillable()) {
        // The element becomes nil only when the choices return "true" for xsi:nil, in any letter
        // case.
        doNil = Boolean.TRUE.toString().equalsIgnoreCase(
            choices.getDataValue(XSDL.ATTR_NIL, XSDL.ATTR_NIL.getType()));
      }

      // Content.
      if (doNil) {
        // Generate the nil attribute only.
        XSDL.ATTR_NIL.accept(this);

      } else if (SmSupport.isTextOnlyContent(type)) {
        // Depth limits content only; attributes above are always generated.
        if (maxDepth == UNLIMITED_DEPTH || depth <= maxDepth) {
          XmlTypedValue value = choices.getValue(element, type);
          handler.text(value, false);
        }
      } else if (!SmSupport.isEmptyContent(type)) {
        // A type with element content but no content model produces an element with no children.
        if ((maxDepth == UNLIMITED_DEPTH || depth <= maxDepth) && type.getContentModel() != null) {
          type.getContentModel().accept(this);
        }
      }

      handler.endElement(name, element, type);
      // Decremented before endedElement, so the callback sees the same depth as startedElement
      // did.
      depth--;

      if (b != null) {
        b.endedElement(name, element, type);
      }
    }
    catch (SAXException e) {
      throw new SmException(e);
    }
  }


  public void visitModelGroup(SmModelGroup group) throws SmException {

    // DefaultModelGroup is walked through its ArrayList directly; the behaviour matches the
    // iterator branch below.
    if (group instanceof DefaultModelGroup) {
      DefaultModelGroup dg = (DefaultModelGroup) group;
      int compositor = dg.getCompositor();

      switch (compositor) {
        case 1: // Choice.
          SmParticle particle = choices.chooseParticle(dg);
          if (particle != null) {
            visitParticle(particle);
          }
          break;

        case 0:
        case 2: // Sequence and all.
          // Now create an InstanceContext that choices context is pushed onto, to
          // affect the particles in here only.

          // Need to push and then pop all the particles in a sequence or all.
          XmlInstanceChoices choices = this.choices;
          // Choices are pushed for this group's particles only and restored afterwards.
          setInstanceChoices(this.choices.getParticleTermChoices(group));

          ArrayList particles = dg.getArrayListParticles();
          for (int i = 0, len = particles.size(); i < len; i++) {
            visitParticle((SmParticle) particles.get(i));
          }
          setInstanceChoices(choices);
          break;
      }
    } else {
      switch (group.getCompositor()) {
        case 1: // Choice.
          SmParticle particle = choices.chooseParticle(group);
          if (particle != null) {
            visitParticle(particle);
          }
          break;

        case 0:
        case 2: // Sequence and all.
          // Now create an InstanceContext that choices context is pushed onto, to
          // affect the particles in here only.

          // Need to push and then pop all the particles in a sequence or all.
          XmlInstanceChoices choices = this.choices;
          setInstanceChoices(this.choices.getParticleTermChoices(group));

          Iterator particles = group.getParticles();
          while (particles.hasNext()) {
            visitParticle((SmParticle) particles.next());
          }
          setInstanceChoices(choices);
          break;
      }
    }
  }


  public void visitParticle(SmParticle particle) throws SmException {
    int v = choices.getParticleOccurrence(particle);

    SmParticleTerm term;
    if (particle instanceof DefaultParticle) {
      DefaultParticle dp = (DefaultParticle) particle;
      int minOccurs = dp.getMinOccurrence();
      // The count is raised to minOccurs before the zero check, so a particle is skipped only when
      // its minimum is 0 and the choices asked for 0 or fewer.
      if (v < minOccurs) {
        v = minOccurs;
      }

      if (v == 0) {
        // Do not visit the term if zero occurrences!
        return;
      }

      int maxOccurs = dp.getMaxOccurrence();
      if (v > maxOccurs) {
        // Capped at maxOccurs after the zero check.
        v = maxOccurs;
      }
      term = dp.getTerm();
    } else {
      // Same clamp as above for non-default particles; zero occurrences simply run the loop no
      // times.
      v = Math.min(Math.max(v, particle.getMinOccurrence()), particle.getMaxOccurrence());
      term = particle.getTerm();
    }
    // Optimize the case of visiting an element with 1 occurrence.
    if (term instanceof DefaultElement && v == 1) {
      DefaultElement de = (DefaultElement) term;
      startElement(de.getExpandedName(), de, de.getType());
    } else {
      for (int i = 0; i < v; i++) {
        term.accept(this);
      }
    }
  }


  /* (non-Javadoc)
   * @see com.tibco.xml.schema.SmVisitor.Default#visitNamespace(com.tibco.xml.schema.SmNamespace)
   */
  public void visitNamespace(SmNamespace namespace) throws SmException {
    // First call getRootCandidates, in case a SmNamespace doesn't implement it.
    SmComponent root = null;
    try {
      // Some namespaces throw UnsupportedOperationException here; root then stays null and the
      // type fallback below is used.
      root = choices.getRootComponent(SmRootElement.getRootCandidates(namespace));
    } catch (UnsupportedOperationException e) {
      // SmNamespace doesn't implement getRootCandidate().
    }

    if (root != null) {
      root.accept(this);
    } else {
      // With no root element, a root type is chosen and wrapped in an element whose name comes
      // from the choices.
      root = choices.getRootComponent(SmRootElement.getTypes(namespace));
      if (root != null) {
        ExpandedName en = choices.getRootName((SmType) root);
        // Element is null, so this element is never made nil.
        startElement(en, null, (SmType) root);
      }
    }
  }

  private transient boolean visitingAttributes = false;

  /**
   * Signals wildcard visit start
   * @param wildcard .
   */
  public void visitWildcard(SmWildcard wildcard) throws SmException {
    String ns = choices.chooseNamespace(wildcard, visitingAttributes);

    // Attribute wildcards produce no attribute at all.
    if (visitingAttributes) {
      // This works for imported schemas OK,
      // but it is not really very standard. 
      // Unless the schemaProvider is used with this class in order to get
      // a resolved SmXsNamespace for the namespace chosen above.
      return;
    }

    // Otherwise we greedily import all schemas referenced from this one.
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

  /**
   * Creates an abstract document instance from the given SmSchema
   * and writes it to the given content handler.
   * 
   * @param host   The given SmVisitorHost.
   * @param choices The choices used during instance generation.
   * @param namespaceProvider The provider for linked schemas.
   * @param handler The XmlContentHandler that will receive the instance document from the content supplier. 
   * @throws SmException
   */
  public static void generateDocument(SmVisitorHost host, XmlInstanceChoices choices,
      SmNamespaceProvider namespaceProvider, XmlContentHandler handler) throws SmException {
    XmlInstanceFactory factory = new XmlInstanceFactory();
    factory.setMaxDepth(UNLIMITED_DEPTH);
    factory.setInstanceChoices(choices);
    factory.setXmlContentHandler(handler);
    factory.setSmNamespaceProvider(namespaceProvider);
    try {
      // The visit runs between startDocument and endDocument; the generateElement methods send
      // neither.
      handler.startDocument();
      host.accept(factory);
      handler.endDocument();
    }
    catch (SAXException e) {
      throw new SmException(e);
    }
  }


  /**
   * Creates an abstract document instance from the given SmSchema
   * and writes it to the given content handler.
   * 
   * @param host   The given SmVisitorHost.
   * @param choices The choices used during instance generation.
   * @param handler The XmlContentHandler that will receive the instance document from the content supplier. 
   * @param schemaProvider The provider for linked schemas.
   * @throws SmException
   */
  public static void generateDocument(SmVisitorHost host, XmlInstanceChoices choices, XmlContentHandler handler,
      SchemaModelProvider schemaProvider) throws SmException {
    XmlInstanceFactory factory = new XmlInstanceFactory();
    factory.setMaxDepth(UNLIMITED_DEPTH);
    factory.setInstanceChoices(choices);
    factory.setXmlContentHandler(handler);
    factory.setSchemaModelProvider(schemaProvider);
    try {
      handler.startDocument();
      host.accept(factory);
      handler.endDocument();
    }
    catch (SAXException e) {
      throw new SmException(e);
    }
  }


  /**
   * Creates an element instance from the given SmVisitorHost
   * and writes it to the given content handler.
   * 
   * @param host   The given SmVisitorHost.
   * @param choices The choices used during instance generation.
   * @param namespaceProvider The provider for linked schemas.
   * @param handler The XmlContentHandler that will receive the instance document from the content supplier. 
   * @throws SmException
   */
  public static void generateElement(SmVisitorHost host, XmlInstanceChoices choices,
      SmNamespaceProvider namespaceProvider, XmlContentHandler handler) throws SmException {
    XmlInstanceFactory factory = new XmlInstanceFactory();
    // Depth 1 limits output to the element, its attributes, its direct children as empty elements,
    // and its text.
    factory.setMaxDepth(1);
    factory.setInstanceChoices(choices);
    factory.setXmlContentHandler(handler);
    factory.setSmNamespaceProvider(namespaceProvider);
    host.accept(factory);
  }


  /**
   * Creates an element instance from the given SmVisitorHost
   * and writes it to the given content handler.
   * 
   * @param host   The given SmVisitorHost.
   * @param choices The choices used during instance generation.
   * @param handler The XmlContentHandler that will receive the instance document from the content supplier.
   * @param schemaProvider The provider for linked schemas.
   * @throws SmException
   */
  public static void generateElement(SmVisitorHost host, XmlInstanceChoices choices, XmlContentHandler handler,
      SchemaModelProvider schemaProvider) throws SmException {
    XmlInstanceFactory factory = new XmlInstanceFactory();
    factory.setMaxDepth(1);
    factory.setInstanceChoices(choices);
    factory.setXmlContentHandler(handler);
    factory.setSchemaModelProvider(schemaProvider);
    host.accept(factory);
  }


  /**
   * Creates an element instance from the given type
   * and writes it to the given content handler.
   * 
   * @param type   The given type (can be an SmSimpleType or an SmComplexType).
   * @param name   The expanded name of the wrapping XML element.
   * @param choices The choices used during instance generation.
   * @param namespaceProvider The SmNamespaceProvider used to load included schemas with SmAnys.
   * @param handler The XmlContentHandler that will receive the instance document from the content supplier.
   * @throws SmException
   */
  public static void generateElementFromType(SmType type, ExpandedName name, XmlInstanceChoices choices,
      SmNamespaceProvider namespaceProvider, XmlContentHandler handler) throws SmException {
    XmlInstanceFactory factory = new XmlInstanceFactory();
    factory.setMaxDepth(1);
    factory.setInstanceChoices(choices);
    factory.setXmlContentHandler(handler);
    factory.setSmNamespaceProvider(namespaceProvider);
    // No visit is made; the type is wrapped directly in an element named by the caller, with no
    // element declaration.
    factory.startElement(name, null, type);
  }


  /**
   * Creates an element instance from the given type
   * and writes it to the given content handler.
   * 
   * @param type   The given type (can be an SmSimpleType or an SmComplexType).
   * @param name   The expanded name of the wrapping XML element.
   * @param choices The choices used during instance generation.
   * @param handler The XmlContentHandler that will receive the instance document from the content supplier.
   * @param schemaProvider The provider for linked schemas.
   * @throws SmException
   */
  public static void generateElementFromType(SmType type, ExpandedName name, XmlInstanceChoices choices,
      XmlContentHandler handler, SchemaModelProvider schemaProvider) throws SmException {
    XmlInstanceFactory factory = new XmlInstanceFactory();
    factory.setMaxDepth(1);
    factory.setInstanceChoices(choices);
    factory.setXmlContentHandler(handler);
    factory.setSchemaModelProvider(schemaProvider);
    factory.startElement(name, null, type);
  }


  protected XmlContentHandler getHandler() {
    return handler;
  }


  protected XmlInstanceChoices getChoices() {
    return choices;
  }

  // TODO: Override visitDeclaration() and visitDataComponent() to throw an UnsupportedOperationException.

}
