/*
 * Ordered list of template-body nodes backed by a LinkedList. The index and element methods
 * delegate directly, so positions, duplicates, nulls and IndexOutOfBoundsException follow
 * LinkedList rules. normalizeBodies replaces the contents with the result of
 * TmNormalSupport.normalize on the current snapshot. Let, Message and LiteralResultElement each
 * keep one of these for their children.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyIterator;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNormalSupport;

import java.util.LinkedList;

final public class TemplateBodyList implements TmInsideTemplateBodyList {
    private final LinkedList bodies = new LinkedList();

    /**
     * @see TmInsideTemplateBodyList#clear()
     */
    public void clear() {
        bodies.clear();
    }

    /**
     * @see TmInsideTemplateBodyList#size()
     */
    public int size() {
        return bodies.size();
    }

    /**
     * @see TmInsideTemplateBodyList#isEmpty()
     */
    public boolean isEmpty() {
        return bodies.isEmpty();
    }

    /**
     * @see TmInsideTemplateBodyList#contains(TmInsideTemplateBody)
     */
    public boolean contains( TmInsideTemplateBody o ) {
        return bodies.contains( o );
    }

    /**
     * @see TmInsideTemplateBodyList#toArray()
     */
    public TmInsideTemplateBody[] toArray() {
        // Builds a new array of exactly the list's size on every call, so changing the array does
        // not change the list.
        return (TmInsideTemplateBody[]) bodies.toArray( new TmInsideTemplateBody[bodies.size()] );
    }

    /**
     * @see TmInsideTemplateBodyList#add(TmInsideTemplateBody)
     */
    public boolean add( TmInsideTemplateBody e ) {
        return bodies.add( e );
    }

    /**
     * @see TmInsideTemplateBodyList#remove(TmInsideTemplateBody)
     */
    public boolean remove( TmInsideTemplateBody o ) {
        return bodies.remove( o );
    }

    /**
     * @see TmInsideTemplateBodyList#iterator()
     */
    public TmInsideTemplateBodyIterator iterator() {
        return new TemplateBodyIterator( bodies.iterator() );
    }

    /**
     * @see TmInsideTemplateBodyList#indexOf(TmInsideTemplateBody)
     */
    public int indexOf( TmInsideTemplateBody o ) {
        return bodies.indexOf( o );
    }

    /**
     * @see TmInsideTemplateBodyList#set(int, TmInsideTemplateBody)
     */
    public TmInsideTemplateBody set( int pos, TmInsideTemplateBody o ) {
        // Returns the node that was at pos before the replacement.
        return (TmInsideTemplateBody) bodies.set( pos, o );
    }

    /**
     * @see TmInsideTemplateBodyList#get(int)
     */
    public TmInsideTemplateBody get( int pos ) {
        return (TmInsideTemplateBody) bodies.get( pos );
    }

    /**
     * @see TmInsideTemplateBodyList#add(int, TmInsideTemplateBody)
     */
    public void add( int pos, TmInsideTemplateBody o ) {
        bodies.add( pos, o );
    }

    /**
     * @see TmInsideTemplateBodyList#remove(int)
     */
    public TmInsideTemplateBody remove( int pos ) {
        return (TmInsideTemplateBody) bodies.remove( pos );
    }

    /**
     * The local array shadows the field, so the field is reached through this.bodies below.
     */
    public void normalizeBodies() {
        TmInsideTemplateBody[] bodies;
        // The snapshot is taken before clearing, so normalization sees the old contents. Example:
        // three bodies normalized into two leave size() at 2, in the returned order.
        bodies = TmNormalSupport.normalize( toArray() );
        this.bodies.clear();
        for ( int i = 0; i < bodies.length; i++ ) {
            this.bodies.addLast( bodies[i] );
        }
    }

    public void emitBodies( XmlContentHandler ch ) {
        TmInsideTemplateBodyIterator itor = iterator();
        while ( itor.hasNext() ) {
            // bodies are skipped; their content is not written
            itor.next();
        }
    }
}
