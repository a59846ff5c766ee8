package vcs.messages;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

///////////////////////////////////////////////////////////////////////////
//
// Stellt Funktionen zur mehrsprachigen Programmierung
// von Applets und Applications bereit.
//
///////////////////////////////////////////////////////////////////////////


public class Messages
{
     /**
      * Each string is four letters of language and country, then four date-format letters (s, m or
      * l) that getDateFormat reads.
      */
     static public String DATEFORMAT_EUROPE = "deDEMMMM";
     static public String DATEFORMAT_USA = "enUSSMSM";
     static public String DATEFORMAT_JAPAN = "zhCNMMMM";


     Applet       m_applet;        // applet that uses (wants to use) the messages

     MessagesParser msgParser;
     ConfigParser confParser;

     String       m_language;      // Name der gewaehlten Sprache
     int m_languageid;
     boolean m_parsed = false;
     /**
      * get() uses this when a key is missing in the requested language. setLanguage replaces it,
      * either from the fallback entry or with the chosen language.
      */
     int m_defaultlanguageid = 1;
     String m_defaultlanguage = "english";

     String       m_curMsgFile = "";
     String       m_curZipFile = "";



     /**
      * When non-empty, this overrides the "locale" entry of the config file (see getLocaleString).
      */
     String m_fixLocale;



     // Konstanten fuer Langfunktion
     public static final int DATE_TABLE     =5;
     /**
      * Values 5 to 8 match the four date-format columns that follow the four locale letters.
      */
     public static final int TIME_TABLE     =6;

     public static final int DATE_TIMELINE    =7;
     public static final int TIME_TIMELINE    =8;

     public Messages( Applet applet, String configFile, String defaultLanguage ){
       // defaultLanguage wird nicht verwendet

       m_applet = applet;

       parseConfFile(configFile);

       }


	 public Messages(Applet applet, String configFile, int defaultLanguage){
		   this.m_applet=applet;
		   parseConfFile(configFile);
     }

     public void setDefaultLanguageID(int id) {
       Hashtable languages = null;

       if (confParser != null) {
         languages = confParser.getLanguageTable();
       } else {
         System.out.println("setDefaultLanguageID, no parser available");
       };

       if (languages==null) {
         System.out.println("setDefaultLanguageID, no languagetable available, languages:" + languages);
         return;
       };


       // Language table keys are ID strings, so the int is turned into its decimal text. An
       // unknown ID leaves the default unchanged.
       Object lang = languages.get("" + id);
       if (lang != null) {
         m_defaultlanguage = lang.toString();
         m_defaultlanguageid = id;
       } else {
           System.out.println("setDefaultLanguageID, languageid not available, id:" + id + ", languages:" + languages);
       };

     }

    private void parseConfFile(String confFileName)
    {
      Debug.dbg("parsing config file '" + confFileName + "'...");
      // createReader returns null when no stream could be opened. The exception that follows is
      // caught below, and confParser keeps its empty tables.
      Reader r = createReader(confFileName, null);
      try {
        confParser = new ConfigParser();
        confParser.parseFile(r);
      } catch (Exception e) {
        System.out.println("error parsing config-file '" + confFileName + "'. file is probably not available");
        e.printStackTrace();
      };
      Debug.dbg("config file '" + confFileName + "' parsed");
    }

    private void parseMsgFile(String msgFileName, String zipFileName)
    {
      Debug.dbg("parsing msg file " + msgFileName + " (zip: " + zipFileName + ")...");

      if ((m_curMsgFile == msgFileName) && (m_curZipFile == zipFileName) && m_parsed) return;

      // m_parsed and the remembered file names change only after a successful parse, so a failed
      // parse keeps the previous message tables.
      Reader r = createReader(msgFileName, zipFileName);
      Debug.dbg("reader: " + r);
      try {
        MessagesParser parser = new MessagesParser();
        parser.parseFile(r);
        msgParser = parser;

        m_curMsgFile = msgFileName;
        m_curZipFile = zipFileName;
        m_parsed = true;
      } catch (Exception e) {
        System.out.println("error parsing message-file '" + msgFileName + "'. file is probably not available");
        e.printStackTrace();
      };
      Debug.dbg("msg file '" + msgFileName + " (zip: " + zipFileName + ")' parsed");

    }

