/*
 * Runs Meeting.main end to end against a local HTTP server. setUp builds an in-memory zip holding
 * a Version.txt and a shell script, then serves it from a free port. It points user.home at a
 * temporary folder and sets the launch parameters as system properties. The script writes its own
 * arguments to args.txt beside itself, so launchedWith can read back how it was started. The
 * request counter shows whether a download took place.
 */
package com.adventnet.mycomputer.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** Runs Meeting.main against a meeting server on 127.0.0.1 that hands out a zip holding a stand-in agent. */
public class MeetingTest {
	/**
	 * The script writes all of its arguments into args.txt in its own folder, so running it needs
	 * /bin/sh.
	 */
	static final String AGENT = "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/args.txt\"\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	HttpServer server;
	/**
	 * Counts every request under /agent/, including those answered with 404.
	 */
	AtomicInteger requests = new AtomicInteger();
	File home;
	File installDir;

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			// The entries sit under TestMeeting/, which matches directoryName and the installDir
			// path the tests check.
			out.putNextEntry(new ZipEntry("TestMeeting/Version.txt"));
			out.write("Version:1,0,0,1\n".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("TestMeeting/agent.sh"));
			out.write(AGENT.getBytes(StandardCharsets.UTF_8));
		}
		// Port 0 lets the system choose a free port, which is then read back for serverPort and
		// the asserted -wsp value.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/agent/", ex -> {
			requests.incrementAndGet();
			boolean found = ex.getRequestURI().getPath().equals("/agent/agent.zip");
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(found ? 200 : 404, found ? zip.size() : -1);
			if (found) ex.getResponseBody().write(zip.toByteArray());
			ex.close();
		});
		server.start();
		home = tmp.newFolder("home");
		installDir = new File(home, "TestMeeting");
		// Points the home folder at the temporary folder, where the tests expect the TestMeeting
		// install folder to appear.
		System.setProperty("user.home", home.getPath());
		String[][] params = { { "role", "Agent" }, { "serverName", "127.0.0.1" },
				{ "serverPort", "" + server.getAddress().getPort() }, { "meetingKey", "123456" },
				{ "gatewayPort", "8443" }, { "enableSSL", "false" }, { "agentIP", "127.0.0.1" },
				{ "email", "user@example.com" }, { "serverVersion", "1,0,0,1" }, { "urlScheme", "http" },
				{ "productName", "TestProduct" }, { "directoryName", "TestMeeting" },
				{ "executableName", "agent.sh" }, { "winzipName", "agent.zip" }, { "agentName", "host1" } };
		for (String[] p : params) {
			System.setProperty(p[0], p[1]);
		}
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	String launchedWith() throws Exception {
		File args = new File(installDir, "args.txt");
		// The agent may write its file after main returns, so this polls up to 100 times, 100 ms
		// apart, which is about 10 seconds. If the file is still missing, readString throws.
		for (int i = 0; i < 100 && !(args.exists() && args.length() > 0); i++) {
			Thread.sleep(100);
		}
		return Files.readString(args.toPath()).trim();
	}

	@Test
	public void downloadsExtractsAndLaunchesTheAgent() throws Exception {
		Meeting.main(new String[0]);
		String args = launchedWith();
		// Exactly one request means the zip was downloaded once.
		assertEquals(1, requests.get());
		// Only the start and the end of the argument line are checked, so the arguments between
		// them are left free.
		assertTrue(args, args.startsWith("-s host1 -k 123456 -p 8443 -l debug -ssl FALSE -wsp "
				+ server.getAddress().getPort() + " -ip 127.0.0.1 -dir " + installDir.getPath()));
		assertTrue(args, args.endsWith("-email user@example.com -prd TestProduct -Agent"));
	}

	@Test
	public void sameVersionInstalledDownloadsNothing() throws Exception {
		// Installs a matching version beforehand, so the launch should go ahead without any
		// download.
		installDir.mkdirs();
		Files.writeString(new File(installDir, "Version.txt").toPath(), "Version:1,0,0,1\n");
		File exe = new File(installDir, "agent.sh");
		Files.writeString(exe.toPath(), AGENT);
		exe.setExecutable(true);
		Meeting.main(new String[0]);
		assertTrue(launchedWith().contains("-k 123456"));
		assertEquals(0, requests.get());
	}

	@Test
	public void failedDownloadLaunchesNothing() throws Exception {
		// The server answers 404 for any name other than agent.zip, so the download fails and no
		// install folder may appear.
		System.setProperty("winzipName", "missing.zip");
		Meeting.main(new String[0]);
		assertEquals(1, requests.get());
		assertFalse(installDir.exists());
	}
}
