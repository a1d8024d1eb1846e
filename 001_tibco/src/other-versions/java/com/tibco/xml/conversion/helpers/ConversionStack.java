package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * ConversionStack holds the stack of frames from the conversion process.
 */
public class ConversionStack {
    /**
     * Frame saved the first time pop empties the stack. Later pushes onto an empty stack restore
     * it.
     */
    private CursorFrame rootNode = null;
    private final LinkedList stack = new LinkedList();

    /*
     * Return true if the stack is empty
     */
    public boolean isEmpty() {
        return stack.isEmpty();
    }

    /*
     * Push a new frame onto the stack
     */
    public void push(CursorFrame frm, boolean doReadValue) throws ConversionException {
        
        //Cope with initial empty stack and a root node to deal with
        if (stack.isEmpty()) {
            // On an empty stack the saved root takes precedence and frm is discarded. The first
            // frame is never checked for circular references. Example: push A, pop, then push B
            // leaves only A on the stack.
            if (rootNode!=null) {
                stack.addFirst(rootNode);
            }
            else {
                stack.addFirst(frm);
            }
            return;
        }
        
        //Cope with other stacks
        stack.addFirst(frm);

        //For frames of kind 1, check for circular reference
        if (frm.kind==1) {
            // Attributes are read before the exhausted test and the value comparison.
            if (doReadValue) {
                frm.getAttributes();
            }
            if (frm.isExhausted()==false) {
                // The new frame is first in the list, so the loop skips it and compares only older
                // frames.
                boolean ignoreNext = false;
                Iterator stackIt = stack.iterator();
                while (stackIt.hasNext()) {
                    CursorFrame e = (CursorFrame) stackIt.next();
                    //Ignore the first node (which is the node just pushed)
                    if (ignoreNext==false) {
                        ignoreNext = true;
                        continue;
                    }
                    //Check for duplicates
                    if (e.getValue()==frm.getValue()) {
                        // Values are compared by identity, not equals. The new frame stays on the
                        // stack when this throws.
                        throw new RuntimeException("Illegal circular reference: (object type = "+frm.getValue().getClass().getName()+": value = "+ frm.getValue() +") -- use an ID and IDREF instead.");
                    }
                }
            }
        }
    }

    /*
     * Pop a frame off the stack
     */
    public CursorFrame pop() {
        CursorFrame frm;
        //Remove the first element in the stack
        frm = (CursorFrame) stack.removeFirst();
        // If its empty then store this root node away for later recovery
        if (stack.isEmpty() && rootNode==null) {
            // Only the first frame to empty the stack becomes the root; later pops never replace
            // it. removeFirst throws NoSuchElementException on an empty stack.
            rootNode = frm;
        }
        return frm;
    }

    /*
     * Look at the first frame on the stack
     */
    public CursorFrame peek() {
        CursorFrame frm;
        // Throws NoSuchElementException when the stack is empty.
        frm = (CursorFrame) stack.getFirst();
        return frm;
    }

    /*
     * Get the size of the stack
     */
    public int size() {
        return stack.size();
    }

    /*
     * Search the stack for a specified node. Returns true if node is found.
     */
    public boolean containsNode(Object typename, Object value, short kind) {
        boolean found = false;
        
        //Iterate through the stack
        Iterator stackIt = stack.iterator();
        while (found == false && stackIt.hasNext()) {
            CursorFrame e = (CursorFrame) stackIt.next();
            //Check for matches
            if (e.kind == kind && e.getValue()==value) {
                // A match needs the same kind and the identical value object.
                found = true;
            }
        }
        return found;
    }

    /*
     * Copy this stack
     */
    public ConversionStack copy() {
        ConversionStack newStack = new ConversionStack();
        
        //Iterate through the stack
        Iterator stackIt = stack.iterator();
        while (stackIt.hasNext()) {
            CursorFrame e = (CursorFrame) stackIt.next();
            // Frames are cloned and kept in top-first order. The saved root is not copied.
            newStack.stack.addLast(e.clone());
        }
        
        return newStack;
    }

    public CursorFrame peekSecond() {
        CursorFrame frm = null;
        // Returns null with fewer than two frames. Index 1 is the frame just under the top.
        if (stack.size()<=1) {
            return frm;
        }
        frm = (CursorFrame) stack.get(1);
        return frm;
    }
    
    public void clear()
    {
        // The saved root survives clear, so the next push onto the empty stack restores it.
        stack.clear();
    }
}
