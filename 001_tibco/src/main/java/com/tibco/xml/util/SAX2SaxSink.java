package com.tibco.xml.util;

import com.tibco.util.Debug;
import com.tibco.util.StringUtilities;

import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * This class is used with a SAX parser in order to hook a SAX pipeline with a different 
 * pipeline... the idea is to parse and have pipeline "X", then this parser has pipeline 
 * "Y", so instead of copying the tree of "X" into "Y", that way avoiding an extra cost 
 * of copying the nodes (in a read-only xml, say) then you just use a SAX2SaxSink to 
 * link the parsing filling up "Y" object model. You write in one pass (doing a parser pull). 
 *
 * This allows reading into a sax pipeline and writing to a sink pipeline in a single pass.
 * 
 * handles mixed content through SaxSink.appendMixedText()
 * can handle mutable atts - important for source reference pipelines
 * 
 */
public class SAX2SaxSink extends HandlerBase {
    
    // Stacks are used to track element depth and to store partially complete objects
    // while finishing other objects.
    /** Stores the current sinks (in progress as well as finished ones)*/
    Stack sinkStack;
    /** need to keep track of attributes, changed by parser for each element */
    Stack attributeStack;
    /**
     * per element flag, TRUE while the element has not had a child element yet.
     */
    Stack elementFlags;
    /** element name store */
    Stack nameStack;
    /** The default sink*/
    SaxSink rootSink;
    /** buffer for recording current text*/
    StringBuffer textBuffer;
    /** used to keep track of the depth*/
    int depth;

    
    /**
     * if mutable atts are used... this will make a copy before passing the 
     * attlist... turn this on with setMutableAttsSupport()
     */
    protected boolean copyAtts = true;
    /**
     * if mixed text is supported... so that you can tell the pipeline the 
     * text source is mixed. turn on with setMixedSupport()
     */
    protected boolean supportMixed = true;
    
    /**
     * When false, text between child elements is discarded instead of being passed to
     * appendMixedText.
     */
    public void setMixedSupport(boolean b) {
        supportMixed = b;
    }

    /**
     * When false, the parser's AttributeList is stored as passed, which holds only if the parser
     * does not reuse it for later elements.
     */
    public void setMutableAttsSupport(boolean b) {
        copyAtts = b;
    }
    
    /**
     * Create a new element sax sink with the given root sink
     * @param rootSink the target sink
     */
    public SAX2SaxSink (SaxSink rootSink) {
        this.rootSink = rootSink;
    }

    /**
     * The stacks and text buffer exist only after startDocument; element events before it throw
     * NullPointerException.
     */
    public void startDocument() throws SAXException {
        sinkStack = new Stack();
        attributeStack = new Stack();
        elementFlags = new Stack();
        nameStack = new Stack();
        textBuffer = new StringBuffer();
    }    
    
    public void startElement(String name, AttributeList atts) throws SAXException {
        
        // depth counts every open element, and sinkStack has one entry per element being built.
        // After a branch is dropped the stack is shorter, and events are ignored while depth
        // exceeds its size. The increment still happens so end events balance.
        if(depth++ > sinkStack.size()) {
            // already ended this branch...
            return;
        }
        
        SaxSink s;
        
        try {
            if (!sinkStack.isEmpty()) {
                // turn off last element 
                boolean firstChild = ((Boolean)elementFlags.pop()).booleanValue();
                // A child has arrived, so the current element is no longer a leaf and endElement
                // will not create it a second time.
                elementFlags.push(Boolean.FALSE);
                
                // Pop the current parent sink.
                s = (SaxSink) sinkStack.pop();
                
                SaxSink parent;
                
                // The popped sink belongs to the current element; its parent is the next entry
                // down, or rootSink for the document element.
                if (sinkStack.isEmpty()) {
                    parent = rootSink; 
                } else {
                    parent = (SaxSink) sinkStack.peek();
                }
                
                // if no parent sink then this and all children must be ignored.
                if (parent == null) {
                    // The popped sink is not pushed back. The stack stays shorter than depth, and
                    // the whole branch is dropped.
                    attributeStack.pop();
                    nameStack.pop();
                    elementFlags.pop();
                    return;
                }
                
                
                // The current element is created lazily, only when its first child appears, with
                // no text and a flag saying whether attributes follow.
                if (s == null && firstChild) {
                    // Create a new element in the parent with the stored element attributes.
                    String nm;
                    nm = (String) nameStack.peek();

                    // The stored copy is used because atts now belongs to the new child.
                    AttributeList atts2 = (AttributeList)attributeStack.peek();
                    int numAtts = atts2.getLength();
                    
                    // use the peeked name to pass the depth and not a child name
                    s = parent.appendElement(nm, null, (numAtts > 0));
                    
                    if (s != null) {
                        for (int i=0; i<numAtts; ++i) {
                            s.appendAttribute(atts2.getName(i), atts2.getValue(i));
                        }
                    }
                }
                
                // Push the current sink onto the sink stack for reuse if needed.
                sinkStack.push(s);
                
                // set the text now that we have a sink as parent 
                String txt = textBuffer.toString();
                // The buffer holds the current element's text before this child. Whitespace-only
                // runs are dropped.
                if (supportMixed && txt.length() > 0) {
                    if (s != null && !StringUtilities.isWhitespace(txt)) {
                        s.appendMixedText(txt);
                    }
                }
                
                // reset text buffer as we have dumped its contents to some where else...
                textBuffer = new StringBuffer();
            }
        } catch (ContentException ex) {
            // The ContentException is wrapped so the parser sees a SAXException; its stack trace is
            // printed as well.
            ex.printStackTrace();
            throw new SAXException(ex);
        }
        
        // store current atts as parser will try to modify them 
        attributeStack.push(copyAttributes(atts));
        
        // Store the element name on the nameStack for later use
        nameStack.push(name);

        // turn on current element flag
        elementFlags.push(Boolean.TRUE);  
        
        // Push a null SaxSink onto the sinkStack, indicating that a new sink should be
        //   created for the next element event.
        sinkStack.push(null);
    }
    
