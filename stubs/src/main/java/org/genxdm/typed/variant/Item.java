// Stand-in for org.genxdm.typed.variant.Item (not served): one item of a
// sequence, an atom or a node.
package org.genxdm.typed.variant;

public abstract class Item<N, A> {

    public abstract boolean isAtom();

    public A getAtom() {
        return null;
    }

    public N getNode() {
        return null;
    }

    public static class AtomItem<N, A> extends Item<N, A> {
        private final A atom;

        public AtomItem(A atom) {
            this.atom = atom;
        }

        @Override
        public boolean isAtom() {
            return true;
        }

        @Override
        public A getAtom() {
            return atom;
        }
    }

    public static class NodeItem<N, A> extends Item<N, A> {
        private final N node;

        public NodeItem(N node) {
            this.node = node;
        }

        @Override
        public boolean isAtom() {
            return false;
        }

        @Override
        public N getNode() {
            return node;
        }
    }
}
