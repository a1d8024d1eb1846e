package com.tibco.xml.soap.impl.transport.jms;

import com.tibco.io.IOHelper;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;
import com.tibco.xml.soap.trace.SoapTraceOutputStream;
import com.tibco.xml.soap.trace.WssdkTraceRelay;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A Transport is responsible for delivering SOAP messages over a specified transport, here JMS.
 * <p>
 * A Transport can be used in one of two ways:<ol>
 * <li><b>(Listening) Transport</b> -
 * The Transport is the server for incoming messages.
 * <li><b>Payload Transport</b> -
 * The Transport is used to send and receive messages from another party.
 * </ol>
 * When used as a Listening Transport the transport is started with<pre>
 * <blockquote>
 * transport.setListenAddress(address, correlationId);
 * transport.startListening();
 * </blockquote>
 * </pre>
 * The transport can then continue receiving messages as they arrive until either the
 * transport.stopListening() is called or the transport is stopped internally.
 * <p>
 * When used as a Payload Transport only the sendMessage()
 * and noResponse() methods are used.
 */
public class JmsTransportDriver implements TransportDriver, Runnable
{
	/** The message handler for incoming messages */
	protected TransportApplication m_transportApplication;

	//Trace constants for wire dump and transport debugging used for the roles of this class when creating
	//a SoapTraceOutputStream.
	public static final String WIREDUMP_INCOMING_ROLE	= "JMSWiredumpIncoming";
	public static final String WIREDUMP_OUTGOING_ROLE	= "JMSWiredumpOutgoing";
	public static final String TRANSPORT_DEBUG_ROLE		= "JMSTransport Debug";


