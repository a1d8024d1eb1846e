package com.tibco.io.provider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;

/**
 * ServletContextStreamProvider will locate resources stored within the
 * servlet context of a web application.
 */
public class ServletContextStreamProvider implements StreamProvider {

	//
	// attributes
	//

	private String subPath;
	private ServletContext servletContext;

	//
	// implementation StreamProvider
	//

	/**
	 * Gets files stored within a servlet's context
	 * 
	 * @throws IOException
	 *            if an I/O error occurs.
	 * @throws FileNotFoundException
	 *            if the resource could not be found.
         * @param relPathWithinContext relative path in context
         * @return the input stream at the path location with the context sub path
         * (simple string concatenation)
	 */
	public InputStream getStreamAtPath(String relPathWithinContext) throws IOException {

		// Only a leading slash is rejected; a null path throws NullPointerException.
		if (relPathWithinContext.startsWith("/")) {
			throw new IllegalArgumentException(
				"Relative path must not start with a slash");
		}

		// With subPath "/conf" and path "a/b.xml" this gives "/conf/a/b.xml", since ServletContext
		// resource paths start with a slash.
		final String absolutePathWithinContext = subPath + "/" + relPathWithinContext;
		final InputStream stream = servletContext.getResourceAsStream(absolutePathWithinContext);

		// getResourceAsStream gives null for absent resources; this turns that into
		// FileNotFoundException.
		if (stream == null) {
			throw new FileNotFoundException(absolutePathWithinContext + " not found within the servlet context");
		}

		return stream;
	}

	/**
         * @param servletContext servlet context.
         * @param subPath sub path in the context, not starting or ending with a slash
	 */
	public ServletContextStreamProvider(ServletContext servletContext, String subPath) {
		this.servletContext = servletContext;
		if (subPath.startsWith("/") || subPath.endsWith("/")) {
			throw new IllegalArgumentException("subPath must not start or end with a slash");
		}

		// Stored with a leading slash so that the concatenation in getStreamAtPath gives a path
		// from the context root.
		this.subPath = "/" + subPath;
	}
}
