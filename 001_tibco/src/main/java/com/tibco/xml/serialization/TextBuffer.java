/*
 * Collects a run of text pieces, plain strings and typed values, in arrival order so they can be
 * replayed later to an XmlContentHandler as text events. Each append records the piece's kind and
 * updates a summary kind and a whitespace-only flag. flush then sends every piece and resets the
 * buffer.
 */
package com.tibco.xml.serialization;

import com.tibco.util.coll.IntList;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.util.XmlWhitespaceRecognizer;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * Buffer to buffer text 'chunks'.
 */
final class TextBuffer {
	
	private final ArrayList items;
	/**
	 * Runs parallel to items: entry i is the kind of items.get(i), and flush reads it only when
	 * the kinds are mixed.
	 */
	private final IntList itemKinds;
	/**
	 * Summary kind: NONE while empty, STRING or TYPED while every item has that kind, and MIXED
	 * once both kinds occur; only clear resets it.
	 */
	private int kind;
	private boolean whitespaceOnly;
	
	private static final int KIND_NONE	 = 0;
	private static final int KIND_MIXED	 = 1;
	private static final int KIND_STRING = 2;
	private static final int KIND_TYPED	 = 3;
	
	
	public TextBuffer() { 
		items = new ArrayList();
		itemKinds = new IntList();
		kind = KIND_NONE;
		whitespaceOnly = true;
	}

	public void clear() { 
		items.clear();
		itemKinds.clear();
		whitespaceOnly = true;
		kind = KIND_NONE;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
	

	public boolean isWhitespace() {
		return whitespaceOnly;
	}
	
	public void append(XmlTypedValue string) {
		items.add(string);
		if (whitespaceOnly && !string.isWhitespace()) {
			whitespaceOnly = false;
		}
		itemKinds.add(KIND_TYPED);
		if (kind==KIND_NONE) {
			kind = KIND_TYPED;
		}
		else {
			if (kind==KIND_STRING) {
				kind = KIND_MIXED; 
			}
		}
	}
	
	public void append(String string) {
		items.add(string);
		if (whitespaceOnly && !XmlWhitespaceRecognizer.isWhiteSpace(string)) {
			whitespaceOnly = false;
		}
		itemKinds.add(KIND_STRING);
		// For example, append("a") sets STRING; a typed value after it turns the summary into
		// MIXED, where it stays.
		if (kind==KIND_NONE) {
			kind = KIND_STRING;
		}
		else {
			if (kind==KIND_TYPED) {
				kind = KIND_MIXED; 
			}
		}
	}
	
    /**
     * Flush text buffer. Generate the text events in the correct order
     * then clear the buffer.
     * @param handler
     * @throws SAXException
     */
    public void flush(XmlContentHandler handler) throws SAXException {
        int n = items.size();
        if (n==0) {
            return;
        }
        // Only the mixed case checks each item's kind; otherwise every item has the summary kind
        // and is cast directly.
        if (kind==KIND_MIXED) {
            for (int i=0; i<n; i++) {
                Object item = items.get(i);
            	if ((itemKinds.get(i)) == KIND_TYPED) {
            		handler.text((XmlTypedValue)item, false);
            	} else {
                	handler.text((String)item, false);
            	}
            }
        }
        else {
            if (kind==KIND_TYPED) {
                for (int i=0; i<n; i++) {
                    handler.text((XmlTypedValue)items.get(i), false);
                }
            } else {
                for (int i=0; i<n; i++) {
                    handler.text((String)items.get(i), false);
                }
            }
        }
        // This is reached only after every event was sent, so if the handler throws, the buffer
        // keeps its contents.
        clear();
    }

}
