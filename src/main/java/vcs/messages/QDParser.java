package vcs.messages;

import java.io.Reader;
import java.util.Hashtable;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads an XML document and passes it to a DocHandler. The reading itself is done by the XML
 * parser of the JDK (StAX); broken XML throws its exception to the caller.
 */
public class QDParser {

  /**
   * Calls startDocument, then startElement (names as written, attribute name -> value), text once
   * for each run of text between two tags (entities decoded), endElement, and endDocument. The
   * XML declaration and comments give nothing.
   */
  public static void parse(DocHandler doc, Reader r) throws Exception {
    XMLInputFactory factory = XMLInputFactory.newInstance();
    factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.FALSE);
    XMLStreamReader xml = factory.createXMLStreamReader(r);
    StringBuffer text = new StringBuffer();

    doc.startDocument();
    while (xml.hasNext()) {
      int event = xml.next();
      if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
        // one run of text may come in several pieces, e.g. split at an entity
        text.append(xml.getText());
      } else if (xml.isStartElement() || xml.isEndElement()) {
        if (text.length() > 0) doc.text(text.toString());
        text.setLength(0);
        if (xml.isEndElement()) {
          doc.endElement(xml.getLocalName());
        } else {
          Hashtable atts = new Hashtable();
          for (int i = 0; i < xml.getAttributeCount(); i++) {
            String prefix = xml.getAttributePrefix(i);
            prefix = (prefix == null || prefix.length() == 0) ? "" : prefix + ":";
            atts.put(prefix + xml.getAttributeLocalName(i), xml.getAttributeValue(i));
          }
          doc.startElement(xml.getLocalName(), atts);
        }
      }
    }
    doc.endDocument();
  }

}
