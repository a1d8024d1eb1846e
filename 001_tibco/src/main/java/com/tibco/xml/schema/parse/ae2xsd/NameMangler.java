/*
 * Visits schemas, remapping namespaces through namespaceMap and swapping component names with
 * their ae2xsd name attributes; the static mangleNS percent-escapes a fixed set of characters in a
 * URI. visitSchema rewrites the schema namespace before the default traversal reaches components.
 * visitComponent remaps a namespace on every visit but swaps a name only once, tracked in the
 * caller's visitedComponents set.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableMetaForeignAttribute;
import com.tibco.xml.schema.build.MutableSchema;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NameMangler extends SmVisitor.Default {

  /**
   * Read once at class load; when true, schema visits and renames are printed to standard output.
   */
  static boolean debugEnabled =
    "true".equals(System.getProperty("com.tibco.xml.schema.parse.ae.NameMangler.Debug"));

  private static final String unsafeCharString = "%<>\"{}|\\^`" ;
  private static final char[] unsafeChars =
    { '%', '<', '>', '"', '{', '}', '|', '\\', '^', '`' };

  Map namespaceMap;
  SmSchema schema;
  MutableComponentFactory componentFactory;
  Set visitedComponents;

  public void visitSchema(SmSchema schema) throws SmException {
    this.schema = schema;
    if (debugEnabled) {
      System.out.println("mangling schema = "+schema.getNamespace());
    }
    String ns = schema.getNamespace();
    String newNS = (String) namespaceMap.get(ns);
  
    // Namespaces absent from the map, or mapped to themselves, are left unchanged.
    if (newNS != null && !newNS.equals(ns)) {
      ((MutableSchema)schema).setNamespace(newNS);
    }
    super.visitSchema(schema);
  }

  public void visitComponent(SmComponent component) throws SmException {
    String ns = component.getNamespace();
    String newNs = (String)namespaceMap.get(ns);
    if (newNs != null && !newNs.equals(ns)) {
      ((MutableComponent)component).setNamespace(newNs);
      if (debugEnabled) {
        System.out.println("Renamed ns of " + component + " to " + newNs);
      }
    }
    //rename the component itself only if it hasn't already been visited
    if (!visitedComponents.contains(component)) {
      Iterator it = component.getMetaForeignAttributes();
      while (it.hasNext()) {
        MutableMetaForeignAttribute attr = (MutableMetaForeignAttribute) it.next();
        // The component takes the attribute's value as its name and the attribute keeps the old
        // name, so a second swap would undo the first.
        if ("name" == attr.getName() && "http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(attr.getNamespace())) {
          String name = component.getName();
          ((MutableComponent) component).setName(attr.getValue());
          attr.setValue(name);
          if (debugEnabled) {
            System.out.println("Renamed name = " + name + " to " + component.getName());
          }
        }
      }
      visitedComponents.add(component);
    }
  }

  public static String mangleNS(String uri) {
    int l = uri.length() ;

    // for longer strings, first check whether any unsafe chars are present at all
    boolean useOneTry = (unsafeChars.length << 1) < l ;
    if (useOneTry) {
      // First, check if there are any unsafe chars
      boolean hasUnsafeChars = false ;
      for (int j=0; j < unsafeChars.length; j++) {
        if (-1 != uri.indexOf(unsafeChars[j])) {
          hasUnsafeChars = true ;
          break ;
        }
      }
      if (!hasUnsafeChars) return uri ;
    }

    StringBuffer sb = null ;
    int sectionStart = 0 ;

    // Copies the text between unsafe characters and escapes each one, creating the buffer only on
    // the first hit; for example, a{b becomes a%7Bb.
    for (int i = 0 ; i < l; i++) {
      if (-1 != unsafeCharString.indexOf(uri.charAt(i))) {
        if (null == sb) {
          sb = new StringBuffer(l + 2) ;
        }
        sb.append(uri.substring(sectionStart, i)) ;
        appendEscapedChar(sb, uri.charAt(i)) ;
        sectionStart = i + 1 ;
      }
    }
    if (null == sb) return uri ;
    sb.append(uri.substring(sectionStart, l)) ;
    return sb.toString() ;
  }

  private static void appendEscapedChar(StringBuffer sb, char ch) {
    char[] nibble = new char[5] ;
    int nibbleCounter = 4 ;
    int chint = (int) ch ;
    do {
      int nb = chint & 0xF ;
      // Hex digits fill the array from the right, using uppercase letters for 10 to 15; five slots
      // fit four digits plus the percent sign.
      nibble[nibbleCounter--] = (char) (nb - 10 < 0 ? 48 + nb : (nb - 10) + 65) ;
      chint = chint >>> 4 ;
    } while (0 != chint) ;
    // No zero padding is added: '%' (37) yields the digits 5 then 2, giving %25.
    nibble[nibbleCounter] = '%' ;
    sb.append(nibble, nibbleCounter, nibble.length - nibbleCounter) ;
  }

  public NameMangler(Map namespaceMap, Set visitedComponents, MutableComponentFactory componentFactory) {
    this.namespaceMap = namespaceMap;
    this.componentFactory = componentFactory;
    this.visitedComponents = visitedComponents;
  }
}
