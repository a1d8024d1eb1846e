package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.tns.parse.helpers.TnsFragmentedNamespaceImpl;

import java.util.Iterator;

/**
 * Composite Namespace structure, combines multiple SmNamespace objects under
 * a common name.
 *
 */
public class UeberSchemaNamespace extends TnsFragmentedNamespaceImpl implements SmNamespace
{
  /**
   * Fallback for lookups not found here; null means there is none.
   */
  private SmNamespace parentNamespace = null;
  
  public UeberSchemaNamespace( SmNamespace parentNamespace )
  {
    super();
    this.parentNamespace = parentNamespace;
  }
  
  public UeberSchemaNamespace()
  {
    this(null);
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.schema.SmNamespace#getNamespace()
   */
  public String getNamespace()
  {
    // The no-namespace URI is reported as a null namespace.
    if ( NoNamespace.isNoNamespaceURI(getNamespaceURI()) )
      return null;
    else
      return getNamespaceURI();
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.schema.SmNamespace#getComponent(int, java.lang.String)
   */
  public SmComponent getComponent(int type, String name)
  {
    SmComponent comp;
    
    // The local lookup, via the inherited (name, type) overload, comes first. The parent is asked
    // only when nothing is found here.
    comp = (SmComponent)getComponent( name, type );
    if (comp != null) {
      return comp;
    }

    if ( parentNamespace != null )
      return parentNamespace.getComponent(type, name);

    return null;
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.schema.SmNamespace#accept(com.tibco.xml.schema.SmVisitor)
   */
  public void accept(SmVisitor visitor) throws SmException
  {
    // Delegates to each fragment added to this namespace; this namespace itself is never passed
    // to the visitor.
    for (Iterator i = getFragments(); i.hasNext();) {
      ((SmNamespace)i.next()).accept(visitor);
    }
  }
}
