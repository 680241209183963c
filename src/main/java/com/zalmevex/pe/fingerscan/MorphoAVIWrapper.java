/*
 * Builds a PidOptions XML string whose CustOpts carries one Param, and returns a fixed package
 * name. buildPidOptions fills Opts from literals and from the FingerCapture singleton (version,
 * environment, and wadh only when isKYC is true), adds an empty Demo, and then adds CustOpts
 * holding a single Param with name and value attributes. The DOM is serialized without a
 * declaration, and CR and LF are stripped to give one line. The three checked XML exceptions are
 * turned into a returned string starting with "ERROR :- ".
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
 * DeviceWrapper subtype whose CustOpts, unlike its siblings', is not left empty.
 */
public class MorphoAVIWrapper extends DeviceWrapper {

    @Override
    public String buildPidOptions() {
        // Always replaced: either the flattened XML or an error message is assigned before the
        // return.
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
            // Read when the tree is built, so the singleton must already hold the version before
            // this call.
            attr.setValue(FingerCapture.getInstance().version);
            opts.setAttributeNode(attr);

            attr = document.createAttribute("timeout");
            attr.setValue("15000");
            opts.setAttributeNode(attr);

            attr = document.createAttribute("env");
            attr.setValue(FingerCapture.getInstance().environment);
            opts.setAttributeNode(attr);

            // wadh joins Opts only under isKYC, which gives six attributes instead of five.
            if (FingerCapture.getInstance().isKYC) {
                attr = document.createAttribute("wadh");
                attr.setValue(FingerCapture.getInstance().wadh);
                opts.setAttributeNode(attr);
            }

            Element demo = document.createElement("Demo");
            demo.setTextContent("");
            rootElement.appendChild(demo);

            Element custOpts = document.createElement("CustOpts");
            // CustOpts gets no text content because a Param child is appended to it next.
            rootElement.appendChild(custOpts);

            // One Param is added, with name="Key" and a fixed literal value; a separate Attr
            // variable, attrNV, carries these two attributes.
            Element param = document.createElement("Param");
            custOpts.appendChild(param);
            Attr attrNV = document.createAttribute("name");
            attrNV.setValue("Key");
            param.setAttributeNode(attrNV);

            attrNV = document.createAttribute("value");
            attrNV.setValue("MORPHO_RD_SERVICE_KEY");
            param.setAttributeNode(attrNV);

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Leaves out the XML declaration so the output opens with the PidOptions tag.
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
            // As a subclass of TransformerException, this catch has to come first or the code will
            // not compile.
            pidOptions = "ERROR :- " + e.getMessage();
        } catch (TransformerException e) {
            pidOptions = "ERROR :- " + e.getMessage();
        }

        return pidOptions;
    }

    @Override
    public String getPackageName() {
        return "com.scl.rdservice";
    }
}
