package lorsalor;

import Tables.ProjectFile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.Icon;

import org.junit.Test;

import static lorsalor.Screen.click;
import static lorsalor.Screen.item;
import static lorsalor.Screen.waitFor;

/** The camera and URL popups, against a web server on this machine. */
public class WebPopupsTest
{
    /**
     * Sends a 200 reply whose body length is given up front, then closes the exchange, which ends
     * the response.
     */
    static void reply(HttpExchange ex, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    @Test
    public void cameraReloadsItsPictureAndUrlShowsThePage() throws Exception
    {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // The picture is 4 by 3, so an icon 4 pixels wide shows it came from this server.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        AtomicInteger pictures = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/camera.jpg", ex -> { pictures.incrementAndGet(); reply(ex, "image/jpeg", jpg.toByteArray()); });
        server.createContext("/index.html", ex -> reply(ex, "text/html", "<html><body>Weather today</body></html>".getBytes()));
        server.start();
        String xml = ProjectFile.sampleXml().replace("127.0.0.1:8080", "127.0.0.1:" + server.getAddress().getPort());
        Home home = Screen.open(ProjectFile.write(xml, true));
        try
        {
            click(home.PageBtns[1]);
            click(home.IconBtns[7]);
            click(item(home, 1, 3));
            Tables.Camera cam = home.pnlCam;
            waitFor("the camera picture loads", () -> {
                Icon icon = Screen.find(cam, javax.swing.JLabel.class, l -> true).getIcon();
                return icon != null && icon.getIconWidth() == 4;
            });
            // Three or more requests mean the camera fetched the picture again after its first
            // load.
            waitFor("the camera picture reloads", () -> pictures.get() >= 3);
            click(item(home, 1, 4));
            UrlPanel url = home.pnlUrl;
            waitFor("the page shows", () -> url.mEditPane.getText().contains("Weather today"));
        }
        finally
        {
            // Closing in finally keeps a failed wait from leaving the screen and the server
            // running.
            Screen.close(home);
            server.stop(0);
        }
    }
}
