/*
 * Sends an HTTP GET through commons-httpclient and returns the response body as a stream. Status
 * codes of 400 and above, and any HttpException from the client, become IOExceptions.
 */
package com.tibco.io.uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

class HttpFetcher {
	
	static final int TIMEOUT_MS = 1000 * 60 * 2;
	static InputStream fetchHttpStream(URL aUrl) throws IOException {
		HttpClient httpclient = new HttpClient();

		HttpMethodBase method = new GetMethod( aUrl.toExternalForm() );
		// time out after 2 minutes
		httpclient.setTimeout( TIMEOUT_MS );
		
		try {
	 		int status = httpclient.executeMethod(method);
	 		if (status >= HttpStatus.SC_BAD_REQUEST) {
	 			// No caller will read this body, so the connection is released before throwing.
	 			method.releaseConnection();
	 			throw new IOException( "HTTP " + status + " for " + aUrl.toExternalForm() );
	 		}
		} catch (HttpException e) {
			throw new IOException( e.getMessage() );
		}
		InputStream aStream = method.getResponseBodyAsStream();
		return aStream;
	}

	
}
