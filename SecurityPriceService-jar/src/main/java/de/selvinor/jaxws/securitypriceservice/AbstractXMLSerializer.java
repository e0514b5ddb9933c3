/*
 * Writes a DOM subtree in one fixed text form and returns it as UTF-8 bytes, so equal content
 * gives equal bytes whatever prefixes are used. serialize runs the recursive write into one
 * StringBuilder, traces the text, then encodes it.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.Traceable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes a DOM subtree as bytes in one fixed form: elements and attributes by namespace URI and
 * local name, attributes sorted, namespace declarations and comments left out. The sender and the
 * receiver thus get the same bytes for the same content, whatever prefixes each side uses.
 */
public abstract class AbstractXMLSerializer implements Traceable {

  public byte[] serialize(Node node) {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("byte[]", this, "serialize(Node node)");

    try {
      StringBuilder stringBuilder = new StringBuilder();
      write(node, stringBuilder);
      tracer.out().printfIndentln("%s", stringBuilder);

      return stringBuilder.toString().getBytes(StandardCharsets.UTF_8);
    } finally {
      tracer.wayout();
    }
  }

  private void write(Node node, StringBuilder stringBuilder) {
    // CDATA is written like plain text, so <![CDATA[a<b]]> and a&lt;b give the same bytes;
    // comments, processing instructions and other node kinds write nothing.
    if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
      stringBuilder.append(escape(node.getNodeValue()));
    } else if (node.getNodeType() == Node.ELEMENT_NODE) {
      List<Node> attributes = new ArrayList<>();
      NamedNodeMap namedNodeMap = node.getAttributes();
      for (int i = 0; i < namedNodeMap.getLength(); i++) {
        String nodeName = namedNodeMap.item(i).getNodeName();
        if (!nodeName.equals("xmlns") && !nodeName.startsWith("xmlns:")) {
          attributes.add(namedNodeMap.item(i));
        }
      }
      // Sorted by the {uri}local key as plain strings; '{' sorts after letters and digits, so id
      // comes before {urn:a}id.
      attributes.sort(Comparator.comparing(this::name));
      stringBuilder.append('<').append(name(node));
      for (Node attribute : attributes) {
        stringBuilder.append(' ').append(name(attribute)).append("=\"").append(escape(attribute.getNodeValue())).append('"');
      }
      // Start and end tags are always both written, so an empty element gives <x></x>, never <x/>.
      stringBuilder.append('>');
      for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
        write(child, stringBuilder);
      }
      stringBuilder.append("</").append(name(node)).append('>');
    }
  }

  private String name(Node node) {
    // getLocalName is null for nodes made without namespace support; the node name, prefix
    // included, stands in.
    String localName = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();

    return node.getNamespaceURI() != null ? "{" + node.getNamespaceURI() + "}" + localName : localName;
  }

  private String escape(String text) {
    // & is replaced first, otherwise the &lt; just written would become &amp;lt;; > and whitespace
    // pass through unchanged.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
