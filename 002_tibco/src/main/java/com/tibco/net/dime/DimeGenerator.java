/*
 * Declares turning a DIME message into an input stream.
 */
package com.tibco.net.dime;

import java.io.InputStream;

/**
 * Interface DimeGenerator
 * 
 *
 */
public interface DimeGenerator {

	public InputStream createStream(DimeMessage dimeMessage);

}
