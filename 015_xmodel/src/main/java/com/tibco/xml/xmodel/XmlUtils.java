/*
 * Static helpers that split a qualified name 'p:local' at its first colon, resolve the prefix
 * through an INamespaceResolver to build expanded names, and go back from namespace plus local
 * name to a prefixed or '{ns}local' string. The smAssertNsFound switch, read once from a system
 * property, decides whether an unresolved prefix or namespace throws or is dropped, leaving the
 * local name or a null namespace.
 */
package com.tibco.xml.xmodel;

import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * Utility methods for commonly used operations.
 */

public class XmlUtils {

    public XmlUtils() {}
    
    public static String getPrefix(String qname) {
        int pos = qname.indexOf(':');
        // For 'a:b:c' this returns 'a'; for 'local' it returns null.
        return (pos == -1) ? null : qname.substring(0, qname.indexOf(':'));
    }

    public static String getLocalName(String qname) {
        // Without a colon indexOf gives -1, so the substring starts at 0 and the whole name comes
        // back; 'p:x' gives 'x'.
        return qname.substring(qname.indexOf(':') + 1);
    }
    
    public static String getNamespace(String qname, INamespaceResolver nsResolver) {
        String prefix = getPrefix(qname);
        // An unprefixed name is looked up under the empty prefix, that is, the default namespace.
        String ns = nsResolver.getNamespaceURIForPrefix(((prefix == null) ? "" : prefix));
        if (ns != null) {
            return ns;
        }
        // null is valid for default NS which may not exist.
        if (prefix == null) {
            return null;
        }
        // Only a real prefix that failed to resolve gets this far.
        if (smAssertNsFound) {
            throw new RuntimeException(qname);
        }
        return null;
    }

    public static MyExpandedName getExpandedName(String qname, INamespaceResolver nsResolver) {
        return MyExpandedName.makeName(getNamespace(qname, nsResolver), getLocalName(qname));
    }

    public static String getQualifiedName(String prefix, String local) {
        if (prefix == null || prefix.length() == 0) {
            return local;
        }
        StringBuffer sb = new StringBuffer(prefix.length() + local.length() + 1);
        sb.append(prefix);
        sb.append(':');
        sb.append(local);
        return sb.toString();
    }

    public static String getQualifiedName(MyExpandedName name, INamespaceResolver nsResolver) {
        return getQualifiedName(name.getNamespaceURI(), name.getLocalName(), nsResolver);
    }
    
    public static String getQualifiedName(String ns, String local, INamespaceResolver nsResolver) {
        if (ns == null) {
            return local;
        }

        String prefix = nsResolver.getPrefixForNamespaceURI(ns);
        if (prefix == null) {
            if (smAssertNsFound) {
                // With the switch off, the namespace is lost and only the local name is returned.
                throw new RuntimeException("{" + ns + "}" + local + " " + nsResolver.toString() );
            }
            return local;
        }
        // An empty prefix marks the default namespace, so the name is written unprefixed.
        if (prefix.length() == 0) {
            return local;
        }
        StringBuffer sb = new StringBuffer(prefix.length() + local.length() + 1);
        sb.append(prefix);
        sb.append(':');
        sb.append(local);
        return sb.toString();
    }
    
    public static String getExpandedForm(String ns, String local) {
        // An empty namespace counts as none: ('', 'a') gives 'a', while ('urn:x', 'a') gives
        // '{urn:x}a'.
        if (ns == null || ns.length() == 0) {
            return local;
        }
        StringBuffer sb = new StringBuffer(ns.length() + local.length() + 2);
        sb.append('{');
        sb.append(ns);
        sb.append('}');
        sb.append(local);
        return sb.toString();
    }


  // property switches.
   public static boolean smAssertNsFound = System.getProperty("com.tibco.xml.mapper.assertNsFound", "false").equals("true");


}