	/**
	 * Construct the driver for sending and receiving over JMS.
	 *
	 * @param userName		User name for the JMS server.
	 * @param password		Password for the JMS server.
	 */
	public JmsTransportDriver(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Called lazily by startListening or sendMessage on first use. The idle monitor runs as a
	 * daemon thread so it does not keep the JVM alive.
	 */
	private void initConnectionManager(Map contextParams) {
		initInitialContext(contextParams, userName, password);
		connectionManager = new JmsConnectionManager(initialContext, userName, password);
		Thread idleMonitorThread = new Thread(connectionManager, "jms idler - "+toString());
		idleMonitorThread.setDaemon(true);
		idleMonitorThread.start();
	}

	private Connection openConnection(JmsTransportAddress transportAddress) {
		return connectionManager.openConnection(transportAddress.getFactoryName());
	}

	private void closeConnection(Connection connection) {
		connectionManager.closeConnection(connection);
	}

	/**
	 * Every parameter value must be a String, or the cast throws. Credentials given to the
	 * constructor override the JNDI ones. With a null userName, both credentials are taken from
	 * the parameters instead.
	 */
	private void initInitialContext(Map contextParams, String userName, String password) {
		environment = new Hashtable();
		for (Iterator iter = contextParams.keySet().iterator(); iter.hasNext();) {
			String paramName = (String) iter.next();
			String paramValue = (String) contextParams.get(paramName);
			environment.put(paramName, paramValue);
		}
		if (userName != null) {
			environment.put(Context.SECURITY_PRINCIPAL, this.userName);
			if (password != null) {
				environment.put(Context.SECURITY_CREDENTIALS, this.password);
			}
		} else {
			//take the credentials from the JNDI parameters
			this.userName = (String) environment.get(Context.SECURITY_PRINCIPAL);
			this.password = (String) environment.get(Context.SECURITY_CREDENTIALS);
		}
		try {
			initialContext = new InitialContext(environment);
		} catch (NamingException e) {
			throw new RuntimeWrapException(e);
		}
	}
	/**
	 * Release the listen connection and close the connection manager.
	 */
	public void closeTransport() {
		if (listenConnection != null) {
			closeConnection(listenConnection);
		}
		listenConnection = null;
		// Needs an earlier startListening or sendMessage, because those create connectionManager.
		connectionManager.closeManager();
	}

	/**
	 * Get the listen address of the transport when acting as a Listening Transport.
	 */
	public JmsTransportAddress getListenAddress() {
		return listenAddress;
	}

	/**
	 * Set the address to listen on when acting as a Listening Transport.
	 *
	 * @param listenAddress	The JMS address to listen on.
	 */
	public void setListenAddress(JmsTransportAddress listenAddress) {
		this.listenAddress = listenAddress;
	}

	/**
	 * Set the address to listen on when acting as a Listening Transport.
	 *
	 * @param listenAddress	The JMS address to listen on.
	 * @param correlationId	Only messages with this correlation id are received, if not null.
	 */
	public void setListenAddress(JmsTransportAddress listenAddress, String correlationId) {
		this.listenAddress = listenAddress;
		this.correlationId = correlationId;
	}

	/**
	 * Get the name of the protocol supported by this transport.
	 */
	public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolName(String name) {
		protocolName = name;
	}

	/**
	 * Set the application that will handle incoming messages as a Listening Transport.
	 *
	 * @param	transportApplication	The Application to be used by the transport.
	 */
	public void setTransportApplication (TransportApplication transportApplication) {
		this.m_transportApplication = transportApplication;
	}

	/**
	 * Start listening for incoming messages as a Listening Transport
	 * on a daemon server thread.
	 */
	public synchronized void startListening() throws IOException {
		// Only the first use builds the JNDI context. Later addresses with other context maps
		// reuse it.
		if (initialContext == null) {
			initConnectionManager(getListenAddress().getInitialContextMap());
		}
		// The connection is opened on the caller's thread. The session and consumer are created in
		// run() on the listen thread.
		listenConnection = openConnection(getListenAddress());
		Thread listenThread = new Thread(this, "jms server - "+getListenAddress());
		listenThread.setDaemon(true);
		listenThread.start();
	}

	/**
	 * Stop listening for incoming message as either a Listening Transport.
	 */
	public synchronized void stopListening(){
		if (listenConnection != null) {
			try {
				// The status is set before the session is closed, so run() sees STOPPED once
				// receive() returns or throws. This ends the loop and makes its catch blocks
				// rethrow.
				switch(m_serverStatus) {
				case SERVER_PROCESSING:
				case SERVER_LISTENING:
					m_serverStatus = SERVER_STOPPED;
					listenSession.close();
				}
			} catch (JMSException e) {
			}
		}
	}

	/**
	 * Send a message.
	 *
	 * @param transportMessage	The message to be sent.
	 *
	 * @throws IOException
	 */
	public void sendMessage(TransportMessage transportMessage) throws IOException {
		// One-way send: with no reply handler, the session and connection are released as soon as
		// the message is sent.
		sendMessage(transportMessage, null, 0);
	}

	/**
	 * Send a message and get a reply.
	 *
	 * @param	transportMessage	The message to be sent.
	 * @param	requestHandler		The Transport Application to handle the response when it arrives.
	 *
	 * @throws IOException
	 */
	public void sendMessage(TransportMessage transportMessage, TransportApplication requestHandler, int timeOut) throws IOException {
		// The message's context must be a JmsTransportContext.
		JmsTransportContext context = (JmsTransportContext) transportMessage.getTransportContext();
		if (initialContext == null) {
			initConnectionManager(context.getJmsAddress().getInitialContextMap());
		}
		Connection connection = openConnection(context.getJmsAddress());
		Session createdSession = null;
		WssdkTraceRelay.getTraceRelay().trace(TRANSPORT_DEBUG_ROLE, "Getting outbound socket stream");
		try {
			Session session = context.getSession();
			// A session held by the context, such as one set by ReplyMessageListener, is reused.
			// Otherwise a non-transacted, auto-acknowledge session is created.
			if (session == null) {
				session = connection.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
				createdSession = session;
			}
			Destination destination = context.getDestination();
			if (destination == null) {
				destination = lookupDestination(session, context.getJmsAddress().getTargetName());
			}
			MessageProducer sender = session.createProducer(destination);
			if (WssdkTraceRelay.isDebug()) {
				// Loading the body first lets it be read a second time for the outgoing wire dump
				// below.
				transportMessage.getBody().loadContent();
			}
			Message jmsMessage = createJmsMessage(session, transportMessage);
			if (requestHandler != null) {
				// The reply consumer exists before the request is sent, so a reply cannot arrive
				// with no listener. The session and connection then stay open for
				// ReplyMessageListener.
				Destination replyDestination = createReplyDestination(context, session);
				jmsMessage.setJMSReplyTo(replyDestination);
				context.setReplyTo(replyDestination);
				MessageConsumer receiver = session.createConsumer(replyDestination);
				receiver.setMessageListener(new ReplyMessageListener(this, connection, session, context, requestHandler));
			}
			sender.send(jmsMessage);
			// The provider assigns the message ID on send. Replies are matched by comparing their
			// correlation ID with it.
			context.setMessageID(jmsMessage.getJMSMessageID());
	
			if (WssdkTraceRelay.isDebug()) {
				SoapTraceOutputStream wiredumpOutgoingTrace = new SoapTraceOutputStream(WIREDUMP_OUTGOING_ROLE);
				IOHelper.copy(transportMessage.getBody().getContentStream(), wiredumpOutgoingTrace);
			}
			if (requestHandler == null) { // reply handler will do clean up
				session.close();
				if (context.getSession() != null) {
					context.setSession(null);
				}
				closeConnection(connection);
			}
		} catch (JMSException e) {
			e.printStackTrace();
			if (createdSession != null) {
				try {
					createdSession.close();
				} catch (JMSException closeException) {
				}
			}
			closeConnection(connection);
			throw new IOException("JMSException: "+e.getMessage());
		}
	}

	/**
	 * Names are first resolved through JNDI. If that fails, the name is used as a queue name on
	 * the session, so topics have to be bound in JNDI.
	 */
	private Destination lookupDestination(Session session, String destinationUri) throws JMSException {
		try {
			Destination result = (Destination) initialContext.lookup(destinationUri);
			return result;
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return  (Destination) session.createQueue(destinationUri);
	}

	private Destination createReplyDestination(JmsTransportContext transportContext, Session session) throws JMSException {
		String replyName = transportContext.getJmsAddress().getResponseName();
		if (replyName == null) {
			// With no response name, replies go to a temporary queue that lives only as long as
			// the connection.
			return session.createTemporaryQueue();
		}
		return lookupDestination(session, replyName);
	}

	/**
	 * Close a Transport Context.<p>
	 *
	 * This method closes the session
	 * that is keeping the context open for the reply.
	 *
	 * @param	transportContext The Transport Context that has received all the responses
	 * associated with it and no further responses are expected.
	 *
	 * @throws IOException
	 */
	public void noResponse(TransportContext transportContext) throws IOException {
		// Only the session is closed here; the connection's open count is not changed.
		JmsTransportContext context = (JmsTransportContext) transportContext;
		if (context.getSession() != null) {
			try {
				context.getSession().close();
			} catch (JMSException e) {
				throw new IOException("JMSException: "+e.getMessage());
			}
		}
	}

	/**
	 * Access to the URI Constructor.
	 *
	 * @param aUrl		The URL to create the transport context of.
	 */
	public TransportContext createTransportContext(URL aUrl){
		return createJmsTransportContext(new TransportUri(aUrl));
	}

	/**
	 * Access to the URI Constructor.
	 *
	 * @param	aTransportUri	The TransportUri to create the transport context of.
	 */
	public TransportContext createTransportContext(TransportUri aTransportUri){
		return createJmsTransportContext(aTransportUri);
	}

	/**
	 * Implementation method of URI constructor.<p>
	 *
	 * Derived classes may override this to create
	 * their own context implementations.
	 *
	 * @param aTransportUri	The TransportUri to create of TransportContext of.
	 */
	protected JmsTransportContext createJmsTransportContext(TransportUri aTransportUri){
	    return new JmsTransportContext(this, aTransportUri);
	}

	protected JmsTransportContext createJmsTransportContext(JmsTransportDriver jmsTransportDriver,
			JmsTransportAddress jmsTransportAddress, String factoryName, Destination replyDestination) {
		return new JmsTransportContext(jmsTransportDriver, jmsTransportAddress, factoryName, replyDestination);
	}

	protected int m_serverStatus = 0;

	/**
	 * STOPPED is the initial state and the state after stopListening. LISTENING means waiting in
	 * receive(); PROCESSING means a received message is being handed off.
	 */
	protected static final int SERVER_STOPPED = 0;
	protected static final int SERVER_PROCESSING = 1;
	protected static final int SERVER_LISTENING = 2;


	/**
	 * Listen for incoming requests.
	 */
	public void run() {
		if (WssdkTraceRelay.isDebug())
			WssdkTraceRelay.getTraceRelay().associateThread(serverThread, Thread.currentThread());
		try {
			try {
				listenConnection.start();
				m_serverStatus = SERVER_LISTENING;
				listenSession = listenConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				listenDestination = lookupDestination(listenSession, getListenAddress().getTargetName());
				// With a correlation id, a message selector limits the consumer to messages
				// carrying that JMSCorrelationID.
				if (correlationId == null) {
					listenConsumer = listenSession.createConsumer(listenDestination);
				} else {
					listenConsumer = listenSession.createConsumer(listenDestination, "JMSCorrelationID = '"+correlationId+"'");
				}
				while (m_serverStatus == SERVER_LISTENING) {
					// receive() blocks with no timeout. A null result means the consumer was
					// closed, which ends the loop.
					Message jmsMessage = listenConsumer.receive();
					if (jmsMessage == null) {
						break;
					}
					m_serverStatus = SERVER_PROCESSING;
					System.err.println("Received message: "+jmsMessage);
					// handleRequest returns after starting a worker thread, so the loop goes back
					// to receive() without waiting for processing.
					handleRequest(listenDestination, jmsMessage);
					// If stopListening ran during handling, the status stays STOPPED and the loop
					// ends.
					if (m_serverStatus == SERVER_PROCESSING) {
						m_serverStatus = SERVER_LISTENING;
					}
				}
			} catch (IOException e) {
				// Either way the listen thread ends here. Only a failure after stopListening is
				// rethrown.
				if (m_serverStatus != SERVER_STOPPED) {
					m_serverStatus = SERVER_LISTENING;
				} else {
					throw new RuntimeWrapException(e);
				}
			} catch (JMSException e) {
				if (m_serverStatus != SERVER_STOPPED) {
					m_serverStatus = SERVER_LISTENING;
				} else {
					throw new RuntimeWrapException(e);
				}
			}
		} finally {
			synchronized (this) {
				if (WssdkTraceRelay.isDebug())
					WssdkTraceRelay.getTraceRelay().disassociateThread(serverThread, Thread.currentThread());
			}
		}
	}

	/**
	 * Handle a request received from the listen destination.
	 *
	 * @param replyDestination	The destination the request was received from.
	 * @param receivedMessage	The received JMS message.
	 *
	 * @throws IOException
	 */
	protected void handleRequest(Destination replyDestination, Message receivedMessage) throws IOException, JMSException {
		TransportMessage transportMessage = new DefaultTransportMessage();
		// Each request gets a new context. Its reply-to comes from the received message, and the
		// listen destination is passed as replyDestination.
		JmsTransportContext jmsTransportContext = createJmsTransportContext(this,
				getListenAddress(), getListenAddress().getFactoryName(), replyDestination);
		jmsTransportContext.setReplyTo(receivedMessage.getJMSReplyTo());
		transportMessage.setTransportContext(jmsTransportContext);
		populateTransportMessage(receivedMessage, transportMessage);

		MessageProcessor processor = new MessageProcessor(m_transportApplication, transportMessage);
		// Each request runs on its own new thread. messageCounter only numbers the thread names
		// and is changed only by the listen thread.
		new Thread(processor, "message handler"+(++messageCounter)).start();
	}


	/**
	 * Runs the application on a separate thread, linked for tracing to the thread that created the
	 * processor.
	 */
	protected static class MessageProcessor implements Runnable {
		private TransportApplication application;
		private TransportMessage transportMessage;
		private Thread creatorThread;

		public MessageProcessor(TransportApplication application, TransportMessage transportMessage) {
			this.application = application;
			this.transportMessage = transportMessage;
			this.creatorThread = Thread.currentThread();
		}

		public void run() {
			if (WssdkTraceRelay.isDebug())
				WssdkTraceRelay.getTraceRelay().associateThread(creatorThread, Thread.currentThread());
			application.processMessage(transportMessage);
			if (WssdkTraceRelay.isDebug())
				WssdkTraceRelay.getTraceRelay().disassociateThread(creatorThread, Thread.currentThread());
		}
	}

	

	/**
	 * Receives replies for one request on the session's delivery thread. Messages whose
	 * correlation ID differs from the request's message ID are ignored.
	 */
	protected static class ReplyMessageListener implements MessageListener {
		private JmsTransportDriver driver;
		private Connection connection;
		private Session session;
		private JmsTransportContext context;
		private TransportApplication application;
		
		public ReplyMessageListener(JmsTransportDriver driver, Connection connection, Session session, JmsTransportContext context, TransportApplication application) {
			super();
			this.driver = driver;
			this.connection = connection;
			this.session = session;
			this.context = context;
			this.application = application;
		}

		public void onMessage(Message receivedMessage) {
			try {
				System.err.println("Received reply message: "+receivedMessage);
				String messageReference = receivedMessage.getJMSCorrelationID();
				if (context.getMessageID().equals(messageReference)) {
					TransportMessage transportMessage = new DefaultTransportMessage();
					JmsTransportContext jmsTransportContext = driver.createJmsTransportContext(driver,
							context.getJmsAddress(), context.getJmsAddress().getFactoryName(), context.getReplyTo());
					// The reply context takes over the session, so noResponse on it can close the
					// session later.
					jmsTransportContext.setSession(session);
					transportMessage.setTransportContext(jmsTransportContext);
					driver.populateTransportMessage(receivedMessage, transportMessage);
					application.processMessage(transportMessage);
					// The connection is released only after a matching reply has been processed.
					driver.closeConnection(connection);
				}
			} catch (JMSException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private String				protocolName = JmsTransportAddress.URI_SCHEME;

	private Thread				serverThread = null;

	private JmsTransportAddress	listenAddress;
	private Destination	listenDestination;
	private MessageConsumer	listenConsumer;

	private String userName;
	private String password;
	private Connection	listenConnection;
	private Session	listenSession;
	private InitialContext initialContext;
	private Hashtable environment;
	private JmsConnectionManager connectionManager;

	private static final String SOAP_ACTION_HEADER = "SOAPAction";

	private int messageCounter;

	/**
	 * Always builds a BytesMessage. When the context carries a message reference, as reply
	 * contexts do, it becomes the correlation ID.
	 */
	private Message createJmsMessage(Session session, TransportMessage transportMessage) throws JMSException, IOException {
		BytesMessage jmsMessage = session.createBytesMessage();
		String messageReference = ((JmsTransportContext) transportMessage.getTransportContext()).getMessageReference();
		if (messageReference != null) {
			jmsMessage.setJMSCorrelationID(messageReference);
		}
		String soapAction = transportMessage.getTransportContext().getSoapAction();
		if (soapAction != null) {
			jmsMessage.setStringProperty(SOAP_ACTION_HEADER, soapAction);
		}
		writeMessageFromEntity(jmsMessage, transportMessage.getBody());
		return jmsMessage;
	}

	private void populateTransportMessage(Message jmsMessage, TransportMessage transportMessage) throws JMSException, IOException {
		// Null if the message has no SOAPAction property.
		transportMessage.getTransportContext().setSoapAction(jmsMessage.getStringProperty(SOAP_ACTION_HEADER));
		readEntityFromMessage(jmsMessage, transportMessage.getBody());
		((JmsTransportContext) transportMessage.getTransportContext()).setMessageID(jmsMessage.getJMSMessageID());
		((JmsTransportContext) transportMessage.getTransportContext()).setMessageReference(jmsMessage.getJMSCorrelationID());
	}

	protected void readEntityFromMessage(Message message, TransportEntity entity) throws JMSException, IOException {
		// A TextMessage is re-encoded using the platform default charset. A BytesMessage is read
		// fully into memory by loadContent.
		entity.setContentType(message.getStringProperty(CONTENT_TYPE_HEADER));
		if (message instanceof TextMessage) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Writer writer = new OutputStreamWriter(baos);
			IOHelper.copy(new StringReader(((TextMessage) message).getText()), writer);
			entity.setContent(baos.toByteArray());
		} else if (message instanceof BytesMessage) {
			entity.setContentStream(new BufferedInputStream(new BytesMessageInputStream((BytesMessage) message)));
			entity.loadContent();
		} else {
			throw new RuntimeException("unsupport JMS message type: "+message.getClass().getName());
		}
	}

	/**
	 * Common place to write a value from a  TransportEntity to a Request object.
	 */
	protected void writeMessageFromEntity(Message message, TransportEntity from)
		throws JMSException, IOException {
		// JMS property names must be valid Java identifiers, which is why these names use
		// underscores instead of hyphens.
		message.setStringProperty(MIME_VERSION_HEADER, "1.0");
		message.setStringProperty(CONTENT_TYPE_HEADER, from.getContentType());
		if (message instanceof TextMessage) {
			InputStream in = from.getContentStream();
			// A text body is decoded as UTF-8 before being set on the message.
			InputStreamReader isr = new InputStreamReader(in, "UTF-8");
			StringWriter sw = new StringWriter();
			IOHelper.copy(isr, sw);
			String stringMessage = sw.toString();
			((TextMessage) message).setText(stringMessage);
		} else if (message instanceof BytesMessage) {
			((BytesMessage) message).writeBytes(from.getContent());
		} else {
			throw new RuntimeException("unsupport JMS message type: "+message.getClass().getName());
		}
	}

	public TransportContext createReplyContext(TransportContext originalContext) {
		if (!(originalContext instanceof JmsTransportContext)) {
			throw new IllegalArgumentException("unsupported transport context type: "+originalContext.getClass());
		}
		JmsTransportContext jmsOriginalContext = (JmsTransportContext) originalContext;
		Destination replyDestination = jmsOriginalContext.getReplyTo();
		// A request without JMSReplyTo expects no reply, so there is no context. Otherwise the
		// reply references the request's message ID, which is what ReplyMessageListener and
		// isInReplyTo compare.
		if (replyDestination == null) {
			return null;
		}
		JmsTransportContext replyContext = new JmsTransportContext(this, jmsOriginalContext.getJmsAddress(),
				jmsOriginalContext.getJmsAddress().getFactoryName(), replyDestination);
		replyContext.setMessageReference(jmsOriginalContext.getMessageID());
		return replyContext;
	}

	public boolean isInReplyTo(TransportContext requestContext, TransportContext responseContext) {
		if (!(requestContext instanceof JmsTransportContext)) {
			throw new IllegalArgumentException("unsupported transport context type: "+requestContext.getClass());
		}
		if (!(responseContext instanceof JmsTransportContext)) {
			throw new IllegalArgumentException("unsupported transport context type: "+responseContext.getClass());
		}
		JmsTransportContext jmsRequestContext = (JmsTransportContext) requestContext;
		JmsTransportContext jmsResponseContext = (JmsTransportContext) responseContext;
		String requestMessageId = jmsRequestContext.getMessageID();
		String responseMessageReference = jmsResponseContext.getMessageReference();
		// The request context must have a message ID, that is, it must have been sent or received;
		// otherwise this throws NullPointerException.
		return (requestMessageId.equals(responseMessageReference));
	}

	private static final String CONTENT_TYPE_HEADER = "Content_Type";
	private static final String MIME_VERSION_HEADER = "MIME_Version";
	private String correlationId;
}
