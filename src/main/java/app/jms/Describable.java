/*
 * The two strings a table row needs: the title shown in its cell and the longer detail text.
 */
package app.jms;

public interface Describable {
    String getTitle();
    String getDetail();
}
