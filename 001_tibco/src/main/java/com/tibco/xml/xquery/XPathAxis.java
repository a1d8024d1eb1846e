/*
 * Defines a closed set of XPath axis constants. Each carries its name, its direction, its
 * principal node kind and two traversal flags: whether it can reach nodes outside the context
 * node's subtree, and whether it stays one level deep. The private constructor makes the thirteen
 * constants the only instances, so axes can be compared with ==, as getInverse does. forName maps
 * an axis name to its constant, and getInverse maps each forward axis to the reverse axis that
 * undoes it.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlNodeKind;

/**
 * XPath axis.
 */
public class XPathAxis
{
    /**
     * Constructor arguments are name, forward, principal node kind, leavesSubtree and shallow; for
     * example PARENT below is a reverse, element-kind axis that leaves the subtree and is shallow.
     */
    public static final XPathAxis CHILD             = new XPathAxis("child",             true,  XmlNodeKind.ELEMENT,   false, true);
    public static final XPathAxis DESCENDANT        = new XPathAxis("descendant",        true,  XmlNodeKind.ELEMENT,   false, false);
    public static final XPathAxis PARENT            = new XPathAxis("parent",            false, XmlNodeKind.ELEMENT,   true,  true);
    public static final XPathAxis ANCESTOR          = new XPathAxis("ancestor",          false, XmlNodeKind.ELEMENT,   true,  false);
    public static final XPathAxis FOLLOWING_SIBLING = new XPathAxis("following-sibling", true,  XmlNodeKind.ELEMENT,   true,  true );
    public static final XPathAxis PRECEDING_SIBLING = new XPathAxis("preceding-sibling", false, XmlNodeKind.ELEMENT,   true,  true );
    public static final XPathAxis FOLLOWING         = new XPathAxis("following",         true,  XmlNodeKind.ELEMENT,   true,  false);
    public static final XPathAxis PRECEDING         = new XPathAxis("preceding",         false, XmlNodeKind.ELEMENT,   true,  false);
    /**
     * Attribute and namespace are the only axes whose principal node kind is not ELEMENT.
     */
    public static final XPathAxis ATTRIBUTE         = new XPathAxis("attribute",         true,  XmlNodeKind.ATTRIBUTE, false, true);
    public static final XPathAxis NAMESPACE         = new XPathAxis("namespace",         true,  XmlNodeKind.NAMESPACE, false, true);
    public static final XPathAxis SELF              = new XPathAxis("self",              true,  XmlNodeKind.ELEMENT,   false, true);
    public static final XPathAxis DESCENDANT_OR_SELF= new XPathAxis("descendant-or-self",true,  XmlNodeKind.ELEMENT,   false, false);
    public static final XPathAxis ANCESTOR_OR_SELF  = new XPathAxis("ancestor-or-self",  false, XmlNodeKind.ELEMENT,   true,  false);

    public String getName()
    {
        return name;
    }

    public XmlNodeKind getNodeKind()
    {
        return nodeKind;
    }

    /**
     * Is the axis a forward one - namespace, child, self, attribute, descendant-or-self,
     * following-sibling, following, and descendant are forward axes.
     */
    public boolean isForward()
    {
        return forward;
    }

    /**
     * leavesSubtree - parent, ancestor, ancestor-or-self, following-sibling, preceding-sibling, following, and preceding leave subtree
     */
    public boolean isLeavesSubtree()
    {
        return leavesSubtree;
    }

    /**
     * shallow - namespace, child, parent, self, following-sibling, preceding-sibling, and attribute are shallow
     */
    public boolean isShallow()
    {
        return shallow;
    }

    public String toString()
    {
        return name;
    }

    /**
     * Lookup an XPathAxis using name as a key.
     *
     * @param name the name to lookup
     * @return the constant value associated with the name or null
     */
    public static XPathAxis forName(final String name)
    {
        // Each constant's name is compared in turn, with equals called on the constant, so a null
        // or unknown name falls through every branch to null; the match is exact and
        // case-sensitive, so "Child" returns null.
        if (CHILD.getName().equals(name))
        {
            return CHILD;
        }
        else if (DESCENDANT.getName().equals(name))
        {
            return DESCENDANT;
        }
        else if (PARENT.getName().equals(name))
        {
            return PARENT;
        }
        else if (ANCESTOR.getName().equals(name))
        {
            return ANCESTOR;
        }
        else if (FOLLOWING_SIBLING.getName().equals(name))
        {
            return FOLLOWING_SIBLING;
        }
        else if (PRECEDING_SIBLING.getName().equals(name))
        {
            return PRECEDING_SIBLING;
        }
        else if (FOLLOWING.getName().equals(name))
        {
            return FOLLOWING;
        }
        else if (PRECEDING.getName().equals(name))
        {
            return PRECEDING;
        }
        else if (ATTRIBUTE.getName().equals(name))
        {
            return ATTRIBUTE;
        }
        else if (NAMESPACE.getName().equals(name))
        {
            return NAMESPACE;
        }
        else if (SELF.getName().equals(name))
        {
            return SELF;
        }
        else if (DESCENDANT_OR_SELF.getName().equals(name))
        {
            return DESCENDANT_OR_SELF;
        }
        else if (ANCESTOR_OR_SELF.getName().equals(name))
        {
            return ANCESTOR_OR_SELF;
        }
        return null;
    }

    /**
     * Get the inverse axis given an axis.
     *
     * @param axis the axis whose inverse is required
     * @return the inverse axis
     */
    public static XPathAxis getInverse(final XPathAxis axis)
    {
        // Identity comparison is enough because the constants are the only instances.
        if (CHILD == axis)
        {
            return PARENT;
        }
        // Attribute and namespace also invert to PARENT, so the mapping is not one-to-one and
        // getInverse cannot be applied to its own result to get back the original.
        if (ATTRIBUTE == axis)
        {
            return PARENT;
        }
        if (NAMESPACE == axis)
        {
            return PARENT;
        }
        if (SELF == axis)
        {
            return SELF;
        }
        if (DESCENDANT == axis)
        {
            return ANCESTOR;
        }
        if (DESCENDANT_OR_SELF == axis)
        {
            return ANCESTOR_OR_SELF;
        }
        if (FOLLOWING == axis)
        {
            return PRECEDING;
        }
        if (FOLLOWING_SIBLING == axis)
        {
            return PRECEDING_SIBLING;
        }
        // Every reverse axis reaches this point and fails with its name as the message; a null
        // axis also gets here but fails with a NullPointerException from getName instead.
        throw new RuntimeException(axis.getName());
    }

    private final String name;
    private final boolean forward;
    private final XmlNodeKind nodeKind;
    private final boolean leavesSubtree;
    private final boolean shallow;

    /**
     * Private so the constants above are the only instances; the flags are stored as given, with
     * no validation.
     */
    private XPathAxis(final String name, final boolean forward, final XmlNodeKind nodeKind, final boolean leavesSubtree, final boolean shallow)
    {
        this.name = name;
        this.forward = forward;
        this.nodeKind = nodeKind;
        this.leavesSubtree = leavesSubtree;
        this.shallow = shallow;
    }
}
