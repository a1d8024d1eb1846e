// Stand-in for org.genxdm.typed.variant.ItemIterable (not served): a sequence
// that holds atoms or nodes; the empty sequence counts as both.
package org.genxdm.typed.variant;

import java.util.Collections;
import java.util.Iterator;

public class ItemIterable<N, A> implements Iterable<Item<N, A>> {
    private final Iterable<A> atoms;
    private final Iterable<N> nodes;

    private ItemIterable(Iterable<A> atoms, Iterable<N> nodes) {
        this.atoms = atoms;
        this.nodes = nodes;
    }

    public static <N, A> ItemIterable<N, A> empty() {
        return new ItemIterable<N, A>(Collections.<A>emptyList(), Collections.<N>emptyList());
    }

    public static <N, A> ItemIterable<N, A> ofAtoms(Iterable<A> atoms) {
        return atoms.iterator().hasNext() ? new ItemIterable<N, A>(atoms, null) : ItemIterable.<N, A>empty();
    }

    public static <N, A> ItemIterable<N, A> ofNodes(Iterable<N> nodes) {
        return nodes.iterator().hasNext() ? new ItemIterable<N, A>(null, nodes) : ItemIterable.<N, A>empty();
    }

    /** A sequence of the one item, or the empty sequence for null. */
    public static <N, A> ItemIterable<N, A> of(Item<N, A> item) {
        if (item == null) {
            return empty();
        }
        return item.isAtom() ? ofAtoms(Collections.singletonList(item.getAtom()))
                : ItemIterable.<N, A>ofNodes(Collections.singletonList(item.getNode()));
    }

    public boolean isAtomIterable() {
        return atoms != null;
    }

    public boolean isNodeIterable() {
        return nodes != null;
    }

    public Iterable<A> atomIterable() {
        return atoms;
    }

    public Iterable<N> nodeIterable() {
        return nodes;
    }

    @Override
    public Iterator<Item<N, A>> iterator() {
        final Iterator<?> it = (atoms != null) ? atoms.iterator() : nodes.iterator();
        final boolean atomic = atoms != null;
        return new Iterator<Item<N, A>>() {
            public boolean hasNext() {
                return it.hasNext();
            }

            @SuppressWarnings("unchecked")
            public Item<N, A> next() {
                Object o = it.next();
                return atomic ? new Item.AtomItem<N, A>((A) o) : new Item.NodeItem<N, A>((N) o);
            }
        };
    }
}
