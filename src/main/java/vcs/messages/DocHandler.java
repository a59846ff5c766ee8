package vcs.messages;

import java.util.Hashtable;

/**
 * Interface for the callback function that 
 * the parser uses to pass the document to the application.
 */
public interface DocHandler {

  /** 
   * Called by the parser at the start of the document.
   */
  public void startDocument() throws Exception;

 /** 
   * Called by the parser at the end of the document.
   */
  public void endDocument() throws Exception;

 /** 
   * Called by the parser while an element is found
   * @param elem The new element.
   * @param attrs The attributes for this element.
   */
  public void startElement(String elem, Hashtable attrs) throws Exception;


 /** 
   * Called by the parser while an element is closed
   * @param elem The name of the element.
   */
  public void endElement(String elem) throws Exception;

 /** 
   * Called by the parser when text is found
   * @param str The text content
   */
  public void text(String str) throws Exception;

}
