/*
 * Sits between an event producer and a downstream content handler, holding back each start tag
 * until the next event so that attributes and namespace declarations arriving after it can be sent
 * with it. Prefix mappings announced before an element, or added with namespace while it is
 * pending, are forwarded only when NamespaceSupport3 shows they change what is in scope. The depth
 * counter records elements whose namespace context has not been pushed yet. Contexts are pushed
 * only when a mapping is actually forwarded, and endElement either lowers that count or pops a
 * context.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.helpers.NamespaceSupport3;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;

import java.io.PrintStream;
import java.io.StringWriter;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Buffers each start tag with its attributes and namespace declarations, and
 * forwards only the prefix mappings that are not already in scope.
 */
final class NamespaceTrackingHandler
  extends Object
  implements XmlSequenceHandler
{
  /**
   * Starting sizes of the parallel prefix and attribute arrays; both double when full, so the
   * ninth prefix grows them from 8 to 16 and the fifth attribute from 4 to 8.
   */
  private static final int NS_INITIAL_CAPACITY = 8;
  private static final int ATTR_INITIAL_CAPACITY = 4;

  private final XmlContentHandler downstream;
  /**
   * True from startElement until the buffered start tag is released by the next event.
   */
  private boolean startPending;
  /**
   * Created on the first forwarded mapping; until then every element is counted only in depth.
   */
  private NamespaceSupport3 namespaces;
  /**
   * Set by the first prefixMapping for an element not yet started, so that element adds to depth
   * once; startElement clears it.
   */
  private boolean prefixesOpened;
  /**
   * Elements opened since the last pushed context that have no context of their own; flushPending
   * pushes one context per unit before adding a prefix.
   */
  private int depth;

  /**
   * Start tag waiting to be released; attribute calls are kept only while it is set.
   */
  private ExpandedName pendingName;
  private SmElement pendingElement;
  private SmType pendingType;
  /**
   * attrNames, attrValues and attrSchemas are parallel arrays whose first attrCount entries belong
   * to the pending start tag.
   */
  private ExpandedName[] attrNames;
  private XmlTypedValue[] attrValues;
  private SmAttribute[] attrSchemas;
  private int attrCount;
  /**
   * Parallel arrays of declarations for the next start tag to be released; the first prefixCount
   * entries are live.
   */
  private String[] prefixes;
  private String[] namespaceUris;
  private int prefixCount;

  /** Call this method you want to re-use the handler for a single document. */
  public void reset()
  {
    if (namespaces != null) {
      namespaces.reset();
    }
    prefixesOpened = false;
    depth = 0;
    startPending = false;
    prefixCount = 0;
    attrCount = 0;
    pendingName = null;
    // The attribute and prefix arrays are kept, so later documents reuse them.
  }

  public void setDocumentLocator (Locator locator)
  {
    downstream.setDocumentLocator(locator);
  }

  public void startSequence () { /* noop */ }

  public void endSequence () { /* noop */ }

  public void startFragment () { /* noop */ }

  public void endFragment () { /* noop */ }

  /**
   * Clears namespace scope and depth as reset does, but leaves buffered prefixes, attributes and
   * the pending name untouched.
   */
  public void startDocument () throws SAXException
  {
    if (namespaces != null) {
      namespaces.reset();
    }
    prefixesOpened = false;
    depth = 0;
    startPending = false;
    downstream.startDocument();
  }

  public void endDocument () throws SAXException
  {
    downstream.endDocument();
  }


  /**
   * Any pending start tag is released first, so a mapping here belongs to the element that starts
   * next. Redeclaring a buffered prefix replaces its URI: p to U1 then p to U2 leaves one entry, p
   * with U2.
   */
  public void prefixMapping (String prefix, String uri) throws SAXException
  {
    if (startPending) {
      flushPending(false);
      startPending = false;
    }
    // Only the first mapping before an element counts it in depth; startElement then skips its own
    // increment.
    if (!prefixesOpened) {
      ++depth;
      prefixesOpened = true;
    }
    for (int i = 0; i < prefixCount; i++) {
      if (prefixes[i] == prefix || prefixes[i].equals(prefix)){
        namespaceUris[i]=uri;
        return;
      }
    }

    if (prefixes == null) {
      if (prefixCount != 0) {
        throw new RuntimeException();
      }
      prefixes = new String[NS_INITIAL_CAPACITY];
      namespaceUris = new String[NS_INITIAL_CAPACITY];
    } else if (prefixCount >= prefixes.length ) {
      String[] temp = prefixes;
      prefixes = new String[prefixes.length*2];
      System.arraycopy(temp, 0, prefixes, 0, temp.length);
      temp = namespaceUris;
      namespaceUris = new String[namespaceUris.length*2];
      System.arraycopy(temp, 0, namespaceUris, 0, temp.length);
    }

    prefixes[prefixCount] = prefix;
    namespaceUris[prefixCount] = uri;

    prefixCount++;
  }

  /**
   * Adds a declaration to the buffer without releasing the pending start tag or touching depth, so
   * it goes out with the element now pending; replace-or-append works as in prefixMapping.
   */
  public void namespace(String prefix, String uri) {

    for (int i = 0; i < prefixCount; i++) {
      if (prefixes[i] == prefix || prefixes[i].equals(prefix)){
        namespaceUris[i]=uri;
        return;
      }
    }

    if (prefixes == null) {
      if (prefixCount != 0) {
        throw new RuntimeException();
      }
      prefixes = new String[NS_INITIAL_CAPACITY];
      namespaceUris = new String[NS_INITIAL_CAPACITY];
    } else if (prefixCount >= prefixes.length ) {
      String[] temp = prefixes;
      prefixes = new String[prefixes.length*2];
      System.arraycopy(temp, 0, prefixes, 0, temp.length);
      temp = namespaceUris;
      namespaceUris = new String[namespaceUris.length*2];
      System.arraycopy(temp, 0, namespaceUris, 0, temp.length);
    }

    prefixes[prefixCount] = prefix;
    namespaceUris[prefixCount] = uri;

    prefixCount++;
  }

  /**
   * Decides whether an empty-URI undeclaration needs forwarding: a named prefix is bound when the
   * scope has any URI for it, while the default prefix counts only when bound to a non-empty URI,
   * as an empty default already means no default namespace.
   */
  private static boolean isPrefixBound(String prefix, NamespaceSupport3 namespaces) {
    if("".equals(prefix)) {
      //The default prefix counts as bound only to a non-empty namespace
      String defaultNamespace = namespaces.lookupNamespaceURI(prefix);
      if(defaultNamespace!=null) {
        if("".equals(defaultNamespace)) {
          return false;
        }
        return true;
      }
      return false;
    }
    else {
      String namespaceURI = namespaces.lookupNamespaceURI(prefix);
      return namespaceURI!=null;
    }


  }


  /**
   * The previous start tag is released, then this one is buffered rather than sent, so later
   * attribute and namespace calls can still join it.
   */
  public void startElement (ExpandedName name, SmElement elementSchema, SmType typeSchema) throws SAXException
  {

    if (null == name) {
      throw new IllegalArgumentException(ExpandedName.class.getName());
    }
    if (startPending) {
      startPending = false;
      flushPending(false);
    }

    pendingName = name;
    pendingElement = elementSchema;
    pendingType = typeSchema;
    // Counts this element in depth unless its prefix mappings already did.
    if (!prefixesOpened) {
      ++depth;
    }
    prefixesOpened = false;
    startPending = true;
  }

  /**
   * A start tag still pending means the element had no content, so start, attributes and end go
   * out together. The finally block keeps depth and scope in step even when downstream throws: an
   * element counted in depth just lowers it, otherwise the context pushed for it is popped.
   */
  public void endElement (ExpandedName name, SmElement elementSchema, SmType typeSchema)throws SAXException
  {
    try {
      if (startPending) {
        startPending = false;
        flushPending(true);
      }
      else {
        downstream.endElement(name, elementSchema, typeSchema);
      }
    } finally {
        if (depth > 0) {
          --depth;
        }
        else {
          namespaces.popContext();
        }
    }
  }

  /**
   * Content events release the pending start tag first so it precedes them downstream.
   */
  public void text (String value, boolean isCDATA) throws SAXException
  {
    if (startPending) {
      startPending = false;
      flushPending(false);
    }
    downstream.text(value, isCDATA);
  }

  public void text (XmlTypedValue value, boolean isCDATA) throws SAXException
  {
    if (startPending) {
      startPending = false;
      flushPending(false);
    }
    downstream.text(value, isCDATA);
  }

  /**
   * Atomic values are written as ordinary non-CDATA text.
   */
  public void atom (XmlAtomicValue value) throws SAXException
  {
    text(value, false);
  }

  /**
   * Writes a complete element with one text child straight downstream, bypassing the buffer and
   * depth tracking; it fails if prefix mappings were announced for an element not yet started,
   * since this path sends no declarations. The end tag goes out even if the text call throws.
   */
  public void element (ExpandedName name, SmElement elementSchema, SmType typeSchema, XmlTypedValue name2, boolean isCdata) throws SAXException
  {
    if (startPending) {
      flushPending(false);
      startPending = false;
    }
    if (prefixesOpened) {
      throw new RuntimeException();
    }

    downstream.startElement(name, elementSchema, typeSchema);
    try {
      downstream.text(name2, isCdata);
    } finally {
      downstream.endElement(name, elementSchema, typeSchema);
    }
  }

  public void ignorableWhitespace (String value, boolean isCDATA)
  {
    // ignorable whitespace is just ignored.
  }

  public void processingInstruction (String piTarget, String piData) throws SAXException
  {
    if (startPending) {
      flushPending(false);
      startPending = false;
    }
    downstream.processingInstruction(piTarget, piData);
  }

  public void comment (String commentText) throws SAXException
  {
    if (startPending) {
      flushPending(false);
      startPending = false;
    }
    downstream.comment(commentText);
  }

  /**
   * Forwarded without releasing a pending start tag.
   */
  public void skippedEntity (String name) throws SAXException
  {
    downstream.skippedEntity(name);
  }


  /**
   * Attributes arriving with no pending start tag are dropped. Names match when local name and
   * namespace URI are the same references, and a match overwrites value and schema in place,
   * keeping the first position; string values are wrapped as untyped atomic values.
   */
  public void attribute (ExpandedName name, String value, SmAttribute typeSchema)
  {
    if (pendingName != null) {
      // look for existing attribute with the same name
      for (int i = 0; i < attrCount; i++) {
        if (attrNames[i].localName == name.localName && attrNames[i].namespaceURI == name.namespaceURI) {
          attrValues[i] = new XmlUntypedAtomicValue(value);
          attrSchemas[i] = typeSchema;
          return;
        }
      }
      if (attrNames == null) {
        if (attrCount != 0) {
          throw new RuntimeException();
        }
        attrNames = new ExpandedName[ATTR_INITIAL_CAPACITY];
        attrValues = new XmlTypedValue[ATTR_INITIAL_CAPACITY];
        attrSchemas = new SmAttribute[ATTR_INITIAL_CAPACITY];
      } else if (attrCount >= attrNames.length) {
        ExpandedName[] names = attrNames;
        attrNames = new ExpandedName[attrNames.length*2];
        System.arraycopy(names, 0, attrNames, 0, names.length);
        XmlTypedValue[] values = attrValues;
        attrValues = new XmlTypedValue[attrValues.length*2];
        System.arraycopy(values, 0, attrValues, 0, values.length);
        SmAttribute[] schemas = attrSchemas;
        attrSchemas = new SmAttribute[attrSchemas.length*2];
        System.arraycopy(schemas, 0, attrSchemas, 0, schemas.length);
      }

      attrNames[attrCount] = name;
      attrValues[attrCount] = new XmlUntypedAtomicValue(value);
      attrSchemas[attrCount] = typeSchema;

      attrCount++;

    }
  }

  /**
   * Same buffering rules as the string form, storing the typed value as given.
   */
  public void attribute (ExpandedName name, XmlTypedValue value, SmAttribute typeSchema)
  {
    if (pendingName != null) {
      // look for existing attribute with the same name
      for (int i = 0; i < attrCount; i++) {
        if (attrNames[i].localName == name.localName && attrNames[i].namespaceURI == name.namespaceURI) {
          attrValues[i] = value;
          attrSchemas[i] = typeSchema;
          return;
        }
      }
      if (attrNames == null) {
        if (attrCount != 0) {
          throw new RuntimeException();
        }
        attrNames = new ExpandedName[ATTR_INITIAL_CAPACITY];
        attrValues = new XmlTypedValue[ATTR_INITIAL_CAPACITY];
        attrSchemas = new SmAttribute[ATTR_INITIAL_CAPACITY];
      } else if (attrCount >= attrNames.length) {
        ExpandedName[] names = attrNames;
        attrNames = new ExpandedName[attrNames.length*2];
        System.arraycopy(names, 0, attrNames, 0, names.length);
        XmlTypedValue[] values = attrValues;
        attrValues = new XmlTypedValue[attrValues.length*2];
        System.arraycopy(values, 0, attrValues, 0, values.length);
        SmAttribute[] schemas = attrSchemas;
        attrSchemas = new SmAttribute[attrSchemas.length*2];
        System.arraycopy(schemas, 0, attrSchemas, 0, schemas.length);
      }

      attrNames[attrCount] = name;
      attrValues[attrCount] = value;
      attrSchemas[attrCount] = typeSchema;

      attrCount++;

    }
  }

  /**
   * Each buffered declaration is checked against the current scope: with no scope yet only
   * non-empty URIs go out; a non-empty URI goes out when the prefix is unbound or bound elsewhere;
   * an empty or null URI goes out only when the prefix is bound. Example: with a bound to U1, a to
   * U1 is skipped and a to U2 is forwarded. With andEnd the end tag follows the attributes.
   */
  private void flushPending(boolean andEnd) throws SAXException
  {
    try {
      if(prefixCount> 0 ) {
        for (int i = 0; i < prefixCount; i++) {
          String namespaceURI = namespaceUris[i];
          boolean include = false;
          boolean realNamespace = namespaceURI!=null && namespaceURI.length()>0;

          if(namespaces != null) {
            if(realNamespace) {
                String currentNamespaceURI = namespaces.lookupNamespaceURI(prefixes[i]);
                if(currentNamespaceURI==null) {
                  //namespace is not currently in scope
                  include = true;
                }
                else {
                  include = currentNamespaceURI == namespaceURI || currentNamespaceURI.equals(namespaceURI);
                  include = !include;
                }
            }
            else { //Empty namespace: include only if the prefix is currently bound
                include = isPrefixBound(prefixes[i],namespaces);
            }
          }
          else {
            include = realNamespace;
          }

          if (include) {
            if (namespaces == null) {
              namespaces = new NamespaceSupport3();
            }
            // One push per element counted in depth, so later pops in endElement line up with
            // them: depth 3 gives three pushes, depth 0 none.
            while (depth > 0) {
              namespaces.pushContext();
              --depth;
            }
            // Scope tracking stores a null URI as empty, while downstream receives the value as
            // buffered.
            if(namespaceURI==null) {
              namespaceURI = "";
            }
            namespaces.addPrefix(prefixes[i],namespaceURI);
            downstream.prefixMapping(prefixes[i], namespaceUris[i]);
          }
        }
      }

    } finally {
      // The start tag and attributes are still sent, and buffers cleared, even if forwarding a
      // mapping threw.
      prefixCount = 0;
      if (pendingName != null) {
        downstream.startElement(pendingName, pendingElement, pendingType);
        try {
          if (attrCount > 0) {
            for (int i = 0; i < attrCount; ++i) {
              downstream.attribute(attrNames[i], attrValues[i], attrSchemas[i]);
            }
          }
        } finally {
          // Cleared in finally so a failing downstream handler cannot leave stale attributes or a
          // pending name for the next element.
          attrCount = 0;
          if (andEnd) {
            try {
              downstream.endElement(pendingName, pendingElement, pendingType);
            } finally {
               pendingName = null;
              pendingElement = null;
              pendingType = null;
            }
          } else {
            pendingName = null;
            pendingElement = null;
            pendingType = null;
          }
        }
      }
    }
  }

  /**
   * Prints the namespace state as indented XML.
   */
  protected static void printPlan(NamespaceSupport3 ns,
                                  final PrintStream pw)
  {
    // Serializes into a string first, without an XML declaration; a null scope gives an empty
    // document, and a SAXException becomes a RuntimeException with no message.
    StringWriter sw = new StringWriter();
    DefaultXmlContentSerializer serializer = new DefaultXmlContentSerializer(sw, null);
    serializer.setOmitXmlDeclaration(Boolean.TRUE);
    serializer.setIndent(Boolean.TRUE);
    try {
      serializer.startDocument();
      try {
        if (ns != null) {
          ns.writeState(serializer);
        }
      }
      finally {
        serializer.endDocument();
      }
    }
    catch (SAXException ex) {
      throw new RuntimeException();
    }
    pw.println(sw.toString());
  }

  /**
   * Namespace scope starts absent and is created on the first forwarded mapping.
   */
  public NamespaceTrackingHandler (XmlContentHandler downstream_)
  {
    super();
    startPending = false;
    prefixesOpened = false;
    depth = 0;
    downstream = downstream_;
  }
}
