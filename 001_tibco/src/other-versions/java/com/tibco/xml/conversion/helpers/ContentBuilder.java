package com.tibco.xml.conversion.helpers;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.JavaToXmlConverter;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.data.node.XmlTypes;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.factory.XmlInstanceChoices;
import com.tibco.xml.factory.XmlInstanceChoicesTypeOverride;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.helpers.DefaultSerializationContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Implementation of XmlInstanceChoices based on introspection of a
 * Java native object.
 */
public class ContentBuilder implements
    XmlInstanceChoices
  , XmlInstanceChoicesTypeOverride
  , XmlContentHandler
  , SerializationContext
  , XmlTypes
{
  /**
   * Fictitious name under which wildcard-matched properties are counted.
   */
  public static final ExpandedName WILDCARD_NAME = ExpandedName.makeName("XmlCursor4Java", "wildcard");

  private FrameList children = new FrameList();
  private FrameList attributes = new FrameList();
  private ExpandedName rootName = null;
  private ExpandedName rootElementName = null;
  private SmType pendingType = null;
  private Map occurrenceCounts = new HashMap();
  private int depth = 0;
  private CursorFrame itemInfo;
  private ReferenceManager referenceManager = null; // handles xml id and keyref semantics.
  private XmlCursor4Java cursor = null;

  public SmType getTypeOverride(SmElement element, SmType defaultType) {
    SmType type = null;
    // Returns null, meaning the default type is kept, unless the current frame carries an xsi:type
    // override. The element and defaultType arguments are not consulted.
    if (type == null && itemInfo.hasTypeOverride()) {
      type = itemInfo.getType();
    }
    // The type recorded by getRootName is dropped once it has been asked for.
    pendingType = null;
    return type;
  }

  public int getParticleOccurrence(SmParticle particle) throws SmException {
    int occurence = 0;
    SmParticleTerm term = particle.getTerm();
    // Deal PART 1 AND PART 2 SEPARATELY.
    // PART 1 -- particle counts considers the kind of the particle term
    switch (term.getComponentType())
    {
      case 1:
      case 2:
      {
        ExpandedName name = ExpandedName.makeName(term.getNamespace(), term.getName());
        try {
          occurence = cursor.countProperties(itemInfo.getReflector(), itemInfo.getNativeObject(), name);
        } catch (ConversionException e) {
          // This method does not declare ConversionException, so it is rethrown unchecked and
          // carries only the message.
          throw new RuntimeException(e.getMessage());
        }
        break;
      }

      case 3:
      {
        SmModelGroup group = (SmModelGroup) term;
        if (group.getCompositor() == 0 || group.getCompositor() == 2) {
          // The chosen particle should be the one that has been used to build this group--the ones that actually have data present.
          SmParticle child = findPresentParticle(group);
          if (child != null) { // Found
            SmParticleTerm childTerm = child.getTerm();
            if (childTerm != null) {
              ExpandedName name = null;
              if (childTerm.getComponentType() == 7) {
                // We create a fictitious name for the wildcard particle
                name = WILDCARD_NAME;
              } else {
                String namespace = childTerm.getNamespace();
                String localName = childTerm.getName();
                if (localName != null) {
                  name = ExpandedName.makeName(namespace, localName);
                }
              }

              try {
                occurence = cursor.countProperties(itemInfo.getReflector(), itemInfo.getNativeObject(), name);
              } catch (ConversionException e) {
                throw new RuntimeException(e.getMessage());
              }
            }
          }
        } else if (group.getCompositor() == 1) {
          // the occurrence is the sum of the occurrences of the group's particles
          Iterator it = group.getParticles();
          while (it.hasNext()) {
            occurence += getParticleOccurrence((SmParticle) it.next());
          }
        }
        break;
      }

      case 4:
      {
        // A term of kind 4 always counts once before clamping.
        occurence = 1;
        break;
      }

      case 7:
      {
        try {
          occurence = cursor.countProperties(itemInfo.getReflector(), itemInfo.getNativeObject(), null);
        } catch (ConversionException e) {
          throw new RuntimeException(e.getMessage());
        }
        break;
      }
      default:
      {
        throw new RuntimeException(
            new StringBuffer().append("XmlCursor4Java.ContentBuilder.getParticleOccurence:  unknown type = "). append(term.getComponentType()). append("; term = "). append(term).
            toString());
      }
    }

    // PART 2  -- occurence is ajusted by the particle min and max
    int min = particle.getMinOccurrence();
    int max = particle.getMaxOccurrence();

    // If the the number of children is more than max, we choose max
    // and if the number of children is less than min,we chose min (which could be 0).
    if (occurence < min) { // adjust occurrence.size() to the required min.
      occurence = min;
    } else if (occurence > max) { // adjust occurrence.size() to the required max.
      occurence = max;
    }

    return occurence;
  }

  /**
       * Find the SmType or SmElement that matches the name of the
       * current instance.
       *
       * NOTE: for types, it compares with the *type* of the element
       * (which is an SmType) and not the element name.  This is because
       * the factory will consider the SmType an acceptable root component
       * in place of a matching SmElement, but it doesn't compare elements
       * to innermost SmTypes itself.  So if we just returned
       * elementName, mapping the root would fail.
   * @param candidates
   * @return
   * @throws SmException
   */
  public SmComponent getRootComponent(Iterator candidates)
      throws SmException
  {
    SmComponent foundRoot = null;
    // The first matching candidate wins. An element matches either by its own name or by the name
    // of its type, and in both cases the element itself is returned.
    while (candidates.hasNext() && foundRoot == null) {
      // compare candidate name with binding name
      SmComponent type = null;
      SmComponent cand = (SmComponent) candidates.next();
      if (cand instanceof SmElement) {
        // rootElementName must be non-null here, or this line throws NullPointerException. A null
        // namespace matches only a null namespace URI.
        if ((cand.getNamespace() == null ? rootElementName.getNamespaceURI() == null : cand.getNamespace().equals(rootElementName.getNamespaceURI()))
            && cand.getName() != null && cand.getName().equals(rootElementName.getLocalName())) {
          foundRoot = cand;
        }
        if (foundRoot == null) { // check the type
          type = ((SmElement) cand).getType();
        }
      } else if (cand instanceof SmType) {
        type = (SmType) cand;
      }
      if (foundRoot == null && type != null &&
          (type.getNamespace() == null ? rootElementName.getNamespaceURI() == null : type.getNamespace().equals(rootElementName.getNamespaceURI()))
          && type.getName() != null && type.getName().equals(rootElementName.getLocalName())) {
        foundRoot = cand;
      }
    }
    return foundRoot;
  }

  public ExpandedName getRootName(SmType Type)
      throws SmException
  {
    // Returns the name chosen by the last chooseNamespace call, or null if none has been chosen
    // since the last reset.
    pendingType = Type;
    return rootName;
  }

  /**
       * Choose a particle of the specified model group from the java native object this instance wraps.
       * @return SmParticle
       */
  public SmParticle chooseParticle(SmModelGroup modelGroup)
      throws SmException
  {
    SmParticle foundParticle = null;
    if (modelGroup != null) {
      Iterator it = modelGroup.getParticles();
      while (foundParticle == null && it.hasNext()) {
        SmParticle particle = (SmParticle) it.next();
        SmParticleTerm term = particle.getTerm();
        switch (term.getComponentType()) {
          case 1:
          case 2:
          case 4: {
            ExpandedName name = ExpandedName.makeName(term.getNamespace(), term.getName());
            try {
              // The probe index is the number of same-named child elements already seen by
              // startElement, so the next unconsumed occurrence is tested. For example, after two
              // such children, index 2 is checked. Wildcard particles are never chosen here.
              Object prop = cursor.getProperty(itemInfo.getReflector(), itemInfo.getNativeObject(), name, getOccurrence(name));
              if (prop != null) {
                foundParticle = particle;
              }
            } catch (ConversionException e) {
              throw new RuntimeException(e.getMessage());
            }
            break;
          }
          case 3: {
            SmParticle subparticle = chooseParticle((SmModelGroup) term);
            if (subparticle != null) {
              foundParticle = particle;
            }
            break;
          }
        } // switch
      } // while
    } // if
    return foundParticle;
  }

  /**
       * Get a namespace from the java native's properties.
       * @return String
       */
  public String chooseNamespace(SmWildcard wildcard, boolean matchingAny) throws SmException {
    String foundNamespace = null;
    try {
      ExpandedName[] properties = cursor.getPropertyNames(itemInfo.getReflector(), itemInfo.getNativeObject());
      // The loop stops at the first matching property that yields a namespace. An unnamespaced
      // property whose reflector is missing or has a null root namespace leaves foundNamespace
      // null, so the search goes on and a later match overwrites rootName.
      for (int i = 0; i < properties.length && foundNamespace == null; i++) {
        if (SmSupport.matches(wildcard, properties[i].getNamespaceURI())) {
          // get the property...
          int occurrence = 0;
          if (matchingAny) {
            // specify a num that's out of range to mean 'matching any'
            occurrence = -9999;
          } else {
            occurrence = itemInfo.getOccurrence(properties[i], matchingAny);
          }
          Object prop = cursor.getProperty(itemInfo.getReflector(), itemInfo.getNativeObject(), properties[i], occurrence);
          // return the reflector's namespace.
          if (prop != null) {
            // property without a namespace: take the namespace of its reflector's root
            if (properties[i].getNamespaceURI() == null) {
              XmlReflector reflector = cursor.getPropertyReflector(itemInfo.getReflector(), itemInfo.getNativeObject(), properties[i], occurrence);
              if (reflector != null) {
                foundNamespace = reflector.getRootName().getNamespaceURI();
                rootElementName = reflector.getRootName();
              } else {
                rootElementName = null;
              }
            } else {
              foundNamespace = properties[i].getNamespaceURI();
              rootElementName = properties[i];
            }
            // These fields are side effects that getRootName and getRootComponent rely on later,
            // so chooseNamespace must run before either of them. rootElementName may be left null
            // here when a property has no namespace and no reflector.
            rootName = properties[i];
          }
        } // if
      } // for
    } catch (ConversionException e) {
      throw new SmException(e.getMessage(), e.getException());
    }
    return foundNamespace;
  }

  /**
       * Gets the choices state for a particle term.
       * @param particleTerm The particle term that needs resolution.
       * @return XmlInstanceChoices that can be used to resolve the particle term.
       */
  public XmlInstanceChoices getParticleTermChoices(SmParticleTerm particleTerm)
      throws SmException
  {
    // One builder serves every particle term of the current frame.
    return this;
  }

  private boolean isId(SmType type, ExpandedName name)
  {
    return
        (referenceManager.isId(type) ||
        referenceManager.isId(name)
        );
  }

  private boolean isIdReference(SmType type, ExpandedName name)
  {
    return
        (referenceManager.isIdReference(type) ||
        referenceManager.isIdReference(name)
        );
  }

  private String getReferenceValue(SmDataComponent component, SmType type, CursorFrame item)
  {
    String value = null;
    Object idObj = item.getReferenceObject();
    if (isId(type, ExpandedName.makeName(component.getNamespace(), component.getName()))) {
      // return the id
      String idstr = null;
      ExpandedName name = null;
      if (item.getType().getName() != null) {
        name = ExpandedName.makeName(item.getType().getNamespace(), item.getType().getName());
      } else {
        name = item.getName();
      }
      // see if an id has already been assigned to this object
      idstr = referenceManager.getReferenceId(idObj);
      if (idstr == null) {
        // new node to this map
        idstr = referenceManager.getNextId(name);
        referenceManager.addReference(idstr, idObj);
      }
      // otherwise, use the past one.
      item.setId(idstr);
      value = idstr;
    } // if (isId)
    else if (isIdReference(type, ExpandedName.makeName(component.getNamespace(), component.getName()))) {
      // success is locating value to also be equivalent to another prop's value
      String mappedName = referenceManager.getReferenceId(idObj);
      if (mappedName != null) {
        // A reference is emitted only when the target already has an id and it is not this frame's
        // own id. Otherwise the method returns null and no value is produced.
        if (!mappedName.equals(item.getId())) {
          ExpandedName name = null;
          if (component != null) {
            name = ExpandedName.makeName(component.getNamespace(), component.getName());
          } else {
            name = ExpandedName.makeName(item.getType().getNamespace(), item.getType().getName());
          }
          // The frame is wrapped in an attribute-kind frame (kind 2) whose value is the mapped id.
          item.wrap(new CursorFrame(cursor, mappedName, item, null, name,
              (short) 2, component, type, 0));
          value = mappedName;
        }
        // otherwise, we already have set the ID on the mapping parent.
      }
    } // if (isIdRef)
    return value;
  } // getReferenceValue(pt 2)

  /**
       * If the character data is, for example, "5" and is to be mapped to
       * an int, then this call would return the String "5".
       * @return String
       */
  public String getDataValue(SmDataComponent component, SmType type)
      throws SmException
  {
    String value = null;
    ExpandedName name = null;
    if (component != null) {
      name = ExpandedName.makeName(component.getNamespace(), component.getName());
    } else if (type != null) {
      name = ExpandedName.makeName(type.getNamespace(), type.getName());
    }
    // Only the frame's own element and its direct children (depth 0 and 1) are mapped. Anything
    // deeper yields null.
    if (depth >= 2) {
      // nothing
    } else {
      // With no component given, the data is treated as element content.
      int componentType = 1;
      if (component != null) {
        componentType = component.getComponentType();
      }
      boolean isAttr = (componentType == 2);
      int occurrence = itemInfo.getOccurrence(name, isAttr);
      Object prop = null;
      try {
        switch (componentType) {
          case 1: {
            value = cursor.getStringValue(itemInfo.getReflector(), itemInfo.getNativeObject(), 0);
            break;
          }
          case 2: {
            // check if it's xsi:nil, and adjust accordingly.
            if (component == XSDL.ATTR_NIL) {
              if (isEmptyContent(itemInfo.getReflector(), itemInfo)) {
                prop = Boolean.TRUE;
              } else {
                prop = Boolean.FALSE;
              }
            } else
            if (itemInfo.isNil()) {
              // skip this test if its part of a bogus xsi:nil add.
            } else if (isId(type, ExpandedName.makeName(component.getNamespace(), component.getName()))
                || isIdReference(type, ExpandedName.makeName(component.getNamespace(), component.getName()))) {
              prop = getReferenceValue(component, type, itemInfo);
            } else { // isn't an ID or IDRef
              if (itemInfo.getNativeObject() != null) {
                prop = cursor.getProperty(itemInfo.getReflector(), itemInfo.getNativeObject(), name, occurrence);
              }
            } // else if isID or isIDRef
            if (prop != null) { // getReferenceValue may have returned null.
              JavaToXmlConverter conv =
                  DefaultConverterRegistry.getTypeConverter(
                  cursor.getTypeConverterProvider(),
                  component, type, cursor.getExprFocus(),
                  cursor.getExprContext(), prop.getClass());
              if (conv != null) {
                value = conv.convertToString(prop);
              } else {
                // no converter: fall back to the string form
                value = prop.toString();
              }
            }
            break;
          } // case
          default: {
            // nothing the Java native is attached to here.
          }
        } // switch
      } catch (ConversionException e) {
        throw new SmException(e.getMessage(), e.getException());
      }
    } // else
    return value;
  }

  /**
   * If the schema-component is a datatype, return the object that matches the name.
   * @return XmlTypedValue the object that contains this XML data.
   */
  public XmlTypedValue getValue(SmDataComponent component, SmType type)
      throws SmException
  {
    XmlTypedValue value = null;
    ExpandedName name = null;
    if (component != null) {
      name = ExpandedName.makeName(component.getNamespace(), component.getName());
    } else if (type != null) {
      name = ExpandedName.makeName(type.getNamespace(), type.getName());
    }
    if (depth >= 2) {
      // nothing
    } else {
      Object prop = null;
      try {
        int componentType = 1;
        if (component != null) {
          componentType = component.getComponentType();
        }
        switch (componentType) {
          case 1: {
            JavaToXmlConverter conv =
                DefaultConverterRegistry.getTypeConverter(
                cursor.getTypeConverterProvider(),
                component, type, cursor.getExprFocus(),
                cursor.getExprContext(), itemInfo.getNativeObject().getClass());
            if (conv == null) {
              value = new XmlUntypedAtomicValue(itemInfo.getNativeObject().toString());
            } else {
              value = conv.convertToTypedValue(itemInfo.getNativeObject());
            }
            break;
          } // case
          case 2: {
            // check if it's xsi:nil, and adjust accordingly.
            if (component == XSDL.ATTR_NIL) {
              if (isEmptyContent(itemInfo.getReflector(), itemInfo)) {
                prop = Boolean.TRUE;
              } else {
                prop = Boolean.FALSE;
              }
            } else
            if (itemInfo.isNil()) {
              // skip this test if its part of a bogus xsi:nil add.
            } else if (isId(type, ExpandedName.makeName(component.getNamespace(), component.getName()))
                || isIdReference(type, ExpandedName.makeName(component.getNamespace(), component.getName()))) {
              prop = getReferenceValue(component, type, itemInfo);
            } else {
              if (itemInfo.getNativeObject() != null) {
                // Attributes are looked up with the "any occurrence" index here, unlike
                // getDataValue, which uses the registered occurrence.
                prop = cursor.getProperty(itemInfo.getReflector(), itemInfo.getNativeObject(), name, -9999);
              }
            } // else if isID or isIDRef
            if (prop != null) { // getReferenceValue may have returned null.
              JavaToXmlConverter conv =
                  DefaultConverterRegistry.getTypeConverter(
                  cursor.getTypeConverterProvider(),
                  component, type, cursor.getExprFocus(),
                  cursor.getExprContext(), prop.getClass());
              if (conv != null) {
                value = conv.convertToTypedValue(prop);
              } else {
                // no converter: fall back to an untyped value
                value = new XmlUntypedAtomicValue(prop.toString());
              }
            }
            break;
          } // case
          default: {
            // nothing the Java native is attached to here.
          }
        } // switch
      } catch (ConversionException e) {
        throw new SmException(e.getMessage(), e.getException());
      }
    } // else
    return value;
  }

  /**
       * Finds the particle of the model group whose data is present in the java native.
       * @param modelGroup The model group whose particles are checked.
       * @return SmParticle the present particle, or null if none is found
       */
  private SmParticle findPresentParticle(SmModelGroup modelGroup)
      throws SmException
  {
    SmParticle foundParticle = null;
    Iterator it = modelGroup.getParticles();
    boolean keepChecking = true;
    while (keepChecking && it.hasNext()) {
      SmParticle particle = (SmParticle) it.next();
      SmParticleTerm term = particle.getTerm();
      switch (term.getComponentType()) {
        case 1:
        case 2: {
          ExpandedName name = ExpandedName.makeName(term.getNamespace(), term.getName());
          try {
            Object prop = cursor.getProperty(itemInfo.getReflector(), itemInfo.getNativeObject(), name, 0);
            if (prop != null) {
              foundParticle = particle;
            }
          } catch (ConversionException e) {
            throw new SmException(e.getMessage(), e.getException());
          }
          break;
        }
        // The particle returned is the one found inside the nested group, not the group particle,
        // so callers see the inner term's name.
        case 3:
        case 4: {
          foundParticle = findPresentParticle((SmModelGroup) term); // check if group is here
          break; // don't fall to wildcard case.
        }
        case 7: {
          // a wildcard is always taken as present
          foundParticle = particle;
          break;
        }
      } // switch
      // For every other compositor the loop does not stop at a hit. A later present particle
      // replaces an earlier one, and a nested group's result replaces it even when that result is
      // null.
      if (modelGroup.getCompositor() == 0) {
        // for this compositor only the first particle is checked.
        keepChecking = false;
      }
    } //while
    return foundParticle;
  }

  public void setDocumentLocator(Locator locator) {
    //NOP
  }

  public void startDocument() {
    //NOP
  }

  public void endDocument() {
    //NOP
  }

  public void prefixMapping(String prefix, String namespaceURI) {
    // Only the URI is recorded, and the prefix is ignored.
    itemInfo.getNamespaces().add(namespaceURI);
  }

  public void startElement(ExpandedName elementName, SmElement schemaElement,
                           SmType xsiType) {
    // Depth 0 is the frame's own element and records nothing. Depth 1 children become frames, and
    // any deeper start tag throws, so grandchildren must never reach this builder.
    if (depth == 0) {

    } else if (depth == 1) {
      // The occurrence is registered before the frame is built so that the frame receives its own
      // index among same-named siblings.
      int occurrence = itemInfo.registerOccurrence(elementName, 1, false);

      boolean xsiTypeOverridden = false;
      if (xsiType != null) {
        // An override is flagged only when xsi:type differs from the declared type. With no
        // xsi:type, schemaElement must be non-null.
        if (schemaElement == null || (xsiType != schemaElement.getType())) {
          xsiTypeOverridden = true;
        }
      }
      SmType type;
      if (xsiType == null) {
        type = schemaElement.getType();
      } else {
        type = xsiType;
      }
      try {
        CursorFrame item = new CursorFrame(cursor, null, itemInfo, null,
                                           elementName, (short) 1,
                                           schemaElement, type, occurrence);

        if (xsiTypeOverridden) {
          // Allow the mapping logic to use a different type. (e.g. through substitution group)
          item.setTypeOverridden(xsiTypeOverridden);
        }

        this.getChildren().add(item);
        // This feeds the per-name counts that chooseParticle uses as probe indexes.
        incrementOccurrence(item.getName());
      } catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    } else { // (depth > 1)
      // We only deal with element == 1 & above
      throw new RuntimeException(new StringBuffer().append("XmlCursor4Java.ContentBuilder.startElement: illegal level = "). append(depth).
                                 toString());
    }
    // depth counts open elements and is decremented in endElement. The two calls must stay paired,
    // or every later depth check is off.
    depth++;
  }

  public void attribute(ExpandedName elementName, String value,
                        SmAttribute schemaAttribute)
      throws SAXException {
    // Attributes of nested elements, null values and empty values are dropped without a frame or
    // occurrence.
    if (depth >= 2 || value == null || value.length() == 0) {
      // nested attributes and empty values are ignored.
    } else {
      // If we see xsi attributes (such as xsi:type), cache the namespace mapping of the value's prefix.
      if ("http://www.w3.org/2001/XMLSchema-instance".equals(elementName.getNamespaceURI()) || "http://www.w3.org/2000/10/XMLSchema-instance".equals(elementName.getNamespaceURI())) {
        String prefix = XMLStringUtilities.getNamePrefix(value);
        try {
          prefixMapping(prefix, getNamespaceURIForPrefix(prefix));
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
          throw new SAXException("Invalid qname for xsi:type.", e);
        }
      }

      // The attribute's index is its position in the attribute list, so the first attribute gets
      // index 0.
      CursorFrame item =
          new CursorFrame(cursor, value, itemInfo, null, elementName,
                          (short) 2,
                          schemaAttribute, schemaAttribute.getType(),
                          this.getAttributes().size());

      this.getAttributes().add(item);
      itemInfo.registerOccurrence(elementName, 1, true);
    }
  }

  public void attribute(ExpandedName elementName, XmlTypedValue value,
                        SmAttribute schemaAttribute)
      throws SAXException {
    // Typed values are serialized using this builder as the namespace context, so prefixes resolve
    // through getPrefixForNamespaceURI below. A null value is dropped by the string overload.
    attribute(elementName, (value == null? null: value.getSerializedForm(this)), schemaAttribute);
  }

  public void text(String value, boolean isWhitespace)
      throws SAXException {
    text(new XmlUntypedAtomicValue(value), isWhitespace);
  }

  public void text(XmlTypedValue value, boolean isWhitespace)
      throws SAXException {
    // Only text directly inside the frame's element is kept. Its index is taken from the children
    // list, so text and child elements share one index sequence.
    if (depth == 1) {
      CursorFrame item =
    new CursorFrame(cursor, value, itemInfo, null, XmlTypes.NAME_TEXT,
                                          (short) 3,
                                          this.getChildren().size());
      getChildren().add(item);
    }
  }

  public void comment(String commentData)
      throws SAXException {
    // Comments, processing instructions and explicit prefix-mapping events are not supported, and
    // feeding them aborts the build.
    throw new UnsupportedOperationException();
  }

  public void processingInstruction(String target, String data) {
    throw new UnsupportedOperationException();
  }

  public void endElement(ExpandedName elementName, SmElement schemaElement,
                         SmType xsiType) {
    depth--;
  }

  public void ignorableWhitespace(String data, boolean afterElement)
      throws SAXException {
    //NOP
  }

  public void startPrefixMapping(String prefix, String namespaceURI) {
    throw new UnsupportedOperationException();
  }

  public void endPrefixMapping(String prefix) {
    throw new UnsupportedOperationException();
  }

  public void skippedEntity(String name) {
    //NOP
  }

  /**
       * Get the list of child nodes.
       * @return FrameList
       */
  public FrameList getChildren() {
    return children;
  }

  /**
       * Get the list of attributes for this element.
       * @return FrameList
       */
  public FrameList getAttributes() {
    return attributes;
  }

  /* SerializationContext interface */

  public String getDefaultNamespaceForElementAndTypeNames() {
    return DefaultSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
  }

  public String getDefaultNamespaceForFunctionNames() {
    return DefaultSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
  }

  public String getPrefixForNamespaceURI(String namespaceURI)
      throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    String prefix = null;
    try {
      prefix =
          DefaultSerializationContext.getInstance().getPrefixForNamespaceURI(
          namespaceURI);
    } catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfee) {
      // This will happen if namespace is not found.
    }
    if (prefix == null) {
      prefix = cursor.getPrefixForNamespaceURI(namespaceURI);
    }
    return prefix;
  }

  public String getNamespaceURIForPrefix(String prefix)
      throws PrefixToNamespaceResolver.PrefixNotFoundException {
    String namespaceURI = null;
    try {
      namespaceURI =
          DefaultSerializationContext.getInstance().getNamespaceURIForPrefix(
          prefix);
    } catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
      // This will happen if prefix is not found.
    }
    if (namespaceURI == null) {
      namespaceURI = cursor.getNamespaceURIForPrefix(prefix);
    }
    return namespaceURI;
  }

  public String getURI(String name) {
    return DefaultSerializationContext.getInstance().getURI(name);
  }
  //<-- end of SerializationContext

  // util function
  protected boolean isEmptyContent(XmlReflector reflector, CursorFrame item)
      throws ConversionException
  {
    boolean empty = true;

    // Both arguments must be non-null. Any non-null text, or any property present at occurrence 0,
    // counts as content.
    if (reflector == null || item == null) {
      throw new IllegalArgumentException("ContentBuilder.isEmptyContent: XmlReflector and ItemInfo arguments cannot be null.");
    } else {
      // check if it's just text:
      String textValue = reflector.getStringValue(item.getNativeObject(), 0);
      if (textValue != null) {
        empty = false;
      } else {
        // get its child elements and then determine if there are any.
        ExpandedName[] properties = reflector.getPropertyNames(item.getNativeObject());
        for (int i = 0; i < properties.length && empty; i++) {
          if (reflector.getProperty(item.getNativeObject(), properties[i], 0) != null) {
            empty = false;
          }
        }
      }
    }
    return empty;
  }

  //------------------------------------------
  // methods to support reusable references
  /**
       * Resets the context of this object to point to a different XML node
       * in the Java native document, so the same instance can be reused.
       * @param focus CursorFrame
       */
  public void resetForReuse(CursorFrame focus) {
    // The frame must be set before clearState, and the builder then maps the new frame from depth
    // 0.
    itemInfo = focus;
    clearState();
  }

  /**
   * New collections are created so that lists already handed out by getChildren or getAttributes
   * keep their contents and are not emptied under their holder.
   */
  private void clearState() {
    // create NEW collections, rather than clearing the existing ones.
    children = new FrameList();
    attributes = new FrameList();
    occurrenceCounts = new HashMap();
    rootName = null;
    rootElementName = null;
    pendingType = null;
    depth = 0;
  }

  //------------------------------------------
  // methods to support occurrence counting

  private int getOccurrence(ExpandedName name) {
    int occurence = 0;
    Integer occI = (Integer) occurrenceCounts.get(name);
    if (occI != null) {
      occurence = occI.intValue();
    }

    return occurence;
  }

  private int incrementOccurrence(ExpandedName name) {
    int occurence = getOccurrence(name) + 1;

    // occurrenceCounts is reset by clearState, so these counts start over on
    // resetForReuse.
    occurrenceCounts.put(name, new Integer(occurence));
    return occurence;
  }

  /**
       * Ensure the backing data for this instance points to the specified
       * XML node, for the purposes of mapping it.
       * @param aCursor XmlCursor4Java
       * @param aBackingItemInfo CursorFrame
       * @param aReferenceManager ReferenceManager
       */
  public ContentBuilder(XmlCursor4Java aCursor,
                        CursorFrame aBackingItemInfo,
                        ReferenceManager aReferenceManager) {
    this.itemInfo = aBackingItemInfo;
    this.referenceManager = aReferenceManager;
    this.cursor = aCursor;
  }
}
