/*
 * Named XML message body that the custom-message table lists by name and shows in full as its
 * detail; two messages are equal when their names match, whatever their XML.
 */
package app.jms;

public final class CustomMessage implements Describable {
    public final String name;
    public final String xml;

    @Override
    public final String getTitle() {
        return name;
    }

    @Override
    public final String getDetail() {
        return xml;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof CustomMessage && ((CustomMessage)object).name.equals(name)) {
            return true;
        }
        return false;
    }

    public CustomMessage(String name, String xml) {
        this.name = name;
        this.xml = xml;
    }
}
