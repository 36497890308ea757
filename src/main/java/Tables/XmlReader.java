/*
 * Reads a binary file holding the byte-inverted text of an XML document followed by three check
 * bytes, checks those bytes against a running sum of the data, and parses the XML with external
 * entity and external DTD loading turned off. The constructor does all reading, checking and
 * parsing and keeps the result in the doc and mDemo fields, so Read has to be called after it and
 * only walks that Document. Read turns the elements into one GuiTable: settings, licenses, pages
 * with three kinds of buttons, and sensor, audio and motor zones keyed by their ld value.
 */
package Tables;

import static lorsalor.NbtConstants.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlReader {
	private DocumentBuilderFactory docBuilderFactory;
    private DocumentBuilder docBuilder;
    /**
     * Stays null when the file cannot be read or parsed; Read then fails inside its try block and
     * returns null.
     */
    private Document doc;
    private String sep = "/";
	/**
	 * Set to true only when the three trailing check bytes match the values computed from the
	 * data; Read passes it to the GuiTable constructor.
	 */
	private boolean mDemo = false;
    
    public XmlReader(String filename) 
    {
    	ArrayList<Integer> list = null;
    	try
    	{
    		FileInputStream fis = new FileInputStream(filename);
	    	list = new ArrayList<Integer>();
	    	int b = 0;
	    	// read returns -1 at end of file, and that -1 is still appended, so list holds every
	    	// file byte plus one final -1.
	    	while (b >= 0)
	    	{
	    		b = fis.read();
	    		list.add(new Integer(b));
	    	}
    	}catch(Exception e)
    	{
    		// If the file cannot be opened or read, the constructor stops here and leaves doc
    		// null.
    		return;
    	}
    	byte c1 = 0;
    	byte c2 = 0;
    	byte c3 = 0;
    	long ch = 0;
    	// The data length leaves out the trailing -1 and the three check bytes. A file of fewer
    	// than three bytes makes this size negative, and the allocation throws out of the
    	// constructor.
    	byte[] buf = new byte[list.size()-4];
    	int i = 0;
    	for (i = 0;i < list.size()-4;i++)
    	{
    		// The cast makes each inverted byte a signed value from -128 to 127, so the sum below
    		// adds and subtracts signed numbers.
    		buf[i] = (byte)(list.get(i) ^ 0xff);	// lees xml binair en inverteer het
    		if (i % 7 == 0)			// om de 7 bytes wordt er een byte van de controle waarde afgehaald.
    			ch -= buf[i];
    		else
    			ch += buf[i];		// all de andere bytes worden opgeteld.
    		// The running sum is held between 0 and the upper bound at every step, so a negative
    		// total restarts from zero.
    		if (ch < 0)
    			ch = 0;
    		if (ch > 10000000000l)
    			ch = 1000000;
    	}
    	// For inverted data {10, 20, 30}, ch goes -10 (clamped to 0), 20, 50, then 50 becomes
    	// 1350, 36450, 984150 and 26572050. A sum of 0 stays 0 and skips this loop.
    	while(ch > 0 && ch < 1000000)	// vermenigvuldig tot de controle waarde minstens 1000000 is
    		ch = ch * 27;
        // Continuing the example with length 3: 26572050 / 3 = 8857350, which truncates to byte 6;
        // 26572050 % 3 = 0; c3 = (60 + 0) / 2 = 30. The casts keep only the low eight bits.
        c1 = (byte)(ch / buf.length);	// de controle waarden worden berekent
        c2 = (byte)(ch % buf.length);
        c3 = (byte)((10 * c1 + 7 * c2) / 2);
        // After the loop i equals buf.length, so i, i+1 and i+2 are the three check bytes. They
        // are inverted the same way as the data before being compared.
        if (c1 == (byte)(list.get(i).intValue() ^ 0xff) &&	// controle waarden gelijk?
        		c2 == (byte)(list.get(i+1).intValue() ^ 0xff) &&
        		c3 == (byte)(list.get(i+2).intValue() ^ 0xff))
        {
        	mDemo = true;
        }
        // Only the data bytes are parsed; the check bytes and the -1 are not part of the XML.
        InputStream bais = new ByteArrayInputStream(buf);
        try 
        {
        	// maak van de byte stroom een xml stroom.
        	docBuilderFactory = DocumentBuilderFactory.newInstance();
        	// geen externe entiteiten of DTD's laden
        	docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        	// With these settings the parser does not fetch outside entities or DTDs named in the
        	// document.
        	docBuilderFactory.setExpandEntityReferences(false);
        	docBuilder = docBuilderFactory.newDocumentBuilder();
            // Any parse or configuration error is only printed, which leaves doc null.
            doc = docBuilder. parse (bais);
        } 
        catch (SAXException e) 
        {
            // A parsing error occurred; the xml input is not valid
        	Exception x = e.getException();
        	((x == null) ? e : x).printStackTrace();
        }
        catch (IOException x2)
        {
        	x2.printStackTrace();
        }
        catch (ParserConfigurationException e)
        {
        	e.printStackTrace();
        }
    }
    /**
     * Builds the table from the parsed document. Any exception not caught by an inner handler,
     * including a missing HUIS element or attribute or a number that does not parse, ends the
     * method with null.
     */
    public GuiTable Read()
    {
    	try{
		    NodeList huis = doc.getElementsByTagName("HUIS");  // zoek het HUIS blok
		    // Only the first HUIS element is used; any later ones are ignored.
		    Node h = huis.item(0);
		    NamedNodeMap nnmh = h.getAttributes(); // haal de attributen op
		    int dag = Integer.parseInt(nnmh.getNamedItem("dag").getNodeValue());
		    int maand = Integer.parseInt(nnmh.getNamedItem("maand").getNodeValue());
		    int jaar = Integer.parseInt(nnmh.getNamedItem("jaar").getNodeValue());
		    // GregorianCalendar counts months from zero, so a stored maand of 3 becomes March.
		    GregorianCalendar cal = new GregorianCalendar(jaar, maand - 1, dag , 0, 0);
		    Date date = cal.getTime();
		    GuiTable tabel = new GuiTable(mDemo, date);
		    tabel.mSerialPort = Boolean.parseBoolean(nnmh.getNamedItem("serialport").getNodeValue());
		    // The ipaddress attribute is read only for a network connection and may be absent when
		    // serialport is true.
		    if (!tabel.mSerialPort)
		    	tabel.mServerName = nnmh.getNamedItem("ipaddress").getNodeValue();
		    tabel.mPortNr = Integer.parseInt(nnmh.getNamedItem("portnr").getNodeValue());
		    tabel.mFullscreen = Boolean.parseBoolean(nnmh.getNamedItem("fullscreen").getNodeValue());
		    tabel.mBreedte = Integer.parseInt(nnmh.getNamedItem("width").getNodeValue());
		    tabel.mHoogte = Integer.parseInt(nnmh.getNamedItem("height").getNodeValue());
		    // audiofb is the one optional setting: if it is missing, the NullPointerException is
		    // caught here and the value defaults to true.
		    try
		    {
		    	tabel.mAudioFB = Boolean.parseBoolean(nnmh.getNamedItem("audiofb").getNodeValue());
		    }
		      catch(Exception e)
		      {
		    	  tabel.mAudioFB = true;
		      }
		    if (!tabel.mFullscreen)
		    {
		    	// The subtraction must come before mHeader is zeroed, otherwise mBoven would not
		    	// change.
		    	tabel.mBoven -= tabel.mHeader;
		    	tabel.mHeader = 0;
		    }
		    tabel.mProsoftVersion = nnmh.getNamedItem("prosoftversion").getNodeValue();
			// LICENSE elements are collected from the whole document, wherever they are nested.
			NodeList lics = doc.getElementsByTagName("LICENSE");
			for(int i = 0;i < lics.getLength();i++)
			{
				Node lic = lics.item(i);
				NamedNodeMap nnmlic = lic.getAttributes();
				String licCode = nnmlic.getNamedItem("lic").getNodeValue();
				String pcCode = nnmlic.getNamedItem("pc").getNodeValue();
				String actCode = nnmlic.getNamedItem("act").getNodeValue();
				tabel.mLicenses.add(new License(licCode, pcCode, actCode));
			}
		    NodeList pages = doc.getElementsByTagName("PAGE");
		    for(int i = 0;i < pages.getLength();i++)	// ga alle pages af.
		    {
	    
		      Node pg = pages.item(i);
		      NamedNodeMap nmn = pg.getAttributes();	// haal alle attributen van een page op
		      String naam = nmn.getNamedItem("naam").getNodeValue();
		      String src = nmn.getNamedItem("src").getNodeValue();
		      int r = Integer.parseInt(nmn.getNamedItem("red").getNodeValue());
		      int g = Integer.parseInt(nmn.getNamedItem("green").getNodeValue());
		      int b = Integer.parseInt(nmn.getNamedItem("blue").getNodeValue());
		      // The items below go to mPages.get(i), the page added in this pass, provided mPages
		      // held nothing before this loop.
		      tabel.mPages.add(new Page(naam, src, new Color(r,g,b)));	// voeg ze toe aan de tabel
		      
		      
		      // getElementsByTagName on an element returns all descendants with that tag, not only
		      // direct children.
		      NodeList items = ((Element)pg).getElementsByTagName("ITEM");	// zoek alle (normale) items
		      for(int j = 0;j < items.getLength();j++) 		// ga al die knoppen af
 		      {
		    	  Node it = items.item(j);
			      NamedNodeMap nnm = it.getAttributes();
		    	  // Only a NullPointerException from a missing attribute is caught, which skips
		    	  // just this button. A number that fails to parse throws NumberFormatException,
		    	  // which ends all of Read with null.
		    	  try //NullPointerException
			      {
					 	int fnc = Integer.parseInt(nnm.getNamedItem("fnc").getNodeValue());	// haal de afzonderlijke
						int ld = Integer.parseInt(nnm.getNamedItem("ld").getNodeValue());	// attributen op
						int lvl = Integer.parseInt(nnm.getNamedItem("lvl").getNodeValue());
						int opt = Integer.parseInt(nnm.getNamedItem("opt").getNodeValue());
						int icon = Integer.parseInt(nnm.getNamedItem("icon").getNodeValue());
						String imgn = nnm.getNamedItem("pic").getNodeValue();
						boolean showpic = Boolean.parseBoolean(nnm.getNamedItem("showpic").getNodeValue());
						boolean scalepic = Boolean.parseBoolean(nnm.getNamedItem("scalepic").getNodeValue());
						int imgwidth = Integer.parseInt(nnm.getNamedItem("imgwidth").getNodeValue());
						// A stored image size of 0 means 32 here; URL and GOTO buttons keep 0 as
						// it is.
						if (imgwidth == 0) imgwidth = 32;
						int imgheight = Integer.parseInt(nnm.getNamedItem("imgheight").getNodeValue());
						if (imgheight == 0) imgheight = 32;
						int xpos = Integer.parseInt(nnm.getNamedItem("xpos").getNodeValue());
						int ypos = Integer.parseInt(nnm.getNamedItem("ypos").getNodeValue());
						int width = Integer.parseInt(nnm.getNamedItem("width").getNodeValue());
						int height = Integer.parseInt(nnm.getNamedItem("height").getNodeValue());
						String name = nnm.getNamedItem("name").getNodeValue();
						int text = Integer.parseInt(nnm.getNamedItem("text").getNodeValue());
						boolean defopen = Boolean.parseBoolean(nnm.getNamedItem("defopen").getNodeValue());
						int dispx = Integer.parseInt(nnm.getNamedItem("dispx").getNodeValue());
						int dispy = Integer.parseInt(nnm.getNamedItem("dispy").getNodeValue());
						int dispwidth = Integer.parseInt(nnm.getNamedItem("dispwidth").getNodeValue());
						int dispheight = Integer.parseInt(nnm.getNamedItem("dispheight").getNodeValue());
						boolean readonly = Boolean.parseBoolean(nnm.getNamedItem("readonly").getNodeValue());
						boolean pwdprotect = Boolean.parseBoolean(nnm.getNamedItem("pwdprotect").getNodeValue());
						Rectangle display = new Rectangle(dispx, dispy, dispwidth, dispheight);
						// Buttons whose fnc equals FNC_NO are reported on the console and not
						// added to the page.
						if (fnc == FNC_NO)
						{
							System.out.println("item with fnc = 0");
						}else
						{
							// Normal buttons get an empty URL target and -1 as their page target.
							tabel.mPages.get(i).mItems.add(new Item(fnc, ld, lvl, opt, icon, imgn, showpic, scalepic, imgwidth, imgheight,
								xpos, ypos, width, height, name, text, defopen, display, readonly, pwdprotect,"", -1));
						}
			      }catch(NullPointerException e)
			      {
			    	 e.getMessage(); 
			      }
		      } // j
		      
		      
		      items = ((Element)pg).getElementsByTagName("URL");	// zoek alle URL knoppen (en haal de afzonderlijke attributen op)
		      for(int j = 0;j < items.getLength();j++) 		// ga al die knoppen af
		      {
		    	  Node it = items.item(j);
			      NamedNodeMap nnm = it.getAttributes();
		    	  try //NullPointerException
			      {
					 	int fnc = Integer.parseInt(nnm.getNamedItem("fnc").getNodeValue());	// haal de afzonderlijke
						String target = nnm.getNamedItem("target").getNodeValue();	// attributen op
						int icon = Integer.parseInt(nnm.getNamedItem("icon").getNodeValue());
						String imgn = nnm.getNamedItem("pic").getNodeValue();
						boolean showpic = Boolean.parseBoolean(nnm.getNamedItem("showpic").getNodeValue());
						boolean scalepic = Boolean.parseBoolean(nnm.getNamedItem("scalepic").getNodeValue());
						int imgwidth = Integer.parseInt(nnm.getNamedItem("imgwidth").getNodeValue());
						int imgheight = Integer.parseInt(nnm.getNamedItem("imgheight").getNodeValue());
						int xpos = Integer.parseInt(nnm.getNamedItem("xpos").getNodeValue());
						int ypos = Integer.parseInt(nnm.getNamedItem("ypos").getNodeValue());
						int width = Integer.parseInt(nnm.getNamedItem("width").getNodeValue());
						int height = Integer.parseInt(nnm.getNamedItem("height").getNodeValue());
						String name = nnm.getNamedItem("name").getNodeValue();
						int text = Integer.parseInt(nnm.getNamedItem("text").getNodeValue());
						boolean defopen = Boolean.parseBoolean(nnm.getNamedItem("defopen").getNodeValue());
						int dispx = Integer.parseInt(nnm.getNamedItem("dispx").getNodeValue());
						int dispy = Integer.parseInt(nnm.getNamedItem("dispy").getNodeValue());
						int dispwidth = Integer.parseInt(nnm.getNamedItem("dispwidth").getNodeValue());
						int dispheight = Integer.parseInt(nnm.getNamedItem("dispheight").getNodeValue());
						boolean readonly = Boolean.parseBoolean(nnm.getNamedItem("readonly").getNodeValue());
						boolean pwdprotect = Boolean.parseBoolean(nnm.getNamedItem("pwdprotect").getNodeValue());
						Rectangle display = new Rectangle(dispx, dispy, dispwidth, dispheight);
						// URL buttons carry the target string and always get 0 for ld, lvl and opt
						// and -1 as their page target.
						tabel.mPages.get(i).mItems.add(new Item(fnc, 0, 0, 0, icon, imgn, showpic, scalepic, imgwidth, imgheight,
								xpos, ypos, width, height, name, text, defopen, display, readonly, pwdprotect, target,-1));
			      }catch(NullPointerException e)
			      {
			    	 e.getMessage(); 
			      }
		      } // for alle URL in de page
		      
		      
		      items = ((Element)pg).getElementsByTagName("GOTO");	// zoek alle goto Page knoppen (en haal de afzonderlijke attributen op)
		      for(int j = 0;j < items.getLength();j++) 		// ga al die knoppen af
		      {
			      Node it = items.item(j);
			      NamedNodeMap nnm = it.getAttributes();
			      try //NullPointerException
			      {
					 	// For GOTO buttons target is a number, not a string.
					 	int pagetarget = Integer.parseInt(nnm.getNamedItem("target").getNodeValue());
						int icon = Integer.parseInt(nnm.getNamedItem("icon").getNodeValue());
						String imgn = nnm.getNamedItem("pic").getNodeValue();
						boolean showpic = Boolean.parseBoolean(nnm.getNamedItem("showpic").getNodeValue());
						boolean scalepic = Boolean.parseBoolean(nnm.getNamedItem("scalepic").getNodeValue());
						int imgwidth = Integer.parseInt(nnm.getNamedItem("imgwidth").getNodeValue());
						int imgheight = Integer.parseInt(nnm.getNamedItem("imgheight").getNodeValue());
						int xpos = Integer.parseInt(nnm.getNamedItem("xpos").getNodeValue());
						int ypos = Integer.parseInt(nnm.getNamedItem("ypos").getNodeValue());
						int width = Integer.parseInt(nnm.getNamedItem("width").getNodeValue());
						int height = Integer.parseInt(nnm.getNamedItem("height").getNodeValue());
						String name = nnm.getNamedItem("name").getNodeValue();
						int text = Integer.parseInt(nnm.getNamedItem("text").getNodeValue());
						// GOTO buttons are all built with FNC_GUIGOTOPAGE, defopen, readonly and
						// pwdprotect false, and an empty display rectangle. The parsed page number
						// is passed as the last argument.
						tabel.mPages.get(i).mItems.add(new Item(FNC_GUIGOTOPAGE, 0, 0, 0, icon, imgn, showpic, scalepic, imgwidth, imgheight,
								xpos, ypos, width, height, name, text, false, new Rectangle(0,0), false, false, "",pagetarget));
			      }catch(NullPointerException e)
			      {
			    	 e.getMessage(); 
			      }

		      }
		    }		// for i
		    // The pages variable is reused for each kind of zone; sensor zones are not tied to a
		    // page.
		    pages = doc.getElementsByTagName("SENSORZONE");
		    for(int i = 0;i < pages.getLength();i++)	// ga alle sensor zones af.
		    {
	    
		      Node pg = pages.item(i);
		      NamedNodeMap nmn = pg.getAttributes();	// haal alle attributen van een zone op
		      String name = nmn.getNamedItem("name").getNodeValue();
		      // Each of the four arrays holds the attribute pair that ends in 0 and 1, for example
		      // fnc0 into Fnc[0] and fnc1 into Fnc[1].
		      int Fnc[] = new int[2]; int Ld1[] = new int[2]; int Ld2[] = new int[2]; int Ld3[] = new int[2];
		      int type = Integer.parseInt(nmn.getNamedItem("type").getNodeValue());
		      Fnc[0] = Integer.parseInt(nmn.getNamedItem("fnc0").getNodeValue());
		      Fnc[1] = Integer.parseInt(nmn.getNamedItem("fnc1").getNodeValue());
		      Ld1[0] = Integer.parseInt(nmn.getNamedItem("ld10").getNodeValue());
		      Ld1[1] = Integer.parseInt(nmn.getNamedItem("ld11").getNodeValue());
		      Ld2[0] = Integer.parseInt(nmn.getNamedItem("ld20").getNodeValue());
		      Ld2[1] = Integer.parseInt(nmn.getNamedItem("ld21").getNodeValue());
		      Ld3[0] = Integer.parseInt(nmn.getNamedItem("ld30").getNodeValue());
		      Ld3[1] = Integer.parseInt(nmn.getNamedItem("ld31").getNodeValue());
		      // new Integer parses the decimal ld text; text that is not a number throws
		      // NumberFormatException, and Read returns null.
		      Integer ld = new Integer(nmn.getNamedItem("ld").getNodeValue());
		      tabel.mSensors.put(ld, new Sensor(name,type,Fnc, Ld1, Ld2, Ld3));
		    }
		    pages = doc.getElementsByTagName("AUDIOZONE");
		    for(int i = 0;i < pages.getLength();i++)	// ga alle audio zones af.
		    {
	    
		      Node pg = pages.item(i);
		      NamedNodeMap nmn = pg.getAttributes();	// haal alle attributen van een zone op
		      String name = nmn.getNamedItem("name").getNodeValue();
		      Integer ld = new Integer(nmn.getNamedItem("ld").getNodeValue());
		      // Audio zones keep only a name under their ld key.
		      tabel.mAudio.put(ld, new Audio(name));
		    }
		    pages = doc.getElementsByTagName("MOTOR");
		    for(int i = 0;i < pages.getLength();i++)	// ga alle motoren af.
		    {
	    
		      Node pg = pages.item(i);
		      NamedNodeMap nmn = pg.getAttributes();	// haal alle attributen van een motor op
		      String name = nmn.getNamedItem("name").getNodeValue();
		      Integer ld = new Integer(nmn.getNamedItem("ld").getNodeValue());
		      // Motors, like audio zones, store only a name keyed by ld.
		      tabel.mMotors.put(ld, new Motor(name));
		    }
		    return tabel;
    	}catch(Exception e)
    	{
    		// Any exception from the steps above discards the partly built table.
    		return null;
    	}
    }

}
