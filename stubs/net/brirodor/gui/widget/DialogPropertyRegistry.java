// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

import java.util.Properties;

/**
 * A file handler's settings that persist between sessions.
 */
public class DialogPropertyRegistry extends Properties
{
	private static final long serialVersionUID = 1L;
}
