/*
 * Builds one key/text table per language from an XML-like document, through the DocHandler
 * callbacks that QDParser calls while reading. A LANGUAGE start records the language's ID and name
 * and begins a new table. Each LANGDATA sets the key for the text that follows. The LANGUAGE end
 * files that table under the language name. After parseFile, setLanguage or setLanguageID selects
 * a language, and getData reads keys from that language's table.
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
		<LANGDATA KEY="testkey">testdata</LANGDATA>
		</LANGUAGE>
		<LANGUAGE KEY="english">
		<LANGDATA KEY="testkey">testdata</LANGDATA>
		</LANGUAGE>
	 </WORTLISTE>
 *
 */
public class ConfigParser implements DocHandler {

  /**
   * Maps each language ID string to its language name, filled from LANGUAGE elements;
   * setLanguageID checks IDs against it and getKeyFromTable searches it in reverse.
   */
  Hashtable m_tblLanguages;
  /**
   * Language IDs in document order, which the Hashtable does not keep; a repeated ID appears here
   * once per occurrence.
   */
  Vector    m_vecLanguageIDsSorted;
  /**
   * Maps each language name to its table of LANGDATA key/text pairs; a later LANGUAGE with the
   * same name replaces the earlier table.
   */
  Hashtable m_tblMain;
  /**
   * Table of the LANGUAGE element being parsed; a new one is made at each LANGUAGE start.
   */
  Hashtable m_tblLangData;
  String m_strLanguage;
  String m_strID;
  String m_strKey;
  /**
   * Current selection; setLanguage and setLanguageID keep the name and the ID in step.
   */
  String m_curLanguage;
  String m_curLanguageID;

  /**
   * Constructor.
   */
  public ConfigParser()
  {
    m_strLanguage = "";
    m_tblLanguages = new Hashtable();
    m_tblMain = new Hashtable();
    m_vecLanguageIDsSorted = new Vector();
  }

  public Hashtable getLanguageTable(){
    return m_tblLanguages;
  }

  public Vector getSortedLanguageVector(){
    return m_vecLanguageIDsSorted;
  }

  /**
   * Returns null when no language is selected, otherwise the text stored under key for the current
   * language, or null if that language lacks the key.
   */
  public String getData(String key){
    if (m_curLanguage==null || m_curLanguage.length()==0) {
      System.out.println("no language set");
      return null;
    } else {
      return (String) ( (Hashtable) m_tblMain.get(m_curLanguage)).get(key);
    }
  }

  /**
   * Checks the name against m_tblMain, then derives the ID by reverse lookup in m_tblLanguages; an
   * unknown name only prints a message and keeps the previous selection.
   */
  public void setLanguage(String lang){
    if (m_tblMain.get(lang)!=null) {
      m_curLanguage = lang;
      m_curLanguageID = getKeyFromTable(m_tblLanguages,m_curLanguage);
    } else {
      System.out.println("language '" + lang + "' not available");
    }
  }

  /**
   * Works like setLanguage but is keyed by ID, taking the name straight from m_tblLanguages.
   */
  public void setLanguageID(String langid){
    if (m_tblLanguages.get(langid)!=null) {
      m_curLanguageID = langid;
      m_curLanguage = (String) m_tblLanguages.get(m_curLanguageID);
    } else {
      System.out.println("language '" + langid + "' not available");
    }
  }

  /**
   * Returns null for a language that was not parsed.
   */
  public Hashtable getTable(String lang){
    return (Hashtable) m_tblMain.get(lang);
  }

  // for testing
  public static void main(String argv[]) {
    // Reads the file named by the first argument; on a parse error the stack trace is printed and
    // whatever was collected so far is still printed.
    Debug.dbg("executing main method in ConfigParser...");

    ConfigParser h = new ConfigParser();

    Reader r= null;
    try {
    	r= new FileReader(argv[0]);
      h.parseFile(r);
    } catch (Exception e) {
      e.printStackTrace();
    }

    h.printTable();
    
  }


  /** Parse the file */
  public void parseFile(Reader r) throws Exception {
    // Exceptions from QDParser reach the caller after the reader is closed.
    Debug.dbg("ConfigParser, start parsing (reader: " + r + ")...");

    // Parse the xml
    try {
      QDParser.parse(this, r);
    } finally {
      // The caller's reader is closed also when parsing fails.
      if (r != null) r.close();
    }

     Debug.dbg("ConfigParser, parsing finished");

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
    // Nested Hashtable values are printed recursively, so m_tblMain shows each language's table in
    // full; the order follows Hashtable enumeration, not the document.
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

  /**
   * Returns the first key whose value equals value, or null if none; e.g. with {"1"=english,
   * "2"=german} and "german" the result is "2". With duplicate values, which key wins depends on
   * enumeration order.
   */
  private String getKeyFromTable(Hashtable table, String value) {
    String key = null;
    Enumeration keys = table.keys();
    while (keys.hasMoreElements()) {
      String tmp_key = (String) keys.nextElement();
      if (table.get(tmp_key).equals(value)) {
	key = tmp_key;
	break;
      };
    };
    return key;
  }



  // ******** methods of interface DocHandler *******
  public void startDocument() {
  }
  public void endDocument() {
  }
  /**
   * LANGUAGE opens a fresh table and records its ID and name, while LANGDATA only remembers its
   * KEY for the text that follows; element names compare without case, attribute names exactly.
   */
  public void startElement(String name, Hashtable atts) {
    if (name.equalsIgnoreCase("language")) {
      m_tblLangData = new Hashtable();
      m_strLanguage = (String) atts.get("KEY");
      m_strID = (String) atts.get("ID");
      m_tblLanguages.put(m_strID, m_strLanguage);
      // remember the ids as vector to keep sorting order
      m_vecLanguageIDsSorted.addElement(m_strID);
    }
    else if (name.equalsIgnoreCase("langdata"))
      m_strKey = (String) atts.get("KEY");
  }
  /**
   * Files the finished table under the language name, so all text read before the closing LANGUAGE
   * tag is included.
   */
  public void endElement(String name) {
    if (name.equalsIgnoreCase("language")) {
      m_tblMain.put(m_strLanguage,m_tblLangData);
    }
  }
  /**
   * Trimmed text is stored under the last LANGDATA key; whitespace-only text, such as indentation
   * between tags, is skipped.
   */
  public void text(String str) {
    str = str.trim();
    if (str!=null && str.length()>0) m_tblLangData.put(m_strKey,str);
  }

}
