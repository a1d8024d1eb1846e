package com.tibco.xml.util;

import com.tibco.util.Debug;
import com.tibco.util.StringUtilities;

import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * here was the idea, to support handlers from parsers of different flavours that generate SAX events.
 * Use this class to wrap a SaxSink such that the SaxSink "thinks" it is receiving SaxEvents
 *
 *
 */
public class SAX2SaxSink extends HandlerBase {

    /**
     * These four stacks hold one entry per open element and are pushed and popped together. The
     * sink entry stays null until the element has been appended to its parent.
     */
    Stack sinkStack; // a stack of SaxSink's
    Stack attsStack; // a stack of Atts
    Stack childFlagStack; //said to be empty until found guilty ..
    Stack nameStack;
    SaxSink outputSink;
    StringBuffer textBuffer;
    /**
     * Counts open elements. It exceeds the sink stack depth only after an element was dropped for
     * lack of a parent sink, and events nested in that element are then ignored.
     */
    int skipDepth; //the depth at which we started skipping ...

    //should we support recording of mixed content?
    //a lot of xml contains the flyweight of a \n between each
    //element in ms  stylee, if this is the case, mixed support should be set to false
    //else, not all elements get properly tokenized.
    protected boolean supportMixed = true;

    //ok, inneffecient, but that's why we are making it an option
    //should we copy atts? this is required if they are going to be used
    //in another context where they may be recycled. If not, and we are just re-using them
    //then this is ok.
    protected boolean copyAtts = true;

    public SAX2SaxSink(SaxSink outputSink) {
        this.outputSink = outputSink;
    }

    public void setMixedSupport(boolean mixedSupport) {
        this.supportMixed = mixedSupport;
    }

    /**
     * True copies each start tag's attribute list; false keeps the parser's own list.
     */
    public void setMutableAttsSupport(boolean immutableAtts) {
        this.copyAtts = immutableAtts;
    }
    /**
     * All state is created here, so startDocument must come before any element event.
     */
    public void startDocument() throws SAXException {
        sinkStack = new Stack();
        attsStack  = new Stack();
        childFlagStack = new Stack();
        nameStack  = new Stack();
        textBuffer = new StringBuffer();
    }

    public void startElement(String name, AttributeList atts) throws SAXException {
        if (skipDepth++ > sinkStack.size()) {
            return;
        }
        try {
            // An element is appended to its parent only once it is known whether it has children.
            // A starting child settles this for its parent.
            if (!sinkStack.isEmpty()) { //if there is something on the stack
                //pop off childFlagStack, push false
                childFlagStack.pop();
                childFlagStack.push(Boolean.FALSE);
                SaxSink sink = (SaxSink)sinkStack.pop();
                SaxSink parentSink = (sinkStack.isEmpty()) ? outputSink : (SaxSink)sinkStack.peek();
                if (parentSink == null) {
                    return;
                }
                // The parent is appended now with no text, since its content is elements. Its
                // attributes come from the saved list.
                if (sink == null) {
                    //then we are at the start of a new element
                    String pname = (String)nameStack.peek();
                    AttributeList patts = (AttributeList)attsStack.peek(); //are you sure ...
                    int natts = patts.getLength();
                    sink = parentSink.appendElement(pname, null, (natts > 0));
                    if (sink != null) {
                        for (int i = 0; i < natts; i++) {
                            sink.appendAttribute(patts.getName(i), patts.getValue(i));
                        }
                    }
                }
                sinkStack.push(sink);
                // Text seen before this child is mixed content of the parent. Whitespace-only text
                // is dropped, and the buffer is reset so the text does not reach the child.
                String text = textBuffer.toString();
                if (sink != null && supportMixed && text.length() > 0 && (!StringUtilities.isWhitespace(text))) {
                    sink.appendMixedText(text);
                }
                textBuffer = new StringBuffer(); //TBD: pass in the data??
            }
        } catch (ContentException xe) {
            xe.printStackTrace();
            throw new SAXException(xe);
        }
        // TRUE means no child seen yet; a null sink means not yet appended.
        attsStack.push(copyAttributes(atts));
        nameStack.push(name);
        childFlagStack.push(Boolean.TRUE);
        sinkStack.push(null);
    }

    public void endElement(String name) throws SAXException {
        if (skipDepth-- > sinkStack.size()) {
            return;
        }
        AttributeList atts = (AttributeList)attsStack.pop();
        nameStack.pop();
        //pop off childFlagStack, if false, then we know there were children
        boolean empty = ((Boolean)childFlagStack.pop()).booleanValue();
        //pop off sinkStack
        SaxSink sink = (SaxSink)sinkStack.pop();

        SaxSink parentSink = (sinkStack.isEmpty())?outputSink:(SaxSink)sinkStack.peek();
        //no parent sink, nothing to append to
        if (parentSink == null) {
            return;
        }
        try {

            // A leaf is appended only at its end tag, with its collected text as its value, and is
            // closed at once. Its text is passed even when mixed support is off.
            if (empty) {
                //no children: append the element with its attributes and text
                int natts = atts.getLength();

                String text = textBuffer.toString();
                SaxSink sink2 = parentSink.appendElement(name, text, (natts > 0));
                if (sink2 != null) {
                    for (int i = 0; i < natts; i++) {
                        sink2.appendAttribute(atts.getName(i), atts.getValue(i));
                    }
                    sink2.endElement(name, text);
                }
                textBuffer = new StringBuffer(); //TBD: pass in the data??
            } else {
                // This element was appended when its first child started. Text after the last
                // child is passed as mixed text.
                String text = textBuffer.toString();
                if (sink != null && supportMixed && text.length() > 0 && (!StringUtilities.isWhitespace(text))) {
                    sink.appendMixedText(text);
                }
                textBuffer = new StringBuffer(); //TBD: pass in the data??
            }

        } catch (ContentException xe) {
            xe.printStackTrace();
            throw new SAXException(xe);
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        //collect the text until the next element event
        textBuffer.append(ch, start, length);
    }

    /**
     * SAX1 guarantees an AttributeList only during its startElement call. This one is read later,
     * at the first child's start or at the end tag.
     */
    AttributeList copyAttributes(final AttributeList atts) {
        if (!copyAtts) {
            return atts;
        }
        return new AttributeList() {
           //save a bit, we store name, type, value
           //so that its just 1 array
           String[] attributeData;
           {
               //rekkon we have a name, type and value.
               attributeData = new String[atts.getLength() * 3];
               // Three slots per attribute: name, type, value. Attribute i starts at 3*i, so
               // attribute 2 uses slots 6 to 8.
               int ix = 0;
               for (int i = 0; i < atts.getLength(); i++) {
                   attributeData[ix++] = atts.getName(i);
                   attributeData[ix++] = atts.getType(i);
                   attributeData[ix++] = atts.getValue(i);
               }
           }

           public int getLength() {
               return attributeData.length / 3;
           }

           public String getName(int ix) {
               return attributeData[ix * 3];
           }

           public String getType(int ix) {
               return attributeData[ix * 3 + 1];
           }

           public String getValue(int ix) {
               return attributeData[ix * 3 + 2];
           }

           public String getType(String name) {
               Debug.assertTrue(false, "never used...");
               return null;
           }

           public String getValue(String name) {
               Debug.assertTrue(false, "never used...");
               return null;
           }
       };
    }

}
