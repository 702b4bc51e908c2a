/*
 * Forwards each Save or Cancel click from the server form, unchanged, to the owning ServerPanel's
 * dispatchAction.
 */
package brarodex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerButtonListener implements ActionListener {

    private ServerPanel owner;

    ServerButtonListener(ServerPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        owner.dispatchAction(ae);
    }

}
