/*
 * Tests the staff chat plug-in by running it inside the stub Server and capturing standard output,
 * where each Player.sendMessage call prints one "[to NAME] message" line. Before each test, four
 * players join with different permissions: staff (hsc.chat.staff, hsc.respond), mod
 * (hsc.chat.staff), guest (hsc.chat.player) and nobody (none). The type method feeds typed lines
 * to the server and returns the transcript they produced, so each assertion compares the full
 * output of those lines.
 */
package info.fensalio.hystaffchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class HyStaffChatTest {
	static final PrintStream STDOUT = System.out;
	/**
	 * Plain "mod hi" chat is broadcast to every online player in join order, because the stub
	 * keeps players in a LinkedHashMap.
	 */
	static final String PUBLIC = "[to staff] <mod> hi\n[to mod] <mod> hi\n[to guest] <mod> hi\n[to nobody] <mod> hi\n";
	@TempDir
	File folder;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;
	
	@BeforeEach
	void start() throws Exception {
		// The same charset is used when reading back, so the § colour sign survives the round
		// trip.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new Server(folder);
		type("join staff hsc.chat.staff hsc.respond", "join mod hsc.chat.staff", "join guest hsc.chat.player", "join nobody");
	}
	
	@AfterEach
	void stop() {
		System.setOut(STDOUT);
	}
	
	String type(String... lines) throws Exception {
		// Without the reset, output from earlier lines such as the joins in start would be mixed
		// into the result.
		out.reset();
		for(String line : lines) {
			server.handle(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}
	
	@Test
	void enableWritesTheConfigAndReadsItsEdits() throws Exception {
		Path config = folder.toPath().resolve("HyStaffChat/config.yml");
		// Parsed YAML maps are compared rather than raw text, so layout and key order in the
		// written file do not matter.
		assertEquals((Object) new Yaml().load(getClass().getResourceAsStream("/config.yml")), new Yaml().load(Files.readString(config)));
		Files.writeString(config, "prefix: '&a[Team] '\n");
		// Calling start again builds a new server whose plug-in reads the edited file; the
		// expected '§a' shows the '&a' code being translated.
		start();
		assertEquals("[to mod] §a[Team] Staff chat on.\n", type("mod /sc"));
	}
	
	@Test
	void staffToggle() throws Exception {
		assertEquals("[to mod] §c[Staff] Staff chat on.\n[to mod] §c[Staff] Staff chat off.\n", type("mod /sc", "mod /staffchat"));
		// A sender that is not a Player is expected to get false, even from an instance that no
		// server has initialised.
		assertFalse(new HyStaffChat().onCommand(new CommandSender() {}, new Command("sc"), "sc", new String[0]));
	}
	
	@Test
	void toggledChatGoesToStaffOnly() throws Exception {
		assertEquals(PUBLIC, type("mod hi"));
		type("mod /sc");
		assertEquals("[to staff] §c[Staff] mod: hi\n[to mod] §c[Staff] mod: hi\n", type("mod hi"));
		// Re-joining without hsc.chat.staff replaces mod's Player; the next line must switch the
		// toggle off and fall back to public chat.
		type("join mod");
		assertEquals("[to mod] §c[Staff] Staff chat off: no permission.\n" + PUBLIC, type("mod hi"));
		// Chat stays public after the permission returns, showing the toggle was cleared rather
		// than only skipped.
		assertEquals(PUBLIC, type("join mod hsc.chat.staff", "mod hi"));
	}
	
	@Test
	void staffMessageIsTakenLiterally() throws Exception {
		String line = "§c[Staff] mod: a&b $1 \n";
		// '&' must not become a colour code, and '$1' must not be read as a regex group reference.
		assertEquals("[to staff] " + line + "[to mod] " + line, type("mod /sc a&b $1"));
	}
	
	@Test
	void playerWritesToStaff() throws Exception {
		String line = "§c[Staff] guest to staff: help \n";
		// Only staff, the one player with hsc.respond, receives the copy; mod, who has only
		// hsc.chat.staff, does not.
		assertEquals("[to guest] " + line + "[to staff] " + line, type("guest /sc help"));
		assertEquals("[to guest] §c[Staff] Usage: /sc <message>\n", type("guest /sc"));
	}
	
	@Test
	void respond() throws Exception {
		assertEquals("[to guest] §8[§astaff§8 -> guest§8] §fok \n[to staff] §c[Staff] staff to guest: ok \n", type("staff /respond guest ok"));
		assertEquals("[to staff] §c[Staff] Usage: /respond <player> <message>\n", type("staff /respond guest"));
		assertEquals("[to staff] §c[Staff] ghost is not online.\n", type("staff /respond ghost ok"));
	}
	
	@Test
	void noPermission() throws Exception {
		String line = "[to nobody] §c[Staff] No permission.\n";
		assertEquals(line + line, type("nobody /sc hi", "nobody /respond guest hi"));
	}
}
