/*
 * Keeps the namespace mappings currently in scope as two parallel lists, newest first, so they can
 * be replayed at the start and end of a fragment.
 */
package com.tibco.xml.runtime.channel;

import com.tibco.util.coll.StackLight;

import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * PrefixStack
 */
class PrefixStack {
  /**
   * prefixes and uris always have the same length, because push and pop change both lists
   * together.
   */
  private LinkedList prefixes = new LinkedList();
  private LinkedList uris = new LinkedList();

  public void push(String prefix, String uri) {
    prefixes.addFirst(prefix);
    uris.addFirst(uri);
  }

  public void pop(String prefix) {
    // Removes the newest pair, so pops must come in the reverse order of pushes.
    prefixes.removeFirst();
    uris.removeFirst();
  }

  // Replays the stored mappings in the order they were declared.
  public void emitStartMappings(ContentHandler handler) throws SAXException {
    StackLight prefixStack = new StackLight();
    StackLight uriStack = new StackLight();

    // Example: pushing a and then b leaves the lists as b, a; the stack receives b and then a, and
    // pops a first.
    Iterator prefixIter = prefixes.iterator();
    Iterator uriIter = uris.iterator();
    while (prefixIter.hasNext()) {
      prefixStack.push(prefixIter.next());
      uriStack.push(uriIter.next());
    }

    while (!prefixStack.empty()) {
      handler.startPrefixMapping((String)prefixStack.pop(), (String)uriStack.pop());
    }
  }

  public void emitEndMappings(ContentHandler handler) throws SAXException {
    // Ends mappings newest first. Example: after pushing a and then b, b ends before a.
    Iterator prefixIter = prefixes.iterator();
    while (prefixIter.hasNext()) {
      String prefix = (String) prefixIter.next();

      handler.endPrefixMapping(prefix);
    }
  }
}
