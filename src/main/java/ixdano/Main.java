/*
 * Builds the main window with no layout manager and hands it, with a GUI data file path, to a Home
 * instance. Closing the window hides the frame and stops Home, ignoring any exception Stop throws.
 */
package ixdano;

import lorsalor.Home;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class Main
{
    Home 		huis;
    JFrame 		frame = new JFrame();

    public Main()
    {
        frame.setLayout(null);
        frame.setTitle("TELETASK IXDANO");

        frame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                StopCom();
            }
        });

        // Swing runs window listeners before the default close operation, so StopCom finishes
        // before the process exits.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        ImageIcon ixdano = new ImageIcon(Main.class.getResource("/Images/ixdano.jpg"));
        frame.setIconImage(ixdano.getImage());
        String param = "GUI Data/output.gui";
        huis = new Home(param, frame);
    }

    public static void main(String[] args){
        new Main();
    }

    public void StopCom()
    {
        frame.setVisible(false);

        try
        {
            huis.Stop();

        }catch(Exception ex){}
    }
}
