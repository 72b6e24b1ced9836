package com.adventnet.mycomputer.applet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
				of.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new BufferedOutputStream(new FileOutputStream(of));
				try {
					byte[] buff = new byte[2048];
					int bytesRead;
					while (-1 != (bytesRead = in.read(buff, 0, buff.length))) {
						out.write(buff, 0, bytesRead);
					}
				} finally {
					in.close();
					out.close();
				}
				of.setExecutable(true);
			}
		} finally {
			zip.close();
		}
	}
}
