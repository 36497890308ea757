/*
 * Shows the content of a URL inside a popup panel, either as an image scaled to the panel or as a
 * page loaded into an editor pane. The full constructor parses the URL, sizes the panel, label and
 * editor pane to the same bounds, then calls UpdateUrl. UpdateUrl swaps out whichever child was
 * shown before and adds the one that fits the URL.
 */
package lorsalor;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

public class UrlPanel extends PopUpPanel
{  
   URL mUrl;
   JLabel mLbl;
   JEditorPane mEditPane;

   public UrlPanel()
   {
      super(7,true);
   }

   public UrlPanel(String url, int x, int y, int w ,int h, int ic)
   {
      super(ic,true);
      try
      {
         // A malformed string leaves mUrl null, so UpdateUrl returns without adding any child.
         mUrl = new URL(url);
      }
      catch (MalformedURLException ex)
      {
      }

      // Must come before UpdateUrl, which scales the image to getWidth() and getHeight().
      setBounds( x, y, w ,h);

      mLbl = new JLabel();
      mLbl.setBounds( 0, 0, w ,h);
      mEditPane = new JEditorPane();
      mEditPane.setBounds( 0, 0, w ,h);

      UpdateUrl();
    
   }

   public void UpdateUrl()
   {
      if(null==mUrl || mUrl.equals("")){return;}
     

      try
      {
         remove(mEditPane);
      }
      catch (Exception e)
      {
      }
      try
      {
         remove(mLbl);
      }
      catch (Exception e)
      {
      }

      String temp = mUrl.toString().toLowerCase();
      if (temp.contains(".tif") || temp.contains(".gif") || temp.contains(".jpg") || temp.contains(".bmp") || temp.contains(".png"))
      {
         Image image = Toolkit.getDefaultToolkit().createImage(mUrl);
         // Scales to the panel's current size, which the constructor set to w by h.
         Image img = image.getScaledInstance(getWidth(), getHeight(), Image.SCALE_DEFAULT);

         mLbl.setIcon(new ImageIcon(img));
         add(mLbl);
      }
      else
      {
         try
         {
            // If loading fails, the exception is swallowed and the pane is still added.
            mEditPane.setPage(mUrl);
         }
         catch (IOException ex)
         {
         }
         add(mEditPane);
      }

      repaint();
   }
}
