/*
 * Presents a graph of Java objects through the XmlCursor interface, so XML content can be read out
 * of the objects or written into them. A stack of CursorFrame entries holds the path from the root
 * element to the current node. The node type is the kind of the top frame, or document (9) when
 * the stack is empty. Navigation pushes and pops frames, which list their children, attributes and
 * namespace items on request, and values are read and written through XmlReflector objects taken
 * from the frames. Edit calls create properties through the parent's reflector and store them
 * back, and ID/IDREF attributes go through a ReferenceManager, with unresolved references held
 * until resolved is called. The stream handler methods forward events read from a separate
 * document cursor to an XmlCursorBuilder that builds into this cursor.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.util.RuntimeWrapException;
import com.tibco.util.StringUtilities;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.PrefixHintProvider;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.UnresolvedReference;
import com.tibco.xml.conversion.UnresolvedReferenceListener;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.XmlSimpleTypeToJavaConverter;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.cursor.helpers.XmlCursorBase;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsID;
import com.tibco.xml.data.primitive.values.XsIDREF;
import com.tibco.xml.factory.XmlInstanceChoices;
import com.tibco.xml.factory.XmlInstanceFactory;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitorHost;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Implements UnresolvedReferenceListener so that resolved() can write late-bound referents into
 * the frames recorded by registerPending, and XmlStreamHandler so that a document cursor can feed
 * content into this cursor event by event.
 */
