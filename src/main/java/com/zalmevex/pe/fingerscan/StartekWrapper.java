/*
 * Supplies a package name and the PID options XML for one scanner type. buildPidOptions builds a
 * DOM document with a PidOptions root holding Opts, an empty Demo and CustOpts, then turns it into
 * a single-line string. The env and optional wadh values are read from the shared FingerCapture
 * instance, so those fields must be set before the call. A parser or transformer failure is
 * returned as a string starting with ERROR instead of being thrown.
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

public class StartekWrapper extends DeviceWrapper {

    @Override
    public String getPackageName() {
        return "com.acpl.registersdk";
    }

    @Override
    public String buildPidOptions() {
        String pidOption;
        try {
            DocumentBuilderFactory icFactory = DocumentBuilderFactory.newInstance();
            icFactory.setNamespaceAware(true);

            DocumentBuilder icBuilder;
            icBuilder = icFactory.newDocumentBuilder();
            Document doc = icBuilder.newDocument();
            doc.setXmlStandalone(true);
            Element PidOption = doc.createElement("PidOptions");
            doc.appendChild(PidOption);

            Attr ver = doc.createAttribute("ver");
            ver.setValue("1.0");
            PidOption.setAttributeNode(ver);

            /*Opts*/
            Element Opt = doc.createElement("Opts");
            PidOption.appendChild(Opt);

            Attr fcount = doc.createAttribute("fCount");
            // Sets the finger count in the request to one.
            fcount.setValue(String.valueOf(1));
            Opt.setAttributeNode(fcount);

            Attr format = doc.createAttribute("format");
            format.setValue("0");
            Opt.setAttributeNode(format);

            Attr wadh = doc.createAttribute("pidVer");
            wadh.setValue("2.0");
            Opt.setAttributeNode(wadh);

            Attr timeout = doc.createAttribute("timeout");
            timeout.setValue("15000");
            Opt.setAttributeNode(timeout);

            Attr env = doc.createAttribute("env");
            env.setValue(FingerCapture.getInstance().environment);
            Opt.setAttributeNode(env);

            // The wadh attribute is added only for KYC requests; otherwise Opts carries just
            // fCount, format, pidVer, timeout and env.
            if (FingerCapture.getInstance().isKYC) {
                Attr wadhKYC = doc.createAttribute("wadh");
                wadhKYC.setValue(FingerCapture.getInstance().wadh);
                Opt.setAttributeNode(wadhKYC);
            }
            /*Opts*/

            /*Demo*/
            Element Demo = doc.createElement("Demo");
            // Setting empty text makes Demo an empty element in the output.
            Demo.setTextContent("");
            PidOption.appendChild(Demo);
            /*Demo*/

            /*CustOpts*/
            Element CustOpts = doc.createElement("CustOpts");
            PidOption.appendChild(CustOpts);

            // CustOpts holds a single Param that carries one name and value pair as attributes.
            Element Param = doc.createElement("Param");
            CustOpts.appendChild(Param);

            Attr name = doc.createAttribute("name");
            name.setValue("ValidationKey");
            Param.setAttributeNode(name);

            Attr value = doc.createAttribute("value");
            value.setValue("VALIDATION_KEY_PLACEHOLDER");
            Param.setAttributeNode(value);
           /*CustOpts*/

            Transformer icTransformer = TransformerFactory.newInstance().newTransformer();
            // Leaving out the XML declaration makes the output start directly with the PidOptions
            // element.
            icTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            DOMSource source = new DOMSource(doc);
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);

            icTransformer.transform(source, result);
            // Removes every CR and LF so the XML becomes one line, then turns escaped angle
            // brackets back into literal ones. This also affects escaped brackets inside attribute
            // values or text: a value a<b is written as a&lt;b and comes back as a<b.
            pidOption = sw.getBuffer().toString().replaceAll("\n|\r", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
        } catch (ParserConfigurationException e) {
            // Each failure path returns the exception message after an ERROR :- prefix, so callers
            // must check the returned string rather than catch an exception.
            pidOption = "ERROR :- " + e.getMessage();
        } catch (TransformerConfigurationException e) {
            pidOption = "ERROR :- " + e.getMessage();
        } catch (TransformerException e) {
            pidOption = "ERROR :- " + e.getMessage();
        }
        return pidOption;
    }

}
