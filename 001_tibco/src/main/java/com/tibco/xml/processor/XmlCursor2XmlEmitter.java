/*
 * Replays the element at an XmlCursor position, and its whole subtree, as calls on an XmlEmitter.
 * emit first declares namespaces, then opens the element, writes attributes and children, and
 * closes it; child elements recurse through emit. Every loop moves the cursor into namespaces,
 * attributes or children and then back with moveToParent, so each method ends on the element where
 * it started. Declarations come before openElement so that the emitter can resolve the element's
 * and attributes' prefixes.
 */
package com.tibco.xml.processor;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;

public class XmlCursor2XmlEmitter {
    
    /**
     * Order matters: namespaces must be declared on the emitter before the element is opened.
     */
    public static void emit(XmlCursor cursor, XmlEmitter emitter) {
        emitNamespaces(cursor, emitter);
        emitter.openElement(cursor.getName());
        emitContent(cursor, emitter);
        emitter.closeElement();
    }
    /**
     * Emits the element's own declarations, then adds any namespace its name or attributes use
     * that the emitter cannot yet map to a prefix.
     */
    public static void emitNamespaces(XmlCursor cursor, XmlEmitter emitter) {
        // emit the local ns declarations:
        if (cursor.moveToFirstNamespace()) {
             do {
                 emitter.declareNamespace(
                         cursor.getStringValue(), // nsuri
                         cursor.getName().getLocalName() // prefix
                         );
                 
             } while (cursor.moveToNextNamespace());
             // Returns the cursor from its last namespace node to the element.
             cursor.moveToParent();
        }
        
        // ensure any namespaces not declared on this element are declared
        // as required by the element's namespaceURI...
        declareNamespaceIfMissing(cursor, cursor.getName().getNamespaceURI(), emitter);
        
        // Attributes can be in namespaces the element's own name does not use, so each one is
        // checked as well.
        if (cursor.moveToFirstAttribute())
        {
            do {
                // ensure any namespaces not declared on this element are declared
                declareNamespaceIfMissing(cursor, cursor.getName().getNamespaceURI(), emitter);
          } while (cursor.moveToNextAttribute());
          cursor.moveToParent();
        }
    }
    
    /**
     * Ensure any namespaces not declared on this element are declared
     */
    private static void declareNamespaceIfMissing(
        XmlCursor cursor, String nsuri, XmlEmitter emitter) 
    {
        // A null namespace needs no declaration.
        if (nsuri != null) {
            boolean nsmissing = false;
            try {
                // The returned prefix is discarded; the call only tests whether the emitter
                // already knows the namespace, through the exception.
                emitter.getPrefixForNamespaceURI(nsuri);
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                nsmissing = true;
            }
            if (nsmissing) {
                // does cursor have this namespace:
                String prefix = null;
                try {
                    // Takes the prefix from the cursor's in-scope bindings; if the cursor has
                    // none, the namespace is declared with a null prefix.
                    prefix = cursor.getPrefixForNamespaceURI(nsuri);
                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ignore) {
                    // default prefix is null
                }
                // declare it:
                emitter.declareNamespace(nsuri, prefix);
            }
        }
    }
   
    /**
     * Attributes are written before children and the cursor is left on the element.
     */
    public static void emitContent(XmlCursor cursor, XmlEmitter emitter) {
        // emit attributes
        if (cursor.moveToFirstAttribute())
        {
            do {
                emitter.attribute(
                        cursor.getName(),
                        cursor.getStringValue()
                        );
          } while (cursor.moveToNextAttribute());
          cursor.moveToParent();
        }
        
        if (cursor.moveToFirstChild()) {
            do {
                final int nodeType = cursor.getNodeType();
                switch (nodeType) {
                    case 1: // element
                        // Recursing through emit lets each nested element declare its own
                        // namespaces.
                        emit(cursor, emitter);
                        break;
                        
                    case 3 : // text
                        emitter.text(cursor.getStringValue());
                        break;
                    
                    case 5 : // entity
                        // The entity name is rebuilt as a reference and sent as text; for the name
                        // "lt" the text is "&lt;".
                        emitter.text("&" + cursor.getStringValue() + ";");
                        break;
                        
                    case 7 : // processing instruction
                        emitter.pi(cursor.getName().getLocalName(), cursor.getStringValue());
                        break;
                    
                    case 4 : // CDATA
                        emitter.cdata(cursor.getStringValue());
                        break;
                    
                    case 8 : // comment
                        emitter.comment(cursor.getStringValue());
                        break;
                    // Node types other than the six listed are not emitted.
                    default:
                        // ignore
                        break;
                }
            } while (cursor.moveToFollowingSibling());
            // Returns the cursor from the last child to the element.
            cursor.moveToParent();
        }
    }
    
}
