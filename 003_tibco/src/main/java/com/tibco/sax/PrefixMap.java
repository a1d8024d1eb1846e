package com.tibco.sax;

import com.tibco.xml.data.primitive.DefaultNamespaceContext;

/**
* A copyable namespace context mapping prefixes to namespaces.
*/
public class 
PrefixMap
  extends DefaultNamespaceContext
  implements PrefixMapIntf
{
  public
  PrefixMap
    (
    )
    {
      super();
    }

  public
  PrefixMap
    ( PrefixMap src
    )
    {
      // Starts with the same bindings as src.
      super(src);
    }

  /** @return the namespace bound to the prefix. */
  public String
  get
    ( String prefix
    )
    {
      return getNamespaceQuiet( prefix );
    }

  public String
  getPrefix
    ( String uri
    )
    {
      return getPrefixQuiet ( uri );
    }

  /** {@inheritDoc} */
  public PrefixMapIntf
  copy
    (
    )
    {
      // Goes through the copy constructor, so a subclass gets a plain PrefixMap unless it
      // overrides this.
      return new PrefixMap(this);
    }
}
