package com.tibco.xml.schema.dtd.declparse;

import java.util.Iterator;

/**
 * Represents either a list of attributes collected together into an attribute group (&lt;!ATTLIST&gt; within
 * a parameter entity) or a direct reference to a parameter entity within an &lt;!ATTLIST&gt; declaration.
 */
public interface AttributeGroupItem extends AttributeListItem
{
  /**
   * Returns a list of individual attribute definitions and attribute group definitions
   * that occur within this group, if this represents a group.
   * Returns null, if this item represents a direct reference.
   * @return A list of attribute/attribute group definitions, or null, if this item does not
   * represent a group.
   */
  public Iterator getGroupItems();
}
