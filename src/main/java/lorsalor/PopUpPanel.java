/*
 * Abstract base for pop-up panels, holding an icon number and a read-only flag. Subclasses
 * override SetFnc to react to function codes and getKeys to list their keys; the defaults do
 * nothing and return null.
 */
package lorsalor;

import java.util.ArrayList;

import javax.swing.JPanel;

public abstract class PopUpPanel extends JPanel
{
	boolean mUpdated=false;
	
	int mIcon;
	boolean mReadOnly;
	
	public PopUpPanel(int icon,boolean ro)
	{
		mIcon=icon;
		mReadOnly=ro;
	}
	
	public void SetFnc(int fnc,int ld,double lvl) { }

	public ArrayList<HashKey> getKeys(){return null;}

	public void setVisible(boolean vis)
	{
		super.setVisible(vis);
	}
	
	
}
