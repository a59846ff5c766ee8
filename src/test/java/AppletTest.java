/*
 * Runs Messages inside an Applet whose stub is AppletViewer. The first two tests go through
 * AppletViewer.main with the resources directory as code base. The third builds the applet itself
 * over a temporary folder holding its own languages.xml. Each test captures System.out with
 * ParserTest.printed and searches it for expected lines.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import vcs.messages.Messages;
import vcs.messages.MessagesTest;
import vcs.messages.ParserTest;

/** Applets with the stand-in host of stubs/ and a file: code base. */
public class AppletTest {

  /**
   * JUnit makes a fresh folder before each test and deletes it afterwards.
   */
  @Rule
  public TemporaryFolder m_codeBase = new TemporaryFolder();

  /**
   * Runnable.run cannot throw checked exceptions, so any failure in main is rethrown unchecked and
   * fails the test.
   */
  static String viewer(String... args) {
    return ParserTest.printed(() -> {
      try {
        AppletViewer.main(args);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  @Test
  public void configAndMessagesComeFromTheCodeBase() {
    // Arguments are code base, config file, language, then keys. gen4_off is expected in English
    // text although the language is german.
    String out = viewer(MessagesTest.SHIPPED, "languages.xml", "german", "gen4_on", "gen4_off");
    assertTrue(out, out.contains("gen4_on = Generator an"));
    assertTrue(out, out.contains("gen4_off = Generator off"));
  }

  @Test
  public void aZipLanguageIsReadFromTheArchive() {
    String out = viewer(MessagesTest.SHIPPED, "languages.xml", "french", "gen4_on");
    assertTrue(out, out.contains("gen4_on = Generateur en marche"));
  }

  @Test
  public void aMissingZipEntryIsPrintedAndTheReadMessagesStay() throws Exception {
    Path base = m_codeBase.getRoot().toPath();
    for (String name : new String[] {"messages.xml", "messages.zip"}) {
      Files.copy(Path.of("src/main/resources", name), base.resolve(name));
    }
    // Only english has a plain file here. The expected error names messages_it.xml, so that entry
    // must not be readable from the copied messages.zip.
    Files.writeString(base.resolve("languages.xml"), "<WORTLISTE>"
        + "<LANGUAGE KEY=\"english\" ID=\"1\"><LANGDATA KEY=\"messagefile\">messages.xml</LANGDATA></LANGUAGE>"
        + "<LANGUAGE KEY=\"italian\" ID=\"4\"><LANGDATA KEY=\"messagefile\">messages_it.xml</LANGDATA>"
        + "<LANGDATA KEY=\"zipfile\">messages.zip</LANGDATA><LANGDATA KEY=\"fallback\">1</LANGDATA></LANGUAGE></WORTLISTE>");
    Applet applet = new Applet();
    applet.setStub(new AppletViewer(base.toUri().toURL()));
    Messages m = new Messages(applet, "languages.xml", "english");
    // English is read first so that the assertion below can show its texts survive the failed
    // switch.
    m.setLanguage("english");
    String out = ParserTest.printed(() -> m.setLanguage("italian"));
    assertTrue(out, out.contains("error creating zip-reader, file='messages_it.xml'"));
    assertEquals("Generator on", m.get("gen4_on"));
  }

}
