/*
 * Draws a label as an image stretched over its whole area, with its text in a fixed font centred
 * across the width at a caller-given baseline. The text is dark grey when enabled and light grey
 * after SetEnabled(false).
 */
package lorsalor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class TLabel extends JLabel
{
   ImageIcon mImg;
   Font mFont;
   private boolean mEnabled = true;
   /**
    * Y position in pixels of the text baseline, measured from the label's top edge.
    */
   int mBaseLine;

   // ----------------------
   //   Constructors
   // ----------------------
   public TLabel(ImageIcon img, String text, Font font, int bs)
   {
      super(text);
      mImg = img;
      mFont = font;
      mBaseLine = bs;

   }

   public void SetEnabled(boolean enabled)
   {
      mEnabled=enabled;
      repaint();
   }

   // ----------------------
   //   Methods
   // ----------------------

   @Override
   public void paint(Graphics g)
   {
      super.paint(g);
      
      // Drawn after super.paint, so the stretched image covers whatever JLabel painted, including
      // its own copy of the text.
      g.drawImage(mImg.getImage(), 0, 0, getWidth(), getHeight(), this);

      g.setFont(mFont);

      FontMetrics fm = g.getFontMetrics(mFont);
      double width = fm.getStringBounds(getText(), g).getWidth();

      if (mEnabled)
         g.setColor(new Color(100, 100, 100));
      else
         g.setColor(new Color(190, 190, 190));

      // Example: label width 200 and text width 60 give x = 100 - 30 = 70. Integer division drops
      // the odd pixel, so width 201 also gives 100.
      g.drawString(getText(), (int) ((getWidth() / 2) - (width / 2)), mBaseLine);
    }
}
