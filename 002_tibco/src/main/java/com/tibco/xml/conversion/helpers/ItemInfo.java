package com.tibco.xml.conversion.helpers;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.data.node.XmlTypes;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Contains element specific information for the current node in the xml tree view.
 */
public class ItemInfo implements XmlTypes, Cloneable {
  
  // Java object of the node (loaded from the parent on demand)
  private Object object;
  
  public ItemInfo(
      XmlCursor4Java source,
      XmlTypedValue typedValue,
      ItemInfo parent,
      XmlReflector reflector,
      ExpandedName name,
      short kind,
      int index) {
    // The typed value is also passed as the node object, so getObject returns it. A null typed
    // value leaves the object to be fetched lazily from the parent.
    this(source, typedValue, parent, reflector, name, kind, null, null, index);
    setTypedValue(typedValue);
  }
  
  
  /**
   * Constructor. 
   * @param source is the XmlCursor4Java from which the info is being extracted.
   * @param name is the name of the element or property or attribute represented.
   * @param object is the java object to which the info relates.
   */
  public ItemInfo(
      XmlCursor4Java source,
      Object object,
      ItemInfo parent,
      XmlReflector reflector,
      ExpandedName name,
      short kind,
      SmDataComponent declaration,
      SmType type,
      int index) {
    super();
    this.name = name;    
    try {
      setObject(object);
    }
    catch (ConversionException e) {
      // this is a new object, so exception will not happen getting the parent object.
      throw new RuntimeException(e.getMessage());
    }
    
    this.setParent(parent);
    
    setReflector(reflector);
    
    this.cursor = source;
    this.mi_kind = kind;
    this.mi_index = index;
    setDeclaration(declaration);
    this.setType(type);
    this.mi_validity = XmlValidity.NOT_KNOWN;
  }
  
  
  /**
   * Clones the node together with its attributes, children and namespaces. 
   */
  @Override
  public Object clone() {
    // Reads the object field rather than getObject, so cloning never triggers a lazy load. Cloned
    // attributes, children and namespace nodes keep their own parent, which is this node, not the
    // clone.
    ItemInfo clone = new ItemInfo(this.cursor, this.object, this.parent, this.reflector, this.name, this.mi_kind, this.mi_declaration, this.mi_type, this.mi_index);
    clone.typedValue = this.typedValue;
    clone.pattern = this.pattern;
    clone.mi_validity = this.mi_validity;
    clone.id = this.id;
    clone.reference = this.reference;
    clone.mi_textIndex = this.mi_textIndex;
    
    if (this.attributes != null) {
      clone.attributes = new ItemInfoArray();
      for (int i = 0; i < this.attributes.size(); i++) {
        clone.attributes.add((ItemInfo) this.attributes.get(i).clone());
      }
    }
    
    if (this.children != null) {
      clone.children = new ItemInfoArray();
      for (int i = 0; i < this.children.size(); i++) {
        clone.children.add((ItemInfo) this.children.get(i).clone());
      }
    }
    
    if (this.namespaces != null) {
      clone.namespaces = new ArrayList();
      for (int i = 0; i < this.namespaces.size(); i++) {
        clone.namespaces.add(((ItemInfo) this.namespaces.get(i)).clone());
      }
    }
    
    // The URI strings are shared; only the list is new.
    if (this.prefixMappedNamespaces != null) {
      clone.prefixMappedNamespaces = new ArrayList();
      for (int i = 0; i < this.prefixMappedNamespaces.size(); i++) {
        clone.prefixMappedNamespaces.add(this.prefixMappedNamespaces.get(i));
      }
    }
    
    // The values are Integer objects, so copying the entries is enough.
    for (Iterator itr = this.propertyCounts.keySet().iterator(); itr.hasNext();) {
      Object key = itr.next();
      Object value = this.propertyCounts.get(key);
      clone.propertyCounts.put(key, value);
    }
    
    return clone;
  }
  
  /**
   * @return true if the element has attributes
   */
  public boolean hasAttributes() {
    // Reports only whether attributes are already loaded or were set by setReferenceAttribute. An
    // empty loaded array counts as true, and nothing is loaded here.
    if (attributes != null) return true;
    return false;
  }

