/*
 * Stack built on ArrayList with the top at the end of the list. pop and peek return null on an
 * empty stack instead of throwing. A null element is therefore indistinguishable from empty.
 */
package com.tibco.xml.xmodel.schema;

import java.util.ArrayList;
import java.util.List;

public class MyStack <E>
    extends ArrayList<E>
{
    public MyStack() {
    }
    
    public MyStack(E item) {
        this.push(item);
    }
    
    public E push(E item){
        add(item);
        return item;
    }
    public E pop(){
        int len = size();
        int idx = len - 1;
        if(idx < 0)
            return null;
        E item = get(idx);
        remove(idx);
        return item;
    }
    public E peek(){
        int idx = size() - 1;
        if (idx < 0)
            return null;
        return get(idx);
    }
    
    /**
     * Pushes from last to first so that items[0] ends up on top. Pushing [a,b,c] and then popping
     * three times yields a, b, c.
     */
    public void push(E[] items) {
        int length = items.length;
        for (int i = length - 1; i >= 0; i--) {
            push(items[i]);
        }
    }
    
    /**
     * Same reversed order as the array version, so the list's first element ends up on top.
     */
    public void push(List<? extends E> items) {
        int length = items.size();
        for (int i = length - 1; i >= 0; i--) {
            push(items.get(i));
        }
    }

}
