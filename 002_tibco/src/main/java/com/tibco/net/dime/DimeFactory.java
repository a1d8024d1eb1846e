/*
 * Static entry points that build a DIME message from a raw stream, by wrapping it in the default
 * parser, or from any given parser.
 */
package com.tibco.net.dime;

import com.tibco.net.dime.impl.DefaultDimeMessage;
import com.tibco.net.dime.impl.DefaultDimeParser;

import java.io.InputStream;

/**
 * Class DimeFactory creates DimeMessage objects
 * 
 *
 */
public class DimeFactory {

	public static DimeMessage createMessage(InputStream contentStream) {
		return createMessage(new DefaultDimeParser(contentStream));

	}

	public static DimeMessage createMessage(DimeParser parser) {
		return new DefaultDimeMessage(parser);
	}
}
