/*
 * Builds a one-line PidOptions XML string on each call and reports an empty package name.
 * buildPidOptions creates a DOM tree with a ver="1.0" root, an Opts element that mixes constants
 * with values read from the FingerCapture singleton, and empty Demo and CustOpts children. It then
 * serializes the tree and strips line breaks. The singleton's version, environment, isKYC and wadh
 * must be set before the call. Checked XML errors are not thrown; they come back as a string that
 * starts with "ERROR :- ".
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
 * DeviceWrapper subtype whose options set timeout to the literal 15000 and leave CustOpts empty.
 */
public class Cogent3MWrapper extends DeviceWrapper {

    @Override
    public String buildPidOptions() {
        // This value is always overwritten: the try ends by assigning the serialized XML, and each
        // catch assigns an error text.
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
            // Read from the FingerCapture singleton while the tree is built, so later changes to
            // it do not reach a string that has already been returned.
            attr.setValue(FingerCapture.getInstance().version);
            opts.setAttributeNode(attr);

            attr = document.createAttribute("timeout");
            attr.setValue("15000");
            opts.setAttributeNode(attr);

            attr = document.createAttribute("env");
            attr.setValue(FingerCapture.getInstance().environment);
            opts.setAttributeNode(attr);

            // Adds wadh only when isKYC is true. Opts then carries six attributes (fCount, format,
            // pidVer, timeout, env, wadh); otherwise it carries five.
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
            // Omits the XML declaration so the string starts directly at the PidOptions start tag.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            DOMSource source = new DOMSource(document);
            StringWriter stringWriter = new StringWriter();
            StreamResult streamResult = new StreamResult(stringWriter);
            transformer.transform(source, streamResult);

            // Flatten to a single line and unescape angle brackets
            pidOptions = stringWriter.getBuffer().toString().replaceAll("\n|\r", "").replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">");
        } catch (ParserConfigurationException e) {
            // A caller must test for the "ERROR :- " prefix; an exception with a null message
            // yields "ERROR :- null".
            pidOptions = "ERROR :- " + e.getMessage();
        } catch (TransformerConfigurationException e) {
            // TransformerConfigurationException extends TransformerException, so this catch must
            // stay above the next one or the code will not compile.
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
