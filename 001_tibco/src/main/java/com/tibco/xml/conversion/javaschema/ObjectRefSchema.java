package com.tibco.xml.conversion.javaschema;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.validation.impl.SchemaErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The builtin Java object reference schema.  Used as a marker 
 * for elements that octually hold opbjects that cannot be 
 * represented as XML data.
 * 
 */
public class ObjectRefSchema {

  /**
   * URL of the built in Java Reference schema
   */
  public static final String NAMESPACE = "http://www.tibco.com/tnt/utilitySchema";
  

  /**
   * The Java Object reference type.
   */
  public static final SmType JAVA_NATIVE_OBJECT_REFERENCE_TYPE;

  static {
    //create a new empty schema
    MutableSchema schema = SmFactory.newInstance().createMutableSchema();
    //first we need a new URI of a namespace so...
    schema.setNamespace(NAMESPACE);
    
    // All checks against this type compare with ==, so this one instance must be the only one ever
    // handed out. It is derived from NMTOKEN.
    JAVA_NATIVE_OBJECT_REFERENCE_TYPE = MutableSupport.createType(schema, "nativeJavaObjectKey", XSDL.NMTOKEN);
    
    // now let's finish the schema from volatile state
    
    // to the immutable state

    try {
      // Locking moves the schema to its immutable state, and warnings are thrown as errors. A
      // failure is only printed; the type field is still assigned.
      schema.lock(new SchemaErrorHandler(ErrorThrower.INSTANCE_THROW_WARNINGS));
    } catch (SmException e) {
      e.printStackTrace();
    }
    
  }
  
  /**
   * One shared instance, so the catch below can tell an early stop (by identity) from a real
   * schema error.
   */
  private static final SmException objectRefException;
  static {
    // Marker thrown to stop the visitor once a reference is found; no message needed
    objectRefException = new SmException((String) null);
  }

  
  /**
   * Does the given namespace contain any references to an 
   * Object Reference.
   * 
   * @param smNSProvider the namespace.
   * @return true iff the namespace has a reference.
   */
  public static boolean hasObjectReference(SmNamespace smNSProvider) {
    try {
      // The first reference found, whether as a component reference or as a visited type, ends the
      // walk at once.
      smNSProvider.accept(new SmVisitor.Default() {
        {
          initialize();
        }
        
        public void visitComponentRef(SmComponent ref) throws SmException {
          if (ref == JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
            throw objectRefException;
          }
        }
  
        public void visitType(SmType type) throws SmException {
          if (type == JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
            throw objectRefException;
          }
          else {
            super.visitType(type);
          }
        }
        private final void initialize() {}
      });
      return false;
    }
    catch (SmException e) {
      if (e == objectRefException) {
        return true;
      }
      else {
        // Any other schema error is rethrown unchecked.
        throw new RuntimeWrapException(e);
      }
    }
  }
  
  
  /**
   * Gets a list of all the Java Object references that have been
   * replaced with this special object ref type.  Do not call this before checking with 
   * {@link #hasObjectReference(com.tibco.xml.schema.SmNamespace)} first, unless one 
   * is sure that there is data.
   * 
   * @param root the root of the XML tree.
   * @return the List of the XiNodes that are reference places.
   */
  public static List getJavaObjects(XiNode root) {
    ArrayList<XiNode> result = new ArrayList<XiNode>();

    collectJavaObjects(root, result);
    
    return result;
  }


  /**
   * Checks the node itself, then its attributes, then recurses into each child in document order.
   */
  private static void collectJavaObjects(XiNode node, ArrayList<XiNode> result) {
    if (node.getType() == JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
      result.add(node);
    }
    
    XiNode attr = null;
    for (attr = node.getFirstAttribute(); attr != null; attr = attr.getNextSibling()) {
      if (attr.getType() == JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
        result.add(attr);
      }
    }
    
    XiNode child = null;
    for (child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      collectJavaObjects(child, result);
    }
  }


}
