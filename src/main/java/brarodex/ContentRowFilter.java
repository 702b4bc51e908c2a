/*
 * Row filter that matches the filter text, as a case-insensitive regular expression, against each
 * row's full detail text from the model.
 */
package brarodex;

import java.util.regex.Pattern;

import javax.swing.RowFilter;

final class ContentRowFilter
  extends RowFilter
{
  /**
   * Flag-only pattern, which finds a match in any text until updatePattern runs.
   */
  private Pattern pattern = Pattern.compile("(?i)");
  private BaseDataPanel owner;
  
  ContentRowFilter(BaseDataPanel owner)
  {
    this.owner = owner;
  }
  
  public final void updatePattern()
  {
    // Throws PatternSyntaxException on an invalid pattern; both callers catch it.
    pattern = Pattern.compile(new StringBuilder().append("(?i)").append(owner.filterField.getText()).toString());
  }
  
  @Override
  public final boolean include(RowFilter.Entry entry)
  {
    // Match against the row's full content rather than the visible columns
    return pattern.matcher(owner.model.getDetailAt(((Integer)entry.getIdentifier()).intValue())).find();
  }
}
