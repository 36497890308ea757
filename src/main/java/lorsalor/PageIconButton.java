/*
 * A borderless 180×150 button that draws a fixed background image loaded from the classpath, a
 * grey bold 13-point title centred at baseline 26, and a plan image.
 */
package lorsalor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class PageIconButton extends JButton
{
	String mText;
	ImageIcon mPlan;
	ImageIcon mIcon;
	
	Font mFont;
	
	public PageIconButton(String text,ImageIcon plan)
	{
		mText=text;
		mPlan=plan;
		mIcon=new ImageIcon(PageIconButton.class.getResource("/Images/PlanOverviewButton.gif"));

		mFont=new Font("Arial",Font.BOLD,13);	
		setContentAreaFilled(false);
		
		setBorder(null);
		setSize(180,150);
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		g.drawImage(mIcon.getImage(),0,0,null);
		g.setFont(mFont);

		FontMetrics fm= g.getFontMetrics(mFont);
		double wd=fm.getStringBounds(mText,g).getWidth();
		g.setColor(new Color(100,100,100));
		g.drawString(mText,(int)(getWidth()/2-wd/2),26);
		// Both images are drawn at their natural size and are not scaled to the button.
		g.drawImage(mPlan.getImage(),20,35,null);
		
	}
}