public class XmlCursor4Java
extends XmlCursorBase
implements UnresolvedReferenceListener, XmlStreamHandler {

  private static final int FLAG_CLEAR = 0;
  private static final int FLAG_SET = 1;
  private static final int FLAG_DEFAULT = FLAG_CLEAR;
  /**
   * Both constructors pass this value to setMaxRepeats.
   */
  public static final int DEFAULT_MAX_REPEATS = 10;
  /**
   * One-based position passed to every DefaultExprFocus this class creates. FIRST_INDEX is the
   * zero-based lower bound checked in moveToSibling.
   */
  public static final int FIRST_POSITION = 1;
  public static final int FIRST_INDEX = 0;

  /////////////////////////////////////////////////////////////////////////
  // converter management

  /**
   * Converts the given <code>XmlCursor</code> of a document to a Java object,
   * which can be accessed subsequently using <code>getRootObject()</code> method.
   *
   * @param cursor    document cursor
   * @return Java object representing the given document
   * @see #getRootObject()
   */
  public Object convert(XmlCursor cursor)
  {
    // The builder is built on this cursor, so each event produced by serialize becomes a call to
    // this cursor's edit methods, such as createElement, setAttributeTypedValue and createText.
    // Those calls create the root object that is returned afterwards.
    XmlCursorBuilder builder = new XmlCursorBuilder(this);
    try {
      cursor.serialize(builder);
    } catch (SAXException ex) {
      // SAXException is checked, so it is wrapped in an unchecked exception and convert declares
      // nothing.
      throw new RuntimeWrapException(ex.getMessage(), ex);
    }
    return getRootObject();
  }

  /////////////////////////////////////////////////////////////////////////
  // navigation methods

  public boolean moveToParent()
  {
    // Element, attribute, text and namespace frames are popped one level. Document returns false,
    // which is what ends the loop in moveToRoot. Comment and processing-instruction kinds throw.
    boolean done = false;
    switch (getNodeType()) {
      case 1:
      case 2:
      case 3:
      case 13:
        // Popping the root element frame leaves the stack empty, and getNodeType then reports the
        // cursor as being on the document.
        stack.pop();
        done = true;
        break;
      case 9:
        // there is no parent!
        break;
    default:
      throw new UnsupportedOperationException();
    }
    return done;
  }

  public boolean moveToFirstChild()
  {
    return moveToChild(true);
  }

  public boolean moveToFollowingSibling()
  {
    return moveToSibling(1);
  }

  public void moveToRoot()
  {
    // Pops frames until moveToParent returns false, which happens only once the stack is empty and
    // the cursor is on the document.
    while (moveToParent())
      ;
  }

  public boolean moveToLastChild()
  {
    return moveToChild(false);
  }

  public boolean moveToPrecedingSibling()
  {
    return moveToSibling(-1);
  }

  /**
   * @param forward true to move in forward direction, false, otherwise
   */
  private boolean moveToChild(boolean forward)
  {
    // On an element, pushes the first or last frame of the children list. A null or empty list
    // leaves the cursor where it was and returns false. On the document, the root element frame is
    // built from the root object, and nothing happens while no root object exists.
    boolean done = false;
    switch (getNodeType()) {
      case 1:
      {
        // The children list comes from the frame and may be built on this call, which is why the
        // call can throw ConversionException.
        CursorFrame frame = stack.peek();
        try {
          FrameList children = frame.getChildren();
          if (children != null && children.size() > 0) {
            CursorFrame child = (CursorFrame) children.get(forward ? 0 : children.size() - 1);
            stack.push(child, true);
            done = true;
          }
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
      }
      break;
      case 9:
        // create root element
        if (getRootObject() != null) {
          // initialize root component, if possible
          SmDataComponent component = null;
          SmType type = null;
          // A root object without a root name cannot be placed, so this throws instead of
          // returning false. This also applies when the constructor calls moveToFirstChild with a
          // root object but no name.
          if (rootName == null) {
            throw new RuntimeException("XmlCursor4Java.moveToChild: root must have a name.");
          } else {
            SmNamespace namespace = findNamespace(rootName.getNamespaceURI());
            if (namespace != null) {
              // Looks up the global declaration with the same kind argument (1) that the
              // constructors use when they cast the result to SmElement.
              component = (SmDataComponent) namespace.getComponent(1, rootName.getLocalName());
              if (component != null) {
                type = component.getType();
              }
            }
          }
          // Prefers the declared type and falls back to rootType only when no declaration type
          // exists or it is untyped-any. initDocument works the other way round: it keeps rootType
          // unless that is null or untyped-any.
          if (type == null || type == XSDL.UNTYPED_ANY) {
            type = rootType;
          }
          try {
            // The root frame has no parent frame and index 0.
            stack.push(new CursorFrame(this, getRootObject(), null, rootReflector, rootName, (short) 1, component, type, 0), true);
            done = true;
          } catch (ConversionException ex) {
            throw new RuntimeWrapException(ex.getMessage(), ex);
          }
        }
        break;
    default:
      throw new UnsupportedOperationException();
    }
    return done;
  }

  /**
   * @param toNext 1 to move in forward direction, -1 to move backward
   */
  private boolean moveToSibling(int toNext)
  {
    // Only element frames that have a parent (stack size above 1) can move. A lone root element
    // returns false without changing the stack.
    boolean done = false;
    short nodeType = getNodeType();
    switch (nodeType) {
      case 1:
      {
        if (stack.size() > 1) {
          // The current frame is popped so that its parent can be inspected, and it is pushed back
          // if no sibling exists.
          CursorFrame frame = (CursorFrame) stack.pop();
          int index = frame.index;
          CursorFrame parent = (CursorFrame) stack.peek();
          try {
            FrameList siblings = parent.getChildren();
            // The position is recomputed from the parent's current children list instead of being
            // taken from the frame's stored index. Example: a frame at position 2 of 3 children
            // with toNext 1 gives j = 3, which is above 2, so the frame is pushed back and the
            // result is false.
            index = siblings.indexOf(frame);
            int j = index + toNext;
            if (j < FIRST_INDEX || j > (siblings.size() - 1)) {
              stack.push(frame, true);
            } else {
              CursorFrame sibling = (CursorFrame) siblings.get(j);
              stack.push(sibling, true);
              done = true;
            }
          } catch (ConversionException ex) {
            throw new RuntimeWrapException(ex.getMessage(), ex);
          }
        }
      }
      break;
      // Text nodes report that no sibling exists and stay in place.
      case 3:
        break;
    default:
      throw new UnsupportedOperationException(
        "Moving to siblings is not supported for type = " + nodeType);
    }
    return done;
  }

  /////////////////////////////////////////////////////////////////////////
  // Additional methods inherited from Object

  /**
   * Clones the cursor maintaining the current position.
   *
   * @return a clone of this cursor
   */
  public Object clone()
  {
    // The new cursor gets the same root and providers. Its constructor calls moveToFirstChild, and
    // the stack copy below then replaces that position with this cursor's position.
    XmlCursor4Java clone =
      new XmlCursor4Java(
        getRootObject(),
        rootReflector,
        rootName,
        rootType,
        getNsProvider(),
        getReferenceManager(),
        getNamespaceResolver(),
        getPrefixHintProvider(),
        getTypeConverterProvider(),
        getXmlReflectorProvider());
    // Set separately because the constructor used here takes the namespace provider, not the
    // schema model provider.
    clone.schemaModelProvider = schemaModelProvider;
    if (stack != null) {
      clone.stack = stack.copy();
    }
    clone.collectAttributes = collectAttributes;
    if (attributeRecords != null) {
      // HashSet.clone is shallow, so the clone has its own set but shares the AttributeRecord
      // objects. The same holds for the pending-reference map below.
      clone.attributeRecords = (HashSet) attributeRecords.clone();
    }
    if (namespaceMapping != null) {
      clone.namespaceMapping = (NamespaceMapping) namespaceMapping.clone();
    }
    if (pendingRefs != null) {
      clone.pendingRefs = (HashMap) pendingRefs.clone();
    }
    return clone;
  }

  /**
   * Compares specified cursor with this cursor, which is determined to be true,
   * if both these cursors are on the same node.
   */
  public boolean equals(Object obj)
  {
    // Only other XmlCursor4Java instances can be compared; any other argument throws instead of
    // giving false.
    boolean result = false;
    if (obj instanceof XmlCursor4Java) {
      XmlCursor4Java other = (XmlCursor4Java) obj;
      switch (getNodeType()) {
        case 1:
          if (1 == other.getNodeType()) {
            // For elements, two cursors are equal when their frames hold the same object. When
            // both frames hold no object, their typed values are compared with equals.
            Object thisObject = stack.peek().getValue();
            Object otherObject = other.stack.peek().getValue();
            if (thisObject == null && otherObject == null) {
              XmlTypedValue thisValue = stack.peek().getTypedValue();
              XmlTypedValue otherValue = other.stack.peek().getTypedValue();
              result = thisValue == null ? otherValue == null : thisValue.equals(otherValue);
            } else {
              result = thisObject == null ? otherObject == null : thisObject.equals(otherObject);
              // only returns true for the same object
              result = thisObject == otherObject;
            }
          }
          break;
        case 3:
          if (3 == other.getNodeType()) {
            // Pops this cursor's text frame to read the index of the element frame beneath it,
            // then pushes it back. The other cursor is handled the same way, so two text nodes are
            // equal when their parent elements have the same index.
            CursorFrame peek = (CursorFrame) stack.pop();
            int position = ((CursorFrame) stack.peek()).index;
            try {
              stack.push(peek, false);
              peek = (CursorFrame) other.stack.pop();
              int otherPosition = ((CursorFrame) other.stack.peek()).index;
              other.stack.push(peek, false);
              result = position == otherPosition;
            } catch (ConversionException ex) {
              throw new RuntimeException(ex.getMessage());
            }
          }
          break;
        case 9:
          // Any two cursors on the document are equal.
          result = other.getNodeType() == 9;
          break;
      default:
        throw new UnsupportedOperationException();
      }
    } else {
      throw new UnsupportedOperationException();
    }
    return result;
  }

  /////////////////////////////////////////////////////////////////////////
  // Primary accessor methods

  public String getAttributeStringValue(ExpandedName name)
  {
    // Reads an attribute of the current element. The attribute frames are scanned first, and the
    // scan stops at the first name match. If none matches, the element's reflector is asked for
    // the attribute as a property, using repeat -9999, the value every attribute access in this
    // class passes. If the element holds no object, the result is null.
    String result = null;
    switch (getNodeType()) {
      case 1:
        CursorFrame peek = (CursorFrame) stack.peek();
        try {
          if (peek.getValue() != null) {
            FrameList attrs = peek.getAttributes();
            for (int i = 0;
              result == null && i < attrs.size();
              i++
            ) {
              CursorFrame attr = (CursorFrame) attrs.get(i);
              if (name != null && name.equals(attr.getName())) {
                result = attr.getValue().toString();
              }
            }
            if (result == null) {
              XmlReflector nullReflector = peek.getReflector2();
              if (nullReflector != null) {
                // try as xml property
                XmlReflector attrReflector =
                  nullReflector.getPropertyReflector(
                    getXmlReflectorProvider(),
                    this,
                    peek.getValue(),
                    name,
                    -9999);
                if (attrReflector != null) { // build a property from this attribute reflector
                  // When a property reflector exists, the string comes from the overridable
                  // getStringValue hook, which returns null for a null property.
                  result = getStringValue(attrReflector, nullReflector.getProperty(peek.getValue(), name, -9999), 0);
                } else { // since reflector was supplied, try reflector
                  Object obj = nullReflector.getProperty(peek.getValue(), name, -9999);
                  if (obj != null) {
                    result = obj.toString();
                  }
                }
              }
            }
          }
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
        break;
      default:
        // Other node kinds only print a message and return null; they do not throw.
        System.out.println( "Should not call getAttributeStringValue() for type " + getNodeType());
    }
    return result;
  }

  public String getStringValue()
  {
    // Starts from "", so non-reflector frames holding no value give an empty string. A frame with
    // a reflector but a null value gives null, because the hook below returns null for a null
    // object.
    String result = "";
    switch (getNodeType()) {
      case 2:
      case 3:
      case 13:
        try {
          CursorFrame peek = (CursorFrame) stack.peek();
          XmlReflector reflector = peek.getReflector2();
          if (reflector != null) {
            // Attributes are read with repeat -9999 and text or namespace nodes with repeat 0.
            // setStringValue uses the same rule.
            int repeat = getNodeType() == 2 ? -9999 : 0;
            result = getStringValue(reflector, peek.getValue(), repeat);
          } else {
            if (peek.getValue() != null) {
              result = peek.getValue().toString();
            }
          }
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
        break;
      default:
        System.out.println("Should not call getStringValue() for type " + getNodeType());
    }
    return result;
  }

  public String getStringValue(XmlNodeTest nodeTest)
  {
    // Returns null for every node test.
    return null;
  }

  /**
   * Sets string value when cursor is positioned on an attr, text or
   * namespace node.
   */
  public void setStringValue(String newStringValue)
  {
    // With a reflector, writes through the overridable hook using the same repeat rule as
    // getStringValue. Without one, the string itself becomes the frame's value.
    switch (getNodeType()) {
      case 2:
      case 3:
      case 13:
        try {
          CursorFrame peek = (CursorFrame) stack.peek();
          XmlReflector reflector = peek.getReflector2();
          if (reflector != null) {
            int repeat = getNodeType() == 2 ? -9999 : 0;
            setStringValue(reflector, peek.getValue(), repeat, newStringValue);
          } else {
            peek.setValue(newStringValue);
          }
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
        break;
      default:
        System.out.println( "Should not call setStringValue() for type " + getNodeType());
    }
  }

  public XmlTypedValue getTypedValue()
  {
    Object result = null;
    // A typed value cached on the frame is returned as it is. Otherwise one is derived from the
    // string value.
    XmlTypedValue value = stack.peek().getTypedValue();
    if (value == null) {
      SmType type = null;
        // use information from the schema model, if possible
      switch( getNodeType()) {
        case 2:
          // An attribute uses its own type, and a text node uses the type of the element frame
          // beneath it. Other kinds print a message and fall through with no type, so they get an
          // untyped value.
          type = getType();
          break;
        case 3:
          type = ((CursorFrame)stack.peekSecond()).getType();
          break;
        default:
          System.out.println( "Should not call getTypedValue() for type " + getNodeType());
      }
      String lexicalValue = getStringValue();
      if (type != null) {
        try {
          // A string the type rejects is not an error here; it becomes an untyped atomic value
          // carrying the same text.
          value = type.validate(lexicalValue, this);
        } catch (SimpleTypeCompilerException ex) {
          value = new XmlUntypedAtomicValue(lexicalValue);
        }
      } else {
        value = new XmlUntypedAtomicValue(lexicalValue);
      }
    }
    return value;
  }

  public void setTypedValue(XmlTypedValue newTypedValue)
  {
    // Serializes with this cursor as the namespace context and stores the result as a plain
    // string. The typed form is therefore not kept.
    setStringValue(newTypedValue.getSerializedForm(this));
  }

  public boolean isLexical()
  {
    return false;
  }

  public ExpandedName getName()
  {
    // For elements and attributes, the frame's own name wins. Without one, the name is rebuilt
    // from the declaration, with its namespace normalized through NoNamespace. A frame that has
    // neither throws.
    ExpandedName result = null;
    switch (getNodeType()) {
      case 1:
      case 2:
        CursorFrame peek = (CursorFrame) stack.peek();
        SmComponent component = peek.getComponent();
        if (peek.getName() != null) {
          result = peek.getName();
        } else if (component == null) {
          throw new RuntimeException("XmlCursor4Java.getName: unknown name.");
        } else {
          result = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(component.getNamespace()), component.getName());
        }
        break;
      case 3:
      case 9:
        throw new UndefinedPropertyException("name", getNodeKind());
      case 13:
        // A namespace node is named by its prefix in no namespace.
        result = ExpandedName.makeName(NoNamespace.URI, getPrefix());
        break;
    default:
      throw new UnsupportedOperationException();
    }
    return result;
  }

  public String getPrefix()
  {
    // An element or attribute takes the namespace of its name, and a namespace node takes its
    // string value, which is the URI. A lookup failure is swallowed and the result stays "".
    String prefix = "";
    String namespaceURI = null;
    switch (getNodeType()) {
      case 1:
      case 2:
        namespaceURI = getName().getNamespaceURI();
        break;
      case 3:
      case 9:
        throw new UndefinedPropertyException("prefix", getNodeKind());
      case 13:
        namespaceURI = getStringValue();
        break;
    default:
      throw new UnsupportedOperationException();
    }
    try {
      prefix = getPrefixForNamespaceURI(namespaceURI);
    } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {}
    return prefix;
  }

  public String getBaseURI()
  {
    // Elements and the document report no base URI (null), and the other listed kinds throw
    // UndefinedPropertyException.
    String result = null;
    switch (getNodeType()) {
      case 1:
        break;
      case 9:
        break;
      case 2:
      case 3:
      case 8:
      case 7:
      case 13:
        throw new UndefinedPropertyException("base-uri", getNodeKind());
    default:
      throw new UnsupportedOperationException();
    }
    return result;
  }

  public boolean getPreserveWhitespace()
  {
    throw new UnsupportedOperationException();
  }

  public XmlNodeKind getNodeKind()
  {
    XmlNodeKind result;
    switch (getNodeType()) {
      case 9:
        result = XmlNodeKind.DOCUMENT;
        break;
      case 1:
        result = XmlNodeKind.ELEMENT;
        break;
      case 3:
        result = XmlNodeKind.TEXT;
        break;
      case 2:
        result = XmlNodeKind.ATTRIBUTE;
        break;
      case 8:
        result = XmlNodeKind.COMMENT;
        break;
      case 7:
        result = XmlNodeKind.PROCESSING_INSTRUCTION;
        break;
      case 13:
        result = XmlNodeKind.NAMESPACE;
        break;
    default:
      throw new UnsupportedOperationException("nodeType=" + getNodeType());
    }
    return result;
  }

  public short getNodeType()
  {
    // The top frame's kind is the node type. An empty stack means the cursor is on the document.
    return stack.isEmpty() ? (short) 9 : stack.peek().kind;
  }

  /////////////////////////////////////////////////////////////////////////
  // Additional accessor methods

  /**
   * Returns the declaration, if available, associated with this node, may be
   * element or attribute. It throws for text or document nodes.
   */
  public SmDataComponent getDeclaration()
  {
    // Reads the declaration stored on the top frame. Edit methods fill it from the schema when one
    // is found.
    SmDataComponent result = null;
    switch (getNodeType()) {
      case 1:
      case 2:
        result = stack.peek().getComponent();
        break;
      case 3:
      case 9:
        throw new UndefinedPropertyException("declaration", getNodeKind());
    default:
      throw new UnsupportedOperationException();
    }
    return result;
  }

  public void setDeclaration(SmDataComponent newDeclaration)
  {
    switch (getNodeType()) {
      case 1:
      case 2:
        // Replaces only the frame's declaration. Its type is not recalculated.
        stack.peek().setComponent(newDeclaration);
        break;
      case 3:
      case 9:
        throw new UndefinedPropertyException("schema", getNodeKind());
    default:
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Returns the type, if available, associated with this node, may be
   * element or attribute. It throws for other nodes.
   */
  public SmType getType()
  {
    // Text nodes are not listed here, so they reach the default branch and throw
    // UnsupportedOperationException. getDeclaration throws UndefinedPropertyException for them
    // instead.
    SmType result = null;
    switch (getNodeType()) {
      case 1:
      case 2:
        result = stack.peek().getType();
        break;
      case 9:
        throw new UndefinedPropertyException("type", getNodeKind());
    default:
      throw new UnsupportedOperationException();
    }
    return result;
  }

  public void setType(SmType newType)
  {
    switch (getNodeType()) {
      case 1:
      case 2:
        // Changing the type here affects later schema lookups for children and attributes created
        // under this frame.
        stack.peek().setType(newType);
        break;
      case 9:
      case 3:
        throw new UndefinedPropertyException("declaration", getNodeKind());
    default:
      throw new UnsupportedOperationException();
    }
  }

  public XmlValidity getValidity()
  {
    XmlValidity result = XmlValidity.NOT_KNOWN;
    switch (getNodeType()) {
      case 1:
      case 2:
        // Validity is kept on each element or attribute frame, and other kinds cannot read it.
        result = stack.peek().validity;
        break;
      default:
        throw new UnsupportedOperationException();
    }
    return result;
  }

  public void setValidity(XmlValidity newValidity)
  {
    switch (getNodeType()) {
      case 1:
      case 2:
        stack.peek().validity = newValidity;
        break;
      default:
        throw new UndefinedPropertyException("validity", getNodeKind());
    }
  }

  public int getIndex()
  {
    throw new UnsupportedOperationException();
  }
  public void setIndex(int newIndex)
  {
    throw new UnsupportedOperationException();
  }

  public boolean hasAttributes()
  {
    boolean result = false;
    switch (getNodeType()) {
      case 1:
        try {
          // Asking for attributes may build the frame's attribute list, which is why a
          // ConversionException can occur and is wrapped.
          List attrs = (List) stack.peek().getAttributes();
          if (attrs != null && attrs.size() > 0) {
            result = true;
          }
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
        break;
      default:
        throw new UnsupportedOperationException();
    }
    return result;
  }

  public boolean hasChildren()
  {
    boolean result = false;
    switch (getNodeType()) {
      case 1:
        try {
          // As with hasAttributes, building the child list may fail, and the failure is wrapped
          // unchecked.
          List children = (List) stack.peek().getChildren();
          if (children != null && children.size() > 0) {
            result = true;
          }
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
        break;
      default:
        throw new UnsupportedOperationException();
    }
    return result;
  }

  /////////////////////////////////////////////////////////////////////////
  // Attributes and namespace navigation

  public boolean moveToFirstAttribute()
  {
    boolean result = false;
    switch (getNodeType()) {
      case 1:
        try {
          // Pushes the first attribute frame; an element without attributes returns false and
          // stays put.
          FrameList attrs = stack.peek().getAttributes();
          if (attrs != null && attrs.size() > 0) {
            CursorFrame child = (CursorFrame) attrs.get(0);
            stack.push(child, true);
            result = true;
          }
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
        break;
    default:
      throw new UnsupportedOperationException();
    }
    return result;
  }

  public boolean moveToNextAttribute()
  {
    boolean result = false;
    switch (getNodeType()) {
      case 2:
        // The attribute frame is popped, and its stored index plus one selects the next attribute
        // of the element now on top. Example: index 1 of two attributes gives i = 2, which is not
        // below 2, so the same frame is pushed back and the result is false.
        CursorFrame peek = (CursorFrame) stack.pop();
        CursorFrame elemCursor = (CursorFrame) stack.peek();
        try {
          FrameList attrs = elemCursor.getAttributes();
          int i = peek.index + 1;
          if (i < attrs.size()) {
            CursorFrame child = (CursorFrame) attrs.get(i);
            stack.push(child, true);
            result = true;
          } else {
            stack.push(peek, true);
          }
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
        break;
      default:
        throw new UnsupportedOperationException();
    }
    return result;
  }

  public boolean moveToFirstNamespace()
  {
    boolean result = false;
    switch (getNodeType()) {
      case 1:
        try {
          CursorFrame peek = (CursorFrame) stack.peek();
          // The count passed to the list uses the flag from hasXsiNamespace, which is true when
          // the element has an xsi:type override or is nilled.
          if (peek.getNamespaceItems(hasXsiNamespace()).size() > 0) {
            stack.push((CursorFrame) peek.getNamespaceItems(false).get(0), true);
            result = true;
          }
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
        break;
    default:
      throw new UnsupportedOperationException();
    }
    return result;
  }

  public boolean moveToNextNamespace()
  {
    boolean result = false;
    switch (getNodeType()) {
      case 13:
        CursorFrame peek = (CursorFrame) stack.peek();
        // The current namespace item's index is read before moveToParent pops it. Example: with
        // three items and index 1, item 2 is pushed. With index 2, the original frame is pushed
        // back and false is returned.
        int i = peek.index;
        moveToParent();
        CursorFrame elemCursor = (CursorFrame) stack.peek();
        try {
          if (elemCursor.getNamespaceItems(hasXsiNamespace()).size() > i + 1) {
            stack.push((CursorFrame) elemCursor.getNamespaceItems(false).get(i + 1), true);
            result = true;
          } else {
            stack.push(peek, true);
          }
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
        break;
    default:
      throw new UnsupportedOperationException();
    }
    return result;
  }

  /////////////////////////////////////////////////////////////////////////
  // XmlNamespaceResolver interface

  public String getNamespaceURIForPrefix(String prefix)
      throws PrefixToNamespaceResolver.PrefixNotFoundException {
    // Resolution order: the supplied namespace resolver, then the cursor-wide prefix mapping, then
    // the superclass. The finally block also runs after a PrefixNotFoundException, so a failed
    // first lookup falls through to the mapping.
    String result = null;
    try {
      if (getNamespaceResolver() != null) {
        result = getNamespaceResolver().getNamespaceURIForPrefix(prefix);
      }
    } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
      // just ignore
    } finally {
      if (result == null) {
        result = namespaceMapping().getNamespaceURIForPrefix(prefix);
      }
    }
    if (result == null) {
        result = super.getNamespaceURIForPrefix(prefix);
    }
    return result;
  }

  public String getPrefixForNamespaceURI(String namespaceURI)
      throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    // A null URI skips the resolver and the mapping and goes straight to the superclass. The final
    // fallback is "", so callers such as getPrefix never receive null.
    String result = null;
    if (namespaceURI != null) {
      try {
        if (getNamespaceResolver() != null) {
          result = getNamespaceResolver().getPrefixForNamespaceURI(namespaceURI);
        }
      } catch (NamespaceToPrefixResolver.NamespaceNotFoundException nf) {
        // just ignore
      } finally {
        if (result == null) {
          // The mapping never returns null for a non-null URI, because it generates and records an
          // ns_ prefix when none is known. The superclass is therefore reached only for a null URI
          // or a resolver failure that ends in null.
          result = namespaceMapping().getPrefixForNamespaceURI(namespaceURI);
        }
      }
    }
    if (result == null) {
        result = super.getPrefixForNamespaceURI(namespaceURI);
        if (result == null) {
            result = "";
        }
    }
    return result;
  }

  /////////////////////////////////////////////////////////////////////////
  // Textual modification methods

  public void newDocument(String encoding) {
      // unsupported
  }

  /**
   * Creates the root object and pushes the frame of the root element.
   */
  private void initDocument(ExpandedName rootName)
      throws ConversionException
  {
    // Called by createElement on the document. It stores the name, asks the root reflector for a
    // new root object with no parent, and pushes that object's root element frame.
    this.rootName = rootName;
    if (rootReflector != null) {
      setRootObject(rootReflector.createRootObject(this.rootName, null));
      // initialize root component, if possible
      SmDataComponent component = null;
      // Keeps the constructor-supplied rootType unless it is null or untyped-any, in which case
      // the global element declaration's type is used.
      SmType type = rootType;
      if (this.rootName == null) {
        throw new RuntimeException("XmlCursor4Java.initDocument: root must have a name.");
      } else {
        SmNamespace namespace = findNamespace(this.rootName.getNamespaceURI());
        if (namespace != null) {
          component = (SmDataComponent) namespace.getComponent(1, this.rootName.getLocalName());
          if (component != null) {
            if (type == null || type == XSDL.UNTYPED_ANY) {
              type = component.getType();
            }
          }
        }
      }
      // The root frame has no parent and index 0, which matches the frame moveToChild builds on
      // the document.
      stack.push(new CursorFrame(this, getRootObject(), null, rootReflector, this.rootName, (short) 1, component, type, 0), true);
      if (stack.isEmpty()) {
        throw new RuntimeException("XmlCursor4Java.newDocument: unable to create root object.");
      }
    } else {
      // Without a root reflector there is no way to create the root object.
      throw new RuntimeException("XmlCursor4Java.newDocument: reflector for root object must be supplied.");
    }
  }


////////////////////////////////////////////////////////////////////////////
// Programmatic edit methods

  private boolean collectAttributes = false;
  /**
   * Attribute values set on the current element while collecting is on. They are replayed when an
   * xsi:type attribute arrives, so that each one can be converted against the newly chosen type.
   */
  private HashSet attributeRecords = new HashSet();

  /**
   * Creates a child element of the current element, or the root element
   * when positioned on the document. The name must not be null.
   */
  public void createElement(ExpandedName expandedName, String name, XmlCursor source)
  {
    // Collecting starts with each new element, so attributes set before any xsi:type are recorded
    // for replay.
    collectAttributes = true;
    if (expandedName == null) {
      throw new IllegalArgumentException(
          "XmlCursor4Java.createElement: element name cannot be null.");
    }
    switch (getNodeType()) {
      case 9:
        try {
          // On the document, the first element becomes the root and no parent reflector is
          // involved.
          initDocument(expandedName);
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
        break;
      case 1:
      {
        CursorFrame peek = (CursorFrame) stack.peek();
        // Records are cleared for each new child, so a replay only covers attributes of the
        // element just started.
        attributeRecords.clear();
        collectAttributes = true;
        SmDataComponent component = null;
        SmType type = null;
        // initialize child component, if possible
        if (peek.getType() != null) {
          // The child declaration is looked up inside the parent's type. When the parent has no
          // type, both component and type stay null and the Java property class decides what is
          // created.
          component = SmSupport.getComponentInContext(peek.getType(),
                                                      expandedName.getNamespaceURI(),
                                                      expandedName.getLocalName());
          if (component != null) {
            type = component.getType();
          }
        }
        XmlReflector reflector = null;
        try {
          reflector = peek.getReflector2();
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
        createAndMoveToChild(reflector, peek, expandedName, component, type);
      }
      break;
      default:
        throw new RuntimeException("XmlCursor4Java.createElement: only document and element nodes can have child elements.");
    }
  }

  protected void createAndMoveToChild(
      XmlReflector nullReflector,
      CursorFrame peek,
      ExpandedName expandedName,
      SmDataComponent component,
      SmType type)
  {
    // The parent's reflector is required. The repeat index comes from the parent frame's count for
    // this name, with increment 1 and false for element. remove passes -1, and attributes pass
    // true.
    if (nullReflector != null) {
      int repeat = peek.getCount(expandedName, 1, false);
      try {
        Class propertyClass = nullReflector.getPropertyClass(peek.getValue(), expandedName, repeat);
        Object childObject = null;
        XmlReflector childReflector = null;
        // Complex children, or untyped children whose Java property class is not simple, get a
        // property object and a child reflector now. Simple children get no object here and are
        // filled in later by createText through the parent frame.
        if (
          type != null && !SmSupport.isSimpleType(type) ||
          type == null && !isSimpleType(propertyClass)
        ) {
            childObject = nullReflector.createProperty(getXmlReflectorProvider(), this, peek.getValue(), expandedName, repeat);
            if (nullReflector == null) {
              childReflector = getXmlReflectorProvider().getReflector(expandedName, getExprFocus(), getExprContext(), propertyClass);
            } else {
              childReflector = getPropertyReflector(nullReflector, peek.getValue(), expandedName, repeat);
            }
        }
        // If no object exists and there is no child reflector, that is accepted only for simple
        // content. Otherwise the child reflector creates a root object for the child with the
        // parent's value passed in.
        if (childObject == null) {
          if (childReflector == null) {
            boolean ok = true;
            if (type != null) {
              ok = SmSupport.isSimpleType(type);
            } else if (propertyClass != null) {
              ok = isSimpleType(propertyClass);
            }
            if (!ok) {
              throw new RuntimeException("Unable to create " + expandedName + " as a property of a " + peek.getValue().getClass().getName() + " class named " + peek.getName());
            }
          } else {
            childObject = childReflector.createRootObject(expandedName, peek.getValue());
          }
        }
        if (childObject != null && nullReflector != null) {
          // The object returned by the reflector replaces the parent frame's value, so reflectors
          // that return a different parent object stay in step.
          peek.setValue(nullReflector.setProperty(peek.getValue(), expandedName, repeat, childObject));
        }
        // The child frame is pushed even when it holds no object, so the next createText or
        // attribute call operates on this child.
        stack.push(new CursorFrame(this, childObject, peek, childReflector, expandedName, (short) 1, component, type, repeat), false);
      } catch (ConversionException ex) {
        throw new RuntimeWrapException(ex.getMessage(), ex);
      }
    } else {
      // An element whose frame has no reflector cannot take element children.
      throw new RuntimeException("XmlCursor4Java.createAndMoveToChild: since " + peek.getName() + " has no reflector, " +  expandedName + " cannot be added as its child.");
    }
  }

  /**
   * Creates a text child of the current node with the given value.
   */
  public void createText(String value, XmlCursor source)
  {
    // forwarded to text/value setting for fully abstracted behavior
    createText(new XmlUntypedAtomicValue(value), source);
  }

  /**
   * Creates a text child of the current node with the given value.
   */
  public void createText(XmlTypedValue typedValue, XmlCursor source)
  {
    switch (getNodeType()) {
      case 1:
      case 9:
      {
        // On an element with a reflector and an object, the serialized text is written into that
        // object at the frame's repeatCount. On a reflector frame with no object, the text is
        // converted and stored both on the frame and as the parent's property. Without a
        // reflector, the parent's property is set directly.
        CursorFrame peek = (CursorFrame) stack.peek();
        try {
          XmlReflector reflector = peek.getReflector2();
          if (reflector != null) {
            int repeat = peek.repeatCount;
            if (peek.getValue() != null) {
              String value = typedValue.getSerializedForm(this);
              // whitespace-only text is skipped
              if (!StringUtilities.isWhitespace(value)) {
                // Whitespace-only text is not written, but repeatCount still increases below.
                // Example: text "a", then "  ", then "b" are written with repeat 0 and 2.
                setStringValue(reflector, peek.getValue(), repeat, value);
              }
            } else {
              // The converter is chosen from the frame's declaration, its type and the reflector's
              // root class.
              Class valueClass = reflector.getRootClass();
              XmlSimpleTypeToJavaConverter converter = DefaultConverterRegistry.getTypeConverter(
                getTypeConverterProvider(),
                peek.getComponent(),
                peek.getType(),
                getExprFocus(),
                getExprContext(),
                valueClass);
              if (converter != null) {
                Object object = converter.convertSimpleType(typedValue);
                CursorFrame p = (CursorFrame) stack.peekSecond();
                peek.setValue(object);
                // Writes the converted value into the parent at this element's name and frame
                // index, and stores the returned object as the parent's value.
                p.setValue(setProperty(p.getReflector2(), p.getValue(), getName(), peek.index, object));
              }
            }
            peek.repeatCount++;
          } else {
            CursorFrame p = (CursorFrame) stack.peekSecond();
            // create Object out of String
            Object object = null;
            if (p != null) {
              // The property class is taken at repeat 0. When no converter matches, the serialized
              // string itself is stored.
              Class propertyClass = p.getReflector2().getPropertyClass(p.getValue(), peek.getName(), 0);
              XmlSimpleTypeToJavaConverter converter = DefaultConverterRegistry.getTypeConverter(
                getTypeConverterProvider(),
                peek.getComponent(),
                peek.getType(),
                getExprFocus(),
                getExprContext(),
                propertyClass);
              object = null;
              if (converter != null) {
                object = converter.convertSimpleType(typedValue);
              } else {
                object = typedValue.getSerializedForm(this);
              }
              p.setValue(setProperty(p.getReflector2(), p.getValue(), peek.getName(), peek.index, object));
            }
          }
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
      }
      break;
    default:
      throw new RuntimeException("XmlCursor4Java.createText: only document and element nodes can have text children.");
    }
  }

  public void setAttributeStringValue(ExpandedName name, String stringValue)
  {
    // Plain strings are wrapped as untyped values, so any conversion happens in
    // setAttributeProperty.
    setAttributeTypedValue(name, new XmlUntypedAtomicValue(stringValue));
  }

  /**
   * @return property value
   */
  protected Object setAttributeProperty(ExpandedName name, XmlTypedValue typedValue, XmlReflector reflector, Object obj, SmDataComponent component, SmType type)
  {
    try {
      // Converts the value into an object of the attribute property's Java class, read at repeat
      // -9999. A new focus and expression context over this cursor are built for the registry.
      // Without a converter, the serialized string is stored. Returns whatever setProperty
      // returns.
      Class propertyClass = reflector.getPropertyClass(obj, name, -9999);
      XmlSimpleTypeToJavaConverter converter =
        DefaultConverterRegistry.getTypeConverter(
          getTypeConverterProvider(),
          component,
          type,
          new DefaultExprFocus(this, FIRST_POSITION, FIRST_POSITION),
          new XmlCursorExprContext(this),
          propertyClass);
      Object value = null;
      if (converter != null) {
        value = converter.convertSimpleType(typedValue);
      } else {
        value = typedValue.getSerializedForm(this);
      }
      return setProperty(reflector, obj, name, -9999, value);
    } catch (ConversionException ex) {
      throw new RuntimeWrapException(ex.getMessage(), ex);
    }
  }

  /**
   * Adds an attribute to the context node.
   *
   * @param name ExpandedName of attribute to be added
   * @param typedValue XmlTypedValue of the attribute to be added
   */
  public void setAttributeTypedValue(ExpandedName name, XmlTypedValue typedValue)
  {
    // No attribute declaration is supplied, so the replayed record keeps null.
    setAttributeTypedValue(name, typedValue, null);
  }

  public void setAttributeTypedValue(ExpandedName name, XmlTypedValue typedValue, SmAttribute smAttr)
  {
    // A null name is rejected before any state changes, including the recording of attributes.
    if (name == null) {
      throw new IllegalArgumentException(
          "XmlCursor4Java.setAttributeTypedValue: attribute name cannot be null.");
    }
    short quack = getNodeType();
    // Serialized once with this cursor as the namespace context; the ID and IDREF paths use this
    // string as the key.
    String stringValue = typedValue.getSerializedForm(this);
    switch (quack) {
      case 1:
      {
        CursorFrame peek = (CursorFrame) stack.peek();
        XmlReflector reflector = null;
        try {
          reflector = peek.getReflector2();
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
        // xsi:type handling. It stops collecting, resolves the type name either from an
        // ExpandedName value or by parsing the lexical prefix:local form, sets the frame's type
        // and calls setNilled(true) when the type is found, then replays the recorded attributes
        // and clears them.
        if (XSDL.ATTR_TYPE.getExpandedName().equals(name)) {
          collectAttributes = false;
          try {
            Object value = null;
            ExpandedName exname = null;
            if (typedValue instanceof ExpandedName) {
              exname = (ExpandedName) typedValue;
            } else {
              // A prefix that this cursor cannot resolve ends up as the RuntimeException thrown
              // below.
              exname = parseExpandedName(typedValue.getSerializedForm(this), this);
            }
            SmNamespace namespace = findNamespace(exname.getNamespaceURI());
            if (namespace != null) {
              // Kind 0 is the lookup used for the type, and its result is cast to SmType.
              value = namespace.getComponent(0, exname.getLocalName());
              if (value != null) {
                peek.setType((SmType) value);
                peek.setNilled(true);
              }
            }
            // collectAttributes is false at this point, so replayed calls are not recorded again
            // while the set is being iterated.
            if (attributeRecords.size() > 0) {
              Iterator itList = attributeRecords.iterator();
              while (itList.hasNext()) {
                AttributeRecord attrRec = (AttributeRecord) itList.next();
                setAttributeTypedValue(attrRec.name, attrRec.value, attrRec.attribute);
              }
            }
          } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
            throw new RuntimeException("Invalid xsi:type value: + " + ex.getMessage());
          }
          attributeRecords.clear();
        } else {
          // add value for custom attributes
          if (collectAttributes) {
            // Recorded even when the value is also written now, so it can be written again against
            // a later xsi:type.
            attributeRecords.add(new AttributeRecord(name, typedValue, smAttr));
          }
          // ID and IDREF status is decided in order: first by the value's class, then by the
          // declared attribute type, and only when no declaration was found by the attribute name
          // through the reference manager.
          boolean isId = typedValue instanceof XsID;
          boolean isIdRef = typedValue instanceof XsIDREF;
          boolean property = false;
          SmDataComponent component = null;
          SmType type = null;
          // find associated schema, if available
          if (peek.getType() != null) {
            component = SmSupport.getAttributeInContext(peek.getType(),
                                                        name.getNamespaceURI(),
                                                        name.getLocalName());
            if (component != null) {
              type = component.getType();
              if (!(isId || isIdRef)) {
                isId = getReferenceManager().isId(type);
              }
              if (!(isId || isIdRef)) {
                isIdRef = getReferenceManager().isIdReference(type);
              }
            }
          }
          // find specially identified attributes
          if (!(isId || isIdRef) && (peek.getType() == null || component == null)) {
            isId = getReferenceManager().isId(name);
            if (!isId) {
              isIdRef = getReferenceManager().isIdReference(name);
            }
          }
          if (isId) {
            // The element's current object is registered under the ID string, and the reflector
            // stores the ID on that object.
            getReferenceManager().addReference(stringValue, peek.getValue());
            try {
              reflector.setIdValue(peek.getValue(), stringValue);
            } catch (ConversionException ex) {
              throw new RuntimeWrapException(ex.getMessage(), ex);
            }
          } else if (isIdRef) {
            // An IDREF makes the element stand for the referenced object. If the target is not
            // known yet, a pending entry records the parent frame, the name and the index, the
            // element's value is cleared, and nothing is written now. A root element's root object
            // becomes the UnresolvedReference itself.
            Object value = getReferenceManager().getReferent(stringValue);
            try {
              if (value == null) {
                UnresolvedReference unref = new UnresolvedReference(stringValue, this);
                registerPending(unref, (CursorFrame) stack.peekSecond(), peek.getName(), peek.index);
                peek.setValue((Object) null);
                property = true;
                if (stack.peekSecond() == null) {
                  setRootObject(unref);
                }
              } else {
                // Known target: it becomes the element's value and is written into the parent at
                // the element's name and index.
                peek.setValue(value);
                CursorFrame p = (CursorFrame) stack.peekSecond();
                if (p != null) {
                  p.setValue(setProperty(p.getReflector2(), p.getValue(), peek.getName(), peek.index, value));
                }
              }
            } catch (ConversionException ex) {
              throw new RuntimeWrapException(ex.getMessage(), ex);
            }
          } else if (reflector == null || property) {
            // do nothing
          } else {
            if (!isId) {
              // Ordinary attributes are converted and written as properties of the element's
              // object.
              setAttributeProperty(name, typedValue, reflector, peek.getValue(), component, type);
            } else {
              try {
                peek.setValue(setProperty(reflector, peek.getValue(), name, -9999, stringValue));
              } catch (ConversionException ex) {
                throw new RuntimeWrapException(ex.getMessage(), ex);
              }
            }
          }
          // Counts this attribute on the frame, with true marking an attribute name.
          peek.getCount(name, 1, true);
        }
      }
      break;
      default:
        throw new RuntimeException("XmlCursor4Java.createElement: only element nodes can have attribute children.");
    }

  }

////////////////////////////////////////////////////////////////////////////
// Namespace editing methods

  public void setPrefixMapping(String prefix, String uri)
  {
    switch (getNodeType()) {
      case 1:
        // The mapping is shared by the whole cursor, so a prefix declared on one element stays
        // visible everywhere afterwards.
        namespaceMapping().addMapping(prefix, uri);
        break;
      default:
        throw new RuntimeException("XmlCursor4Java.setPrefixMapping: only element nodes can have namespaces.");
    }
  }

////////////////////////////////////////////////////////////////////////////
// Non navigable instances misc editing methods

  public void createComment(String content, XmlCursor source)
  {
    // comments are ignored
  }

  public void createProcessingInstruction(String target, String data, XmlCursor source)
  {
    // processing instructions are ignored
  }

////////////////////////////////////////////////////////////////////////////
// Edit methods

  /**
   * Removes the current node.
   */
  public void remove()
  {
    // Without a parent frame, the root is removed, and clearing the stack puts the cursor on the
    // document. Otherwise the frame is taken out of the parent's children and the parent's count
    // for its name goes down by one, using the attribute flag for attribute frames.
    CursorFrame peek = (CursorFrame) stack.peek();
    CursorFrame parent = (CursorFrame) stack.peekSecond();
    if (parent == null) {
      setRootObject(null);
      stack.clear();
    } else {
      if (parent.hasChildren()) {
        try {
          parent.getChildren().remove(peek);
        } catch (ConversionException ex) {
          throw new RuntimeWrapException("XmlCursor4Java.remove: " + ex.getMessage(), ex);
        }
      }
      parent.getCount(peek.getName(), -1, peek.kind == 2 ? true : false);
    }
  }

  protected boolean hasXsiNamespace()
  {
    boolean result = false;
    // True when the element has an xsi:type override string or is nilled. The namespace navigation
    // methods use it for the item count.
    if (XmlCursorSupport.getOverrideTypeStringValue(this) != null) {
      result = true;
    } else {
      result = XmlCursorSupport.isNilled(this);
    }
    return result;
  }

////////////////////////////////////////////////////////////////////////////
// Implementation methods

  private static class AttributeRecord {

      /**
       * Holds the arguments of one setAttributeTypedValue call so that the call can be repeated
       * once xsi:type is known.
       */
      public ExpandedName name;
      public XmlTypedValue value;
      public SmAttribute attribute;

      public AttributeRecord(ExpandedName name, XmlTypedValue value, SmAttribute attribute)
      {
          this.name = name;
          this.value = value;
          this.attribute = attribute;
      }
  }

  private SmNamespace findNamespace(String namespace)
  {
    // Tries the namespace provider first and then the schema model provider. Either may be null
    // depending on the constructor, and null is returned when both fail.
    SmNamespace result = null;
    if (getNsProvider() != null) {
      result = getNsProvider().getNamespace(namespace);
    }
    if (result == null) {
      if (getSchemaModelProvider() != null) {
        result = getSchemaModelProvider().getSchema(namespace);
      }
    }
    return result;
  }

  private static ExpandedName parseExpandedName(String s, PrefixToNamespaceResolver nsResolver)
      throws PrefixToNamespaceResolver.PrefixNotFoundException
  {
    // Splits a lexical QName into prefix and local name and resolves the prefix.
    // PrefixNotFoundException propagates to the caller.
    return ExpandedName.makeName(nsResolver.getNamespaceURIForPrefix(QName.getPrefix(s)), QName.getLocalName(s));
  }

  /*----------------------------------- Settings ----------------------------*/

  private int maxRepeats;

  /**
   * Only set to DEFAULT_MAX_REPEATS by the constructors; subclasses may change it.
   */
  protected int getMaxRepeats() { return maxRepeats;  }
  protected void setMaxRepeats(int maxRepeats) { this.maxRepeats = maxRepeats; }

  /*------------------------------------- References -------------------------*/

  private XmlReflector rootReflector;
  /**
   * Set by the constructor or by initDocument, and required whenever a root frame is built.
   */
  private ExpandedName rootName;
  private SmType rootType;

  /**
   * The object graph being read or built; convert returns it. It may be an UnresolvedReference
   * until resolved replaces it.
   */
  private Object rootObject;
  private void setRootObject(Object rootObject) { this.rootObject = rootObject; }
  public Object getRootObject() { return rootObject;  }

  /**
   * Empty means the cursor is on the document. Each navigation and edit method reads or changes
   * the top frames.
   */
  private CursorStack stack = new CursorStack();
  /**
   * Returns the live stack, not a copy.
   */
  public CursorStack getStack() { return stack; }

  /*------------------------------------- Providers -------------------------*/

  private SmNamespaceProvider nsProvider;
  public SmNamespaceProvider getNsProvider() { return nsProvider;  }
  public void setNsProvider(SmNamespaceProvider newNsProvider) {  nsProvider = newNsProvider; }

  /**
   * Only one of this and nsProvider is set by a given constructor (clone sets both); findNamespace
   * consults both.
   */
  private SchemaModelProvider schemaModelProvider;

  public SchemaModelProvider getSchemaModelProvider() { return schemaModelProvider;  }
  protected void setSchemaModelProvider(SchemaModelProvider newSchemaModelProvider) {
    schemaModelProvider = newSchemaModelProvider; }

  private TypeConverterProvider typeConverterProvider;
  protected TypeConverterProvider getTypeConverterProvider() { return typeConverterProvider; }

  private XmlReflectorProvider reflectorProvider;
  protected XmlReflectorProvider getXmlReflectorProvider() { return reflectorProvider; }

  private NamespaceResolver namespaceResolver;
  public NamespaceResolver getNamespaceResolver() {  return namespaceResolver;  }
  public void setNamespaceResolver(NamespaceResolver namespaceResolver) { this.namespaceResolver = namespaceResolver; }

  private PrefixHintProvider prefixHintProvider;
  public PrefixHintProvider getPrefixHintProvider() { return prefixHintProvider;   }
  public void setPrefixHintProvider(PrefixHintProvider prefixHintProvider) { this.prefixHintProvider = prefixHintProvider; }


  private ReferenceManager referenceManager;
  public ReferenceManager getReferenceManager() { return referenceManager;   }
  public void setReferenceManager(ReferenceManager referenceManager) { this.referenceManager = referenceManager; }

  public void resolved(String id, Object referenced) {
    // Looks up the placement recorded by registerPending. An unknown id is ignored. A pending root
    // reference replaces the root object, and otherwise the referent is written into the recorded
    // parent at the recorded name and index, with the returned object stored as the parent's
    // value.
    PendingReference pending = (PendingReference) pendingReferences().get(id);
    if (pending != null) {
      CursorFrame p = pending.frame;
      if (p == null) {
        setRootObject(referenced);
      } else {
        try {
          p.setValue(setProperty(p.getReflector2(), p.getValue(), pending.name, pending.index, referenced));
        } catch (ConversionException ex) {
          throw new RuntimeWrapException(ex.getMessage(), ex);
        }
      }
    }
  }

  private void registerPending(UnresolvedReference reference, CursorFrame peek, ExpandedName name, int index) {
    // The reference manager receives the reference, and the local map keyed by its id keeps where
    // the referent must go. A second pending reference with the same id replaces the first entry
    // in the map.
    getReferenceManager().addUnresolvedReference(reference);
    pendingReferences().put(reference.getReferenceId(), new PendingReference(reference, peek, name, index));
  }

  // clients can override
  protected void generateElement(
      SmVisitorHost host,
      XmlInstanceChoices choices,
      XmlContentHandler xmlContentHandler,
      SchemaModelProvider nsProvider
    ) throws SmException {
    // The SchemaModelProvider and SmNamespaceProvider overloads of the factory take the provider
    // and the handler in different argument positions, so each override forwards them in the
    // matching order.
    XmlInstanceFactory.generateElement(host, choices, xmlContentHandler, nsProvider);
  }

  // clients can override
  protected void generateElement(
      SmVisitorHost host,
      XmlInstanceChoices choices,
      XmlContentHandler xmlContentHandler,
      SmNamespaceProvider nsProvider
    ) throws SmException {
    XmlInstanceFactory.generateElement(host, choices, nsProvider, xmlContentHandler);
  }


  // clients can override
  protected void generateElementFromType(
      SmType smType,
      ExpandedName name,
      XmlInstanceChoices choices,
      XmlContentHandler xmlContentHandler,
      SchemaModelProvider nsProvider
    ) throws SmException {
    XmlInstanceFactory.generateElementFromType(smType, name, choices, xmlContentHandler, nsProvider);
  }

  // clients can override
  protected void generateElementFromType(
      SmType smType,
      ExpandedName name,
      XmlInstanceChoices choices,
      XmlContentHandler xmlContentHandler,
      SmNamespaceProvider nsProvider
    ) throws SmException {
    XmlInstanceFactory.generateElementFromType(smType, name, choices, nsProvider, xmlContentHandler);
  }

  // clients can override
  protected XmlReflector getPropertyReflector(XmlReflector nullReflector, Object parent, ExpandedName name, int index)
    throws ConversionException {
      // Hook used by createAndMoveToChild to get the child's reflector.
      return nullReflector.getPropertyReflector(getXmlReflectorProvider(), this, parent, name, index);
  }

  // clients can override
  protected ExpandedName[] getPropertyNames(XmlReflector nullReflector, Object parent)
  throws ConversionException {
    return nullReflector.getPropertyNames(parent);
  }

  // clients can override
  protected Object getProperty(XmlReflector nullReflector, Object parent, ExpandedName name, int index)
  throws ConversionException {
    return nullReflector.getProperty(parent, name, index);
  }

  // clients can override
  protected Object setProperty(XmlReflector nullReflector, Object parent, ExpandedName name, int index, Object child)
  throws ConversionException {
    // Callers store the returned object as the parent's new value, so an override must return the
    // parent object to use from then on.
    return nullReflector.setProperty(parent, name, index, child);
  }

  // clients can override
  protected void setStringValue(XmlReflector nullReflector, Object obj, int repeat, String stringValue)
  throws ConversionException {
      nullReflector.setStringValue(obj, repeat, stringValue);
  }

  // clients can override
  protected String getStringValue(XmlReflector nullReflector, Object obj, int repeat)
  throws ConversionException {
      // A null object gives null without calling the reflector.
      String result = null;
      if (obj != null) {
          result = nullReflector.getStringValue(obj, repeat);
      }
      return result;
  }

  /** Count Properties by name.
   * if name is null then it returns count of all direct properties
   */
  protected int countProperties(XmlReflector nullReflector, Object obj, ExpandedName name)
    throws ConversionException {
    // For a name, probes repeats 0, 1, 2 and so on until a property is null. Example: values at 0
    // and 1 only make the third probe (repeat 2) return null, so the count is 2. A gap stops the
    // count at the first missing index.
    int result = 0;
    if (name != null) {
      int repeat = 0;
      try {
        while (getProperty(nullReflector, obj, name, repeat++) != null) {
          result++;
        }
      } catch (ConversionException ex) {
        throw new RuntimeWrapException(ex.getMessage(), ex);
      }
    } else {
      result = countAllProperties(nullReflector, obj);
    }
    return result;
  }

  /** Counts the properties of all property names.
      */
  protected int countAllProperties(XmlReflector nullReflector, Object obj)
  {
  // Adds up countProperties for each name the reflector reports. A null names array gives 0.
  int result = 0;
  try {
    ExpandedName[] names = getPropertyNames(nullReflector, obj);
    for (int i = 0; names != null && i < names.length; i++) {
      result += countProperties(nullReflector, obj, names[i]);
      int repeat = 0;
    }
  } catch (ConversionException ex) {
    throw new RuntimeWrapException(ex.getMessage(), ex);
  }
    return result;
  }

  /**
   * Class objects loaded on first use by isSimpleType and reused afterwards.
   */
  private static Class stringClass;
  private static Class booleanClass;
  private static Class characterClass;
  private static Class byteClass;
  private static Class shortClass;
  private static Class integerClass;
  private static Class longClass;
  private static Class floatClass;
  private static Class utilDateClass;
  private static Class sqlDateClass;
  private static Class gregorianCalendarClass;
  private static Class doubleClass;
  private static Class bigDecimalClass;
  private static Class byteArrayClass;
  private static Class expandedNameClass;
  static Class classForName(String name) {
    try {
      // A missing class is reported as NoClassDefFoundError, which is an Error and not a checked
      // exception.
      return Class.forName(name);
    }
    catch (ClassNotFoundException exception) {
      NoClassDefFoundError error = new NoClassDefFoundError(exception.getMessage());
      throw error;
    }
  }

  /**
   * Exact class match against primitives (including void), their wrappers, String, the two Date
   * classes, GregorianCalendar, BigDecimal, byte[] and ExpandedName. Subclasses do not count:
   * java.sql.Timestamp extends java.util.Date but gives false. A null class gives false.
   */
  public static boolean isSimpleType(Class cl) {
    boolean result = false;
    if (cl == null) {
      return result;
    }
    if (cl.equals(boolean.class)) {
      result = true;
    } else if (cl.equals(char.class)) {
      result = true;
    } else if (cl.equals(byte.class)) {
      result = true;
    } else if (cl.equals(short.class)) {
      result = true;
    } else if (cl.equals(int.class)) {
      result = true;
    } else if (cl.equals(long.class)) {
      result = true;
    } else if (cl.equals(float.class)) {
      result = true;
    } else if (cl.equals(double.class)) {
      result = true;
    } else if (cl.equals(void.class)) {
      result = true;
    } else if (cl.equals(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))) {
      result = true;
    } else if (cl.equals(booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean")))) {
      result = true;
    } else if (cl.equals(characterClass != null ? characterClass : (characterClass = classForName("java.lang.Character")))) {
      result = true;
    } else if (cl.equals(byteClass != null ? byteClass : (byteClass = classForName("java.lang.Byte")))) {
      result = true;
    } else if (cl.equals(shortClass != null ? shortClass : (shortClass = classForName("java.lang.Short")))) {
      result = true;
    } else if (cl.equals(integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")))) {
      result = true;
    } else if (cl.equals(longClass != null ? longClass : (longClass = classForName("java.lang.Long")))) {
      result = true;
    } else if (cl.equals(floatClass != null ? floatClass : (floatClass = classForName("java.lang.Float")))) {
      result = true;
    } else if (cl.equals(utilDateClass != null ? utilDateClass : (utilDateClass = classForName("java.util.Date")))) {
      result = true;
    } else if (cl.equals(sqlDateClass != null ? sqlDateClass : (sqlDateClass = classForName("java.sql.Date")))) {
      result = true;
    } else if (cl.equals(gregorianCalendarClass != null ? gregorianCalendarClass : (gregorianCalendarClass = classForName("java.util.GregorianCalendar")))) {
      result = true;
    } else if (cl.equals(doubleClass != null ? doubleClass : (doubleClass = classForName("java.lang.Double")))) {
      result = true;
    } else if (cl.equals(bigDecimalClass != null ? bigDecimalClass : (bigDecimalClass = classForName("java.math.BigDecimal")))) {
      result = true;
    } else if (cl == (byteArrayClass != null ? byteArrayClass : (byteArrayClass = classForName("[B")))) {
      result = true;
    } else if (cl.equals(expandedNameClass != null ? expandedNameClass : (expandedNameClass = classForName("com.tibco.xml.data.primitive.ExpandedName")))) {
      result = true;
    }
    return result;
  }

  public Object getUnwrappedObject(Object obj) {
    // Returns the object unchanged; subclasses may override.
    return obj;
  }

////////////////////////////////////////////////////////////////////////////
// Content flow event methods

  /**
   * Content handler that builds into this cursor, created on demand.
   */
  private XmlContentHandler contentHandler;
  private XmlContentHandler contentHandler()
  {
    // A new builder is created on first use after construction or after endDocument.
    if (contentHandler == null) {
      contentHandler = new XmlCursorBuilder(this);
    }
    return contentHandler;
  }

  public void setDocumentLocator(Locator locator)
  {
    contentHandler().setDocumentLocator(locator);
  }

  private XmlCursor documentCursor;
  /**
   * Must be set before startElement, attribute, text or endElement, which read the current node
   * from this cursor.
   */
  public void setDocumentCursor(XmlCursor documentCursor)
  {
    this.documentCursor = documentCursor;
  }

  public void processingInstruction() throws SAXException
  {
    // ignore
  }

  public void startDocument() throws SAXException
  {
    contentHandler().startDocument();
  }

  public void endDocument() throws SAXException
  {
    contentHandler().endDocument();
    // Dropping the builder means the next document starts with a new one.
    contentHandler = null;
  }

  public void startElement() throws SAXException
  {
    // Forwards the document cursor's current name, declaration and type. The declaration must be
    // an SmElement or null, or the cast fails.
    contentHandler().startElement(
      documentCursor.getName(),
      (SmElement) documentCursor.getDeclaration(),
      documentCursor.getType());
  }

  public void attribute() throws SAXException
  {
    contentHandler().attribute(
      documentCursor.getName(), documentCursor.getStringValue(),
      (SmAttribute) documentCursor.getDeclaration());
  }

  public void text() throws SAXException
  {
    // Forwards the string value with false as the second builder argument.
    contentHandler().text(documentCursor.getStringValue(), false);
  }

  public void endElement() throws SAXException
  {
    contentHandler().endElement(
      documentCursor.getName(),
      (SmElement) documentCursor.getDeclaration(),
      documentCursor.getType());
  }

  public void comment() throws SAXException
  {
    // ignore
  }


////////////////////////////////////////////////////////////////////////////
// ExprDataSource methods

  private DefaultExprFocus exprFocus;
  public DefaultExprFocus getExprFocus() {
    // Created on first use with FIRST_POSITION for both numeric arguments. Converter lookups in
    // createText and createAndMoveToChild use it.
    if (exprFocus == null) {
      exprFocus = new DefaultExprFocus(this, FIRST_POSITION, FIRST_POSITION);
    }
    return exprFocus;
  }
  public void setExprFocus(DefaultExprFocus focus) {
    exprFocus = focus;
  }

  private XmlCursorExprContext exprContext;
  public XmlCursorExprContext getExprContext() {
    if (exprContext == null) {
      exprContext = new XmlCursorExprContext(this);
    }
    return exprContext;
  }
  public void setExprContext(XmlCursorExprContext context) {
    exprContext = context;
  }

////////////////////////////////////////////////////////////////////////////
// Inner class definitions

  private static class PendingReference {
    /**
     * Where a referent goes once known: the parent frame (null for the root), the property name
     * and the index.
     */
    UnresolvedReference reference;
    CursorFrame frame;
    ExpandedName name;
    int index;
    public PendingReference(UnresolvedReference reference,
                            CursorFrame frame, ExpandedName name, int index
    ) {
      this.reference = reference;
      this.frame = frame;
      this.name = name;
      this.index = index;
    }
  }
  private HashMap pendingRefs;
  /**
   * Created on first use. clone copies the map shallowly, so both cursors share the
   * PendingReference entries.
   */
  private HashMap pendingReferences()
  {
    if (pendingRefs == null) {
      pendingRefs = new HashMap();
    }
    return pendingRefs;
  }

  /**
   * Two-way prefix/URI table shared by the whole cursor. It consults prefix hints and then its own
   * entries, and makes up ns_ prefixes when neither knows a URI.
   */
  protected class NamespaceMapping implements NamespaceResolver {

    private static final String GENERATED_PREFIX = "ns_";

    private HashMap prefixByNamespace = new HashMap();
    private HashMap namespaceByPrefix = new HashMap();
    private PrefixHintProvider prefixHints;
    private NamespaceResolver baseResolver;
    private int prefixCounter = 0;

    public void addMapping(String prefix, String namespaceURI) {
      // Both maps are updated together. A repeated prefix or URI overwrites the earlier entry in
      // the matching map only.
      prefixByNamespace.put(namespaceURI, prefix);
      namespaceByPrefix.put(prefix, namespaceURI);
    }

    public String getPrefixForNamespaceURI(String namespaceURI) {
      // Hints take priority, then known mappings, then a new generated prefix recorded in both
      // maps. A null URI gives "", never null.
      String result = null;
      if (namespaceURI != null) {
        if (prefixHints != null) {
          try {
            result = prefixHints.getPrefixForNamespaceURI(namespaceURI);
          } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
          }
        }
        if (result == null) {
          result = (String)prefixByNamespace.get(namespaceURI);
        }
        if (result == null) {
          result = generatePrefix();
          prefixByNamespace.put(namespaceURI, result);
          namespaceByPrefix.put(result, namespaceURI);
        }
      }
      return (result == null) ? "" : result;
    }

    public String getNamespaceURIForPrefix(String prefix) {
      return (String) namespaceByPrefix.get(prefix);
    }

    private String generatePrefix() {
      String prefix = null;
      // Tries ns_0, ns_1 and so on, skipping any prefix the base resolver already binds.
      // PrefixNotFoundException means the prefix is free. Example: if only ns_0 is bound, ns_1 is
      // returned and the counter becomes 2.
      while (prefix == null) {
        prefix = new StringBuffer(GENERATED_PREFIX).append(prefixCounter++).toString();
        try {
          if ((baseResolver != null) && (baseResolver.getNamespaceURIForPrefix(prefix) != null)) {
            prefix = null;
          }
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {}
      }
      return prefix;
    }

    public Object clone() {
      XmlCursor4Java.NamespaceMapping clone = new NamespaceMapping(prefixHints, baseResolver);
      clone.prefixByNamespace = (HashMap) prefixByNamespace.clone();
      clone.namespaceByPrefix = (HashMap) namespaceByPrefix.clone();
      // Copying the counter keeps the clone from reissuing prefixes the original has already
      // handed out.
      clone.prefixCounter = prefixCounter;
      return clone;
    }

    public NamespaceMapping(PrefixHintProvider prefixHints, NamespaceResolver baseResolver) {
      this.prefixHints = prefixHints;
      this.baseResolver = baseResolver;
      // The reserved xml prefix is always mapped to its standard namespace.
      addMapping("xml", "http://www.w3.org/XML/1998/namespace");
    }

  }

  private NamespaceMapping namespaceMapping;
  NamespaceMapping namespaceMapping()
  {
    if (namespaceMapping == null) {
      // Captures the prefix hint provider and namespace resolver present at first use; later
      // setter calls do not reach an existing mapping.
      namespaceMapping = new NamespaceMapping(getPrefixHintProvider(), getNamespaceResolver());
    }
    return namespaceMapping;
  }


////////////////////////////////////////////////////////////////////////////
// Constructors

  public XmlCursor4Java(
    XmlReflector rootReflector,
    SmType rootType,
    SchemaModelProvider schemaModelProvider,
    ReferenceManager referenceManager,
    NamespaceResolver namespaceResolver,
    TypeConverterProvider typeConverterProvider,
    XmlReflectorProvider reflectorProvider
  ) {
    // Starts with no root object, name or prefix hints, so the cursor stays on the document until
    // createElement calls initDocument.
    this(null, rootReflector, null, rootType, schemaModelProvider,
         referenceManager, namespaceResolver, null,
         typeConverterProvider, reflectorProvider);
  }

  public XmlCursor4Java(
    Object rootObject,
    XmlReflector rootReflector,
    ExpandedName rootName,
    SmType rootType,
    SchemaModelProvider schemaProvider,
    ReferenceManager referenceManager,
    NamespaceResolver namespaceResolver,
    PrefixHintProvider prefixHints,
    TypeConverterProvider typeConverterProvider,
    XmlReflectorProvider reflectorProvider
  ) {
    // Providers are stored before the type lookup, because findNamespace needs the schema model
    // provider.
    setMaxRepeats(DEFAULT_MAX_REPEATS);
    setSchemaModelProvider(schemaProvider);
    this.rootReflector = rootReflector;
    setRootObject(rootObject);
    this.rootName = rootName;
    this.rootType = rootType;
    this.typeConverterProvider = typeConverterProvider;
    this.reflectorProvider = reflectorProvider;
    setReferenceManager(referenceManager);
    setNamespaceResolver(namespaceResolver);
    setPrefixHintProvider(prefixHints);
    // A missing or untyped-any root type is replaced by the type of the global element named
    // rootName, when one exists.
    if (this.rootType == null || this.rootType == XSDL.UNTYPED_ANY) {
      if (this.rootName != null) {
        SmNamespace namespace = findNamespace(this.rootName.getNamespaceURI());
        if (namespace != null) {
          SmElement component = (SmElement) namespace.getComponent(1, this.rootName.getLocalName());
          if (component != null) {
            this.rootType = component.getType();
          }
        }
      }
    }
    // With a root object, this pushes its root element frame. Without one, it does nothing. A root
    // object without a name throws from moveToChild.
    moveToFirstChild();
  }

  public XmlCursor4Java(
    XmlReflector rootReflector,
    SmType rootType,
    SmNamespaceProvider nsProvider,
    ReferenceManager referenceManager,
    NamespaceResolver namespaceResolver,
    TypeConverterProvider typeConverterProvider,
    XmlReflectorProvider reflectorProvider)
  {
    // Same as the schema-model form, but with a namespace provider for findNamespace.
    this(null, rootReflector, null, rootType, nsProvider,
         referenceManager, namespaceResolver, null,
         typeConverterProvider, reflectorProvider);
  }

  public XmlCursor4Java(
    Object rootObject,
    XmlReflector rootReflector,
    ExpandedName rootName,
    SmType rootType,
    SmNamespaceProvider nsProvider,
    ReferenceManager referenceManager,
    NamespaceResolver namespaceResolver,
    PrefixHintProvider prefixHints,
    TypeConverterProvider typeConverterProvider,
    XmlReflectorProvider reflectorProvider
  ) {
    // Same sequence as the schema-model constructor, with the namespace provider stored instead.
    setMaxRepeats(DEFAULT_MAX_REPEATS);
    setNsProvider(nsProvider);
    this.rootReflector = rootReflector;
    setRootObject(rootObject);
    this.rootName = rootName;
    this.rootType = rootType;
    this.typeConverterProvider = typeConverterProvider;
    this.reflectorProvider = reflectorProvider;
    setReferenceManager(referenceManager);
    setNamespaceResolver(namespaceResolver);
    setPrefixHintProvider(prefixHints);
    if (this.rootType == null || this.rootType == XSDL.UNTYPED_ANY) {
      if (this.rootName != null) {
        SmNamespace namespace = findNamespace(this.rootName.getNamespaceURI());
        if (namespace != null) {
          SmElement component = (SmElement) namespace.getComponent(1, this.rootName.getLocalName());
          if (component != null) {
            this.rootType = component.getType();
          }
        }
      }
    }
    // Places the cursor on the root element when a root object was supplied, as in the other full
    // constructor.
    moveToFirstChild();
  }
}
