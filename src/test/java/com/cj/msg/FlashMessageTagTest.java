/*
 * Starts a Tomcat webapp on a free port, reads index.jsp into a static string before any test,
 * then shuts the server down. Each test searches that one page for the tag's output: hidden
 * numbered divs, flashMessageFadeIn calls and their arguments, the bare body when cond is false,
 * and one shared script.
 */
package com.cj.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the tag in embedded Tomcat 9: src/test/webapp/index.jsp is fetched once over HTTP.
 */
public class FlashMessageTagTest {

	private static String page;

	@BeforeClass
	public static void fetchPage() throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
		tomcat.setPort(0);
		Context context = tomcat.addWebapp("", new File("src/test/webapp").getAbsolutePath());
		// The TLD lies in target/classes, not in a jar, during mvn test.
		((StandardJarScanner) context.getJarScanner()).setScanAllDirectories(true);
		tomcat.start();
		try {
			int port = tomcat.getConnector().getLocalPort();
			InputStream in = new URL("http://localhost:" + port + "/index.jsp").openStream();
			// The "\\A" delimiter matches only at the start of input, so next() returns the whole
			// response as one token.
			page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
		} finally {
			tomcat.stop();
			tomcat.destroy();
		}
	}

	@Test
	public void flashesTrimmedBodyWithDefaultDelay() {
		// The page is the failure message, so a failed assertion prints all of it.
		assertTrue(page, page.contains("<div id='0' style='display:none'>Saved.</div>"));
		assertTrue(page, page.contains("flashMessageFadeIn('0',30,300,5000,50,2000);"));
	}

	@Test
	public void delayIsPassedToTheScript() {
		assertTrue(page, page.contains("flashMessageFadeIn('1',30,300,2000,50,2000);"));
	}

	@Test
	public void condFalseWritesOnlyTheTrimmedBody() {
		assertTrue(page, page.contains("[Plain.]"));
	}

	@Test
	public void severalTagsNumberTheirDivsAndShareOneScript() {
		assertTrue(page, page.indexOf("id='0'") < page.indexOf("id='1'"));
		assertTrue(page, page.indexOf("id='1'") < page.indexOf("id='2'"));
		// Splitting yields one more piece than there are matches, so subtracting one gives the
		// count of script definitions.
		assertEquals(page, 1, page.split("function flashMessageFadeIn").length - 1);
	}

	@Test
	public void emptyTagWritesAnEmptyDiv() {
		assertTrue(page, page.contains("<div id='2' style='display:none'></div>"));
	}
}
