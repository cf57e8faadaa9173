package cz.ellarel.mhd;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The phone of a test: Mobil MHD in headless MicroEmulator, its HTTP sent to the timetable server
 * stand-in (stubs/TimetableServer.java) over a copy of stubs/timetables. A test drives it as a user.
 */
public abstract class Phone {

	protected static Main midlet;
	protected static Path timetables;
	private static Process server;
	private static Displayable last;

	@BeforeClass
	public static void startPhone() throws Exception {
		timetables = Files.createTempDirectory("timetables");
		try (Stream<Path> files = Files.walk(Paths.get("stubs/timetables"))) {
			// Files.walk gives each folder before its files, and copying a folder makes it empty,
			// so every file finds its folder. The root already exists and is skipped.
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = timetables.resolve(Paths.get("stubs/timetables").relativize(from).toString());
				if (!Files.isDirectory(to)) {
					Files.copy(from, to);
				}
			}
		}
		int port;
		// Port 0 lets the system choose a free port. The socket is closed so the server can bind
		// it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The server runs as a single-file source program with the same java.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/TimetableServer.java",
				"" + port, timetables.toString()).inheritIO().start();
		// Polls for up to 60 s until the server accepts, and then rethrows the last failure.
		for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
		// Every HTTP request of the MIDlet goes to the server as proxy, whatever its host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		Headless.main(new String[] { "--headless", "--rms", "memory", "--usesystemclassloader",
				"cz.ellarel.mhd.Main", "--propertiesjad", "MobilMHD.jad" });
		midlet = (Main) MIDletBridge.getCurrentMIDlet();
		await("Jízdní řády MHD");
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	protected static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits for a screen, other than the one last acted on, that the test can act on so. */
	private static Displayable awaitNew(String what, Predicate<Displayable> ready) throws InterruptedException {
		// Gives up after 20 s. Skipping the screen last acted on keeps a screen still shown from
		// passing as the answer to that action.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Displayable screen = current();
			if (screen != null && screen != last && ready.test(screen)) {
				return screen;
			}
		}
		throw new AssertionError("no screen with " + what + ", shown: '" + current().getTitle() + "' " + text());
	}

	/** Waits until a new screen whose title starts so is shown, not a Form without commands (work in progress). */
	protected static Displayable await(String title) throws InterruptedException {
		Displayable screen = awaitNew("title '" + title + "'",
				s -> s.getTitle().startsWith(title) && (!(s instanceof Form) || !commands(s).isEmpty()));
		// After an await, the next pick or press may act on the very screen awaited.
		last = null;
		return screen;
	}

	/** Picks an item of the new List shown, as a phone's select key does. */
	protected static void pick(String item) throws Exception {
		List list = (List) awaitNew("item '" + item + "'", s -> s instanceof List && index((List) s, item) >= 0);
		list.setSelectedIndex(index(list, item), true);
		// The next wait skips this list until the MIDlet shows another screen.
		last = list;
		// Calls the listener directly with SELECT_COMMAND, as the select key would.
		listener(list).commandAction(List.SELECT_COMMAND, list);
	}

	protected static int index(List list, String item) {
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(item)) {
				return i;
			}
		}
		// -1 when absent, which pick's wait treats as not ready.
		return -1;
	}

	/** Gives the command of that label on the new screen shown. */
	protected static void press(String label) throws Exception {
		Displayable screen = awaitNew("command '" + label + "'", s -> command(s, label) != null);
		last = screen;
		listener(screen).commandAction(command(screen, label), screen);
	}

	private static Command command(Displayable screen, String label) {
		for (Object c : commands(screen)) {
			if (((Command) c).getLabel().equals(label)) {
				return (Command) c;
			}
		}
		return null;
	}

	private static Vector<?> commands(Displayable screen) {
		try {
			// MIDP's Displayable gives no public access to its commands or listener, so both are
			// read by reflection.
			Method commands = Displayable.class.getDeclaredMethod("getCommands");
			commands.setAccessible(true);
			return (Vector<?>) commands.invoke(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static CommandListener listener(Displayable screen) throws Exception {
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		listener.setAccessible(true);
		return (CommandListener) listener.invoke(screen);
	}

	/** What the screen shown says: a List's items one a line, a Form's strings or an Alert's text. */
	protected static String text() {
		StringBuffer sb = new StringBuffer();
		Displayable screen = current();
		if (screen instanceof List) {
			for (int i = 0; i < ((List) screen).size(); i++) {
				sb.append(((List) screen).getString(i)).append('\n');
			}
		} else if (screen instanceof Form) {
			for (int i = 0; i < ((Form) screen).size(); i++) {
				// Every Form item is taken as a StringItem, and their texts are joined with no
				// separator.
				sb.append(((StringItem) ((Form) screen).get(i)).getText());
			}
		} else if (screen instanceof Alert) {
			sb.append(((Alert) screen).getString());
		}
		return sb.toString();
	}

	/** Stores a line through Editace linek → Stáhnout nové, and comes back to the main menu. */
	protected static void download(String folder, String line) throws Exception {
		pick("Editace linek");
		pick("Stáhnout nové");
		press("Pokračovat");
		pick(folder);
		pick(line);
		// Three Zpět bring the screens back to the main menu.
		press("Zpět");
		press("Zpět");
		press("Zpět");
	}
}
