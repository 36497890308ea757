/*
 * Opaque panel that paints its normal background, then draws the given image unscaled at its
 * top-left corner.
 */
package lorsalor;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class ImagePanel extends JPanel
{
  Image afbeelding;

public ImagePanel(Image img) 
{
  afbeelding=img;
  setOpaque(true);
}

@Override
public void paintComponent(Graphics g) 
{
  super.paintComponent(g);//paint background 
  g.drawImage(afbeelding, 0, 0, null);//draw the image 
}
  
}
