/*
 * Stand-in for the students' web application "webxml" that the grader tests; it is not that
 * application. It keeps its users and tasks in memory and computes every answer from them.
 * Start it from the repo root: java stubs/WebxmlStandIn.java [port]   (8080 when none is given)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WebxmlStandIn {

	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	/**
	 * A task as the application keeps it; owners in the order they were added.
	 */
	private static class Task {
		int id;
		String title;
		int priority;
		String deadline;
		boolean done;
		String asker;
		String creationDate;
		List<String> owners = new ArrayList<String>();
	}

	private final List<String> users = new ArrayList<String>();
	private final List<Task> tasks = new ArrayList<Task>();
	private final String[][] students = { { "Ada", "Lovelace" }, { "Alan", "Turing" } };
	private final String group = "G1";
	private String teacher = "nvprof";
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("webxml stand-in listening on http://localhost:" + port + "/webxml/");
	}

	/**
	 * Starts the stand-in on the loopback address, under the context /webxml.
	 */
	public static WebxmlStandIn start(int port) throws IOException {
		WebxmlStandIn standIn = new WebxmlStandIn();
		standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		standIn.server.createContext("/webxml", standIn::handle);
		standIn.server.start();
		return standIn;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/webxml".length());
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer;
		int status = 200;
		try {
			answer = "POST".equals(exchange.getRequestMethod()) ? post(path, body) : get(path, query);
		} catch (RuntimeException e) {
			answer = null;
		}
		if (answer == null) {
			status = 404;
			answer = "Not found: " + path;
		}
		String type = answer.startsWith("<html") ? "text/html" : answer.startsWith("<") ? "text/xml" : "text/plain";
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String post(String path, String body) {
		switch (path) {
		case "/reinitdata":
			return result(reinit(body));
		case "/about/teacher/post":
			teacher = body.trim();
			return result(true);
		case "/about/xml/isValid":
			return result(isValid(body, "stubs/about.xsd"));
		case "/task/create/post":
			boolean validTask = isValid(body, "data/tds/xsd/task.xsd");
			if (validTask) {
				tasks.add(readTask(parse(body)));
			}
			return result(validTask);
		case "/task/create/post/isValid":
			return result(isValid(body, "data/tds/xsd/task.xsd"));
		case "/user/create/post":
			boolean validUser = isValid(body, "data/tds/xsd/users.xsd");
			if (validUser) {
				users.add(parse(body).getAttribute("name"));
			}
			return result(validUser);
		case "/user/create/post/isValid":
			return result(isValid(body, "data/tds/xsd/users.xsd"));
		case "/task/user/ownership/post":
			if (!isValid(body, "stubs/ownership.xsd")) {
				return result(false);
			}
			Element ownership = parse(body);
			Task owned = task(ownership.getAttribute("taskId"));
			if (owned != null) {
				owned.owners.add(ownership.getAttribute("userName"));
			}
			return result(owned != null);
		case "/task/user/ownership/post/isValid":
		case "/user/task/ownership/post/isValid":
			return result(isValid(body, "stubs/ownership.xsd"));
		default:
			return null;
		}
	}

	private String get(String path, Map<String, String> query) {
		switch (path) {
		case "":
		case "/":
			return page("webxml", "<p>" + LocalDate.now().format(DATE_FORMAT) + "</p>"
					+ "<p><a href=\"user/list\">Users</a> <a href=\"task/list\">Tasks</a> <a href=\"task/create\">New task</a></p>");
		case "/about":
			return about(query.get("action"));
		case "/about/xml":
			return aboutXML();
		case "/user/list/xml":
			StringBuilder usersXML = new StringBuilder("<users>");
			for (String user : users) {
				usersXML.append("<user name=\"").append(escape(user)).append("\"/>");
			}
			return usersXML.append("</users>").toString();
		case "/task/list/xml":
			if (query.containsKey("id")) {
				return taskXML(task(query.get("id")));
			}
			StringBuilder tasksXML = new StringBuilder("<tasks>");
			for (Task task : tasks) {
				tasksXML.append(taskXML(task));
			}
			return tasksXML.append("</tasks>").toString();
		case "/task/ownership":
			return String.join(";", task(query.get("taskId")).owners);
		case "/user/ownership":
			List<String> ownedIds = new ArrayList<String>();
			for (Task task : tasks) {
				if (task.owners.contains(query.get("userName"))) {
					ownedIds.add(Integer.toString(task.id));
				}
			}
			return String.join(";", ownedIds);
		case "/task/ownership/csv":
			StringBuilder ownershipCSV = new StringBuilder("taskId;userName");
			for (Task task : tasks) {
				for (String owner : task.owners) {
					ownershipCSV.append("\n").append(task.id).append(";").append(owner);
				}
			}
			return ownershipCSV.toString();
		case "/task/rawdata":
			return rawData(query);
		case "/task/list/csv":
			StringBuilder tasksCSV = new StringBuilder("id;title;priority;deadline;done;asker");
			for (Task task : tasks) {
				tasksCSV.append("\n").append(task.id).append(";").append(task.title).append(";").append(task.priority)
						.append(";").append(task.deadline).append(";").append(task.done).append(";").append(task.asker);
			}
			return tasksCSV.toString();
		case "/stats/csv":
			StringBuilder statsCSV = new StringBuilder("asker;tasks;done");
			for (String user : users) {
				int asked = 0;
				int done = 0;
				for (Task task : tasks) {
					if (task.asker.equals(user)) {
						asked++;
						done += task.done ? 1 : 0;
					}
				}
				statsCSV.append("\n").append(user).append(";").append(asked).append(";").append(done);
			}
			return statsCSV.toString();
		case "/task/view/xml":
			return properties(task(query.get("id")), Charset.forName(query.get("exportEncoder")));
		case "/user/list":
			StringBuilder userRows = new StringBuilder("<table><tr><th>Name</th></tr>");
			for (String user : users) {
				userRows.append("<tr><td>").append(escape(user)).append("</td></tr>");
			}
			return page("Users", userRows.append("</table>").toString());
		case "/task/list":
			return taskList(query.get("ownerNameFilter"));
		case "/task/create":
			return page("New task", taskForm(null));
		case "/task/modify":
			return page("Modify task", taskForm(task(query.get("id"))));
		case "/task/view":
			return taskView(task(query.get("id")));
		default:
			return null;
		}
	}

	private boolean reinit(String body) {
		Element root;
		try {
			root = parse(body);
		} catch (RuntimeException e) {
			return false;
		}
		users.clear();
		tasks.clear();
		NodeList userNodes = root.getElementsByTagName("user");
		for (int i = 0; i < userNodes.getLength(); i++) {
			users.add(((Element) userNodes.item(i)).getAttribute("name"));
		}
		NodeList taskNodes = root.getElementsByTagName("task");
		for (int i = 0; i < taskNodes.getLength(); i++) {
			tasks.add(readTask((Element) taskNodes.item(i)));
		}
		return true;
	}

	private String about(String action) {
		if ("group".equals(action)) {
			return group;
		}
		if ("studentsNumber".equals(action)) {
			return Integer.toString(students.length);
		}
		List<String> names = new ArrayList<String>();
		for (String[] student : students) {
			names.add(student[0] + " " + student[1]);
		}
		return String.join(", ", names);
	}

	private String aboutXML() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE about [\n"
				+ "<!ELEMENT about (student+)>\n"
				+ "<!ATTLIST about studentsNumber CDATA #REQUIRED group CDATA #REQUIRED teacher CDATA #IMPLIED>\n"
				+ "<!ELEMENT student EMPTY>\n"
				+ "<!ATTLIST student firstName CDATA #REQUIRED lastName CDATA #REQUIRED>\n]>\n");
		xml.append("<about studentsNumber=\"").append(students.length).append("\" group=\"").append(escape(group))
				.append("\" teacher=\"").append(escape(teacher)).append("\">");
		for (String[] student : students) {
			xml.append("<student firstName=\"").append(escape(student[0])).append("\" lastName=\"")
					.append(escape(student[1])).append("\"/>");
		}
		return xml.append("</about>").toString();
	}

	private String rawData(Map<String, String> query) {
		String action = query.get("action");
		if ("title4Id".equals(action)) {
			return task(query.get("id")).title;
		}
		List<String> ids = new ArrayList<String>();
		for (Task task : tasks) {
			boolean selected;
			if ("id4Priority".equals(action)) {
				selected = task.priority == Integer.parseInt(query.get("value"));
			} else if ("id4Deadline".equals(action)) {
				LocalDate limit = LocalDate.now().plusDays(Integer.parseInt(query.get("delay")));
				selected = LocalDate.parse(task.deadline, DATE_FORMAT).isBefore(limit);
			} else if ("id4Asker".equals(action)) {
				selected = task.asker.equals(query.get("asker"));
			} else {
				return null;
			}
			if (selected) {
				ids.add(Integer.toString(task.id));
			}
		}
		return String.join(";", ids);
	}

	/**
	 * The task as properties lines; a character that the charset cannot encode is written \\uXXXX.
	 */
	private String properties(Task task, Charset charset) {
		String text = "id=" + task.id + "\ntitle=" + task.title + "\npriority=" + task.priority + "\ndeadline="
				+ task.deadline + "\ndone=" + task.done + "\nasker=" + task.asker + "\nowners="
				+ String.join(";", task.owners);
		CharsetEncoder encoder = charset.newEncoder();
		StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (encoder.canEncode(c)) {
				escaped.append(c);
			} else {
				escaped.append(String.format("\\u%04X", (int) c));
			}
		}
		return escaped.toString();
	}

	private String taskList(String ownerNameFilter) {
		StringBuilder rows = new StringBuilder("<table><tr><th>Id</th><th>Title</th><th>Priority</th>"
				+ "<th>Deadline</th><th>Done</th><th>Asker</th><th>Owners</th></tr>");
		for (Task task : tasks) {
			if (ownerNameFilter != null && !task.owners.contains(ownerNameFilter)) {
				continue;
			}
			rows.append("<tr><td>").append(task.id).append("</td><td>").append(escape(task.title))
					.append("</td><td>").append(task.priority).append("</td><td>").append(task.deadline)
					.append("</td><td>").append(task.done).append("</td><td>").append(escape(task.asker))
					.append("</td><td>").append(escape(String.join(", ", task.owners)))
					.append("</td><td><a href=\"view?id=").append(task.id).append("\">view</a> <a href=\"modify?id=")
					.append(task.id).append("\">modify</a></td></tr>");
		}
		return page("Tasks", rows.append("</table>").toString());
	}

	/**
	 * The create form, or the modify form filled with the task when there is one.
	 */
	private String taskForm(Task task) {
		StringBuilder form = new StringBuilder("<form method=\"post\" action=\"save\">");
		if (task != null) {
			form.append("<input type=\"hidden\" name=\"id\" value=\"").append(task.id).append("\">");
		}
		form.append("<p>Title <input type=\"text\" name=\"title\" value=\"")
				.append(task == null ? "" : escape(task.title)).append("\"></p>");
		form.append("<p>Priority <input type=\"text\" name=\"priority\" value=\"")
				.append(task == null ? "" : Integer.toString(task.priority)).append("\"></p>");
		form.append("<p>Deadline <input type=\"text\" name=\"deadline\" value=\"")
				.append(task == null ? "" : task.deadline).append("\"></p>");
		form.append("<p>Done <input type=\"checkbox\" name=\"done\"")
				.append(task != null && task.done ? " checked" : "").append("></p>");
		form.append("<p>Asker <select name=\"asker\">");
		for (String user : users) {
			form.append("<option").append(task != null && user.equals(task.asker) ? " selected" : "").append(">")
					.append(escape(user)).append("</option>");
		}
		return form.append("</select></p><p><input type=\"submit\" value=\"Save\"></p></form>").toString();
	}

	private String taskView(Task task) {
		String[][] fields = { { "Id", Integer.toString(task.id) }, { "Title", task.title },
				{ "Priority", Integer.toString(task.priority) }, { "Deadline", task.deadline },
				{ "Done", Boolean.toString(task.done) }, { "Asker", task.asker },
				{ "Owners", String.join(", ", task.owners) }, { "Created", task.creationDate } };
		StringBuilder table = new StringBuilder("<table>");
		for (String[] field : fields) {
			table.append("<tr><th>").append(field[0]).append("</th><td>").append(escape(field[1])).append("</td></tr>");
		}
		return page("Task " + task.id, table.append("</table>").toString());
	}

	private static String page(String title, String content) {
		return "<html><head><title>webxml</title></head><body><h1>" + title + "</h1>" + content + "</body></html>";
	}

	private Task task(String id) {
		for (Task task : tasks) {
			if (Integer.toString(task.id).equals(id)) {
				return task;
			}
		}
		return null;
	}

	private static Task readTask(Element element) {
		Task task = new Task();
		task.id = Integer.parseInt(element.getAttribute("id"));
		task.priority = Integer.parseInt(element.getAttribute("priority"));
		task.done = Boolean.parseBoolean(element.getAttribute("done"));
		task.title = childText(element, "title");
		task.deadline = childText(element, "deadline");
		task.asker = childText(element, "asker");
		task.creationDate = LocalDate.now().format(DATE_FORMAT);
		NodeList owners = element.getElementsByTagName("owner");
		for (int i = 0; i < owners.getLength(); i++) {
			task.owners.add(owners.item(i).getTextContent().trim());
		}
		return task;
	}

	private static String taskXML(Task task) {
		StringBuilder xml = new StringBuilder("<task id=\"").append(task.id).append("\" priority=\"")
				.append(task.priority).append("\" done=\"").append(task.done).append("\" creationDate=\"")
				.append(task.creationDate).append("\"><title>").append(escape(task.title)).append("</title><deadline>")
				.append(task.deadline).append("</deadline><asker>").append(escape(task.asker)).append("</asker>");
		for (String owner : task.owners) {
			xml.append("<owner>").append(escape(owner)).append("</owner>");
		}
		return xml.append("</task>").toString();
	}

	private static String childText(Element element, String name) {
		return element.getElementsByTagName(name).item(0).getTextContent().trim();
	}

	private static Element parse(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static boolean isValid(String xml, String schemaPath) {
		try {
			SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File(schemaPath))
					.newValidator().validate(new StreamSource(new StringReader(xml)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String result(boolean code) {
		return "<result><code>" + code + "</code></result>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
						keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}
}
