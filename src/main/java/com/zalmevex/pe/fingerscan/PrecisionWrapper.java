/*
 * Builds a single-line PidOptions XML string and gives a fixed dotted package name.
 * buildPidOptions makes a new DOM document and sets the root ver. It builds Opts from constants
 * (fCount "1", format "0", timeout "15000") and from FingerCapture values, adding wadh only when
 * isKYC is set, then appends empty Demo and CustOpts. The result is serialized with no declaration
 * and with all CR and LF removed. Checked XML failures are returned as "ERROR :- " text, not
 * thrown.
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
 * DeviceWrapper subtype with the 15000 timeout and an empty CustOpts.
 */
public class PrecisionWrapper extends DeviceWrapper {

    @Override
    public String buildPidOptions() {
        // Both the try and every catch assign a value here, so this initial value never reaches
        // the return.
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
            attr.setValue(String.valueOf(1));
            opts.setAttributeNode(attr);

            attr = document.createAttribute("format");
            attr.setValue("0");
            opts.setAttributeNode(attr);

            attr = document.createAttribute("pidVer");
            // Read from the singleton during the build, so it must be set before this method is
            // called.
            attr.setValue(FingerCapture.getInstance().version);
            opts.setAttributeNode(attr);

            attr = document.createAttribute("timeout");
            attr.setValue("15000");
            opts.setAttributeNode(attr);

            attr = document.createAttribute("env");
            attr.setValue(FingerCapture.getInstance().environment);
            opts.setAttributeNode(attr);

            // With isKYC false, Opts stops at env and holds five attributes; with true, wadh makes
            // six.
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
            // Suppresses the XML declaration so the text begins at the root start tag.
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
            // Placed before the TransformerException catch because it is a subclass; swapping them
            // breaks compilation.
            pidOptions = "ERROR :- " + e.getMessage();
        } catch (TransformerException e) {
            pidOptions = "ERROR :- " + e.getMessage();
        }

        return pidOptions;
    }

    @Override
    public String getPackageName() {
        // Returns the same constant on every call, whatever the singleton holds.
        return "com.precision.pb510.rdservice";
    }
}
