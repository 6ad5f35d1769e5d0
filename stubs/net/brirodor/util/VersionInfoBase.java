// Stand-in for the host program's framework (net.brirodor.util), which cannot be had.
package net.brirodor.util;

/**
 * Base of a product's version information.
 */
public abstract class VersionInfoBase
{
	private final String msCompany;
	private final String msVersion;
	private final String msStatus;
	private final String msCreated;


	/**
	 * Creates the version information.
	 * 
	 * @param sCompany  the author
	 * @param sVersion  the version number
	 * @param sStatus  the release status, e.g. <code>alpha</code>
	 * @param sCreated  the creation date
	 */
	protected VersionInfoBase( final String sCompany, final String sVersion, final String sStatus, final String sCreated )
	{
		msCompany = sCompany;
		msVersion = sVersion;
		msStatus = sStatus;
		msCreated = sCreated;
	}


	/**
	 * Prints the version line.
	 * 
	 * @param args  the command line, not used
	 */
	public void doMain( final String[] args )
	{
		System.out.println( msVersion + " " + msStatus + ", created " + msCreated + ", " + msCompany );
	}
}
