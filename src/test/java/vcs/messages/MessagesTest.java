/*
 * Tests Messages against the files in src/main/resources, which the class setup names in the
 * vcs.messages.server system property. Most tests start from german(), built without an applet.
 * The tests check which language and fallback each lookup ends in. The gzip test serves the same
 * files over a local HTTP server and restores the property afterwards.
 */
package vcs.messages;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;

public class MessagesTest {

  /**
   * File.toURI ends an existing directory's URI with a slash, so relative names resolve inside it;
   * AppletTest uses it as a code base too.
   */
  public static final String SHIPPED = new File("src/main/resources").toURI().toString();

  @BeforeClass
  public static void serveShippedFiles() {
    System.setProperty("vcs.messages.server", SHIPPED);
  }

  static Messages german() {
    Messages m = new Messages(null, "languages.xml", 1);
    m.setLanguage("german");
    return m;
  }

  @Test
  public void mainFallsBackToIdOneAndPrintsTheText() {
    String out = ParserTest.printed(() -> Messages.main(new String[0]));
    // Debug.enable is called statically, so its setting outlives this test; switching it off keeps
    // it from carrying into the others.
    Debug.enable(false);
    assertTrue(out, out.contains("languageid '19' not found, trying languageid 1"));
    assertTrue(out, out.endsWith("Generator on" + System.lineSeparator()));
  }

  @Test
  public void configListsLanguagesInFileOrderAndAMissingOneLeavesThemEmpty() {
    Messages m = new Messages(null, "languages.xml", 1);
    assertEquals("german", m.getLanguages().get("2"));
    // IDs come back as strings, in the order 1, 2, 3.
    assertEquals(Arrays.asList("1", "2", "3"), m.getSortedLanguageVector());
    // A config file that cannot be read yields an empty table rather than an exception.
    assertTrue(new Messages(null, "missing.xml", 1).getLanguages().isEmpty());
  }

  @Test
  public void setLanguageReadsItsMessagesAndKeepsItForAnUnknownName() {
    Messages m = german();
    assertTrue(m.isParsed());
    m.setLanguage("klingon");
    assertEquals("german", m.getCurrentLanguage());
  }

  @Test
  public void setLanguageIdRetriesIdOneForAnUnknownId() {
    Messages m = german();
    // ID 77 is not in the config, and the language afterwards is english.
    m.setLanguageID(77);
    assertEquals("english", m.getCurrentLanguage());
  }

  @Test
  public void getFallsBackToTheDefaultLanguageThenToTheKey() {
    Messages m = german();
    assertEquals("Generator an", m.get("gen4_on"));
    // gen4_off is expected in English while gen4_on is German. A key in neither language comes
    // back as itself, and both empty and null give an empty string.
    assertEquals("Generator off", m.get("gen4_off"));
    assertEquals("nowhere", m.get("nowhere"));
    assertEquals("", m.get(""));
    assertEquals("", m.get(null));
  }

  @Test
  public void getInANamedLanguageKeepsTheCurrentOne() {
    Messages m = german();
    assertEquals("Generator on", m.get("gen4_on", "english"));
    assertEquals("german", m.getCurrentLanguage());
    assertEquals("Generator an", m.get("gen4_on"));
  }

  @Test
  public void getByIdUsesTheDefaultLanguageForAnUnknownId() {
    Messages m = german();
    // ID 2 answers in German; the unknown ID 42 answers in English.
    assertEquals("Generator an", m.get("gen4_on", 2));
    assertEquals("Generator on", m.get("gen4_on", 42));
  }

  @Test
  public void setDefaultLanguageIdChangesTheFallbackAndKeepsItForAnUnknownId() {
    Messages m = german();
    m.setDefaultLanguageID(2);
    // 55 is unknown, so the default stays 2. German has no German text for gen4_off, so the key
    // itself comes back.
    m.setDefaultLanguageID(55);
    assertEquals("gen4_off", m.get("gen4_off"));
  }

  @Test
  public void localeAndDateFormatsComeFromTheConfigOrTheFixedString() {
    Messages m = german();
    assertEquals(new Locale("de", "DE"), m.getLocale());
    assertEquals(2, m.getDateFormat(Messages.DATE_TABLE));
    // The fixed string replaces the config's de_DE and date format 2 with en_US, 3 for dates and 2
    // for times.
    m.setFixLocaleAndDateFormat(Messages.DATEFORMAT_USA);
    assertEquals(new Locale("en", "US"), m.getLocale());
    assertEquals(3, m.getDateFormat(Messages.DATE_TABLE));
    assertEquals(2, m.getDateFormat(Messages.TIME_TABLE));
  }

  @Test
  public void replaceReplacesEveryOccurrence() {
    Messages m = german();
    assertEquals("x and x or x", m.replace("%s and %s or %s", "%s", "x"));
    // The replacement contains the searched string, yet the result has only two doubled dashes, so
    // replaced text is not searched again.
    assertEquals("a--b--c", m.replace("a-b-c", "-", "--"));
  }

  @Test
  public void aGzipAnswerIsUnwrapped() throws Exception {
    // Port 0 lets the system pick a free port, which is read back below to build the server
    // address.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      try (GZIPOutputStream gz = new GZIPOutputStream(body)) {
        gz.write(Files.readAllBytes(Path.of("src/main/resources", ex.getRequestURI().getPath())));
      }
      ex.getResponseHeaders().set("Content-Encoding", "gzip");
      // The exact gzipped length is sent as the content length before the body is written.
      ex.sendResponseHeaders(200, body.size());
      ex.getResponseBody().write(body.toByteArray());
      ex.close();
    });
    server.start();
    try {
      System.setProperty("vcs.messages.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
      assertEquals("Generator an", german().get("gen4_on"));
    } finally {
      System.setProperty("vcs.messages.server", SHIPPED);
      server.stop(0);
    }
  }

}
