// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A kind of file handler the host knows: which file names it takes and how it is created.
 */
public class FileHandlerType
{
	private final String msName;
	private final Predicate<String> mAcceptedNames;
	private final Supplier<FileHandlerBase> mFactory;


	/**
	 * Creates a handler type.
	 * 
	 * @param sName  the name shown to the user
	 * @param acceptedNames  tells which file names the handler takes
	 * @param factory  creates a handler
	 */
	public FileHandlerType( final String sName, final Predicate<String> acceptedNames, final Supplier<FileHandlerBase> factory )
	{
		msName = sName;
		mAcceptedNames = acceptedNames;
		mFactory = factory;
	}


	/**
	 * @return  the name shown to the user
	 */
	public String getName()
	{
		return msName;
	}


	/**
	 * @param sFileName  a file name
	 * @return  whether the handler takes the file
	 */
	public boolean accepts( final String sFileName )
	{
		return mAcceptedNames.test( sFileName );
	}


	/**
	 * @return  a new handler
	 */
	public FileHandlerBase createHandler()
	{
		return mFactory.get();
	}
}
