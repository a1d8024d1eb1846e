package com.tibco.xml.runtime.processor;

import com.tibco.util.coll.StackLight;

import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * A stack of prefix / namespace mappings.
 */
class NamespaceStack {
    /**
     * Pushes a prefix mapping.
     */
    public void push(String prefix, String namespace) {
        // Both lists keep the newest mapping at the head and always grow and shrink together.
        // Position i in one list pairs with position i in the other.
        prefixes.addFirst(prefix);
        uris.addFirst(namespace);
    }

    /**
     * Pops the most recent prefix mapping.
     */
    public void pop(String namespace) {
        // The argument is not used. The newest mapping is removed, and LinkedList throws
        // NoSuchElementException when the stack is empty.
        prefixes.removeFirst();
        uris.removeFirst();
    }

    /**
     * Reports all mappings to the handler, oldest first.
     */
    public void startPrefixMappings(ContentHandler contentHandler) throws SAXException {
        // Copying onto two stacks reverses the newest-first lists, so the handler sees the
        // mappings oldest first.
        StackLight p = new StackLight();
        StackLight n = new StackLight();
        
        Iterator prefixesi = prefixes.iterator();
        Iterator urisi = uris.iterator();
        while (prefixesi.hasNext()) {
            p.push(prefixesi.next());
            n.push(urisi.next());
        }
        while (!p.empty()) {
            contentHandler.startPrefixMapping(
                    (String)p.pop(),
                    (String)n.pop());
        }
    }

    /**
     * Ends all mappings at the handler, newest first.
     */
    public void endPrefixMappings(ContentHandler contentHandler) throws SAXException {
        for (final Iterator i = prefixes.iterator(); i.hasNext();)
            contentHandler.endPrefixMapping((String)i.next());
    }
    
    private LinkedList prefixes = new LinkedList();
    private LinkedList uris = new LinkedList();
}
