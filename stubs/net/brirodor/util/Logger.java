// Stand-in for the host program's framework (net.brirodor.util), which cannot be had.
package net.brirodor.util;

import java.util.logging.Level;

/**
 * Logging, handed on to java.util.logging.
 */
public final class Logger
{
	private final java.util.logging.Logger mLogger;


	private Logger( final Class<?> clazz )
	{
		mLogger = java.util.logging.Logger.getLogger( clazz.getName() );
	}


	/**
	 * Returns the logger of a class.
	 * 
	 * @param clazz  the logging class
	 * @return  its logger
	 */
	public static Logger getLogger( final Class<?> clazz )
	{
		return new Logger( clazz );
	}


	/**
	 * Returns whether debug messages are logged.
	 * 
	 * @return  whether the level FINE is logged
	 */
	public boolean isDebugEnabled()
	{
		return mLogger.isLoggable( Level.FINE );
	}


	/**
	 * Logs a debug message.
	 * 
	 * @param sMessage  the message
	 */
	public void debug( final String sMessage )
	{
		mLogger.fine( sMessage );
	}


	/**
	 * Logs a warning.
	 * 
	 * @param sMessage  the message
	 */
	public void warn( final String sMessage )
	{
		mLogger.warning( sMessage );
	}


	/**
	 * Logs a warning with its cause.
	 * 
	 * @param sMessage  the message
	 * @param cause  the cause
	 */
	public void warn( final String sMessage, final Throwable cause )
	{
		mLogger.log( Level.WARNING, sMessage, cause );
	}


	/**
	 * Logs an error.
	 * 
	 * @param sMessage  the message
	 */
	public void error( final String sMessage )
	{
		mLogger.severe( sMessage );
	}
}
