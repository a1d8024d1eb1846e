package com.tibco.xml.util;

import com.tibco.util.Debug;
import com.tibco.util.StringUtilities;

import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * An adapter to convert SAX calls to a SaxSink.
 *
 */
public class SAX2SaxSink extends HandlerBase {
    /**
     * The four stacks move in step, one entry per tracked open element. A sinkStack entry stays
     * null until its element is created in the parent sink, and a childFlagStack entry stays TRUE
     * until a child element starts.
     */
    Stack sinkStack;
    Stack attributeStack;
    Stack childFlagStack;
    Stack nameStack;
    SaxSink sink;
    StringBuffer textBuffer;
    /**
     * Counts every open element, tracked or not. Starts and ends that arrive while it exceeds the
     * sinkStack size are ignored, which drops the subtree below a null parent sink.
     */
    int depth;
    /**
     * Should we copy the mutable attributes so the underlying data can be
     * mutated from within the call-back but before the next call-back.
     */
    protected boolean copyAtts = true;

    /**
     * Should we support mixed content?
     */
    protected boolean supportMixed = true;

    public SAX2SaxSink(SaxSink sink) {
        this.sink = sink;
    }

    /**
     * Set flag to indicate if mixed content should be supported.
     */
    public void setMixedSupport(boolean supportMixed) {
        this.supportMixed = supportMixed;
    }

    /**
     * Set flag to indicate if mutable attributes should be supported.
     */
    public void setMutableAttsSupport(boolean copyAtts) {
        this.copyAtts = copyAtts;
    }

