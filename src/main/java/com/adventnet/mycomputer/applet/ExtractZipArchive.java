/*
 * Unpacks the zip file at sourcePath into the folder destPath, entry by entry, and does all of it
 * in the constructor, so creating the object performs the whole extraction.
 */
package com.adventnet.mycomputer.applet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ExtractZipArchive {

	public ExtractZipArchive(String sourcePath, String destPath) throws IOException {
		ZipFile zip = new ZipFile(sourcePath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File of = new File(destPath, entry.getName());
				if (entry.isDirectory()) {
					of.mkdirs();
					continue;
				}
				// A zip may list a file without an entry for its folder, so the parent folders are
				// created first.
				of.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				try {
					// REPLACE_EXISTING lets a new archive overwrite files already in place instead
					// of failing.
					Files.copy(in, of.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					in.close();
				}
				// Every extracted file is marked executable so that the unpacked program can be
				// run.
				of.setExecutable(true);
			}
		} finally {
			zip.close();
		}
	}
}
