/*
 * Tests the server panel's form and the stored server records. Adding, editing and deleting are
 * checked both in the table and in a fresh ServersModel reloaded from the database. Saving must
 * refuse blank fields, bad urls and duplicate names. Passwords must be stored encrypted with the
 * AES key from the MYJMS_KEY environment variable, as a 12-byte IV followed by GCM cipher text in
 * Base64, while a value written without an IV must still read back.
 */
package brarodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.jms.Database;
import app.jms.Gui;
import app.jms.Server;
import app.jms.ServersModel;

class ServerPanelTest {
	private final ServerPanel panel = ServerPanel.getInstance();

	@BeforeEach
	void start() throws Exception {
		Gui.start();
	}

	/**
	 * The last value is the combo box index as text, and the others fill the text fields in order.
	 * For example, ("Alpha", url, "admin", "s3cret", "1") fills four fields and selects index 1,
	 * which turns queue discovery on, while "0" turns it off.
	 */
	static void fill(String... values) throws Exception {
		Gui.edt(() -> {
			List<javax.swing.JTextField> fields = Gui.fields();
			for (int i = 0; i < values.length - 1; i++) {
				fields.get(i).setText(values[i]);
			}
			Gui.find(Gui.form(), JComboBox.class).get(0).setSelectedIndex(Integer.parseInt(values[values.length - 1]));
		});
	}

	/**
	 * Returns null when no stored row has that name; the model gives back the decrypted password.
	 */
	static Server stored(String name) throws Exception {
		ServersModel model = new ServersModel();
		model.reload();
		for (int i = 0; i < model.getRowCount(); i++) {
			if (model.getValueAt(i, 0).equals(name)) {
				return (Server) model.getItemAt(i);
			}
		}
		return null;
	}

	@Test
	void addEditAndDeleteAServer() throws Exception {
		Gui.click(panel, "Add");
		fill("Alpha", "tcp://localhost:7222", "admin", "s3cret", "1");
		Gui.click(Gui.form(), "Save");
		assertEquals("Added the entry successfully", Gui.status());
		Server alpha = stored("Alpha");
		// The password read back through the model equals what was typed.
		assertEquals("s3cret", alpha.password);
		assertTrue(alpha.queueDiscovery);

		Gui.select(panel, "Alpha");
		Gui.click(panel, "Edit");
		assertEquals("Alpha", Gui.get(() -> Gui.fields().get(0).getText()));
		fill("Beta", "ssl://localhost:7243", "admin", "other", "0");
		Gui.click(Gui.form(), "Save");
		assertEquals("Modified the entry successfully", Gui.status());
		Server beta = stored("Beta");
		// Editing keeps the server's id while name, url and discovery change.
		assertEquals(alpha.serverId, beta.serverId);
		assertEquals("ssl://localhost:7243", beta.url);
		assertFalse(beta.queueDiscovery);
		assertTrue(Gui.rows(panel).contains("Beta"));
		assertFalse(Gui.rows(panel).contains("Alpha"));

		Gui.select(panel, "Beta");
		Gui.click(panel, "Delete");
		// Answering No leaves the row in place with the status "Cancelled".
		Gui.click(Gui.form(), "No");
		assertEquals("Cancelled", Gui.status());
		assertTrue(Gui.rows(panel).contains("Beta"));
		Gui.select(panel, "Beta");
		Gui.click(panel, "Delete");
		Gui.click(Gui.form(), "Yes");
		assertEquals("Deleted the entry successfully", Gui.status());
		assertFalse(Gui.rows(panel).contains("Beta"));
		assertEquals(null, stored("Beta"));
	}

	@Test
	void savingRefusesBlankFieldsBadUrlsAndDuplicateNames() throws Exception {
		Gui.click(panel, "Add");
		// A whitespace-only password counts as empty.
		fill("Gamma", "tcp://localhost:7222", "admin", " ", "0");
		Gui.click(Gui.form(), "Save");
		assertEquals("Invalid or empty input", Gui.status());
		// A wrong scheme, a url with no host and a url with no scheme are each refused with the
		// same status.
		for (String url : new String[] { "http://localhost:7222", "tcp://", "localhost:7222" }) {
			fill("Gamma", url, "admin", "pw", "0");
			Gui.click(Gui.form(), "Save");
			assertEquals("Invalid url", Gui.status(), url);
		}
		// Reusing the seeded server's name is refused as a duplicate.
		fill("Seeded", "TCP://localhost:7222", "admin", "pw", "0");
		Gui.click(Gui.form(), "Save");
		assertEquals("The entry already exists", Gui.status());
		Gui.click(Gui.form(), "Cancel");
		assertEquals(null, stored("Gamma"));

		Gui.edt(() -> Gui.table(panel).clearSelection());
		assertEquals(List.of("No rows selected", "No rows selected"), Gui.editAndDelete(panel));
	}

	@Test
	void thePasswordIsStoredEncrypted() throws Exception {
		// The key bytes come straight from MYJMS_KEY, so this test needs that variable set to a
		// valid AES key length.
		SecretKeySpec key = new SecretKeySpec(System.getenv("MYJMS_KEY").getBytes(), "AES");
		Database.getInstance().addServer(new Server(0L, "Twin", "tcp://localhost:1", "seed", "seed-pass", false));
		String raw = raw("Seeded");
		assertNotEquals("seed-pass", raw);
		// Two servers with the same password get different stored strings, so each encryption uses
		// its own IV.
		assertNotEquals(raw, raw("Twin"));
		// Twin is deleted at once so it never shows up in other tests.
		Database.getInstance().deleteServer(stored("Twin").serverId);
		byte[] data = Base64.getDecoder().decode(raw);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// The first 12 bytes are the IV and the GCM tag is 128 bits; the remaining bytes decrypt
		// back to the password.
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
		assertEquals("seed-pass", new String(cipher.doFinal(data, 12, data.length - 12)));
		assertEquals("seed-pass", stored("Seeded").password);

		// A password stored by an earlier version, without an IV, still reads back.
		cipher = Cipher.getInstance("AES");
		// The bare "AES" transformation takes no IV, and the value is written straight into the
		// Seeded row so that the model's read must handle that form.
		cipher.init(Cipher.ENCRYPT_MODE, key);
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:MyJms.db");
				PreparedStatement statement = connection.prepareStatement("UPDATE servers SET password = ? WHERE name = 'Seeded'")) {
			statement.setString(1, Base64.getEncoder().encodeToString(cipher.doFinal("seed-pass".getBytes())));
			statement.executeUpdate();
		}
		assertEquals("seed-pass", stored("Seeded").password);
	}

	/**
	 * Reads the password column directly, without decryption, to see exactly what is stored.
	 */
	private static String raw(String name) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:MyJms.db");
				PreparedStatement statement = connection.prepareStatement("SELECT password FROM servers WHERE name = ?")) {
			statement.setString(1, name);
			try (ResultSet resultSet = statement.executeQuery()) {
				return resultSet.getString(1);
			}
		}
	}
}
