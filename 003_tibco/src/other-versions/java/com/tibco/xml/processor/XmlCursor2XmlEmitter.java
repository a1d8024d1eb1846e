/*
 * Replays the subtree under an XmlCursor as calls on an XmlEmitter. For each element, emit first
 * declares its namespaces, then opens the element, emits its attributes and children, and closes
 * it. emit and emitContent call each other to descend into child elements. Each loop that moves
 * the cursor onto namespaces, attributes or children ends with moveToParent, so the caller gets
 * the cursor back on the element it passed in.
 */
package com.tibco.xml.processor;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;

public class XmlCursor2XmlEmitter {
	public static void emit(XmlCursor cursor, XmlEmitter emitter) {
		// Generate namespace declarations
		emitNamespaces(cursor, emitter);
		ExpandedName expandedName = cursor.getName();
		
		emitter.openElement(expandedName);
		emitContent(cursor, emitter);
		emitter.closeElement();
	}
	
	public static void emitNamespaces(XmlCursor cursor, XmlEmitter emitter) {
		if(cursor.moveToFirstNamespace()){
			do {
				// The URI goes first and the prefix second; the prefix is the namespace node's
				// local name.
				emitter.declareNamespace(cursor.getStringValue(), cursor.getName().getLocalName());
			} while(cursor.moveToNextNamespace());
			// Position back on main element
			cursor.moveToParent();
		}
		
		// This runs after the element's explicit declarations, so a URI declared there is already
		// known to the emitter and is not declared again.
		declareNamespaceIfMissing(cursor, cursor.getName().getNamespaceURI(), emitter);
		
		if(cursor.moveToFirstAttribute()){
			do {
				declareNamespaceIfMissing(cursor, cursor.getName().getNamespaceURI(), emitter);
			} while(cursor.moveToNextAttribute());
			cursor.moveToParent();
		}
	}
	
	private static void declareNamespaceIfMissing(XmlCursor cursor, String uri, XmlEmitter emitter) {
		// A null URI means no namespace, so nothing is declared.
		if (uri != null) {
			try {
				emitter.getPrefixForNamespaceURI(uri);
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
				String prefix = null;
				try {
					prefix = cursor.getPrefixForNamespaceURI(uri);
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException nfe) {}
				// If the cursor also has no prefix for the URI, the prefix passed here stays null.
				emitter.declareNamespace(uri, prefix);
			}
		}
	}

	public static void emitContent(XmlCursor cursor, XmlEmitter emitter) {
		// Generate attribute list
		if(cursor.moveToFirstAttribute()) {
		    do {
		        emitter.attribute(cursor.getName(), cursor.getStringValue());
		    } while(cursor.moveToNextAttribute());
		    // Position back on main element
		    cursor.moveToParent();
		}
		
	    // Process all children
	    if(cursor.moveToFirstChild()) {
	        do {
	            int nodeType = cursor.getNodeType();
	            // Any node type not listed below falls through the switch and emits nothing.
	            switch(nodeType) {
	            case 1: // element
	            	emit(cursor, emitter);
	            	
	                break;
	            case 4: // CDATA
	                emitter.cdata(cursor.getStringValue());
	                break;
	            case 3: // text
	                emitter.text(cursor.getStringValue());
	                break;
	            case 5: // entity reference
	                // The reference is passed on unexpanded as text, so the name "amp" gives
	                // "&amp;".
	                emitter.text("&" + cursor.getStringValue() + ";");
	                break;
	            case 7: // processing instruction
	                emitter.pi(cursor.getName().getLocalName(), cursor.getStringValue());
	                break;
	            case 8: // comment
	                emitter.comment(cursor.getStringValue());
	                break;
	            }
	        } while(cursor.moveToFollowingSibling());
	        // Position back on main element
	        cursor.moveToParent();
	    }
	}
}
