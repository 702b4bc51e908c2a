/*
 * Builds and runs the single application window. main sets the look and feel, builds the window
 * and registers a shutdown hook. The constructor lays out the server, queue, queueMessagesPanel,
 * custom-message and info panels in nested split panes with a status bar below, then loads each
 * panel. The static methods are the shared bridge other classes use to report status, exit on
 * fatal errors, relay selections between panels and disable the window during work; they are
 * synchronized on the class and read static fields the constructor sets, so they need the window
 * built first.
 */
package main;

import brarodex.CustomMessagesPanel;
import brarodex.QueuePanel;
import brarodex.ServerPanel;
import brarodex.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import app.jms.InfoPanel;
import app.jms.Server;

public final class MainWindow extends JFrame {
    private Dimension contentSize;

    public static final Font boldFont = new Font("Arial", Font.BOLD, 14);
    public static final Font plainFont = new Font("Arial", Font.PLAIN, 14);
    /**
     * Static so the static methods below can reach the panels; all are null until the constructor
     * sets them.
     */
    private static InfoPanel infoPanel;
    private static JLabel statusLabel;
    private static ServerPanel serversPanel;
    private static QueuePanel queuesPanel;
    private static SettingsPanel queueMessagesPanel;
    private static CustomMessagesPanel customMessagesPanel;
    /**
     * Component that had focus when the outermost beginBusy ran; the matching endBusy gives focus
     * back to it.
     */
    private static Component focusOwner;
    /**
     * Depth of nested beginBusy calls; the window stays disabled while it is above zero.
     */
    private static int busyCount = 0;

