/*
 * Checks ReadVersionFile.validateVersion against a temporary install folder. It must return false
 * when there is no Version.txt, true when the Version: line matches the given version, and false
 * when a different version is given.
 */
package com.adventnet.mycomputer.applet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadVersionFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void versionIsTakenFromTheLastLineOfVersionTxt() throws Exception {
		File installDir = tmp.newFolder("ZohoMeeting");
		ReadVersionFile rv = new ReadVersionFile();
		assertFalse("no Version.txt", rv.validateVersion("1,0,0,1", installDir.getPath()));

		// The Agent line comes first, so the match must come from a later line and not from the
		// first one.
		Files.writeString(new File(installDir, "Version.txt").toPath(), "Agent\nVersion:1,0,0,1\n");
		assertTrue("same version", rv.validateVersion("1,0,0,1", installDir.getPath()));
		assertFalse("other version", rv.validateVersion("1,0,0,2", installDir.getPath()));
	}
}