  /**
   * @return the attributes. May cause children to be loaded. 
   */
  public ItemInfoArray getAttributes() throws ConversionException {
    // Make sure the children and attributes are loaded.
    loadChildrenAndAttributes();
    // Null when the node's object is null, since nothing is loaded then.
    return attributes;
  }


  /**
   * @return the children. May cause children und attributes to be loaded. 
   */
  public ItemInfoArray getChildren() throws ConversionException {
    // Make sure the children and attributes are loaded.
    loadChildrenAndAttributes();
    // Null when the node's object is null, since nothing is loaded then.
    return children;
  }
  
  /** 
   * @return true if the children have already been loaded. 
   */
  public boolean isChildrenLoaded() {
    if (children != null) return true;
    return false;
  }
  
  /**
   * Get the expanded name for the node.
   */
  public ExpandedName getName() {
    return name;
  }

  /**
   * Get the XPath item pattern for this node.
   */  
  public XPathPatternExpr getPattern() {
    return pattern;
  }
  
  /**
   * Set the XPath item pattern for this node.
   */  
  public void setPattern(XPathPatternExpr path) {
    this.pattern = path;
  }
  
  /**
   * @return the reflector or null if none found. Creates an introspective one
   *         if none is found and the content is not text only.
   */
  public XmlReflector getReflector() throws ConversionException {
    
    // not for text (3) and namespace (13) nodes
    if (reflector == null && (mi_kind != 13) && (mi_kind != 3)) {
      // Check the parent's reflector.
      if (getParent() != null && getParent().getReflector() != null) {
        // The parent's reflector wins. The provider, the converter registry and introspection are
        // tried only when it yields nothing.
        reflector = cursor.getPropertyReflector(
         getParent().getReflector(), getParent().getObject(), getName(), mi_index);
      }
      
      // if no reflector found create an introspective reflector, as will not be
      // used for simple types.
      if ((reflector == null) && (getObject() != null) && (!XmlCursor4Java.isSimpleType(getObject().getClass()))) {
                
        // First try looking up a reflector in the provided registry
        if (cursor.getXmlReflectorProvider() != null) {
          reflector = cursor.getXmlReflectorProvider().getReflector(name, cursor.getExprFocus(), cursor.getExprContext(), getObject().getClass());
        }
        
        // If there is no reflector in the reflector provider, check the converter registry.
        if (reflector == null) {
          if (cursor.getTypeConverterProvider() != null) {
            TypeConverter tC = cursor.getTypeConverterProvider().getTypeConverter(getName(), cursor.getExprFocus(), cursor.getExprContext(), getObject().getClass());
            if( tC instanceof XmlReflector) {
              reflector = (XmlReflector) tC;
            }
          }
          
          // If there is no converter, and we don't have a text only content model, fall through to introspective reflector. 
          if (reflector == null) {
            // Introspection is used only when neither declaration nor type is text-only. Otherwise
            // the reflector stays null, and loadChildrenAndAttributes builds a single text child.
            if (((getDeclaration() == null) || (!SmSupport.isTextOnlyContent(getDeclaration()))) 
                && ((getType() == null || (!SmSupport.isTextOnlyContent(getType()))))) 
              // text only content model should not contain anything else that text
              reflector = new IntrospectiveXmlReflector(getObject().getClass(), getName().getNamespaceURI(), getPattern());
          }
        }
      }
    }
    // A null result is not stored, so every later call repeats the lookups.
    return reflector;
  }
    
  /**
   * Set the reflector.
   */
  private void setReflector(XmlReflector reflector) {
    this.reflector = reflector;
  }
    
