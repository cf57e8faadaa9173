/*
 * Stand-in for the timetable server www.transit-app.example, which cannot be had here.
 * It answers list.php, data.php and update.php as the phone asks them, from the readable
 * timetables under stubs/timetables (one folder a city, one .txt file a line, format in
 * Praha/Tram_9.txt), each turned into a line record when asked for. A line's internal code
 * is its file's path below the timetables folder, without ".txt".
 * Start: java stubs/TimetableServer.java [port, 8080] [timetables folder, stubs/timetables]
 * The phone reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimetableServer {

	private static File root;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		root = new File(args.length > 1 ? args[1] : "stubs/timetables");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", TimetableServer::handle);
		server.start();
		System.out.println("Timetable server stand-in on 127.0.0.1:" + port + ", timetables in " + root);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		String page = exchange.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		try {
			if (page.equals("/list.php")) {
				body = list(query.getOrDefault("path", "")).getBytes(StandardCharsets.UTF_8);
			} else if (page.equals("/update.php")) {
				body = update(query.getOrDefault("lines", "")).getBytes(StandardCharsets.UTF_8);
			} else if (page.equals("/data.php")) {
				String line = query.getOrDefault("line", "");
				body = record(line.isEmpty() ? new File(root, query.get("internalCode") + ".txt")
						: new File(new File(root, query.getOrDefault("path", "")), line + ".txt"));
			} else {
				throw new IOException("no page " + page);
			}
		} catch (IOException | RuntimeException e) {
			status = 404;
			body = ("<html>" + e + "</html>").getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** "D|line|line…" for a folder of lines, "F|folder|folder…" above them, "I|message" for an unknown one. */
	private static String list(String path) {
		File folder = new File(root, path);
		if (!folder.isDirectory()) {
			return "I|Složka " + path + " neexistuje.";
		}
		List<String> lines = new ArrayList<>(), folders = new ArrayList<>();
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				folders.add(f.getName());
			} else if (f.getName().endsWith(".txt")) {
				lines.add(f.getName().substring(0, f.getName().length() - 4));
			}
		}
		return lines.isEmpty() ? "F|" + String.join("|", folders) : "D|" + String.join("|", lines);
	}

	/** "NAME$CODE|…" for each NAME$SECONDS whose timetable here is dated later; white space when none is. */
	private static String update(String lines) throws IOException {
		StringBuilder sb = new StringBuilder(" ");
		for (String item : lines.split("-")) {
			String[] parts = item.split("\\$");
			if (parts.length < 2) {
				continue;
			}
			for (File folder : root.listFiles(File::isDirectory)) {
				File file = new File(folder, parts[0] + ".txt");
				if (file.isFile() && date(fields(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8), "date").get(0)[0])
						/ 1000 > Long.parseLong(parts[1])) {
					sb.append(parts[0]).append('$').append(folder.getName()).append('/').append(parts[0]).append('|');
				}
			}
		}
		return sb.toString();
	}

	/** The line record of a timetable file, as ../shared/DESIGN.md "The line record" lays it out. */
	private static byte[] record(File file) throws IOException {
		List<String> text = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		List<String[]> valid = fields(text, "valid"), intervals = fields(text, "interval");
		List<String[]> directions = fields(text, "direction"), stops = fields(text, "stop");
		out.writeUTF(fields(text, "number").get(0)[0]);
		out.writeLong(date(fields(text, "date").get(0)[0]));
		out.writeLong(valid.isEmpty() ? 0 : date(valid.get(0)[0]));
		out.writeByte(intervals.size());
		for (String[] interval : intervals) {
			out.writeUTF(interval[0]);
		}
		for (int dir = 0; dir < 2; dir++) {
			out.writeUTF(dir < directions.size() ? directions.get(dir)[0] : "");
			out.writeUTF(dir < directions.size() ? directions.get(dir)[1] : "");
		}
		out.writeShort(stops.size());
		for (String[] stop : stops) {
			out.writeUTF(stop[0]);
			out.writeShort(Short.parseShort(stop[1]));
			out.writeShort(Short.parseShort(stop[2]));
		}
		byte[][] blocks = new byte[4][];
		for (int dir = 0; dir < 2; dir++) {
			List<String[]> symbols = select(fields(text, "symbol"), dir);
			blocks[dir] = departures(text, dir, intervals.size(), symbols);
			ByteArrayOutputStream block = new ByteArrayOutputStream();
			DataOutputStream sym = new DataOutputStream(block);
			sym.writeByte(symbols.size());
			for (String[] symbol : symbols) {
				sym.writeChar(symbol[1].charAt(0));
				sym.writeUTF(symbol[2]);
			}
			blocks[2 + dir] = block.toByteArray();
		}
		for (byte[] block : blocks) {
			out.writeInt(block.length);
			out.write(block);
		}
		return bytes.toByteArray();
	}

	/** The departures block of a direction: per interval its hours, then its time offsets. */
	private static byte[] departures(List<String> text, int dir, int intervals, List<String[]> symbols) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		List<String[]> times = fields(text, "times"), offsets = fields(text, "offset");
		for (int interval = 0; interval < intervals; interval++) {
			for (int hour = 0; hour < 24; hour++) {
				List<String> trips = new ArrayList<>();
				for (String[] hourTimes : select(times, dir, interval, hour)) {
					trips.addAll(Arrays.asList(hourTimes[3].split("\\s+")));
				}
				out.writeByte(trips.size());
				for (String trip : trips) {
					// minute, then [from-to] for a short trip, then footnote symbols
					String minute = trip.replaceAll("\\D.*", ""), rest = trip.substring(minute.length());
					short from = 0, to = -1;
					if (rest.startsWith("[")) {
						String[] range = rest.substring(1, rest.indexOf(']')).split("-");
						from = Short.parseShort(range[0]);
						to = Short.parseShort(range[1]);
						rest = rest.substring(rest.indexOf(']') + 1);
					}
					out.writeByte(Integer.parseInt(minute));
					out.writeShort(from);
					out.writeShort(to);
					out.writeByte(rest.length());
					for (char c : rest.toCharArray()) {
						int index = -1;
						for (int i = 0; i < symbols.size(); i++) {
							if (symbols.get(i)[1].charAt(0) == c) {
								index = i;
							}
						}
						out.writeByte(index);
					}
				}
			}
			List<String[]> intervalOffsets = select(offsets, dir, interval);
			out.writeShort(intervalOffsets.size());
			for (String[] offset : intervalOffsets) {
				String[] time = offset[3].split(":");
				out.writeShort(Short.parseShort(offset[2]));
				out.writeShort(Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]));
				out.writeByte(Integer.parseInt(offset[4]));
			}
		}
		return bytes.toByteArray();
	}

	/** The "|"-separated fields of each "key: …" line of a timetable's text, in file order. */
	private static List<String[]> fields(List<String> text, String key) {
		List<String[]> result = new ArrayList<>();
		for (String line : text) {
			if (line.startsWith(key + ":")) {
				String[] fields = line.substring(key.length() + 1).split("\\|", -1);
				for (int i = 0; i < fields.length; i++) {
					fields[i] = fields[i].trim();
				}
				result.add(fields);
			}
		}
		return result;
	}

	/** The rows whose first fields are these numbers (direction, interval, hour). */
	private static List<String[]> select(List<String[]> rows, int... leading) {
		List<String[]> result = new ArrayList<>();
		rows:
		for (String[] row : rows) {
			for (int i = 0; i < leading.length; i++) {
				if (Integer.parseInt(row[i]) != leading[i]) {
					continue rows;
				}
			}
			result.add(row);
		}
		return result;
	}

	/** Midnight of a yyyy-mm-dd day on this machine, in ms since 1970. */
	private static long date(String day) {
		return LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
