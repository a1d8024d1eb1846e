package com.tibco.xml.channel.simpletypecompiler.runtime;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerHandler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerSupplier;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

/**
 * Connection builder which connects a SimpleTypeCompilerSupplier to a SimpleTypeCompilerHandler.
 *
 */
public class SimpleTypeCompilerSetConnectionBuilder implements ConnectionBuilder {
	/**
	 * Channel type for setSimpleTypeCompiler connections.
	 */
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.function.runtime.SimpleTypeCompilerSetConnectionBuilder";
    
    /**
     * Create a connection between the two channels.
     * @param source channel supplying the compilers.
     * @param sourceChannelName name of the source channel.
     * @param target channel handling the compilers.
     * @param targetChannelName name of the target channel.
     */
    public void connect(ChannelComponent source, String sourceChannelName,
                        ChannelComponent target, String targetChannelName)
    {
        // The target is cast first, so a target of the wrong type throws ClassCastException before
        // the source is checked.
        SimpleTypeCompilerHandler compilerContext = (SimpleTypeCompilerHandler)target.getChannel(targetChannelName);
        Object sourceChannel  = source.getChannel(sourceChannelName);
        // A source that is not a supplier is reported as IllegalArgumentException rather than a
        // ClassCastException.
        if (sourceChannel instanceof SimpleTypeCompilerSupplier) {
            SimpleTypeCompilerSupplier compilerContextProvider = (SimpleTypeCompilerSupplier)sourceChannel;
            // The supplier holds a single handler, so connecting again replaces the previous one.
            compilerContextProvider.setSimpleTypeCompilerHandler(compilerContext);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Remove a connection between the two channels.
     * @param source channel supplying the compilers.
     * @param sourceChannelName name of the source channel.
     * @param target channel handling the compilers.
     * @param targetChannelName name of the target channel.
     */
    public void disconnect(ChannelComponent source, String sourceChannelName,
            ChannelComponent target, String targetChannelName)
    {
        // The target is still fetched and cast, so a target of the wrong type throws here even
        // though only the supplier changes.
        SimpleTypeCompilerHandler compilerContext = (SimpleTypeCompilerHandler)target.getChannel(targetChannelName);
        Object sourceChannel  = source.getChannel(sourceChannelName);
        if (sourceChannel instanceof SimpleTypeCompilerSupplier) {
            SimpleTypeCompilerSupplier compilerContextProvider = (SimpleTypeCompilerSupplier)sourceChannel;
            // This clears whatever handler the supplier holds, whether or not it was this target.
            compilerContextProvider.setSimpleTypeCompilerHandler(null);
        } else {
            throw new IllegalArgumentException();
        }
    }
}
