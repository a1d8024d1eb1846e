// Stand-in for org.genxdm.xpath.v20.expressions.XPathSequenceHandler (not served):
// receives the items of a result sequence; nodes arrive as tree events.
package org.genxdm.xpath.v20.expressions;

import org.genxdm.io.ContentHandler;

public interface XPathSequenceHandler<N, A> extends ContentHandler {
}
