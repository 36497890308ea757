/*
 * A Swing button that paints one of two images, chosen by a boolean state and stretched to fill
 * its bounds, then draws a grey text label centred horizontally at a fixed baseline. setState only
 * stores the flag and does not repaint, so the caller must trigger a repaint for the change to
 * show.
 */
package lorsalor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class PageButton extends JButton 
{
	ImageIcon mImageOn;
	ImageIcon mImageOff;
	String mText;
	boolean mState;
	Font mFont;
	/**
	 * Y coordinate in pixels of the label's baseline, measured from the top of the button.
	 */
	int mBaseLine;
	
	public PageButton(ImageIcon imageon, ImageIcon imageoff, boolean state, String text,int bs) 
	{
		mImageOff=imageoff;
		mImageOn=imageon;
		mState=state;
		mText=text;
		mBaseLine=bs;
		// Without a font argument the label uses bold Arial at 15 points.
		mFont=new Font("Arial",Font.BOLD,15);	
	}

	public PageButton(ImageIcon imageon, ImageIcon imageoff, boolean state, String text,int bs,Font font) 
	{
		mImageOff=imageoff;
		mImageOn=imageon;
		mState=state;
		mText=text;
		mBaseLine=bs;
		mFont=font;	
	}
	
	public void setState(boolean state)
	{
		mState=state;
	}
	
	public void paint(Graphics g)
	{
		// The standard button is painted first, and the state image is drawn over it at the full
		// current width and height.
		super.paint(g);
		
		if (mState)
		{
			g.drawImage(mImageOn.getImage(),0,0,getWidth(),getHeight(),this);
		}
		else
		{
			g.drawImage(mImageOff.getImage(),0,0,getWidth(),getHeight(),this);
		}
		g.setFont(mFont);
		FontMetrics fm= g.getFontMetrics(mFont);
		
		double wd=fm.getStringBounds(mText,g).getWidth();
		
		g.setColor(new Color(100,100,100));
		// x is half the button width minus half the text width; a 100-pixel button with 40-pixel
		// text draws the text at x = 30.
		g.drawString(mText,(int)(getWidth()/2-wd/2),mBaseLine);
	}	
}
