/*
 * A fragment of the default namespace kind, bound at construction to the document that owns it. It
 * reports DefaultTnsKind as both its namespace type and its kind. When two components collide, it
 * asks that kind to build a collided component in their place.
 */
package com.tibco.xml.tns.impl;

import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.parse.TnsNamespaceKind;
import com.tibco.xml.tns.parse.helpers.DefaultTnsKind;
import com.tibco.xml.tns.parse.helpers.TnsDocumentDefault;
import com.tibco.xml.tns.parse.helpers.TnsFragmentDefault;

//===============================================
  final class DefaultTnsFragment extends TnsFragmentDefault
//===============================================
  {
    final TnsDocumentDefault outer;

    DefaultTnsFragment(TnsDocumentDefault outer, int myColor)
      {
      super(myColor);
      this.outer = outer;
      }
    
      public Class getNamespaceType()
      {
        return DefaultTnsKind.class;
      }
      
      public TnsNamespaceKind getNamespaceKind()
      {
        return DefaultTnsKind.getInstance();
      }
    
      @Override
      public Object clone()
      {
        // Returns the same instance, so a clone shares its owning document and all other state
        // with the original.
        return this;
      }
    
      @Override
      protected TnsComponent makeCollisionMarker(TnsComponent comp1, 
          TnsComponent comp2)
      {
        // Only comp1's expanded name and component type shape the marker; comp2 is not consulted.
        return DefaultTnsKind.getInstance().createCollidedComponent(
            comp1.getExpandedName(), comp1.getComponentType());
      }
  }
