/*
 * Stores servers, their queues and custom messages in a local SQLite file through one shared JDBC
 * connection, and maps rows to and from Server, QueueItem and CustomMessage objects for the table
 * models. The first getInstance call opens the file and creates any missing tables; later calls
 * reuse that connection. Server passwords pass through AesCrypto on the way in and out. Every SQL
 * failure goes to MainWindow.showFatalError, which exits the program, so a failed call ends the
 * process instead of returning to its caller.
 */
package app.jms;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import main.AesCrypto;
import main.MainWindow;

public final class Database {
    /**
     * Created lazily by getInstance and kept for the life of the program; ShutdownTask closes its
     * connection on exit.
     */
    private static Database instance;
    /**
     * One auto-commit connection shared by every method, so each statement is committed as soon as
     * it runs and no transaction spans two calls.
     */
    private final Connection connection;

    private Database() {
        this.connection = openConnection();
        // The admin column holds the server's queue-discovery flag as 1 or 0.
        String servers_table = "  CREATE TABLE IF NOT EXISTS servers                    (                                                         id          INTEGER PRIMARY KEY AUTOINCREMENT,        name        TEXT    NOT NULL,                         url         TEXT    NOT NULL,                         user        TEXT    NOT NULL,                         password    TEXT    NOT NULL,                         admin       INTEGER NOT NULL                      )                                                   ";
        // Queue rows have no id of their own and are found by server id plus name; ON DELETE
        // CASCADE removes them with their server once foreign keys are enabled.
        String queues_table = "  CREATE TABLE IF NOT EXISTS queues                                    (                                                                        server_id   INTEGER REFERENCES servers(id) ON DELETE CASCADE,        name        TEXT    NOT NULL                                     )                                                                  ";
        // No key column, so custom messages are found by name alone.
        String custom_messages_table = "  CREATE TABLE IF NOT EXISTS custom_messages    (                                                 name    TEXT    NOT NULL,                     xml     TEXT    NOT NULL                  )                                           ";
        String foreign_keys = "PRAGMA foreign_keys = ON";
        try {
            Statement statement = this.connection.createStatement();
            statement.executeUpdate(servers_table);
            statement.executeUpdate(queues_table);
            statement.executeUpdate(custom_messages_table);
            statement.executeUpdate(foreign_keys);
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while creating database schema. ").append(exception.getMessage()).toString());
        }
    }

    public static Database getInstance() {
        // The first call opens the file and builds the schema; every later call returns that same
        // object.
        if (instance == null) {
            instance = new Database();
        }
        return instance;
    }
    private static Connection openConnection() {
        try {
            // Loading the driver class registers it with DriverManager so the jdbc:sqlite URL
            // below can be resolved.
            Class.forName("org.sqlite.JDBC");
            // A relative file name, so the database lives in the process's working directory;
            // SQLite creates the file if it does not exist.
            Connection connection = DriverManager.getConnection("jdbc:sqlite:MyJms.db");
            connection.setAutoCommit(true);
            return connection;
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while opening database. ").append(exception.getMessage()).toString());
        }
        // Only reached after showFatalError, which ends the program.
        return null;
    }

