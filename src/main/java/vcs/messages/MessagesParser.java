/*
 * Parses a message document into one key/text table per language, through the DocHandler callbacks
 * that QDParser calls while reading. A LANGUAGE start records the name and ID and begins a new
 * table. Each MESSAGE sets the key for the following text, and the LANGUAGE end files that table
 * under the language name. Missing attributes are replaced by placeholders and reported on
 * standard output, so parsing continues. Callers parse once with parseFile, then read tables with
 * getTable.
 */
package vcs.messages;

import java.io.FileReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * a very simple parser, which gets input of 
 * the following format and parses it into a hashtable.
	 <WORTLISTE NAME="testname">
		<LANGUAGE KEY="german">
		<MESSAGE KEY="testkey">testdata</MESSAGE>
		</LANGUAGE>
		<LANGUAGE KEY="english">
		<MESSAGE KEY="testkey">testdata</MESSAGE>
		</LANGUAGE>
	 </WORTLISTE>
 *
 */
public class MessagesParser implements DocHandler {

  /**
   * Maps ID string to language name; languages without an ID all share "99", so the last of them
   * wins here.
   */
  Hashtable m_tblLanguages;
  Vector    m_vecLanguageIDsSorted;
  /**
   * Maps each language name to its message table; getTable(null) returns this whole map.
   */
  Hashtable m_tblMain;
  /**
   * Table being filled for the current LANGUAGE element; it is replaced at each LANGUAGE start.
   */
  Hashtable m_tblMessages;
  String m_strLanguage;
  String m_strID;
  String m_strKey;

  /**
   * Constructor.
   */
  public MessagesParser()
  {
    m_strLanguage = "";
    m_tblMessages = new Hashtable();
    m_tblMain = new Hashtable();
    m_tblLanguages = new Hashtable();
    m_vecLanguageIDsSorted = new Vector();
  }

  public Hashtable getLanguageTable(){
    return m_tblLanguages;
  }

   /**
    * Null returns the outer map of all languages instead of one language's messages; an unknown
    * name returns null.
    */
   public Hashtable getTable(String lang){
     if (lang==null) return m_tblMain;
    return (Hashtable) m_tblMain.get(lang);
  }

  // for testing
  public static void main(String argv[]) {
    Debug.dbg("executing main method in MessagesParser...");

    MessagesParser h = new MessagesParser();

    Reader reader= null;
    try {
		    reader= new FileReader(argv[0]);
        h.parseFile(reader);
    } catch (Exception e) {
      e.printStackTrace();
    }

    h.printTable();
    
  }


  /** Parse the file */
  public void parseFile(Reader r) throws Exception {

     // Exceptions from QDParser propagate to the caller after the reader is closed.
     Debug.dbg("MessagesParser, start parsing (reader: " + r + ")...");

    // Parse the xml
    try {
      QDParser.parse(this, r);
    } finally {
      // The caller's reader is closed also when parsing fails.
      if (r != null) r.close();
    }
    Debug.dbg("MessagesParser, parsing finished");
  }


  // print the table
  public void printTable() {
    System.out.println("m_tblLanguages: ");
    printHashtable(m_tblLanguages);
    System.out.println("m_tblMain: ");
    printHashtable(m_tblMain);
  }

  // print a given hashtable
  public void printHashtable(Hashtable table) {
    // Recurses into nested tables, so a call on m_tblMain lists every language's messages.
    System.out.println("--- printHashtable start ---");
    Enumeration keys = table.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      Object value = table.get(key);
      if (value instanceof Hashtable) {
        System.out.println("Hashtable '"+key+"'");
        printHashtable( (Hashtable) value);
      }
      else {
        System.out.println("key: "+key+", value: "+value);
      };
    };
    System.out.println("--- printHashtable end ---");

  }


  // ******** methods of interface DocHandler *******
  public void startDocument() {
  }
  public void endDocument() {
  }
  public void startElement(String name, Hashtable atts) {
    // Attributes are tried as KEY and ID first, then in lowercase; e.g. <language key="german">
    // with no ID is recorded as "99" mapped to "german".
    if (name.equalsIgnoreCase("language")) {
      m_strLanguage = (String) atts.get("KEY");
      if (m_strLanguage == null) m_strLanguage = (String) atts.get("key");
      if (m_strLanguage == null) {
        System.out.println("no attribute 'KEY' found in element 'LANGUAGE'");
        System.out.println("attributess: " + atts);
        m_strLanguage = "noname";
      };
      m_strID = (String) atts.get("ID");
      if (m_strID == null) m_strID = (String) atts.get("id");
      if (m_strID == null) {
        System.out.println("no attribute 'ID' found in element 'LANGUAGE' (set to '99')");
        System.out.println("attributess: " + atts);
        m_strID = "99";
      };
      m_tblLanguages.put(m_strID, m_strLanguage);
      // remember the ids as vector to keep sorting order
      m_vecLanguageIDsSorted.addElement(m_strID);
      // create a new table, to fill
      m_tblMessages = new Hashtable();
    }
    else if (name.equalsIgnoreCase("message")) {
      // A MESSAGE without a KEY attribute is stored under "nokey", so several such messages
      // overwrite one another.
      m_strKey = (String) atts.get("KEY");
      if (m_strKey==null) {
        System.out.println("no attribute 'KEY' found in element 'MESSAGE' (set to 'nokey')");
        m_strKey = "nokey";
      };
    }
  }
  /**
   * The table is filed only at the closing tag; a later LANGUAGE with the same name replaces it.
   */
  public void endElement(String name) {
    if (name.equalsIgnoreCase("language")) {
      m_tblMain.put(m_strLanguage,m_tblMessages);
    }
  }
  /**
   * Whitespace-only text between tags is dropped; other text replaces any earlier text stored
   * under the same key.
   */
  public void text(String str) {
    str = str.trim();
    if (str!=null && str.length()>0 && m_strKey!=null && m_strKey.length()>0) {
      m_tblMessages.put(m_strKey,str);
    }

  }

}
