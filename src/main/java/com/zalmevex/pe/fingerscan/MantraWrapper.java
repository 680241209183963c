/*
 * Turns the current FingerCapture settings into a flattened PidOptions XML string and supplies a
 * fixed dotted package name. buildPidOptions creates a fresh DOM document per call. It adds Opts
 * with constant fCount, format and timeout, plus pidVer, env and, when isKYC is set, wadh taken
 * from the singleton, followed by empty Demo and CustOpts. The tree is serialized through an
 * identity Transformer with the declaration omitted and line breaks removed. Any checked XML error
 * becomes a returned "ERROR :- " string instead of an exception.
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
 * DeviceWrapper subtype using the 15000 timeout literal and a non-empty package name.
 */
public class MantraWrapper extends DeviceWrapper {

    @Override
    public String buildPidOptions() {
        // Never returned as-is: either the serialized XML or an error message replaces it.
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
            // Taken from the singleton at build time, so it must be set before this method runs.
            attr.setValue(FingerCapture.getInstance().version);
            opts.setAttributeNode(attr);

            attr = document.createAttribute("timeout");
            attr.setValue("15000");
            opts.setAttributeNode(attr);

            attr = document.createAttribute("env");
            attr.setValue(FingerCapture.getInstance().environment);
            opts.setAttributeNode(attr);

            // wadh is present only under isKYC, so Opts has six attributes then and five
            // otherwise.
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
            // Dropping the declaration makes the root start tag the first text in the result.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            DOMSource source = new DOMSource(document);
            StringWriter stringWriter = new StringWriter();
            StreamResult streamResult = new StreamResult(stringWriter);
            // The StringWriter is read only after transform returns, once the whole tree has been
            // written to it.
            transformer.transform(source, streamResult);

            // Flatten to a single line and unescape angle brackets
            pidOptions = stringWriter.getBuffer().toString().replaceAll("\n|\r", "").replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">");
        } catch (ParserConfigurationException e) {
            pidOptions = "ERROR :- " + e.getMessage();
        } catch (TransformerConfigurationException e) {
            // Listed before TransformerException because it is its subclass; the opposite order
            // fails compilation.
            pidOptions = "ERROR :- " + e.getMessage();
        } catch (TransformerException e) {
            pidOptions = "ERROR :- " + e.getMessage();
        }

        return pidOptions;
    }

    @Override
    public String getPackageName() {
        // Constant for every call and independent of any FingerCapture state.
        return "com.mantra.rdservice";
    }
}
