// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The handler types the host knows.
 */
public class FileHandlerRegistry
{
	private final List<FileHandlerType> mTypes;


	/**
	 * Creates a registry.
	 * 
	 * @param types  the handler types, the default ones first
	 */
	public FileHandlerRegistry( final FileHandlerType... types )
	{
		mTypes = List.of( types );
	}


	/**
	 * Returns the handler types that take a file name.
	 * 
	 * @param sFileName  the file name
	 * @return  the types, in the order registered
	 */
	public List<FileHandlerType> getHandlerTypes( final String sFileName )
	{
		return mTypes.stream().filter( type -> type.accepts( sFileName ) ).collect( Collectors.toList() );
	}


	/**
	 * Returns the first handler type that takes a file name.
	 * 
	 * @param sFileName  the file name
	 * @return  the type, or <code>null</code> if none takes it
	 */
	public FileHandlerType getDefaultHandlerType( final String sFileName )
	{
		final List<FileHandlerType> types = getHandlerTypes( sFileName );

		return types.isEmpty() ? null : types.get( 0 );
	}
}
