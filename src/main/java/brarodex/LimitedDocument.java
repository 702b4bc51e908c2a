/*
 * Plain text document that refuses any insertion that would push its length past maxLength.
 */
package brarodex;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class LimitedDocument
  extends PlainDocument
{
  private final int maxLength;
  
  public LimitedDocument(int maxLength)
  {
    this.maxLength = maxLength;
  }
  
  @Override
  public final void insertString(int offset, String text, AttributeSet attributes)
    throws BadLocationException
  {
    if (text == null) {
      return;
    }
    // An insertion that does not fit is dropped whole: at 98 of 100 characters, pasting three adds
    // none.
    if (getLength() + text.length() <= maxLength) {
      super.insertString(offset, text, attributes);
    }
  }
}
