/*
 * Collects character content, either plain strings or typed values, in arrival order and later
 * replays it as text events to a content handler. Each add stores the item, records its kind and
 * updates the all-whitespace flag. A summary state lets replay pick a single cast for the whole
 * loop when only one kind was added. Replay empties the buffer afterwards, so it can be filled
 * again.
 */
package com.tibco.xml.serialization;

import com.tibco.util.coll.IntList;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.util.XmlWhitespaceRecognizer;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * Fast buffering of output events.
 * 
 */

final class ContentBuffer {
    
    /**
     * Parallel to kinds: entry i of kinds tells whether item i is a String or an XmlTypedValue.
     */
    private final ArrayList items = new ArrayList() ;
    private final IntList kinds = new IntList() ;
    /**
     * NONE while empty, STRING or TYPED while only that kind was added, MIXED once both were; it
     * only moves forward until clear.
     */
    private int state = STATE_NONE ;
    
    /**
     * True for an empty buffer; the first non-whitespace item clears it until clear is called.
     */
    private boolean allWhitespace = true ;
    
    private static final int STATE_NONE = 0 ;
    /**
     * These values serve both as buffer states and as the per-item kind codes stored in kinds.
     */
    private static final int STATE_MIXED = STATE_NONE + 1 ;
    private static final int STATE_STRING = STATE_MIXED + 1 ;
    private static final int STATE_TYPED = STATE_STRING + 1 ;
    
    public ContentBuffer() {
    }
    
    public void clear() {
        items.clear() ;
        kinds.clear() ;
        allWhitespace = true ;
        state = STATE_NONE ;
    }

    public boolean isEmpty() {
        return items.isEmpty() ;
    }
    
    public boolean isAllWhitespace() {
        return allWhitespace ;
    }

    public void add(XmlTypedValue value) {
        items.add(value) ;
        if(allWhitespace && ! value.isWhitespace()) {
            allWhitespace = false ;
        }
        kinds.add(STATE_TYPED) ;
        if(state == STATE_NONE) {
            state = STATE_TYPED ;
        }else if(state == STATE_STRING){
            state = STATE_MIXED ;
        }
    }

    public void add(String value) {
        items.add(value) ;
        if(allWhitespace && ! XmlWhitespaceRecognizer.isWhiteSpace(value)) {
            allWhitespace = false ;
        }
        kinds.add(STATE_STRING) ;
        if(state == STATE_NONE) {
            state = STATE_STRING ;
        }else if(state == STATE_TYPED){
            state = STATE_MIXED ;
        }
    }
    
    public void replay(XmlContentHandler to) throws SAXException {

        final int size = items.size() ;
        if(size == 0) {
            return ;
        }
        
        // Only a mixed buffer needs the per-item kind check; the uniform branches cast every item
        // the same way.
        if(state == STATE_MIXED) {
            for(int i=0;i<size;i++) {
                Object value = items.get(i) ;
                if(kinds.get(i) == STATE_TYPED) {
                    to.text((XmlTypedValue)value,false);
                }else{
                    to.text((String)value,false);
                }
            }
        }else if(state == STATE_TYPED) {
            for(int i=0;i<size;i++) {
                to.text((XmlTypedValue)items.get(i),false);
            }
        }else{  // STATE_STRING
            for(int i=0;i<size;i++) {
                to.text((String)items.get(i),false);
            }
        }
        clear() ;
    }

}
