// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Lays out labelled fields.
 */
public final class GridLayoutTool
{
	private GridLayoutTool()
	{
	}


	/**
	 * Creates a panel with the labels left and their fields right, one pair a row, rows at the top.
	 * 
	 * @param labels  the labels
	 * @param fields  the fields, in the order of their labels
	 * @param bLabelsRightAligned  whether the labels align to the right of their column
	 * @return  the panel
	 */
	public static JPanel createGridPanel( final Component[] labels, final Component[] fields, final boolean bLabelsRightAligned )
	{
		final JPanel panel = new JPanel( new GridBagLayout() );
		final GridBagConstraints constraints = new GridBagConstraints();

		constraints.insets = new Insets( 2, 4, 2, 4 );
		for ( int n = 0; n < labels.length; ++n )
		{
			constraints.gridy = n;
			// The last row takes the spare height, so the rows stay at the top.
			constraints.weighty = (n == labels.length - 1) ? 1 : 0;
			constraints.gridx = 0;
			constraints.weightx = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = bLabelsRightAligned ? GridBagConstraints.NORTHEAST : GridBagConstraints.NORTHWEST;
			panel.add( labels[ n ], constraints );
			constraints.gridx = 1;
			constraints.weightx = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTH;
			panel.add( fields[ n ], constraints );
		}

		return panel;
	}
}
