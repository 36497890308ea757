/*
 * Shows one of two icons for a boolean state and can be put in a waiting mode. setWait disables
 * the button until the next setState, which sets the icon, clears waiting and re-enables it.
 * ToggleState flips the state through setState, so it also ends waiting.
 */
package lorsalor;

import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JButton;

// *****************************************************************************
// *****************************************************************************
// *****************************************************************************
// LD button
// *****************************************************************************

public class CheckButton extends JButton
{
	private boolean mState = false;
	private ImageIcon mImageOn;
	private ImageIcon mImageOff;
	private int mTxtLoc;
	boolean mWaiting = false;

	public CheckButton() { }

	public CheckButton(ImageIcon imageon, ImageIcon imageoff)
	{
		mImageOn = imageon;
		mImageOff = imageoff;
		setState(true);
		mWaiting = false;
	}

	public CheckButton(ImageIcon imageon, ImageIcon imageoff, boolean state, boolean wait)
	{
		mImageOn = imageon;
		mImageOff = imageoff;
		setState(state);
	}


	public void setState(boolean state)
	{
		mState = state;
		if (state)
			super.setIcon(mImageOn);
		else
			super.setIcon(mImageOff);

		mWaiting = false;
		setEnabled(true);
		repaint();
	}


	public void ToggleState()
	{
		if (mState)
			setState(false);
		else
			setState(true);
	}


	/**
	 * Centre in the parent's coordinates; a 45×45 button at (10, 20) gives (32, 42), because 45 /
	 * 2 truncates to 22.
	 */
	public Point getCenter()
	{
		int x = getLocation().x + getWidth() / 2;
		int y = getLocation().y + getHeight() / 2;
		return new Point(x, y);
	}

	public void setWait()
	{
		mWaiting = true;
		setEnabled(false);
		invalidate();
		repaint();
	}
}
