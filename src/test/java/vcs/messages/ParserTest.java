/*
 * Tests QDParser through a Recorder that logs each callback as a line. It also tests ConfigParser
 * and MessagesParser, both through their main methods on the shipped files and through parseFile
 * on inline XML. printed is shared with the other test classes.
 */
package vcs.messages;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Hashtable;
import org.junit.Test;

public class ParserTest {

  /** Runs the job and returns what it printed to System.out. */
  public static String printed(Runnable job) {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush pushes each println into the buffer at once.
    System.setOut(new PrintStream(buf, true));
    try {
      job.run();
    } finally {
      // Restored in finally, so a failing job cannot leave System.out captured for later tests.
      System.setOut(old);
    }
    return buf.toString();
  }

  /** Writes every callback down, one per line. */
  static class Recorder implements DocHandler {
    StringBuffer m_events = new StringBuffer();
    public void startDocument() { m_events.append("start\n"); }
    public void endDocument() { m_events.append("end\n"); }
    /**
     * Attributes print through Hashtable.toString, e.g. {K=v}, or {} for none.
     */
    public void startElement(String elem, Hashtable attrs) { m_events.append("<" + elem + " " + attrs + "\n"); }
    public void endElement(String elem) { m_events.append("</" + elem + "\n"); }
    public void text(String str) { m_events.append("text:" + str + "\n"); }
  }

  static String events(String xml) throws Exception {
    Recorder rec = new Recorder();
    QDParser.parse(rec, new StringReader(xml));
    return rec.m_events.toString();
  }

  @Test
  public void qdParserPassesTheDocumentOnce() throws Exception {
    // The declaration and both comments give no events. The comment inside the text does not split
    // it, since only a tag flushes the buffer, so one decoded text line arrives. The empty element
    // B gives a start and an end with no text.
    assertEquals("start\n<A {K=v}\ntext:x < y & z\n<B {}\n</B\n</A\nend\n",
        events("<?xml version=\"1.0\"?><!-- c --><A K=\"v\">x &lt; y<!-- c --> &amp; z<B/></A>"));
  }

  @Test(expected = Exception.class)
  public void qdParserThrowsOnBrokenXml() throws Exception {
    // B is still open when A closes, so the StAX reader throws and the exception reaches the test.
    events("<A><B></A>");
  }

  @Test
  public void configParserMainPrintsTheShippedConfig() {
    String out = printed(() -> ConfigParser.main(new String[] {"src/main/resources/languages.xml"}));
    assertTrue(out, out.contains("key: 2, value: german"));
    assertTrue(out, out.contains("Hashtable 'german'"));
    assertTrue(out, out.contains("key: fallback, value: 1"));
  }

  @Test
  public void messagesParserMainPrintsTheShippedMessages() {
    String out = printed(() -> MessagesParser.main(new String[] {"src/main/resources/messages.xml"}));
    assertTrue(out, out.contains("key: 1, value: english"));
    assertTrue(out, out.contains("key: gen4_on, value: Generator an"));
  }

  @Test
  public void configParserKeepsFileOrderAndReadsTheChosenLanguage() throws Exception {
    ConfigParser p = new ConfigParser();
    p.parseFile(new StringReader("<WORTLISTE><LANGUAGE KEY=\"b\" ID=\"7\"><LANGDATA KEY=\"k\">seven</LANGDATA></LANGUAGE>"
        + "<LANGUAGE KEY=\"a\" ID=\"3\"><LANGDATA KEY=\"k\"> three </LANGDATA></LANGUAGE></WORTLISTE>"));
    // IDs 7 then 3 come back in file order, not numeric order.
    assertEquals(Arrays.asList("7", "3"), p.getSortedLanguageVector());
    assertEquals("b", p.getLanguageTable().get("7"));
    p.setLanguageID("3");
    // The text " three " comes back trimmed.
    assertEquals("three", p.getData("k"));
  }

  @Test
  public void messagesParserFillsDefaultsForMissingAttributes() throws Exception {
    MessagesParser p = new MessagesParser();
    p.parseFile(new StringReader("<WORTLISTE><language key=\"de\" id=\"2\"><MESSAGE KEY=\"m\">A &amp; B</MESSAGE></language>"
        + "<LANGUAGE><MESSAGE>lost</MESSAGE></LANGUAGE></WORTLISTE>"));
    assertEquals("A & B", p.getTable("de").get("m"));
    // The second LANGUAGE has no attributes, so it is stored under ID 99 and name noname. Its
    // MESSAGE, which lacks a KEY, is found under nokey.
    assertEquals("noname", p.getLanguageTable().get("99"));
    assertEquals("lost", p.getTable("noname").get("nokey"));
  }

}
