/*
 * Groups several schemas that share one namespace and flavor, and presents them as a single
 * schema. Lookups scan the member schemas in the order they were added. Iterators chain the member
 * schemas' iterators, and accept and checkErrors are forwarded to each member in turn.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.tns.TnsComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Composite Schema structure, combines multiple SmSchema objects under
 * a common name.
 *
 */
public class UeberSchema implements SmSchema
{
  List      schemas;
  String    namespace;
  SmFlavor  flavor;

  
	public UeberSchema(String namespace, SmFlavor flavor)
	{
    this.namespace = namespace;
    this.flavor = flavor;
    schemas = new ArrayList(3);
	}
  
  public void addSchema(SmSchema schema) {
    // Namespaces are compared with SmSupport.equalStrings, while flavors must be the same
    // instance.
    Debug.assertTrue(SmSupport.equalStrings(namespace, schema.getNamespace()),
        "Expected \""+namespace +"\" got " + schema.getNamespace());
    Debug.assertTrue(schema.getFlavor() == flavor, "Wrong flavor");
    if (-1 != schemas.indexOf(schema)) {
    }
    // A schema added twice is stored twice, so its components and annotations appear twice in the
    // combined iterators.
    schemas.add(schema);
  }

	public String getNamespace() { return namespace; }
	/**
	 * Unlike getNamespace, which returns the stored value as is, this normalizes it through
	 * NoNamespace.
	 */
	public String getNamespaceURI() { return NoNamespace.normalizeNamespaceURI(namespace); }
	public String getLocation() { return null; }
	public SmFlavor getFlavor() {return flavor;}
	
	public Iterator getComponents(int type) {
    // The array is sized at call time, so schemas added later are not included in an iterator
    // already returned.
    Iterator iters[] = new Iterator[schemas.size()];
    for (int i = 0; i < iters.length; ++i) {
      iters[i] = ((SmSchema)schemas.get(i)).getComponents(type);
    }
    return Iterators.combine(iters);
	}
  /**
   * Takes the same arguments as the other overload in swapped order and delegates to it.
   */
  public TnsComponent getComponent(String name, int type)
  {
    return getComponent(type, name);
  }

	public SmComponent getComponent(int type_, String name)
  {
    // The first match wins, so a schema added earlier shadows later ones that hold the same name
    // and type.
    for (int i = 0; i < schemas.size(); ++i) {
      SmComponent comp = ((SmSchema)schemas.get(i)).getComponent(type_, name);
      if (comp != null) {
        return comp;
      }
    }
    return null;
  }
	public void checkErrors(SmSchemaError.Handler handler)
      throws SmException
  {
    for (int i = 0; i < schemas.size(); ++i) {
      ((SmSchema)schemas.get(i)).checkErrors(handler);
    }
  }
	
	

	/**
	 * Always empty; the member schemas' foreign attributes are not merged in.
	 */
	public Iterator getMetaForeignAttributes() {return Iterators.EMPTY;
  }

	public Iterator getAnnotations() {
    Iterator iters[] = new Iterator[schemas.size()];
    for (int i = 0; i < schemas.size(); ++i) {
      iters[i] = ((SmSchema)schemas.get(i)).getAnnotations();
    }
    return Iterators.combine(iters);
	}
	
	public void accept(SmVisitor visitor) throws SmException
  {
    // The visitor sees only the member schemas, never this composite.
    for (int i = 0; i < schemas.size(); ++i) {
      ((SmSchema)schemas.get(i)).accept(visitor);
    }
  }

	/**
	 * The iterator runs over the internal list in insertion order.
	 */
	public Iterator getComponentSchemata() {return schemas.iterator();
  }

}
