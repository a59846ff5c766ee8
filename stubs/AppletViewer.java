/*
 * Stand-in for the applet host (a browser or the JDK's applet viewer), which can't be had here.
 * It does the host's part and no more: it gives an Applet the code base it was started with, and
 * through that applet reads the texts with vcs.messages.Messages.
 *
 *   java -Djava.awt.headless=false -cp target/classes stubs/AppletViewer.java CODEBASE CONFIG LANGUAGE KEY...
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import vcs.messages.Messages;

public class AppletViewer implements AppletStub {

  URL m_codeBase;

  public AppletViewer(URL codeBase) {
    m_codeBase = codeBase;
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return m_codeBase; }
  public URL getCodeBase() { return m_codeBase; }
  public String getParameter(String name) { return null; }
  public AppletContext getAppletContext() { return null; }
  public void appletResize(int width, int height) { }

  // prints KEY = text for each KEY, in LANGUAGE
  public static void main(String[] args) throws Exception {
    Applet applet = new Applet();
    applet.setStub(new AppletViewer(new URL(args[0])));
    Messages messages = new Messages(applet, args[1], args[2]);
    messages.setLanguage(args[2]);
    for (int i = 3; i < args.length; i++) {
      System.out.println(args[i] + " = " + messages.get(args[i]));
    }
  }

}
