// Stand-in for the host program's framework (net.brirodor.util.lang), which cannot be had.
package net.brirodor.util.lang;

import java.util.ResourceBundle;

/**
 * A text from the resource bundle named like a class.
 */
public class Message
{
	private final String msText;


	/**
	 * Looks up a text.
	 * 
	 * @param clazz  the class whose bundle holds the text
	 * @param sKey  the text's key
	 */
	public Message( final Class<?> clazz, final String sKey )
	{
		msText = ResourceBundle.getBundle( clazz.getName() ).getString( sKey );
	}


	/**
	 * Returns the text.
	 * 
	 * @return  the text
	 */
	public String format()
	{
		return msText;
	}
}
