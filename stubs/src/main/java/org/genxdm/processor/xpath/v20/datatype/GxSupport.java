// Stand-in for org.genxdm.processor.xpath.v20.datatype.GxSupport (not served):
// copies a node into a sequence handler.
package org.genxdm.processor.xpath.v20.datatype;

import org.genxdm.io.ContentHandler;
import org.genxdm.typed.TypedContext;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.XPathSequenceHandler;

public final class GxSupport {
    private GxSupport() {
    }

    /**
     * Streams a deep copy of the node to the handler. Without preserveNamespaces the namespace
     * declarations of the source are dropped, so only those the names need are declared again by the
     * receiver; inheritNamespaces has no effect on a stream, which has no parent to inherit from.
     */
    public static <N, A, No, Ao> void deepCopySpecial(N node, TypedContext<N, A> source, boolean preserveNamespaces,
            boolean inheritNamespaces, final XPathSequenceHandler<No, Ao> handler, TypedContext<No, Ao> target)
            throws ExprException {
        if (node == null) {
            return;
        }
        ContentHandler out = handler;
        if (!preserveNamespaces) {
            out = (ContentHandler) java.lang.reflect.Proxy.newProxyInstance(GxSupport.class.getClassLoader(),
                    new Class<?>[] { ContentHandler.class }, (proxy, method, args) -> method.getName().equals("namespace")
                            ? null : method.invoke(handler, args));
        }
        source.getProcessingContext().getModel().stream(node, out);
    }
}