  /** 
   * Load the children and attributes from the source if they are not loaded yet.
   */
  private void loadChildrenAndAttributes() throws ConversionException {
        
    // Runs when either array is missing. The no-reflector and reflection branches replace both
    // arrays; the schema branch keeps attributes that are already present.
    if ((children == null) || (attributes == null)) {
      
      //
      // Obtain the children and attributes from the reflector; without a reflector
      // only a text child is created. With schema information they are generated
      // from the schema model.
      if (getObject() != null) {
        XmlReflector readReflector = getReflector();
        
        if (readReflector == null) {
          
          // initialize the arrays.
          attributes = new ItemInfoArray();
          children = new ItemInfoArray();
          
          // Only element nodes (kind 1) get a text child. Other kinds without a reflector stay
          // empty.
          if (mi_kind == 1) { // element: text only, should not have anything else.
            Object text = null;
            
            // get the item data type
            SmType type = this.getType();

            TypeConverter tc = DefaultConverterRegistry.getTypeConverter(
                cursor.getTypeConverterProvider(), getDeclaration(), type, 
                cursor.getExprFocus(), cursor.getExprContext(), getObject().getClass());
            XmlTypedValue typed;
            if (tc != null) {
              typed = tc.convertToTypedValue(getObject());
            } else {
              // Without a converter, the text is the object's toString().
              typed = new XmlUntypedAtomicValue(getObject().toString());
            }

            children.add(new ItemInfo(cursor, typed, this, null, NAME_TEXT, (short) 3, children.size()));
          }
        } else if (getDeclaration() != null || getType() != null) {
          // When a declaration or type is known, the schema model takes precedence over reflecting
          // the object.
          ContentBuilder cb = new ContentBuilder(cursor, this, cursor.getReferenceManager());

            // Get any schema model we can find
            try {
              if (getDeclaration() != null) {
                if (cursor.getNsProvider() != null) {
                  // Prefer namespace provider if we have it.
                  cursor.generateElement(getDeclaration(), cb, cb, cursor.getNsProvider());
                } else {
                  // fallback to smp
                  cursor.generateElement(getDeclaration(), cb, cb, cursor.getSchemaModelProvider());
                }
                
              } else {
                if (cursor.getNsProvider() != null) {
                  // Prefer namespace provider if we have it.
                  cursor.generateElementFromType(getType(), getName(), cb, cb, cursor.getNsProvider());
                } else {
                  // fallback to smp
                  cursor.generateElementFromType(getType(), getName(), cb, cb, cursor.getSchemaModelProvider());
                }
              }
              children = new ItemInfoArray();
              // Schema children are dropped if their object is null or their class repeats too
              // often among the ancestors.
              filterRecursiveChildren(cb.getChildren(), children, cursor.getMaxRepeats());
              
              // Do not overwrite read in attributes with no type info
              if (attributes == null) {
                attributes = cb.getAttributes();
              }
            } catch (SmException e) {
              throw new RuntimeException(e.getMessage());
            }

        } else {
          
          ContentBuilder cb = new ContentBuilder(cursor, this, cursor.getReferenceManager());
          
          // initialize the arrays.
          attributes = new ItemInfoArray();
          children = new ItemInfoArray();
          
          // Text values are read by index from 0 until the cursor returns null. childTextCount is
          // always one ahead of the index just read.
          String childText = cursor.getStringValue(readReflector, getObject(), 0);
          int childTextCount = 1;
          while (childText != null) {
            // This node's own type validates the text. Without it, the text child
            // has a null typed value and a null object.
            SmType type = getType();
            XmlTypedValue primitive = null;
            if (type != null) {
              try {
                primitive = type.validate(childText, cursor);
              } catch (SimpleTypeCompilerException e) {
                throw new ConversionException("XmlCursor4Java$ItemInfo.loadChildrenAndAttributes:  cannot create " + type.getName() + 
                 " value for " + " value of " + childText, e);
              }
            }
            children.add(new ItemInfo(cursor, primitive, this, null, NAME_TEXT, (short) 3, children.size()));
            
            childText = cursor.getStringValue(readReflector, getObject(), childTextCount);
            childTextCount++;
          }
          
          // Now process the properties, each repeated property as several children
          ExpandedName[] propertyNames = cursor.getPropertyNames(readReflector, getObject());
          int nameNum;
          // Each property is read at index 0, 1, 2 and so on until a null value. A null member
          // ends that property, so members after it are not shown.
          for (nameNum = 0; propertyNames != null && nameNum < propertyNames.length; nameNum++) {
            boolean stillHasMembers = true;
            int propCount = 0;
            while (stillHasMembers) {
              XmlReflector propertyReflector = cursor.getPropertyReflector(readReflector, getObject(), propertyNames[nameNum], propCount);
              Object property = cursor.getProperty(readReflector, getObject(), propertyNames[nameNum], propCount);
              if (property != null) {
                // The child index is the position among all children, not propCount.
                children.add(new ItemInfo(cursor, property, this, propertyReflector, propertyNames[nameNum], (short) 1, null, null, children.size()));
              }
              else {
                stillHasMembers = false;
              }
              ++propCount;
            }
          }
        }
      }
    }
    
    // Reference nodes keep their attributes but always show no children.
    if (isReference()) {
      children.clear();
    }
  }
  
