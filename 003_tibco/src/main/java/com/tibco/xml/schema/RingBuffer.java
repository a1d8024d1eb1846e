/*
 * A growable first-in first-out queue of objects held in a circular array. add writes at tail and
 * remove reads at head, and wrap advances both so the filled region can run past the end of the
 * array.
 */
package com.tibco.xml.schema;

import java.util.NoSuchElementException;

/**
 * Ring buffer.
 */
final class RingBuffer {

    private static final int DEFAULT_CAPACITY = 32;
    private Object[] elements;
    private int count;
    private int head;
    private int tail;

    RingBuffer() {
        this(DEFAULT_CAPACITY);
    }

    RingBuffer(int capacity) {
        // A capacity below 2 is raised to 2.
        if (capacity < 2) {
            capacity = 2;
        }
        elements = new Object[capacity];
        // head starts in the middle of the array with tail just before it, so the first add lands
        // on head: with 32 slots head is 16, tail is 15, and the first add writes slot 16.
        head = capacity >> 1;
        tail = head - 1;
        count = 0;
    }

    int size() {
        return count;
    }

    void add(Object elem) {
        if (count == elements.length) {
            grow();
        }
        tail = wrap(tail);
        elements[tail] = elem;
        count++;
    }

  Object remove() throws NoSuchElementException {
    if (count == 0) {
      throw new NoSuchElementException();
    }
        final Object elem = elements[head];
        head = wrap(head);
        count--;
        return elem;
    }

  private int wrap(int index) {
        return (index + 1) % elements.length;
    }

    private void grow() {
        // Grows by half, so 32 slots become 48. The run from head to the end of the array is
        // copied first, then, if the contents wrap, slots 0 to tail follow it, leaving the
        // elements in order from index 0 so head and tail can be reset to match.
        final Object[] newElements = new Object[(elements.length * 3) >> 1];
        System.arraycopy(elements, head, newElements, 0, elements.length - head);
        if (tail < head) {
            System.arraycopy(elements, 0, newElements, (elements.length - head), (tail + 1));
        }
        head = 0;
        tail = count - 1;
        elements = newElements;
    }
}
