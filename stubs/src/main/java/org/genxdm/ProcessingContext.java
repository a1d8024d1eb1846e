// Stand-in for org.genxdm.ProcessingContext (not served): the model of a tree and
// the test that tells its nodes from other values.
package org.genxdm;

public interface ProcessingContext<N> {
    Model<N> getModel();

    boolean isNode(Object item);
}
