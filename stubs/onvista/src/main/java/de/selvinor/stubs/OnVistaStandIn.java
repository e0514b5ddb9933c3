/*
 * Stand-in for the OnVista web site, which cannot be had here. An HTTP server on localhost that the
 * server's JVM reaches as its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort). It answers
 * /suche/<id> from a data file of securities, looked up by WKN or ISIN, with just the markup that
 * OnVistaExtractor reads; a page for an id it does not know holds none of it, and a share without
 * a rate gets no rate.
 */
package de.selvinor.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the whole data file once at start: its first line names the semicolon-separated columns,
 * and each further line becomes one map with its values HTML-escaped and missing ones empty. Each
 * /suche/ request takes the rest of the path as the id, picks the first row whose wkn or isin
 * equals it, and renders it by its kind column, where an unknown kind gives empty content. The
 * answer is sent with status 200 inside the same wrapping divs.
 */
public class OnVistaStandIn {

  /**
   * Arguments: the port and the data file.
   */
  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
    System.out.println("OnVista stand-in on port " + server.getAddress().getPort() + " with " + args[1]);
  }

  public static HttpServer start(int port, Path dataFile) throws IOException {
    List<Map<String, String>> securities = read(dataFile);
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/suche/", exchange -> {
      String id = exchange.getRequestURI().getPath().substring("/suche/".length());
      String page = securities.stream()
          .filter(security -> id.equals(security.get("wkn")) || id.equals(security.get("isin")))
          .findFirst().map(OnVistaStandIn::render).orElse("<p>Keine Treffer für " + escape(id) + "</p>");
      byte[] body = ("<html><body><div id=\"ONVISTA\"><div class=\"WEBSEITE\"><div class=\"CONTAINER1\"><div class=\"INHALT\">"
          + page + "</div></div></div></div></body></html>").getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream outputStream = exchange.getResponseBody()) {
        outputStream.write(body);
      }
    });
    server.start();

    return server;
  }

  private static List<Map<String, String>> read(Path dataFile) throws IOException {
    List<String> lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
    String[] columns = lines.get(0).split(";");
    List<Map<String, String>> securities = new ArrayList<>();
    for (String line : lines.subList(1, lines.size())) {
      String[] values = line.split(";", -1);
      Map<String, String> security = new HashMap<>();
      for (int i = 0; i < columns.length; i++) {
        security.put(columns[i], escape(i < values.length ? values[i] : ""));
      }
      securities.add(security);
    }

    return securities;
  }

  private static String render(Map<String, String> s) {
    switch (s.get("kind")) {
      case "SHARE":
        return "<article><div class=\"WERTPAPIER\"><span class=\"WERTPAPIERNAME\"><a class=\"INSTRUMENT\" href=\"#\">" + s.get("name")
            + " <span class=\"INSTRUMENT AKTIE\">Aktie</span></a></span></div>"
            + (s.get("rate").isEmpty() ? "" : "<ul class=\"KURSDATEN\"><li><span>" + s.get("rate") + "</span> EUR</li></ul>")
            + "<div class=\"WERTPAPIER_DETAILS\"><dl>"
            + String.format("<dt>WKN</dt><dd>%s</dd><dt>ISIN</dt><dd>%s</dd><dt>Name</dt><dd>%s</dd><dt>Kurs</dt><dd>%s</dd><dt>Geld</dt><dd>%s</dd><dt>Brief</dt><dd>%s</dd>",
                s.get("wkn"), s.get("isin"), s.get("name"), s.get("rate"), s.get("bid"), s.get("ask"))
            + "</dl></div></article>";
      case "INDEX_CERTIFICATE":
        return "<h1 class=\"EINZELANSICHTEN\" title=\"" + s.get("name") + "\">" + s.get("name") + "</h1>"
            + "<span class=\"skb\">Kategorie: Partizipations- und Indexzertifikate</span>"
            + table("weiss abst", rows(s, "WKN", "wkn", "ISIN", "isin")
                + "<tr><td class=\"s2b\"><span>Geld</span> <span>" + s.get("bid") + "</span></td>"
                + "<td class=\"s2b\"><span>Brief</span> <span>" + s.get("ask") + "</span></td></tr>")
            + "<div class=\"hp_50_r\">" + table("weiss abst", "<tr><td>Emittent</td><td><a class=\"pfeil\" href=\"#\">" + s.get("issuer") + "</a></td></tr>") + "</div>";
      case "OPTION":
        return "<h1 class=\"EINZELANSICHTEN\">" + s.get("name") + "</h1>"
            + "<span class=\"skb\">Kategorie: Standard Optionsscheine</span>"
            + table("weiss abst", rows(s, "WKN", "wkn", "ISIN", "isin", "Emittent", "issuer", "Geld", "bid", "Brief", "ask", "Basispreis", "strike", "Fälligkeit", "expiration", "Ausübung", "exercise"))
            + table("weiss abst", "<tr><td>Emittent</td><td>" + s.get("issuer") + "</td></tr>")
            + table("weiss abst", "<tr><td><span>Geld</span></td><td><span>" + s.get("bid") + "</span></td><td><span>Brief</span></td><td><span>" + s.get("ask") + "</span></td></tr>")
            + "<div class=\"hp_50_r\">" + table("weiss", rows(s, "WKN", "wkn", "ISIN", "isin", "Emittent", "issuer", "Basispreis", "strike", "Geld", "bid", "Fälligkeit", "expiration", "Brief", "ask", "Ausübung", "exercise")) + "</div>";
      default:
        return "";
    }
  }

  /**
   * One row of two cells, label and value, for each pair of label and column.
   */
  private static String rows(Map<String, String> security, String... labelsAndColumns) {
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = 0; i < labelsAndColumns.length; i += 2) {
      stringBuilder.append("<tr class=\"hgrau2\"><td>").append(labelsAndColumns[i]).append("</td><td>").append(security.get(labelsAndColumns[i + 1])).append("</td></tr>");
    }

    return stringBuilder.toString();
  }

  private static String table(String tableClass, String rows) {
    return "<div class=\"t\"><table class=\"" + tableClass + "\"><tbody>" + rows + "</tbody></table></div>";
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
