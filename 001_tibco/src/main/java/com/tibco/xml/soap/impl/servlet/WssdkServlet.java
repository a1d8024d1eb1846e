/*
 * HTTP servlet that hands SOAP requests to a configurable transport application. init builds the
 * driver and the message factory from init parameters, falling back to built-in classes, then
 * builds the application by reflection around that driver; init must finish before any request is
 * served. For each POST the factory wraps request and response in a message, the request body is
 * read into it, and the application processes it. A GET with the query wsdl returns a WSDL file
 * from disk, and any other GET is handled as a POST.
 */
package com.tibco.xml.soap.impl.servlet;

import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.HttpHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WssdkServlet extends HttpServlet {
	private static final String TRANSPORT_DRIVER_CLASS_PARAM = "TransportDriverClass";
	private static final String DEFAULT_TRANSPORT_DRIVER_CLASS = "com.tibco.xml.soap.impl.servlet.ServletTransportDriver";
	private static final String MESSAGE_FACTORY_CLASS_PARAM = "MessageFactoryClass";
	private static final String DEFAULT_MESSAGE_FACTORY_CLASS = "com.tibco.xml.soap.impl.servlet.DefaultServletMessageFactory";
	private static final String TRANSPORT_APPLICATION_CLASS_PARAM = "TransportApplicationClass";
	private static final String TRANSPORT_APPLICATION_INIT_STRING_PARAM = "TransportApplicationInitString";

	private TransportDriver transportDriver;
	private TransportApplication transportApplication;
	private ServletMessageFactory messageFactory;
	/**
	 * Kept for doGet, which needs the servlet context to resolve a file-system path.
	 */
	private ServletConfig config;

	public WssdkServlet() {
	}

	public void init(ServletConfig config) throws ServletException {
		try {
			this.config = config;

			// instantiate transport driver
			transportDriver =
				(TransportDriver) createConfiguredInstance(
					config,
					TRANSPORT_DRIVER_CLASS_PARAM,
					DEFAULT_TRANSPORT_DRIVER_CLASS);

			// instantiate message factory 
			messageFactory =
				(ServletMessageFactory) createConfiguredInstance(config, MESSAGE_FACTORY_CLASS_PARAM, DEFAULT_MESSAGE_FACTORY_CLASS);

			// look up TransportApplication constructor
			String className = config.getInitParameter(TRANSPORT_APPLICATION_CLASS_PARAM);
			// This parameter has no default, so a missing or unknown class name makes forName fail
			// and init throws a ServletException wrapping the cause.
			Class taClass = Class.forName(className);
			Class tdClass = Class.forName("com.tibco.xml.soap.api.transport.TransportDriver");
			Object args[];
			Constructor constructor;
			// Constructors are tried from richest to simplest: (TransportDriver, ServletConfig),
			// then (TransportDriver, String) fed from TransportApplicationInitString, then
			// (TransportDriver) alone. If none exists, the last NoSuchMethodException reaches the
			// outer catch.
			try {
				// look for constructor with a TransportDriver and a ServletConfig
				Class servletConfigClazz = Class.forName("javax.servlet.ServletConfig");
				constructor = taClass.getConstructor(new Class[]{tdClass, servletConfigClazz});
				args = new Object[]{transportDriver, config};
			} catch (NoSuchMethodException e) {
				try {
					// assume TransportDriver and a String constructor
					Class stringClazz = Class.forName("java.lang.String");
					constructor = taClass.getConstructor(new Class[]{tdClass, stringClazz});
					// The init string is null when that parameter is not configured.
					args = new Object[]{transportDriver, config.getInitParameter(TRANSPORT_APPLICATION_INIT_STRING_PARAM)};
				} catch (NoSuchMethodException e2) {				
					// assume TransportDriver constructor
					constructor = taClass.getConstructor(new Class[]{tdClass});
					args = new Object[]{transportDriver};
				}
			}

			//instantiate transport application
			transportApplication = (TransportApplication) constructor.newInstance(args);
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	public TransportApplication getTransportApplication() {
		return transportApplication;
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException {

		// Matches only a query string equal to WSDL in any case, such as ?wsdl; ?wsdl&x=1 falls
		// through to doPost.
		if ("WSDL".equalsIgnoreCase(req.getQueryString())) {

			String url = req.getRequestURI();
			String contextUrl = req.getContextPath();
			String pathInfo = req.getPathInfo();
			String servletPath = req.getServletPath();
			String fsPath =
				config.getServletContext().getRealPath(servletPath);
			String pathTrans = req.getPathTranslated();
			url = req.getRequestURI();

			String servName = "";
			// Takes the last path segment: servlet path /services/Echo gives Echo, so the file
			// read is the real path of /services/Echo, then the separator, then Echo.wsdl.
			int idx = servletPath.lastIndexOf('/');
			if (idx >= 0) {
				servName = servletPath.substring(idx + 1);
			}
			fsPath =
				fsPath
					+ System.getProperty("file.separator")
					+ servName
					+ ".wsdl";

			sendWsdlAsText(fsPath, res);

		} else {
			// Any other GET is processed exactly like a POST.
			doPost(req, res);
		}
	}

	// writes the WSDL file at the given path to the response as text/xml
	protected void sendWsdlAsText(String fsPath, HttpServletResponse res)
		throws IOException {

		res.setContentType("text/xml");
		PrintWriter pw = res.getWriter();

		FileInputStream fis = new FileInputStream(fsPath);
		try {
			boolean finished = false;		
			int b;

			// Copies one byte at a time until read returns -1, writing each byte to the writer as
			// a single char.
			while (!finished) {
				if ((b = fis.read()) >= 0) {
					pw.write(b);
				} else {
					finished = true;
				}
			}
		} finally {
			// Closed in finally, so an exception from the writer does not leave the file open; a
			// missing file throws from the constructor before this block.
			fis.close();
		}
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)		
		throws ServletException, IOException {

		TransportMessage message = messageFactory.newMessage(req, res, transportDriver);
		
		//reads the request body into the transport message
		InputStream is = req.getInputStream();		
		HttpHelper.readTransportMessage(is, message);		
		transportApplication.processMessage(message);
			
	}

	private Object createConfiguredInstance(
		ServletConfig config,
		String param,
		String defaultClass)
		throws ClassNotFoundException, IllegalAccessException, InstantiationException {

		// The named class needs an accessible no-argument constructor, since Class.newInstance is
		// used.
		String c = config.getInitParameter(param);
		if (c == null) {
			c = defaultClass;
		}
		Class clazz = Class.forName(c);
		return clazz.newInstance();
	}
}