  /**
   * Filters out any recursive children from source and adds the non-recursive children to target.
   */
  private void filterRecursiveChildren(
      ItemInfoArray source,
      ItemInfoArray target, 
      int maxRepeats) {
    // found holds each class's appearances minus one on the chain from this node to the root. With
    // maxRepeats 2, a class appearing three times is forbidden; with 0 or 1, two appearances are
    // enough.
    HashSet forbidden = new HashSet();
    HashMap found = new HashMap();
    
    // Find classes to filter due to recursion
    for (ItemInfo ii = this; ii != null; ii = ii.getParent())
    {
      Object object = ii.getObject();
      if (object != null) {
        Class c = object.getClass();
        Integer occurrances = (Integer) found.get(c);
        if (occurrances != null) {
          if (occurrances.intValue() >= maxRepeats - 1) { //-1 because this is a test, not yet incremented during processing
            forbidden.add(c);
          } else {
            found.put(c, new Integer(occurrances.intValue()+1));
          }
        } else {
          found.put(c, new Integer(0));
        }
      }
    }
    
        
    for (int i = 0; i < source.size(); i++) {
      ItemInfo ii = source.get(i);
      Object object = ii.getObject();
      // getObject may lazily load each child's object from its parent.
      if ((object == null) || forbidden.contains(object.getClass())) 
        continue;
      target.add(ii);
    }
  }

  /**
   * Return namespace descriptions for this node: the namespaces used by the
   * node name, its property names and its prefix mapped namespaces, without
   * those already declared on the ancestors of the cursor's stack.
   * returns a list of ItemInfos for namespaces.
   * <p>
   * @param utdLoadingData if true the XML Schema instance namespace is added.
   */
  public List getNamespaces(boolean utdLoadingData) throws ConversionException {  
    // Loaded once and cached, so utdLoadingData matters only on the first call.
    if (namespaces == null) {
      loadNamespaces(utdLoadingData);
    }
    return namespaces;
  }
  
  /**
   * Does not load, so checking ancestors never triggers loading there. Null if never loaded.
   */
  public List getCurrentNamespacesNoLoad(){
    return this.namespaces;
  }  