    public void endElement(String name) throws SAXException {        
        
        // Mirrors the startElement check; ignored end events still decrement depth.
        if(depth-- > sinkStack.size()) {
            // already ended this branch...
            return;
        }
        SaxSink s;
        
        // we already have the stored attributes.
        AttributeList atts = (AttributeList)attributeStack.pop();
        
        // remove stored name 
        nameStack.pop();    
        // get flag then unset, this is so the next endElement will know if the top was reffed or not
        boolean isRef = ((Boolean)elementFlags.pop()).booleanValue();
        
        // Here we actually start to generate SaxSink operations.
        //   First, we need to get ahold of the objects:
        
        // Pop the sink for the current element - we need to do this regardless of whether there are any atts.
        s = (SaxSink)sinkStack.pop();
        
        SaxSink parent;
        
        if (sinkStack.isEmpty()) {
            parent = rootSink; 
        } else {
            parent = (SaxSink)sinkStack.peek();
        }
        // if no parent sink then this and all children must be ignored.
        if (parent == null) {
            return;
        }
        
        try {
            // A leaf is created in one call with its complete text and closed at once. Its text is
            // passed even when empty or whitespace-only.
            if (isRef) {
                // The element had no child elements, so create it now with its text.
                    
                String prevTxt = textBuffer.toString();
                // create ref sink as empty if it has no text
                SaxSink aSink = parent.appendElement(name, prevTxt, (atts.getLength() > 0));
                // always append attributes if a sink was returned
                if (aSink != null) {
                    int numAtts = atts.getLength();
                    for (int i=0; i<numAtts; ++i) {
                        aSink.appendAttribute(atts.getName(i), atts.getValue(i));
                    }
                    aSink.endElement(name, prevTxt);
                }
                
                // reset textBuffer as we have dumped its previous contents 
                textBuffer = new StringBuffer();
            } else {
                // mixed text then set it after adding all the attributes
                String txt = textBuffer.toString();
                // For an element with children, only the text after the last child is left here,
                // and it goes to the element's own sink.
                if (supportMixed && txt.length() > 0) {
                    if (s != null && !StringUtilities.isWhitespace(txt)) {
                        s.appendMixedText(txt);
                    }
                }
                
                // reset textBuffer as we have dumped its contents to some where else...
                textBuffer = new StringBuffer();
            }
        } catch (ContentException ex) {
            ex.printStackTrace();
            throw new SAXException(ex);
        }
    }
    
    /**
     * Text may arrive over several calls and is accumulated until the next element event uses it.
     */
    public void characters(char[] data, int start, int len) throws SAXException {
        textBuffer.append(data, start, len);
    }
    
    //need to save a copy of the attribute values as the parser reuses the same mutable list
    AttributeList copyAttributes(final AttributeList atts) {
        // Without copying, the same list is returned, and a parser reusing it would overwrite the
        // stored attributes.
        if(!copyAtts) return atts;
        return new AttributeList(){
            
            String[] items;
            {
                fill();
                bindTo(SAX2SaxSink.this);
            }
            
            public int getLength() {
                // items holds name, type, value triples, so attribute i starts at index i*3.
                // Example: two attributes use indexes 0 to 5.
                return items.length/3;
            }
            
            public String getName(int i) {
                return items[i*3];
            }
            
            public String getType(int i) {
               return items[i*3+1];
            }
            
            public String getValue(int i) {
                return items[i*3+2];
            }
            
            // The copy supports lookup by index only. Lookup by name asserts and returns null.
            public String getType(String name) {
                //never used!
                Debug.assertTrue(false, "never used...");
                return null;
            }
            
            public String getValue(String name) {
                //never used!
                Debug.assertTrue(false, "never used...");
                return null;
            }
            
            private final void fill() {
                items = new String[atts.getLength()*3];
                for(int i=0,j=0,n=atts.getLength();i<n;i++){
                    items[j++] = atts.getName(i);
                    items[j++] = atts.getType(i);
                    items[j++] = atts.getValue(i);
                }
            }
            
            private final void bindTo(SAX2SaxSink sink) {
            }
            
        };
    }
}
