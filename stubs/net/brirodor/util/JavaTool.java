// Stand-in for the host program's framework (net.brirodor.util), which cannot be had.
package net.brirodor.util;

/**
 * Class helpers.
 */
public final class JavaTool
{
	private JavaTool()
	{
	}


	/**
	 * Returns the class name without its package.
	 * 
	 * @param clazz  the class
	 * @return  e.g. <code>PackViewer</code>
	 */
	public static String getPureClassName( final Class<?> clazz )
	{
		final String sName = clazz.getName();

		return sName.substring( sName.lastIndexOf( '.' ) + 1 );
	}
}
