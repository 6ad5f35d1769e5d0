// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

/**
 * A sub type of a file that a handler may tell apart; this stand-in's host knows none.
 */
public interface FileType
{
}