    private Reader createReader(String aktFileName, String zipFileName) {
      BufferedReader reader= null;

      if (zipFileName != null && zipFileName.length()>0) {
        Debug.dbg("creating reader for zipfile '" + zipFileName + "'...");
        ZipInputStream zin = null;
        try {
          // The zip is fetched relative to the applet's code base, so this branch needs an applet.
          URL url = new URL(m_applet.getCodeBase()+zipFileName);
          zin = new ZipInputStream(url.openStream());
          ZipEntry entry;
          entry = zin.getNextEntry();

          // skip to the requested entry
          while (!entry.getName().equals(aktFileName)) {
            entry = zin.getNextEntry();
          }
          reader=	new BufferedReader(new InputStreamReader(zin , "UTF8"));
        } catch ( UnsupportedEncodingException  e2) {
          System.out.println("Encoding nicht unterstuetzt");
        } catch (Exception e) {
          System.out.println("error creating zip-reader, file='" + aktFileName + "', zip-file='" +
                             zipFileName + "'");
          e.printStackTrace();
          try { if (zin != null) zin.close(); } catch (IOException e3) {};
        };
      } else {
        Debug.dbg("creating reader for file '" + aktFileName + "'...");
        try {

		  	  URL url;
          if (m_applet!=null) {
            // Without an applet, the file is fetched from the base URL in the system property
            // vcs.messages.server instead of the code base.
            url = new URL(m_applet.getCodeBase() + aktFileName);
          } else {
            url = new URL(System.getProperty("vcs.messages.server", "http://203.0.113.10/") + aktFileName);
          }
				  URLConnection urlc = url.openConnection();
				  urlc.setDoOutput(false);
				  urlc.setDoInput(true);
				  urlc.setUseCaches(true);
				  // The server may then compress the body. Only a gzip Content-Encoding is
				  // unwrapped below.
				  urlc.setRequestProperty("Accept-Encoding","gzip, deflate");
		 		  if ("gzip".equalsIgnoreCase(urlc.getContentEncoding())) {
				 	   	try {GZIPInputStream zin = new GZIPInputStream(urlc.getInputStream());
						      reader=	new BufferedReader(new InputStreamReader(zin, "UTF8"));
							} catch (IOException ioe) {
						      // If the gzip header cannot be read, the raw stream is read as plain
						      // UTF-8 text.
						      reader=	new BufferedReader(new InputStreamReader(urlc.getInputStream(),"UTF8"));
							};
				  }else{
				   	  reader=	new BufferedReader(new InputStreamReader(urlc.getInputStream(),"UTF8"));
				  }
		    } catch (UnsupportedEncodingException  e2) {
		      System.out.println("Encoding nicht unterstuetzt");
        } catch (Exception e) {
          System.out.println("error creating reader, file='" + aktFileName + "'");
          e.printStackTrace();
        }
      }

      // This is null when any step failed, after the error has been printed.
      return reader;
    }

    public boolean isParsed(){
      return m_parsed;
    }


/**
 * Fix the locale for this instance.
 * Set to empty String, if this not needed.
 * The string also holds the
 * date-format settings (s,m or l)
 */
    public void setFixLocaleAndDateFormat(String fixLocale) {
       m_fixLocale = fixLocale;
    }



/**
 * this method returns the current
 * locale setting as a string.
 * If nothing is set via setFixLocaleAndDateFormat,
 * then the value from the config file
 * is read.
 */

   private String getLocaleString() {
     String locstr = m_fixLocale;
     if (locstr==null || locstr.length()==0) {
       // This needs a language selected in confParser; otherwise getData returns null.
       locstr = confParser.getData("locale");
     };
     return locstr;
   }

