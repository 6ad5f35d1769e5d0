// Stand-in for the host program's framework (net.brirodor.util), which cannot be had.
package net.brirodor.util;

/**
 * Exception helpers.
 */
public final class ExceptionTool
{
	private ExceptionTool()
	{
	}


	/**
	 * Returns a text for the user.
	 * 
	 * @param ex  the exception
	 * @return  its message, or its class name where it has none
	 */
	public static String getMessageOf( final Throwable ex )
	{
		final String sMessage = ex.getMessage();

		return (sMessage != null) ? sMessage : ex.getClass().getName();
	}
}
