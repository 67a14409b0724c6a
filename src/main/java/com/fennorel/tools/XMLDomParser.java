/*
 * Parses XML text into a DOM Document with one builder, made once in the constructor and reused
 * for every parse call. Before the builder is created, the factory has external general and
 * parameter entities turned off and entity references left unexpanded.
 */
package com.fennorel.tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XMLDomParser {
	DocumentBuilderFactory mDocFactory = null;
	DocumentBuilder mDocBuilder = null;

	/**
	 * 
	 * <p>
	 * 方法说明:构造函数
	 */
	public XMLDomParser() {
		mDocFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities from the parsed XML
		try {
			mDocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			mDocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		mDocFactory.setExpandEntityReferences(false);
		try {
			// If this fails, mDocBuilder stays null and parse then always returns null.
			mDocBuilder = mDocFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * <p>方法说明:通过XML创建Document对象
	 */
	public Document parse(String xml) {
		if (null != mDocBuilder) {
			try {
				// Converts the string to bytes with the platform default charset; parse or I/O
				// errors are printed and fall through to return null.
				InputStream isXml = new ByteArrayInputStream(xml.getBytes());
				return mDocBuilder.parse(isXml);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