   public Locale getLocale() {
      Locale res = null;
      String locstr = getLocaleString();

      // The first two letters are the language and the next two the country, so "deDEMMMM" gives
      // Locale("de","DE"). Shorter or missing strings give the platform default.
      if (locstr!=null && locstr.length()>=4) {
        try {
          String lang = locstr.substring(0,2);
          String ctry = locstr.substring(2,4);
          res = new Locale(lang, ctry);
        }catch(Exception e){
           res = Locale.getDefault();
           e.printStackTrace();
        }
      }
      else{
           res = Locale.getDefault();
      }
      return res;
   }

    public int getDateFormat(int column)
    {
        // Column is 1-based. "s" gives 3, "m" gives 2 and "l" gives 1; any other letter, or a
        // string shorter than column, keeps 3. With "enUSSMSM", column 5 reads "S" and returns 3,
        // and column 6 reads "M" and returns 2.
        int res = 3;
        String locstr = getLocaleString();


        if (locstr!=null && locstr.length()>=column) {
           String df = locstr.substring(column-1,column);
           if (df.equalsIgnoreCase("s")) {
               res=3;
           } else if (df.equalsIgnoreCase("m")) {
               res=2;
           } else if (df.equalsIgnoreCase("l")) {
           	   res=1;
   		   }

        }
        return res;

	}





/**
 *   Set the language. This implies also a complete initialization of
 *   the class messages.
 *
 */
  public void setLanguage(String l) {
    Debug.dbg("setLanguage to '" + l + "'");


    Hashtable languages = confParser.getLanguageTable();
    if (languages==null || !languages.keys().hasMoreElements()) {
      System.out.println("no languagetable available, languages:" + languages);
      return;
    };

    // contains checks the table's values, which are language names, not IDs.
    if (l!=null && languages.contains(l)) {
      m_language = l;
    } else {
      System.out.println("Unknown language: '" + l + "'. Languagesetting remains to '" + m_language + "'");
      return;
    };

    m_languageid = getKeyFromTable(languages, l);

    Debug.dbg("language: " + m_language + ", languageid: " + m_languageid);

    // The config language must be switched first, because messagefile, zipfile and fallback are
    // read from the current language's LANGDATA.
    confParser.setLanguageID("" + m_languageid);
    parseMsgFile(confParser.getData("messagefile"), confParser.getData("zipfile"));


    // also wenn _die_ Sprache wechselt, dann wollen wir auch
    //eine neue Default Sprache haben.
    // wenn explizit eine Default Sprache gesetzt wurde

    if (confParser.getData("fallback")!=null) {
      Debug.dbg("set default languageid to " + confParser.getData("fallback"));
      // The fallback entry must be a decimal ID, or parseInt throws NumberFormatException.
      setDefaultLanguageID(Integer.parseInt(confParser.getData("fallback")));
    }
    else {
    // wenn die aktuelle Sprache die Ersatzsprache sein soll, dann muss sie direkt gesetzt werden.
      setDefaultLanguageID(m_languageid);
    }


  }

  public void setLanguageID(int languageid){
      Debug.dbg("setLanguageID to '" + languageid + "'");

      Hashtable languages = confParser.getLanguageTable();

      if (languages==null || !languages.keys().hasMoreElements()) {
        System.out.println("setLanguageID, no languagetable available, languages:" + languages);
        return;
      };

      Object langKey = languages.get(""+ languageid);

      if (langKey != null) {
          setLanguage(langKey.toString());
      }
      else {
          // Retries once with ID 1. When ID 1 itself is missing, nothing changes.
          if (languageid != 1) {
            System.out.println("languageid '" + languageid + "' not found, trying languageid 1 (english) (languagetable: " + languages + ")");
            langKey = languages.get("1");
            if (langKey != null) {
              setLanguage(langKey.toString());
            };
          }
          else {
            System.out.println("languageid '" + languageid + "' not found, languagetable: " + languages);
          }
      };
  }

  /**
   *   Return the actual language.
   */

  public String getCurrentLanguage() {
    return m_language;
  }


   /**
    *   Returns Hashtable of avaible languages-keys(language is key) and -IDs(ID is key)
    */

   public  Hashtable getLanguages() {
     return confParser.getLanguageTable();
   }

   public Vector getSortedLanguageVector() {
     return confParser.getSortedLanguageVector();
   }