    /**
     * Reset the stacks and the text buffer.
     */
    @Override
        public void startDocument() throws SAXException {
        // The stacks and buffer are created only here, so startDocument must come before any other
        // call-back.
        sinkStack = new Stack();
        attributeStack = new Stack();
        childFlagStack = new Stack();
        nameStack = new Stack();
        textBuffer = new StringBuffer();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.HandlerBase#startElement(java.lang.String, org.xml.sax.AttributeList)
     */
    @Override
        public void startElement(String name, AttributeList atts)
    throws SAXException {
        if (depth++ > sinkStack.size()) {
            return;
        }

        try {
            //If parent is still being made fill attributes and name in parent
            if (!sinkStack.isEmpty()) {
                boolean firstChild = ((Boolean)childFlagStack.pop()).booleanValue();
                childFlagStack.push(Boolean.FALSE);
                //Get the parent sink object
                SaxSink sink = (SaxSink)sinkStack.pop();
                SaxSink parentSink =
                    sinkStack.isEmpty()
                    ? this.sink
                            : (SaxSink)sinkStack.peek();
                if (parentSink == null) {
                    sinkStack.push(sink);
                    return;
                }
                // Elements are created lazily: a parent is appended to its own parent, with null
                // text, only when its first child starts. Its attributes come from the copy saved
                // at its start.
                if (sink == null && firstChild) {
                    //Create a new parent
                    String parentName = (String)nameStack.peek();
                    AttributeList parentAtts = (AttributeList)attributeStack.peek();
                    int j = parentAtts.getLength();
                    sink = parentSink.appendElement(
                            parentName,
                            null,
                            j > 0 ? true : false);
                    if (sink != null) {
                        //Add attributes
                        for (int i = 0; i < j; i++) {
                            String attName = parentAtts.getName(i);
                            String attValue = parentAtts.getValue(i);
                            sink.appendAttribute(attName,attValue);
                        }
                    }

                }
                sinkStack.push(sink);

                //Flush buffered mixed content
                String text = textBuffer.toString();
                // Text seen before this child goes to the parent as mixed text. It is discarded
                // instead when mixed support is off or the text is all whitespace.
                if (sink != null && supportMixed && text.length() > 0 && !StringUtilities.isWhitespace(text)) {
                    sink.appendMixedText(text);
                }
                textBuffer =new StringBuffer();
            }
        } catch (ContentException e) {
            e.printStackTrace();
            // Wrapped so that the failure reaches the parser as a SAXException.
            throw new SAXException(e);
        }

        // Attributes are kept for later, since an element is only created when its first child
        // starts or when it ends.
        attributeStack.push(copyAttributes(atts));
        nameStack.push(name);
        childFlagStack.push(Boolean.TRUE);
        sinkStack.push(null);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.HandlerBase#endElement(java.lang.String)
     */
    @Override
        public void endElement(String name) throws SAXException {
        if (depth-- > sinkStack.size()) {
            return;
        }
        AttributeList atts =(AttributeList)attributeStack.pop();
        nameStack.pop(); //We already know it
        boolean hasChild = ((Boolean)childFlagStack.pop()).booleanValue();
        SaxSink sink = (SaxSink)sinkStack.pop();
        SaxSink parent =
            sinkStack.isEmpty()
            ? this.sink
                    : (SaxSink)sinkStack.peek();
        if (parent == null) {
            return;
        }
        try {
            // TRUE means no child element started, so the element is created here as a leaf
            // holding all its buffered text.
            if (hasChild) {
                int j = atts.getLength();
                String text = textBuffer.toString();
                sink = parent.appendElement(name,text, j > 0 ? true : false);
                if (sink != null) {
                    //Add attributes
                    for (int i = 0; i < j; i++) {
                        String attName = atts.getName(i);
                        String attValue = atts.getValue(i);
                        sink.appendAttribute(attName,attValue);
                    }
                    sink.endElement(name, text);
                }
                textBuffer =new StringBuffer();
            } else {
                //Flush mixed content as the parent is finished.
                String text = textBuffer.toString();
                if (sink != null && supportMixed && text.length() > 0 && !StringUtilities.isWhitespace(text)) {
                    sink.appendMixedText(text);
                }
                textBuffer =new StringBuffer();
            }
        } catch (ContentException e) {
            e.printStackTrace();
            throw new SAXException(e);
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.HandlerBase#characters(char, int, int)
     */
    @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
        // Text can arrive in several chunks, so it is buffered until the next start or end.
        textBuffer.append(ch,start,length);
    }

    /**
     * Copy a list of attributes so they can be mutated on the next call-back.
     *
     * @param atts
     * @return the copy, or atts itself when copying is switched off.
     */
    AttributeList copyAttributes(AttributeList atts) {
        // Without copying, the caller's list itself is stored, yet SAX only guarantees it during
        // the startElement call.
        if (!copyAtts) {
            return atts;
        }
        final AttributeList finalAtts = atts;

        return new AttributeList() {

            String[] entries;

            {
                // Entries are flattened into triples of name, type and value: two attributes take
                // six slots, and the value of attribute 1 is at 1*3+2 = 5.
                entries = new String[finalAtts.getLength() * 3];
                int j = 0;
                for (int i = 0; i < finalAtts.getLength(); i ++ ) {
                    entries[j++] = finalAtts.getName(i);
                    entries[j++] = finalAtts.getType(i);
                    entries[j++] = finalAtts.getValue(i);
                }
            }

            /* (non-Javadoc)
             * @see org.xml.sax.AttributeList#getLength()
             */
            @Override
                public int getLength() {
                return entries.length / 3;
            }

            /* (non-Javadoc)
             * @see org.xml.sax.AttributeList#getName(int)
             */
            @Override
                public String getName(int i) {
                return entries[i * 3];
            }

            /* (non-Javadoc)
             * @see org.xml.sax.AttributeList#getType(int)
             */
            @Override
                public String getType(int i) {
                return entries[i * 3 + 1];
            }

            /* (non-Javadoc)
             * @see org.xml.sax.AttributeList#getValue(int)
             */
            @Override
                public String getValue(int i) {
                return entries[i * 3 + 2];
            }

            /* (non-Javadoc)
             * @see org.xml.sax.AttributeList#getType(java.lang.String)
             */
            @Override
                public String getType(String arg0) {
                // Lookup by name is not supported; this class reads attributes only by index.
                Debug.assertTrue(false,"never used...");
                return null;
            }

            /* (non-Javadoc)
             * @see org.xml.sax.AttributeList#getValue(java.lang.String)
             */
            @Override
                public String getValue(String arg0) {
                Debug.assertTrue(false,"never used...");
                return null;
            }
        };
    }
};