    public final void close() {
        // Null only when opening failed.
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception exception) {
                MainWindow.showFatalError(new StringBuilder("Error while closing database. ").append(exception.getMessage()).toString());
            }
        }
    }

    /**
     * Returns every server row, in the order SQLite yields them, or an empty list when the table
     * is empty.
     */
    public final ArrayList loadServers() {
        ArrayList<Server> servers = new ArrayList<>();
        String sql = "SELECT id, name, url, user, password, admin FROM servers";
        try {
            Statement statement = this.connection.createStatement();
            ResultSet resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                // Column 5 holds the AesCrypto text written by addServer or updateServer and is
                // decrypted back to the plain password; getBoolean turns the stored 1 or 0 into
                // the queue-discovery flag.
                servers.add(new Server(resultSet.getLong(1), resultSet.getString(2), resultSet.getString(3), resultSet.getString(4), AesCrypto.decrypt(resultSet.getString(5)), resultSet.getBoolean(6)));
            }
            resultSet.close();
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while loading Servers from database. ").append(exception.getMessage()).toString());
        }
        return servers;
    }
    /**
     * Inserts the server and writes the id SQLite generated back into the passed object, so the
     * Server that ServersModel then adds to its list carries the id that later updates and deletes
     * use.
     */
    public final void addServer(Server server) {
        String sql = "INSERT INTO servers(name, url, user, password, admin) VALUES(?, ?, ?, ?, ?)";
        try {
            PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            statement.setString(1, server.name);
            statement.setString(2, server.url);
            statement.setString(3, server.user);
            // Only the encrypted form is stored; loadServers decrypts it.
            statement.setString(4, AesCrypto.encrypt(server.password));
            statement.setInt(5, server.queueDiscovery ? 1 : 0);
            statement.executeUpdate();
            ResultSet resultSet = statement.getGeneratedKeys();
            // With no generated key the program exits here, before getLong is reached.
            if (!resultSet.next()) {
                MainWindow.showFatalError("Error while adding Server to database. Server ID generation failed");
            }
            server.serverId = resultSet.getLong(1);
            resultSet.close();
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while adding Server to database. ").append(exception.getMessage()).toString());
        }
    }
    /**
     * Rewrites every column of the row whose id equals serverId and re-encrypts the password; an
     * id with no row updates nothing.
     */
    public final void updateServer(Server server) {
        String sql = "UPDATE servers SET name = ?, url = ?, user = ?, password = ?, admin = ? WHERE id = ?";
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            statement.setString(1, server.name);
            statement.setString(2, server.url);
            statement.setString(3, server.user);
            statement.setString(4, AesCrypto.encrypt(server.password));
            statement.setInt(5, server.queueDiscovery ? 1 : 0);
            statement.setLong(6, server.serverId);
            statement.executeUpdate();
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while updating Server in database. ").append(exception.getMessage()).toString());
        }
    }
    /**
     * With foreign keys on, the cascade also removes this server's queue rows.
     */
    public final void deleteServer(final long serverId) {
        String sql = "DELETE FROM servers WHERE id = ?";
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            statement.setLong(1, serverId);
            statement.executeUpdate();
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while deleting Server from database. ").append(exception.getMessage()).toString());
        }
    }

    /**
     * Returns the stored queue names of one server; the database keeps no message counts, so each
     * item gets -1, which QueueItem shows as not available.
     */
    public final ArrayList loadQueues(final long serverId) {
        ArrayList<QueueItem> queues = new ArrayList<>();
        String sql = "SELECT name FROM queues WHERE server_id = ?";
        try {
            PreparedStatement statement = this.connection.prepareStatement(sql);
            statement.setLong(1, serverId);
            ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                queues.add(new QueueItem(serverId, resultSet.getString(1), -1));
            }
            resultSet.close();
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while loading Queues from database. ").append(exception.getMessage()).toString());
        }
        return queues;
    }
    /**
     * The table has no uniqueness rule, so adding an existing name stores a second row.
     */
    public final void addQueue(QueueItem queue) {
        String sql = "INSERT INTO queues(server_id, name) VALUES(?, ?)";
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            statement.setLong(1, queue.serverId);
            statement.setString(2, queue.name);
            statement.executeUpdate();
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while adding Queue to database. ").append(exception.getMessage()).toString());
        }
    }
    /**
     * Finds the row by server id and the name before the edit, since queues have no row id; every
     * row with that pair is renamed.
     */
    public final void renameQueue(QueueItem queue, final String currentQueueName) {
        String sql = "UPDATE queues SET name = ? WHERE server_id = ? and name = ?";
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            statement.setString(1, queue.name);
            statement.setLong(2, queue.serverId);
            statement.setString(3, currentQueueName);
            statement.executeUpdate();
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while updating Queue in database. ").append(exception.getMessage()).toString());
        }
    }
    /**
     * Removes every row with this server id and name.
     */
    public final void deleteQueue(QueueItem queue) {
        String sql = "DELETE FROM queues WHERE server_id = ? and name = ?";
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            statement.setLong(1, queue.serverId);
            statement.setString(2, queue.name);
            statement.executeUpdate();
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while deleting Queue from database. ").append(exception.getMessage()).toString());
        }
    }

    /**
     * Protected in a final class means package access, so only app.jms code such as
     * CustomMessagesModel can use these methods.
     */
    protected final ArrayList loadCustomMessages() {
        ArrayList<CustomMessage> customMessages = new ArrayList<>();
        String sql = "SELECT name, xml FROM custom_messages";
        try {
            Statement statement = this.connection.createStatement();
            ResultSet resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                customMessages.add(new CustomMessage(resultSet.getString(1), resultSet.getString(2)));
            }
            resultSet.close();
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while loading Custom Messages from database. ").append(exception.getMessage()).toString());
        }
        return customMessages;
    }
    protected final void addCustomMessage(CustomMessage customMessage) {
        String sql = "INSERT INTO custom_messages(name, xml) VALUES(?, ?)";
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            statement.setString(1, customMessage.name);
            statement.setString(2, customMessage.xml);
            statement.executeUpdate();
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while adding Custom Message to database. ").append(exception.getMessage()).toString());
        }
    }
    /**
     * Finds the row by currentName, the name before the edit, so a rename and an XML change happen
     * in one statement.
     */
    protected final void updateCustomMessage(CustomMessage customMessage, final String currentName) {
        String sql = "UPDATE custom_messages SET name = ?, xml = ? WHERE name = ?";
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            statement.setString(1, customMessage.name);
            statement.setString(2, customMessage.xml);
            statement.setString(3, currentName);
            statement.executeUpdate();
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while updating Custom Message in database. ").append(exception.getMessage()).toString());
        }
    }
    /**
     * Deletes every row with this name.
     */
    protected final void deleteCustomMessage(final String name) {
        String sql = "DELETE FROM custom_messages WHERE name = ?";
        try {
            PreparedStatement statement = this.connection.prepareStatement(sql);
            statement.setString(1, name);
            statement.executeUpdate();
            statement.close();
        } catch (Exception exception) {
            MainWindow.showFatalError(new StringBuilder("Error while deleting Custom Message from database. ").append(exception.getMessage()).toString());
        }
    }
}
