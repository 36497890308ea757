/*
 * Non-opaque panel that paints a translucent light-grey rounded rectangle over its full size, so
 * content behind shows through.
 */
package lorsalor;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class TransPanel extends JPanel
{
   public TransPanel()
   {
      super();
      // Without this, Swing would fill the square corners outside the rounded shape with the
      // background colour.
      setOpaque(false); 

      this.repaint();
      setVisible(true);
   }

   @Override
   public void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      // An alpha of 200 out of 255 leaves the fill mostly opaque.
      Color vColor = new Color(225, 225, 225, 200);
      g.setColor(vColor);
      g.fillRoundRect(0, 0, this.getWidth(), this.getHeight(), 20, 20);

   }
}