   /**
    *   Get the translation of the key with the current language.
    *
    *   If the current language not available, try in next loop for the default language.
    *   If there it not available too, return key itself.
    *   If key is empty or null, return the empty string
    */

   public String get(String key) {
    return get (key, m_language);
   }

   /**
    *   Get the translation of the key with the given language.
    *
    *   If the given language not available, try in next loop for the default language.
    *   If there it not available too, return key itself.
    *   If key is empty or null, return the empty string
    */

   public String get(String key, String lang) {
     String value;
     boolean setback = false;

     if (key == null || key.length()==0) return "";

     if (!m_parsed && (m_language == null || m_language.length()==0)) {
       System.out.println("trying to read key '" + key + "', but messages not initialized");
       setLanguageID(1);
       if (lang == null) lang = m_language;
     };

     if (  msgParser != null
           && m_parsed ) {
       // The lookup switches the whole instance, message file included, to lang, so the current
       // language is saved here and restored at the end.
       String language = m_language;
       if (lang != m_language) {
         setLanguage(lang);
         setback = true;
       };
       value = key;
       Hashtable h = msgParser.getTable(lang);
       if (getValueFromTable(key,h) != null) {
         value = getValueFromTable(key,h);
       } else {
           // Lets try the default language
           // Recursion ends once the default language itself is looked up. Then the key is
           // returned unchanged.
           if (!m_defaultlanguage.equals(lang)) {
            System.out.println("key '" + key + "' in language '" + lang + "' not available. Trying '" + m_defaultlanguage + "'");
            value = get(key,m_defaultlanguage);
           }
           else {
             if (value == key) {
               System.out.println("key '" + key + "' in language '" + m_defaultlanguage + "' not available. Returning '" + key + "'");
             }
           }
       }
       if (setback == true) setLanguage(language);
     } else {
       value = key;
     }
     return value;
   }

   /**
    *  Get the translation of the key with the languageid.
    *  If languageid is not valid, try the default language.
    *  If key is empty or null, return the empty string
    */
   public String get(String key, int languageid) {
     if (key == null || key.length()==0) return "";

     String value = key;
     // An unknown ID falls back to the default language, not to the current one.
     Hashtable languages = confParser.getLanguageTable();

     if (languages==null || !languages.keys().hasMoreElements()) {
       System.out.println("no languagetable available, languages:" + languages);
       return value;
     };

     Object lang = languages.get("" + languageid);
     if (lang != null) {
       value = get(key, lang.toString());
     } else {
       System.out.println("languageid '" + languageid + "' (key='" + key + "') not available. Trying '" + m_defaultlanguage + "'");
       value = get(key, m_defaultlanguage);
     };

     return value;
   }

   /**
    * Replaces every occurrence by scanning the rest after each inserted text, so
    * replace("a-b-c","-","+") gives "a+b+c". Recursion depth grows with the number of matches.
    */
   public String replace(String message, String search, String replace) {
     String res = message;
     int i = message.indexOf(search);
     if (i>=0) {
       res = message.substring(0,i) + replace + replace(message.substring(i+search.length()), search, replace);
     }
     return res;
   }








   /**
    *   returnt den Wert, der zum uebergebenen Key gehoert
    */

    private String getValueFromTable(String key, Hashtable tab) {
      if (tab == null) return null;
      if (tab.get(key)==null) return null;
      return (String) tab.get(key);
    }

    /**
     * Returns the ID of the first entry whose name equals value, or -1. IDs must be decimal, or
     * parseInt throws NumberFormatException.
     */
    private int getKeyFromTable(Hashtable table, String value) {
      int key = -1;
      Enumeration keys = table.keys();
      while (keys.hasMoreElements()) {
        String tmp_key = (String) keys.nextElement();
        if (table.get(tmp_key).equals(value)) {
	        key = Integer.parseInt(tmp_key);
            break;
        };
      };
      return key;
    }

  public static void main(String args[]) {
    Debug.enable(true);
    Messages messages = new Messages(null,"languages.xml", 1);
    messages.setLanguageID(19);
    System.out.println(messages.get("gen4_on"));
  }
}