  /** 
   * Load the namespaces declared for the current node.
   */
  private void loadNamespaces(boolean utdLoadingData) throws ConversionException {
    // Get the children and attributes for the element.
    loadChildrenAndAttributes();
      
    namespaces = new ArrayList(); // create a new array.
    ExpandedName name = getName();
    
    ExpandedName[] properties = null;
    // May create an introspective reflector as a side effect.
    XmlReflector reflector = getReflector();
    if (reflector != null) {
      properties = cursor.getPropertyNames(reflector, getObject());
    }

    // A set, so duplicate URIs collapse and namespace nodes come out in no particular order.
    HashSet namespacesURIRequired = new HashSet();
    
    if (utdLoadingData) { // add the schema instance declaration if needed.
      namespacesURIRequired.add("http://www.w3.org/2001/XMLSchema-instance");
    }
    
    // add a xmlns declaration for the name. The point is to identify which namespaces to add for this node.
    if (name.getNamespaceURI() != null) {
      namespacesURIRequired.add(name.getNamespaceURI());
    }
    if (properties != null) {
      for (int i = 0; i < properties.length; i++) {
        if (properties[i].getNamespaceURI() != null) {
          namespacesURIRequired.add(properties[i].getNamespaceURI());
        }
      }
    }
    // Also add any prefix mapped namespaces
    Iterator it = getPrefixMappedNamespaces().iterator();
    while (it.hasNext()) {
      namespacesURIRequired.add((String) it.next());
    }
    
    /* Now remove any namespaces that are already present in ancestor nodes of the
       navigation path. */
    HashSet namespacesURIFound = new HashSet();
    
    // Ancestors come from the cursor's stack, not from this node's parent. Only namespace lists
    // already loaded on them count.
    ItemInfo parent = cursor.getStack().getParent();

    while (parent != null) {
      List nsAttributeList = parent.getCurrentNamespacesNoLoad();
      if (nsAttributeList == null) {
        // no adding anything as no namespaces to add.
      }
      else {
        Iterator iter = nsAttributeList.iterator();
        while (iter.hasNext()) {
          ItemInfo nsIi = (ItemInfo)iter.next();
          namespacesURIFound.add((String)nsIi.getObject());
        }
      }
      parent = parent.getParent();
    }
    
    Iterator iter = namespacesURIRequired.iterator();
    while (iter.hasNext()) {
      String uri = (String)iter.next();
    
      boolean added = false;
      boolean implicitXmlnsExists = false;
      if (cursor.getNamespaceResolver() != null) {
        try {
          String prefix = cursor.getNamespaceResolver().getPrefixForNamespaceURI(uri);
          if (prefix != null) {
            implicitXmlnsExists = true;
          }
        } catch(NamespaceToPrefixResolver.NamespaceNotFoundException e) {
          // error, do nothing.
        }
      }
      if (!namespacesURIFound.contains(uri)) {
        // A namespace node holds the URI string as its object, has kind 13 and is indexed by its
        // position in the list.
        ItemInfo ii = new ItemInfo(cursor, uri, this, null, NAME_NAMESPACE, (short) 13, null, null, namespaces.size());
        namespaces.add(ii);
      }
    }
  }
  
  /**
   * Get the property count for the name. 
   */
  public int getPropertyCount(ExpandedName name, boolean lookupCount) {
    int result = 0;
    
    // lookupCount selects a separate set of counts used for lookups. An unknown name counts as 0.
    Map map = lookupCount? altPropertyCounts:propertyCounts;
    Integer c = (Integer)map.get(name);
    if (c != null) {
      result = c.intValue();
    }
    
    return result;
  }
  
  /**
   * Add a count to the property count of the name.
   * Returns the new count minus one.
   */
  public int getThenIncrementPropertyCount(ExpandedName name, int toAdd, boolean lookupCount) {
    // For a count of 2 and toAdd 1, this stores 3 and returns 2, the zero-based index of the last
    // item. With toAdd 0 nothing is stored and count-1 is returned, so -1 for an unseen name.
    int result = getPropertyCount(name, lookupCount);
    if (toAdd != 0) {
      result += toAdd;
      ((lookupCount)? altPropertyCounts:propertyCounts).put(name, new Integer(result));
    }
    
    return result - 1;
  }
  
  public boolean isReference() {
    return reference;
  }
  
  /**
   * Mark this node a reference.
   */
  public void setReferenceAttribute(ItemInfo idAttribute) {
    // A null attribute is ignored. Otherwise both arrays become non-null, so
    // loadChildrenAndAttributes never rebuilds them, and the id attribute is the only attribute.
    if (idAttribute != null) {
      reference = true;
      children = new ItemInfoArray();
      
      attributes = new ItemInfoArray();
      attributes.add(idAttribute);
    }
  }
  
  /**
   * Set the id for this node.
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Get the id for this node.
   */  
  public String getId() {
    return id;
  }
  