    public static void main(String[] args) {
        try {
            // If the look and feel can't be set, main returns and no window opens.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception exception) {
            return;
        }
        // Lets ENTER as well as SPACE press and release a focused button; set before the window is
        // built so its buttons pick it up.
        UIManager.put("Button.focusInputMap", new UIDefaults.LazyInputMap(new Object[] {
            "ENTER", "pressed",
            "released ENTER", "released",
            "SPACE", "pressed",
            "released SPACE", "released"
        }));
        new MainWindow();
        // From here on, any JVM exit, including EXIT_ON_CLOSE and System.exit in showFatalError,
        // runs ShutdownTask.
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownTask(), "Shutdown"));
    }

    public MainWindow() {
        this.setLayout(new BorderLayout());
        this.setTitle("MyJms 1.0");
        // Maximum window bounds leave out areas such as a taskbar, so the fixed, non-resizable
        // window fills the usable screen.
        Dimension screenSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getSize();
        this.setPreferredSize(screenSize);
        this.setMinimumSize(screenSize);
        this.setLocationRelativeTo(null);
        this.setExtendedState(Frame.MAXIMIZED_BOTH);
        this.setResizable(false);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // pack makes the frame displayable, so getInsets below returns the real border widths.
        this.pack();
        ArrayList<Image> icons = new ArrayList<>();
        icons.add(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/Mail20.png")));
        icons.add(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/Mail40.png")));
        this.setIconImages(icons);
        // Space inside the frame borders, less 24 pixels for the status label; every split size
        // below is a fraction of it.
        this.contentSize = new Dimension(this.getWidth() - this.getInsets().left - this.getInsets().right,
                                         this.getHeight() - this.getInsets().top - this.getInsets().bottom - 24);

        statusLabel = new JLabel();
        statusLabel.setPreferredSize(new Dimension(this.getWidth(), 24));
        statusLabel.setText("Ready");
        statusLabel.setToolTipText("Ready");
        statusLabel.setFont(boldFont);
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.add(statusLabel, BorderLayout.SOUTH);

        infoPanel = InfoPanel.getInstance();
        // The info panel can't shrink below half the content width.
        infoPanel.setMinimumSize(new Dimension((int)(0.5 * contentSize.width), 100));

        // Each of the four side panels keeps at least 13% of the content width and 20% of its
        // height: content of 1900 by 1000 gives 247 by 200.
        Dimension configPanelSize = new Dimension((int)(0.13 * contentSize.width), (int)(0.2 * contentSize.height));
        serversPanel = ServerPanel.getInstance();
        serversPanel.setMinimumSize(configPanelSize);
        queuesPanel = QueuePanel.getInstance();
        queuesPanel.setMinimumSize(configPanelSize);
        queueMessagesPanel = SettingsPanel.getInstance();
        queueMessagesPanel.setMinimumSize(configPanelSize);
        customMessagesPanel = CustomMessagesPanel.getInstance();
        customMessagesPanel.setMinimumSize(configPanelSize);
        
        // Left column: servers above queues, split evenly; a content height of 1000 less the
        // 8-pixel divider puts it at 496.
        JSplitPane leftSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, serversPanel, queuesPanel);
        leftSplit.setDividerSize(8);
        leftSplit.setDividerLocation((int)(0.5 * (contentSize.height - leftSplit.getDividerSize())));

        // Right column: queueMessagesPanel above customMessagesPanel, split evenly like the left.
        JSplitPane rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, queueMessagesPanel, customMessagesPanel);
        rightSplit.setDividerSize(8);
        rightSplit.setDividerLocation((int)(0.5 * (contentSize.height - rightSplit.getDividerSize())));

        JSplitPane midRightSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, infoPanel, rightSplit);
        midRightSplit.setDividerSize(8);
        // Gives the info panel 70% of the width. Resize weight 1.0 sends any extra space to the info
        // panel.
        midRightSplit.setDividerLocation((int)(0.7 * (contentSize.width - 2 * midRightSplit.getDividerSize())));
        midRightSplit.setResizeWeight(1.0);

        // The left column beside everything else takes 15% of the width less two dividers: content
        // width 1900 puts the divider at 0.15 × 1884 = 282.
        JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSplit, midRightSplit);
        mainSplit.setDividerSize(8);
        mainSplit.setDividerLocation((int)(0.15 * (contentSize.width - 2 * mainSplit.getDividerSize())));
        this.add(mainSplit);

        // Each panel loads its data before the window is shown.
        serversPanel.reload();
        queuesPanel.reload();
        queueMessagesPanel.reload();
        customMessagesPanel.reload();
        this.setVisible(true);
    }

    /**
     * Does nothing until the constructor has made statusLabel; error messages are shown in red,
     * others in black.
     */
    public static synchronized void setStatus(String status, boolean error) {
        if (statusLabel != null) {
            statusLabel.setText(status);
            statusLabel.setToolTipText(status);
            statusLabel.setForeground(error ? Color.red : Color.black);
        }
    }
    /**
     * Puts the message in the status bar and in a modal dialog over the first frame, then ends the
     * JVM with status 0, so no caller runs on past this call.
     */
    public static synchronized void showFatalError(String fatalError) {
        setStatus(fatalError, true);
        JOptionPane.showMessageDialog(MainWindow.getFrames()[0], new StringBuilder("Exiting due to error. ").append(fatalError).toString(), "Critical Error", JOptionPane.ERROR_MESSAGE);
        System.exit(0);
    }

    /**
     * This and the relay methods below forward a selection change from one panel to the others
     * through the static panel fields.
     */
    public static synchronized void selectServer(Server server) {
        serversPanel.setSelectedRow();
        queuesPanel.updateButtons(server);
    }

    public static synchronized void clearSelections() {
        serversPanel.clearSelectedRow();
        queuesPanel.clearServer();
    }

    /**
     * Marks the queue row selected, then asks queueMessagesPanel to fetch that queue's messages.
     */
    public static synchronized void selectQueue() {
        queuesPanel.setSelectedRow();
        queueMessagesPanel.requestMessages();
    }

    public static synchronized void resetQueueViews() {
        queuesPanel.clearSelectedRow();
        queueMessagesPanel.clearRows();
    }

    public static synchronized void setQueues(ArrayList queues) {
        queuesPanel.setItems(queues);
    }

    public static synchronized void setQueueMessages(ArrayList rows) {
        queueMessagesPanel.setRows(rows);
    }

    // Nested calls are counted; only the outermost one disables the window
    public static synchronized void beginBusy() {
        // Two beginBusy calls make the count 2; the first endBusy brings it to 1 and leaves the
        // window disabled, and the second re-enables it. Calls must pair up, or the window stays
        // disabled.
        if (++busyCount == 1) {
            // Saved before disabling so endBusy can return focus there.
            focusOwner = MainWindow.getFrames()[0].getFocusOwner();
            setEnabledRecursive(MainWindow.getFrames()[0], false);
        }
    }
    public static synchronized void endBusy() {
        if (--busyCount == 0) {
            // Enabled first, since a disabled component can't take the focus.
            setEnabledRecursive(MainWindow.getFrames()[0], true);
            // Null when nothing in the window had focus at beginBusy.
            if (focusOwner != null) {
                focusOwner.requestFocusInWindow();
            }
        }
    }
    /**
     * Enables or disables only tables, table headers, check boxes, text fields and buttons;
     * containers keep their state and are searched. Classes are compared exactly, so a subclass of
     * one of these types is not switched itself and is searched for children like a container.
     */
    private static void setEnabledRecursive(Component component, boolean enabled) {
        if (component.getClass() == InfoPanel.class) {
            return;// The info panel is never disabled
        }
        Class componentClass = component.getClass();
        if (componentClass == JTable.class || componentClass == JTableHeader.class || componentClass == JCheckBox.class || componentClass == JTextField.class || componentClass == JButton.class) {      
            component.setEnabled(enabled);
            return;
        }
        // Any other component is treated as a Container and each of its children is visited.
        for (Component subComponent : ((Container)component).getComponents()) {
            setEnabledRecursive(subComponent, enabled);
        }
    }
}
