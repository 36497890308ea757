/*
 * Shows a camera feed in a popup panel by fetching an image from a URL again and again on a
 * background thread and putting each one on a label. start launches one worker thread that loops
 * while the volatile running flag is set. stop clears that flag, so the loop ends after its
 * current fetch. Only the full constructor creates the URL and label that the loop uses.
 */
package Tables;

import lorsalor.PopUpPanel;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class Camera extends PopUpPanel implements Runnable
{
    Image image;
    URL mUrl;
    JLabel mLbl;
    volatile boolean mRunning = false;

    public Camera()
    {
        super(7, true);
    }
    
    public Camera(String url, int x, int y, int cx, int cy, int ck)
    {
        super(ck, true);
        try 
        {
            // MalformedURLException extends IOException, so a bad address is caught here and mUrl
            // stays null.
            mUrl = new URL(url);
        }
        catch (IOException ex) 
        {
        }
        setBounds(x, y, cx, cy);
        mLbl = new JLabel();
        mLbl.setBounds(0, 0, cx, cy);
        this.add(mLbl);
    }
    
    public void start()
    {
        // The flag check keeps a second call from starting another loop thread while one is
        // running.
        if (!mRunning)
        {
            mRunning = true;
            new Thread(this).start();
        }
    }

    public void stop()
    {
        mRunning = false;
    }
    
    public void run() 
    {
        // Keep reloading the camera image until stopped
        while(mRunning) 
        {
            image = Toolkit.getDefaultToolkit().createImage(mUrl);
            MediaTracker mediaTracker = new MediaTracker(this);
            mediaTracker.addImage(image, 0);
            try 
            {
                // Blocks until the image has finished loading or failed, so each pass puts a whole
                // frame on the label.
                mediaTracker.waitForID(0);
            } catch (InterruptedException ex) 
            {
            }
            mLbl.setIcon(new ImageIcon(image));
            this.repaint();
        }
    }
}
