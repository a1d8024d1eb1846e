package com.tibco.xml.soap.trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * A WssdkTrace implementation that writes messages to a Writer.
 * 
 */
public class WssdkTrace4Writer implements WssdkTrace {

		/**
		 * Constructs a WssdkTrace4Writer.
		 */
		public WssdkTrace4Writer() {
			// A null writer means System.out is used, created on first write. A null role means
			// every role is traced.
			this( null, null );
		}
		
		/**
		 * Constructs a WssdkTrace4Writer.
		 *
		 * @param writer
		 */
		public WssdkTrace4Writer( Writer writer ) {
			this( writer, null );
		}
		
		/**
		 * Constructs a WssdkTrace4Writer.
		 *
		 * @param writer
		 * @param role
		 */
		public WssdkTrace4Writer( Writer writer, String role ) {
			setWriter( writer );
			setRole( role );
		}
		
		/* (non-Javadoc)
		 * @see com.tibco.xml.soap.trace.WssdkTrace#trace(java.lang.String, java.lang.String)
		 */
		public void trace( String role, String message ) {
			// A null role accepts every role. Otherwise the role must match exactly, and the match
			// is case sensitive.
			if( getRole() == null || getRole().equals( role ) ) {
				writeTrace( role, message );
			}			
		}

		/* (non-Javadoc)
		 * @see com.tibco.xml.soap.trace.WssdkTrace#trace(java.lang.String, java.lang.String, java.lang.Throwable)
		 */
		public void trace( String role, String message, Throwable t ) {
			if( getRole() == null || getRole().equals( role ) ) {
				// Only the throwable's message is written, not its stack trace. For example, "send
				// failed: timeout".
				String newMessage = message + ": " + t.getMessage();
				writeTrace( role, newMessage );
			}			
		}

		/* (non-Javadoc)
		 * @see com.tibco.xml.soap.trace.WssdkTrace#debug(java.lang.String, java.lang.String)
		 */
		public void debug( String role, String message ) {
			// Debug output uses the same role filter and the same format as trace.
			if( getRole() == null || getRole().equals( role ) ) {
				writeTrace( role, message );
			}			
		}

		/**
		 * Writes trace.
		 *
		 * @param role
		 * @param message
		 */
		private void writeTrace( String role, String message ) {
			try{
				StringBuffer messageBuf = new StringBuffer();
				// With the prefix on, a line reads "client: message".
				if( isUseRolenamePrefix() ) {
					messageBuf.append( role ).append( ": " );
				}
				
				messageBuf.append( message );
				
				if( isAddNewLines() ) {
					// The platform line separator, read once when the object is constructed.
					messageBuf.append( this.lineSeparator );
				}
								
				getWriter().write( messageBuf.toString() );
				// Flushed after every message so output appears at once, even through a buffered
				// PrintWriter.
				getWriter().flush();
			} catch( IOException e ) {
				// write failures are ignored
			}
		}

		/**
		 * Returns writer.
		 *
		 * @return writer
		 */
		public Writer getWriter() {
			if( writer == null ) {
				// The default PrintWriter is created once and kept for later writes.
				writer = new PrintWriter( System.out );
			}
			return writer;
		}
		
		/**
		 * Sets writer.
		 *
		 * @param writer 
		 */
		private void setWriter( Writer writer ) {
			this.writer = writer;
		}

		/**
		 * Returns role.
		 *
		 * @return role
		 */
		public String getRole() {
			return role;
		}
		
		/**
		 * Sets role.
		 *
		 * @param role 
		 */
		public void setRole( String role ) {
			this.role = role;
		}

		/**
		 * Returns whether to first write out the role name on each trace line.
		 *
		 * @return whether to prepend role name
		 */
		public boolean isUseRolenamePrefix() {
			return useRolenamePrefix;
		}
		
		/**
		 * Sets whether to first write out the role name on each trace line.
		 *
		 * @param useRolenamePrefix 
		 */
		public void setUseRolenamePrefix( boolean useRolenamePrefix ) {
			this.useRolenamePrefix = useRolenamePrefix;
		}

		/**
		 * Returns whether newlines are written after each trace.
		 *
		 * @return whether to add newlines
		 */
		public boolean isAddNewLines() {
			return addNewLines;
		}
		
		/**
		 * Sets whether newlines are written after each trace.
		 *
		 * @param addNewLines 
		 */
		public void setAddNewLines( boolean addNewLines ) {
			this.addNewLines = addNewLines;
		}


		private boolean useRolenamePrefix = false;
		private boolean addNewLines = false;
		private Writer writer;
		private String role;
		private String lineSeparator = System.getProperty("line.separator");

}
