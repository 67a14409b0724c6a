// Stand-in for the petition portal's web server (portal.example, app.portal.example,
// app.notice-portal.example, app.webportal.example on port 80, pointed at 127.0.0.1 by stubs/hosts)
// and for the video-call server's update downloads (port 8080, /download.action?filename=...).
// It serves from the data files in stubs/portal/; while the system property portal.down is true it
// answers every request with a 503 error page, as a portal out of service does.
package com.callalix.stand;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PortalServer {

	public static final File DIR = new File("stubs/portal");

	/** Starts both ports once per JVM (the flag is a system property, shared by every class loader). */
	public static synchronized void start() throws IOException {
		if (Boolean.getBoolean("portal.started"))
			return;
		for (int port : new int[] { 80, 8080 }) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", PortalServer::handle);
			server.start();
		}
		System.setProperty("portal.started", "true");
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		int status = 200;
		String type = "text/xml; charset=utf-8";
		byte[] body;
		try {
			if (Boolean.getBoolean("portal.down")) {
				status = 503;
				type = "text/html; charset=utf-8";
				body = "<html><body><h1>Service Unavailable</h1></body></html>".getBytes(StandardCharsets.UTF_8);
			} else if (path.equalsIgnoreCase("/frmNoticeListGet.aspx")) {
				body = notices(query.get("T"), Integer.parseInt(query.get("C")));
			} else if (path.equalsIgnoreCase("/frmUserInfo_xml.aspx")) {
				body = user(query.get("ID"));
			} else {
				String name = path.equals("/download.action") ? query.get("filename") : path.substring(1);
				File file = new File(DIR, name == null ? "" : name);
				if (name != null && !name.contains("/") && file.isFile() && (name.endsWith(".xml") || name.endsWith(".apk"))) {
					body = Files.readAllBytes(file.toPath());
					if (name.endsWith(".apk"))
						type = "application/vnd.android.package-archive";
				} else if (path.equals("/download.action") || path.endsWith(".xml") || path.endsWith(".apk")) {
					status = 404;
					type = "text/plain; charset=utf-8";
					body = ("not found: " + name).getBytes(StandardCharsets.UTF_8);
				} else {
					type = "text/html; charset=utf-8";
					body = ("<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><p>" + path
							+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			status = 500;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The newest count notices of the type, newest first, as a NewDataSet of Table rows. */
	private static byte[] notices(String type, int count) throws Exception {
		Document data = parse("notices.xml");
		List<Element> rows = new ArrayList<>();
		NodeList tables = data.getElementsByTagName("Table");
		for (int i = 0; i < tables.getLength(); i++) {
			Element table = (Element) tables.item(i);
			if (table.getAttribute("T").equals(type))
				rows.add(table);
		}
		rows.sort((a, b) -> text(b, "DTime").compareTo(text(a, "DTime")));
		Document out = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
		Element root = (Element) out.appendChild(out.createElement("NewDataSet"));
		for (Element row : rows.subList(0, Math.min(count, rows.size()))) {
			Element copy = (Element) root.appendChild(out.importNode(row, true));
			copy.removeAttribute("T");
		}
		return write(out);
	}

	/** The user's Root (Success, Username, Desc, Orders), or Success 2 with the data's Desc for an unknown ID. */
	private static byte[] user(String id) throws Exception {
		Document data = parse("users.xml");
		Document out = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
		NodeList roots = data.getElementsByTagName("Root");
		for (int i = 0; i < roots.getLength(); i++) {
			Element user = (Element) roots.item(i);
			if (user.getAttribute("ID").equals(id)) {
				((Element) out.appendChild(out.importNode(user, true))).removeAttribute("ID");
				return write(out);
			}
		}
		Element root = (Element) out.appendChild(out.createElement("Root"));
		root.appendChild(out.createElement("Success")).setTextContent("2");
		root.appendChild(out.createElement("Desc")).setTextContent(data.getDocumentElement().getAttribute("unknown"));
		return write(out);
	}

	private static Document parse(String name) throws Exception {
		return DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(new File(DIR, name));
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent();
	}

	private static byte[] write(Document doc) throws Exception {
		Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		t.transform(new DOMSource(doc), new StreamResult(bytes));
		return bytes.toByteArray();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}
}
