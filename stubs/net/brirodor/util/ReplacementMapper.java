// Stand-in for the host program's framework (net.brirodor.util), which cannot be had.
package net.brirodor.util;

import java.util.Properties;

/**
 * The host's configuration variables.
 */
public class ReplacementMapper
{
	private final Properties mVariables;


	/**
	 * Creates a mapper over the given variables.
	 * 
	 * @param variables  the variables; the start hands in the system properties
	 */
	public ReplacementMapper( final Properties variables )
	{
		mVariables = variables;
	}


	/**
	 * Returns a variable's value.
	 * 
	 * @param sName  the variable's name
	 * @param sDefault  the value if the variable is not set
	 * @param bDefaultIfEmpty  whether an empty value counts as not set
	 * @return  the value, or <code>sDefault</code>
	 */
	public String expandVariable( final String sName, final String sDefault, final boolean bDefaultIfEmpty )
	{
		final String sValue = mVariables.getProperty( sName );

		return ((sValue == null) || (bDefaultIfEmpty && sValue.isEmpty())) ? sDefault : sValue;
	}
}
