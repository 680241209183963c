/*
 * Produces a single-line PidOptions XML request string and an empty package name. buildPidOptions
 * builds a DOM tree and fills the Opts attributes from literals and from the FingerCapture
 * singleton: version, environment and, only for KYC, wadh. It appends empty Demo and CustOpts
 * elements, serializes the tree without a declaration and removes every CR and LF. Errors are
 * reported in the returned text, not thrown, so callers must inspect the result.
 */
package com.zalmevex.pe.fingerscan;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DeviceWrapper subtype that differs from the 15000-timeout wrappers only in its timeout value.
 */
public class CommonWrapper extends DeviceWrapper {

    @Override
    public String buildPidOptions() {
        // Every path overwrites this: the try assigns the flattened XML, and each catch assigns an
        // "ERROR :- " message.
        String pidOptions = "";
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            document.setXmlStandalone(true);

            Element rootElement = document.createElement("PidOptions");
            document.appendChild(rootElement);

            Attr attr = document.createAttribute("ver");
            attr.setValue("1.0");
            rootElement.setAttributeNode(attr);

            Element opts = document.createElement("Opts");
            rootElement.appendChild(opts);

            attr = document.createAttribute("fCount");
            // String.valueOf(1) gives "1", so the request always asks for a count of one; format
            // is fixed at "0".
            attr.setValue(String.valueOf(1));
            opts.setAttributeNode(attr);

            attr = document.createAttribute("format");
            attr.setValue("0");
            opts.setAttributeNode(attr);

            attr = document.createAttribute("pidVer");
            attr.setValue(FingerCapture.getInstance().version);
            opts.setAttributeNode(attr);

            attr = document.createAttribute("timeout");
            // The timeout here is the literal 10000, while the sibling wrappers use 15000.
            attr.setValue("10000");
            opts.setAttributeNode(attr);

            attr = document.createAttribute("env");
            attr.setValue(FingerCapture.getInstance().environment);
            opts.setAttributeNode(attr);

            // The isKYC flag decides whether wadh is added. For example, with isKYC false, Opts
            // ends with env and has five attributes.
            if (FingerCapture.getInstance().isKYC) {
                attr = document.createAttribute("wadh");
                attr.setValue(FingerCapture.getInstance().wadh);
                opts.setAttributeNode(attr);
            }

            Element demo = document.createElement("Demo");
            demo.setTextContent("");
            rootElement.appendChild(demo);

            Element custOpts = document.createElement("CustOpts");
            custOpts.setTextContent("");
            rootElement.appendChild(custOpts);

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Without this setting the serializer would prefix an XML declaration to the result.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            DOMSource source = new DOMSource(document);
            StringWriter stringWriter = new StringWriter();
            StreamResult streamResult = new StreamResult(stringWriter);
            transformer.transform(source, streamResult);

            // Flatten to a single line and unescape angle brackets
            pidOptions = stringWriter.getBuffer().toString().replaceAll("\n|\r", "").replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">");
        } catch (ParserConfigurationException e) {
            pidOptions = "ERROR :- " + e.getMessage();
        } catch (TransformerConfigurationException e) {
            // This catch must precede the TransformerException catch because it is a subclass;
            // reversing them will not compile.
            pidOptions = "ERROR :- " + e.getMessage();
        } catch (TransformerException e) {
            pidOptions = "ERROR :- " + e.getMessage();
        }

        return pidOptions;
    }

    @Override
    public String getPackageName() {
        return "";
    }
}
