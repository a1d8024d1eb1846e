/*
 * Connects an error handler taken from a receiver's port to a source's port, and disconnects it
 * again; the source channel's type picks the mode, a single handler slot that is set or cleared,
 * or a multicast set that is added to or removed from.
 */
package com.tibco.xml.channel.error.runtime;

import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.ErrorSupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

import org.xml.sax.ErrorHandler;

public class ErrorConnectionBuilder implements IConnectionBuilder {
  public static final String CHANNEL_TYPE = "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";

  public void connect(IBlackBox src, String srcPort, IBlackBox recv, String recvPort) {
    ErrorHandler h = (ErrorHandler)recv.getChannel(recvPort);
    Object o = src.getChannel(srcPort);

    if (o instanceof ErrorSupplier) {
      ((ErrorSupplier)o).setErrorHandler(h);
    } else if (o instanceof ErrorSupplierMulticast) {
      ((ErrorSupplierMulticast) o).addErrorHandler(h);
    } else {
      // Any other channel, including null, is rejected with IllegalArgumentException.
      throw new IllegalArgumentException();
    }
  }

  public void disconnect(IBlackBox src, String srcPort, IBlackBox recv, String recvPort) {
    ErrorHandler h = (ErrorHandler)recv.getChannel(recvPort);
    Object o = src.getChannel(srcPort);

    // A single-slot supplier is cleared to null whichever handler it holds, while a multicast
    // supplier drops only h.
    if (o instanceof ErrorSupplier) {
      ((ErrorSupplier)o).setErrorHandler(null);
    } else if (o instanceof ErrorSupplierMulticast) {
      ((ErrorSupplierMulticast) o).removeErrorHandler(h);
    } else {
      throw new IllegalArgumentException();
    }
  }
}
