package com.tibco.xml.channel.simpletypecompiler.runtime;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerConsumer;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

/**
 * Connection builder which connects a SimpleTypeCompilerProvider to a SimpleTypeCompilerConsumer.
 *
 */
public class SimpleTypeCompilerGetConnectionBuilder implements ConnectionBuilder {
    /**
     * Channel type for getSimpleTypeCompiler connections.
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.simpletypecompiler.runtime.SimpleTypeCompilerGetConnectionBuilder";
    
    /**
     * Create a connection between the two channels.
     * @param source channel consuming the compilers.
     * @param sourceName name of the source channel.
     * @param target channel providing the compilers.
     * @param targerName name of the target channel.
     */
    public void connect(ChannelComponent source, String sourceName,
                        ChannelComponent target, String targerName)
    {
        // The provider is read from the target component and the consumer from the source. If a
        // channel has the other type, its cast throws ClassCastException.
        SimpleTypeCompilerProvider sourceChannel
            =  (SimpleTypeCompilerProvider)target.getChannel(targerName);
        SimpleTypeCompilerConsumer targetChannel
            =  (SimpleTypeCompilerConsumer)source.getChannel(sourceName);
        
        // The consumer holds a single provider, so connecting again replaces the previous one.
        targetChannel.setSimpleTypeCompilerProvider(sourceChannel);
    }

    /**
     * Remove a connection between the two channels.
     * @param source channel consuming the compilers.
     * @param sourceName name of the source channel.
     * @param target channel providing the compilers.
     * @param targerName name of the target channel.
     */
    public void disconnect(ChannelComponent source, String sourceName,
                        ChannelComponent target, String targerName)
    {
        // Only the source is read here, and only the consumer side is changed.
        SimpleTypeCompilerConsumer targetChannel
            =  (SimpleTypeCompilerConsumer)source.getChannel(sourceName);
        
        // The consumer is left with no provider until it is connected again.
        targetChannel.setSimpleTypeCompilerProvider(null);
    }
}