  /**
   * Get the object associate with the ItemInfo
   */
  public Object getObject() {
    // Fetched from the parent's property at mi_index. A null result is not remembered and is
    // fetched again on the next call. A ConversionException is rethrown unchecked with its message
    // only.
    if (object == null) {
      try {
      if (getParent() != null) {
        object = cursor.getProperty(getParent().getReflector(), getParent().getObject(), getName(), mi_index);
      }
      }
      catch(ConversionException e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    
    return object;
  }
  
  /**
   * Set the object associated with this node.
   * @param value the new object to be associated.
   */
  public void setObject(Object value) throws ConversionException {
    // Compared by identity. The first assignment (object still null) never touches the parent. A
    // replacement stores setProperty's result as the parent's object, which can repeat up to the
    // root.
    if (object != null) {
      if (object != value) {
        object = value;
        // Since we have changed the value of the object, the parent object
        // has to be updated with the new property value.
        if (getParent() != null) {
          getParent().setObject(cursor.setProperty(getParent().getReflector(), getParent().getObject(), getName(), mi_index, object));
        }
      }
    }
    else {
      object = value;
    }
  }

  /**
   * The object as unwrapped by the cursor.
   */
  public Object getUnwrappedObject() {
    return cursor.getUnwrappedObject(getObject());
  }

  /**
   * The parent of the node.
   */
  public ItemInfo getParent() {
    return parent;
  }
  
  /**
   * Set the parent. For XML this will be a node in the tree as the 
   * child is being built.
   */
  public void setParent(ItemInfo parent) {
    this.parent = parent;
  }
  
  /**
   * The schema data type of the node (may be null).
   */
  public SmType getType() {
    return mi_type;
  }
  
  /**
   * Set the data type. 
   * @param dataType is the data type to set.
   */
  public void setType(SmType dataType) {
    this.mi_type = dataType;
  }
  
  /**
   * The schema declaration of the node (may be null).
   */
  public SmDataComponent getDeclaration() {
    return mi_declaration;
  }

  /**
   * Set the declaration.
   * @param dataDeclaration is the declaration to set.
   */
  public void setDeclaration(SmDataComponent dataDeclaration) {
    this.mi_declaration = dataDeclaration;
  }
  
  /**
   * List of namespaces declared through a resolver for this ItemInfo.
   */
  protected List getPrefixMappedNamespaces() {
    // Created on demand, so callers never see null.
    if (prefixMappedNamespaces == null) {
      prefixMappedNamespaces= new ArrayList();
    }
    return prefixMappedNamespaces;
  }
  
  /**
   * @return Returns the typedValue.
   */
  public XmlTypedValue getTypedValue() {
    return typedValue;
  }

  /**
   * @param typedValue The typedValue to set.
   */
  public void setTypedValue(XmlTypedValue typedValue) {
    this.typedValue = typedValue;
  }

  /**
   * @return Returns the typeOverride.
   */
  public boolean isTypeOverride() {
    return typeOverride;
  }

  /**
   * @param typeOverride The typeOverride to set.
   */
  public void setIsTypeOverride(boolean typeOverride) {
    this.typeOverride = typeOverride;
  }

  private XmlTypedValue typedValue = null;
  // Name of node, full expanded name
  private ExpandedName name;
  /**
   * XPath item pattern for this node.
   */
  private XPathPatternExpr pattern;
  // Reflector (a description of an object)(may be null)
  private XmlReflector reflector;
  // Kind of node (ELEMENT, TEXT, ATTRIBUTE, NAMESPACE)
  public final short mi_kind;
  // Parent of node in the tree (may be null if top level)
  private ItemInfo parent;
  // Index of child (e.g. namespace) in parent
  public final int mi_index;
  // List of namespaces defined for the node (as ItemInfos). 
  private List namespaces;
  // List of namespaces to be mapped with a prefix
  private List prefixMappedNamespaces;
  // Associated data model node (may be null)
  public SmDataComponent mi_declaration;
  // Associated schema model data type (may be null)
  public SmType mi_type;
  private boolean typeOverride;
  // validity of the node
  public XmlValidity mi_validity = XmlValidity.NOT_KNOWN;
  // node is a reference?
  private boolean reference = false;
  // id for the element (might be null).
  private String id = null;
  // attributes associated with the element (null until loaded)
  private ItemInfoArray attributes = null;
  // list of the children (null until loaded)
  private ItemInfoArray children = null;
  // cursor the node belongs to.
  private XmlCursor4Java cursor = null;
  public int mi_textIndex = 0;
  // property counts by name
  private Map propertyCounts = new HashMap();
  // property counts by name used for lookups
  private Map altPropertyCounts = new HashMap();
}
