package vcs.messages;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;

public class MessagesTest {

  @BeforeClass
  public static void serveShippedFiles() {
    System.setProperty("vcs.messages.server", new File("src/main/resources").toURI().toString());
  }

  @Test
  public void mainFallsBackToIdOneAndPrintsTheText() {
    String out = ParserTest.printed(() -> Messages.main(new String[0]));
    Debug.enable(false);
    assertTrue(out, out.contains("languageid '19' not found, trying languageid 1"));
    assertTrue(out, out.endsWith("Generator on" + System.lineSeparator()));
  }

}
