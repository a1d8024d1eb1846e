package com.tibco.xml.schema;

import java.util.NoSuchElementException;

/**
 * This class is overly specific to the needs of SmVisitor, and should not be
 * re-used unless additional capabilities are needed and a new class created to
 * provide them.<p>
 *
 * This class implements a fifo queue. It differs from the original ADT in
 * that <ul>
 * <li>it is initialized with a minimum capacity rather than an absolute size,
 *     and the capacity may be increased without notice
 * <li>dequeue on an empty queue throws NoSuchElementException; client
 *     classes should check with the size() method first.
 * </ul>
 *
 * This class is not thread-safe. SmVisitorDoubleEndedQueue elements are
 * accessed in FIFO fashion.<p>
 */
final class SmVisitorDoubleEndedQueue {

    /**
     * SmVisitor.Default also starts every traversal with this capacity, and the queue grows from
     * there.
     */
    private static final int defaultCapacity = 32;

    /**
     * The number of elements in the queue.
     */
    private int count;

    /**
     * The index of the element most-recently enqueued.
     */
    private int tail;

    /**
     * The index of the front of the queue.
     */
    private int head;

    /**
     * The elements of the queue.
     */
    private Object[] elements;

    /**
     * Create a new SmVisitorDoubleEndedQueue with settings adequate to store a moderate
     * number of elements.
     */
    SmVisitorDoubleEndedQueue() {
        this(defaultCapacity);
    }

    /**
     * Create an empty Queue, configured with an initial capacity of
     * indicant. A Queue grows as elements are added.
     */
    SmVisitorDoubleEndedQueue(int indicant) {
        // The queue has at least 2 slots, so growing by half always adds a slot: 2 grows to 3.
        if (indicant < 2) {
            indicant = 2;
        }
        elements = new Object[indicant];
        // Head starts mid-array with tail one slot behind it, which is the empty state. With 32
        // slots, head is 16 and tail is 15, and the first enqueue lands in slot 16.
        head = indicant >> 1;
        tail = head - 1;
        count = 0;
    }

    /**
     * @returns the current size of the Queue.
     */
    int size() {
        return count;
    }

    /**
     * Add element to the queue, growing the queue as necessary.
     */
    void enqueue(Object obj) {
        // The queue grows only when full, so enqueue never overwrites an element still waiting.
        if (count == elements.length) {
            grow();
        }
        tail = nextIndex(tail);
        elements[tail] = obj;
        count += 1;
    }

    /**
     * @returns the front element from the queue.
     * @throws NoSuchElementException if the queue is empty.
     */
    Object dequeue() throws NoSuchElementException {
        if (count == 0) {
            throw new NoSuchElementException();
        }
        Object obj = elements[head];
        head = nextIndex(head);
        count -= 1;
        return obj;
    }

    /**
     * The index after idx, wrapping around the end of the array.
     */
    private int nextIndex(int idx) {
        return (idx + 1) % elements.length;
    }

    /**
     * Grow the queue by another fifty percent.
     */
    private void grow() {
        // This is called only when the queue is full, so the ring holds exactly count elements
        // starting at head. Example: 32 slots with head 16 become 48 slots, with old slots 16..31
        // then 0..15 placed at 0..31, head 0 and tail 31.
        Object[] grown = new Object[((elements.length * 3) >> 1)];
        System.arraycopy(elements, head, grown, 0, elements.length - head);
        if (tail < head) {
            // the queue loops around, copy elements up to and including tail
            System.arraycopy(elements, 0, grown, elements.length - head, tail + 1);
        }
        head = 0;
        tail = count - 1;
        elements = grown;
    }
}
