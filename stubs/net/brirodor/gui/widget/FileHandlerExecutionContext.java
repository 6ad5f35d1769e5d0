// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

import java.awt.Component;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.util.ReplacementMapper;

/**
 * What a file handler is run with.
 */
public class FileHandlerExecutionContext
{
	private final DesktopApplication mApplication;
	private DialogPropertyRegistry mSettings;
	private ReplacementMapper mVariables;
	private FileHandlerRegistry mHandlerRegistry;
	private Component mParent;


	/**
	 * Creates a context.
	 * 
	 * @param application  the host that opens the handlers
	 */
	public FileHandlerExecutionContext( final DesktopApplication application )
	{
		mApplication = application;
	}


	/**
	 * @return  the host that opens the handlers
	 */
	public DesktopApplication getApplication()
	{
		return mApplication;
	}


	/**
	 * @return  the persisted settings
	 */
	public DialogPropertyRegistry getSettings()
	{
		return mSettings;
	}


	/**
	 * @param settings  the persisted settings
	 */
	public void setSettings( final DialogPropertyRegistry settings )
	{
		mSettings = settings;
	}


	/**
	 * @return  the configuration variables
	 */
	public ReplacementMapper getVariables()
	{
		return mVariables;
	}


	/**
	 * @param variables  the configuration variables
	 */
	public void setVariables( final ReplacementMapper variables )
	{
		mVariables = variables;
	}


	/**
	 * @return  the registry of handler types
	 */
	public FileHandlerRegistry getHandlerRegistry()
	{
		return mHandlerRegistry;
	}


	/**
	 * @param registry  the registry of handler types
	 */
	public void setHandlerRegistry( final FileHandlerRegistry registry )
	{
		mHandlerRegistry = registry;
	}


	/**
	 * @return  the component new windows are placed over, or <code>null</code>
	 */
	public Component getParent()
	{
		return mParent;
	}


	/**
	 * @param parent  the component new windows are placed over
	 */
	public void setParent( final Component parent )
	{
		mParent = parent;
	}
}
