/*
 * Installs the meeting agent and launches it. startInstall starts a DownloadAgent thread, which
 * fetches the agent zip from the web server only when the Version.txt in the install directory
 * does not match the server version. The calling thread polls the shared volatile isExecuted flag
 * until that thread finishes. It then reads permission, and if it is still true, executeFile
 * extracts the zip (again only on a version mismatch) and runs the executable with a command line
 * built from the constructor's values. The constructor must run first, because it derives tempDir,
 * installDir, zipname and zippath, which both threads use.
 */
package com.adventnet.mycomputer.applet;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JApplet;

public class InstallAgent extends JApplet {
	String role;
	String servername;
	String port;
	String meetingkey;
	String gatewayPort;
	String agentIP;
	String viewerEmail;
	/**
	 * Replaced in the constructor by the user.home system property, so the "NA" default is never
	 * used for a path.
	 */
	String tempDir = "NA";
	String server_version;
	/**
	 * Stays 0 when the port string is not an integer, because the parse failure at the end of the
	 * constructor is swallowed.
	 */
	int serverport = 0;
	/**
	 * Written by the DownloadAgent thread and busy-polled by startInstall; volatile makes the
	 * write visible to the polling thread.
	 */
	volatile boolean isExecuted = false;
	boolean permission = true;
	String enableSSL = "TRUE";
	String scheme;
	String prd = "ManageEngine";
	String dirName = "ZohoMeeting";
	String exename;	
	String installDir;
	String zippath;
	String zipname;
	String fb;
	String live;
	String inv;
	String ch;
	String tb;
	String agentName;
	
	public JApplet applet;
	public URL setupurl = null;
	Process proc;
	Process process;
	OutputStream processOutput ;
	ReadVersionFile readversionfile = new ReadVersionFile();

	public InstallAgent(JApplet applet, String role, String servername,
			String port, String meetingkey, String gatewayPort, boolean ssl,
			String agentIP, String viewerEmail, String serverversion,
			String scheme,String prd,String directoryName,String executableName,
			String winzipName,String feedback,String liveSupport,String inviteParticipants,
			String chat,String toolbar,String agentName) {
		this.tempDir = System.getProperty("user.home");
		this.role = role;
		this.servername = servername;
		this.port = port;
		this.meetingkey = meetingkey;
		this.gatewayPort = gatewayPort;
		this.agentIP = agentIP;
		this.server_version = serverversion;
		this.applet = applet;
		this.prd=prd;
		// A null or empty directoryName keeps the default "ZohoMeeting".
		if(!(directoryName==null) && !directoryName.equals(""))
		{
			this.dirName = directoryName;
		}
		
		System.out.println("Install Agent : "+executableName);
		this.exename = executableName;
		// For example, a user.home of /home/u gives /home/u/ZohoMeeting.
		this.installDir = this.tempDir + File.separator + this.dirName ;
		// A winzipName of a.zip gives zipname "/a.zip" and zippath "/agent/a.zip". A null
		// winzipName becomes "/null".
		this.zipname = "/"+ winzipName;
		this.zippath = "/agent" +this.zipname;
		this.fb = feedback;
		this.live =liveSupport;
		this.inv =inviteParticipants;
		this.ch =chat;
		this.tb =toolbar;
		this.agentName=agentName;

		if (ssl) {
			this.enableSSL = "TRUE";
		} else {
			this.enableSSL = "FALSE";
		}
		// A null or empty email becomes "Guest", so executeFile always receives a non-null value.
		if((viewerEmail!=null) && !viewerEmail.equals("") ) {
			this.viewerEmail = viewerEmail;
		}
		else {
			this.viewerEmail = "Guest";
		}
		if(scheme == null){
			this.scheme = "http";
		}
		else{
			this.scheme = scheme;
		}

		try {
			serverport = Integer.parseInt(port);
			System.out.println("------------------------");
		} catch (Exception e) {
		}
	}

	/**
	 * Blocks the caller until the download thread has finished, then launches the agent only if
	 * that thread kept permission true.
	 */
	public void startInstall() throws Exception {
		try {					
			Runnable r = new DownloadAgent();
			System.out.println("inside start ------");
			new Thread(r).start();
			while (!isExecuted)
			{
				Thread.sleep(10);
			}			
			if(permission)
			{
				executeFile();
			}
		} catch (Exception e) {
			// Wraps any failure, including those from executeFile, in a plain Exception whose
			// message holds the original's toString.
			throw new Exception("Exception in executeFile : " + e);
		}
	}

	public void executeFile() throws Exception {
		String webserverPort;

		// Port "443" sends "80" as -wsp, and any other port is passed through unchanged. A null
		// port throws here, before the try, and startInstall wraps that error.
		if (port.equals("443")) {
			webserverPort = "80";
		} else {
			webserverPort = port;
		}
		System.out.println("Role = " + role);
		System.out.println("servername : port = " + servername + " : "
				+ serverport);
		System.out.println("meetingkey = " + meetingkey);

		// This is the file writeFile saved, since it joins the same tempDir and zipname.
		String sourcePath = tempDir + zipname;
		String destPath = tempDir; 
		String startExeDir = installDir + File.separator + exename;

		try {
			
			// Uses the same version check as DownloadAgent, so extraction happens exactly when a
			// download was attempted.
			if (!readversionfile.validateVersion(server_version,installDir)) {				
				new ExtractZipArchive(sourcePath,destPath);
			}
			System.out.println("EXE Name------- "+exename);
			System.out.println("ZMA Execution ------- "+startExeDir);
			System.out.println(servername);
			System.out.println(agentName);
			System.out.println(meetingkey);
			System.out.println(gatewayPort);
			System.out.println(enableSSL);
			System.out.println(port);
			System.out.println(agentIP);
			System.out.println(viewerEmail);
			// The executable path comes first, then flag/value pairs. String.valueOf turns a null
			// field into the text "null" instead of throwing.
			List<String> startExe = new ArrayList<String>();

			startExe.add(startExeDir);
			startExe.add("-s");
			startExe.add(String.valueOf(agentName));
			startExe.add("-k");
			startExe.add(String.valueOf(meetingkey));
			startExe.add("-p");
			startExe.add(String.valueOf(gatewayPort));
			startExe.add("-l");
			startExe.add("debug");
			startExe.add("-ssl");
			startExe.add(enableSSL);
			startExe.add("-wsp");
			startExe.add(String.valueOf(webserverPort));
			startExe.add("-ip");
			startExe.add(String.valueOf(agentIP));
			startExe.add("-dir");
			startExe.add(installDir);
			// The constructor already replaced null and empty emails, so this branch is reached
			// only when the value is literally "null" in some letter case.
			if(viewerEmail!=null && !viewerEmail.equalsIgnoreCase("null"))
			{
				startExe.add("-email");
				startExe.add(viewerEmail);				
			}
			else
			{
				System.out.println("Install Agent : email parameter is null");
				startExe.add("-email");
				startExe.add("Guest");
			}

			if(prd!=null && !prd.equalsIgnoreCase("null"))
			{
				System.out.println("Install Agent :"+prd);
				startExe.add("-prd");
				startExe.add(prd);				
			}
			else
			{
				System.out.println("Install Agent : prd parameter is null");
			}
			// Each optional flag is added only when its value is neither null nor "null" in any
			// case.
			if(fb!=null && !fb.equalsIgnoreCase("null"))
			{				
				startExe.add("-fb");
				startExe.add(fb);				

			}
			if(live!=null && !live.equalsIgnoreCase("null"))
			{			
				startExe.add("-live");
				startExe.add(live);				
			}
			if(inv!=null && !inv.equalsIgnoreCase("null"))
			{			
				startExe.add("-inv");
				startExe.add(inv);				
			}
			if(ch!=null && !ch.equalsIgnoreCase("null"))
			{			
				startExe.add("-ch");
				startExe.add(ch);				
			}
			if(tb!=null && !tb.equalsIgnoreCase("null"))
			{			
				startExe.add("-tb");
				startExe.add(tb);				
			}
			
			
			// Role goes last as a bare flag; for example, role "agent" gives "-agent".
			startExe.add("-" + role);
			
			String[] arr = startExe.toArray(new String[startExe.size()]);
			System.out.println("------------------------" + startExe);
			Runtime runtime = Runtime.getRuntime();
			// Passing an array makes each element one argument, with no shell splitting. The
			// Process is stored in proc but not waited on.
			proc = runtime.exec(arr);


		} catch (Exception e) {
			throw new Exception("Exception in executeFile : " + e);
		}
		System.out.println("Meeting " + role + " started successfully");
	}

	/**
	 * Downloads the server resource at filepath into tempDir + filename. Any failure reaches
	 * callers as an AccessControlException.
	 */
	public void writeFile(String filepath, String filename)
			throws AccessControlException {
		String webserverName = servername;	

		// replaceAll removes every "gw" in the name, not just a prefix; for example, "gwhost"
		// becomes "host".
		webserverName = webserverName.replaceAll("gw", "");		
		System.out.println("tempDir is ------------- " + tempDir);
		String userHome = System.getProperty("user.home");
		System.out.println("userHome is ----------- " + userHome);
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		InputStream stream = null;
		try {
			byte[] buff = new byte[2048];
			int bytesRead;
			System.out.println("servername = " + webserverName);
			System.out.println("serverport = " + serverport);
			URL url = new URL(scheme, webserverName, serverport,filepath);
			stream = url.openStream();
			bis = new BufferedInputStream(stream);
			File of = new File(tempDir + filename);
			bos = new BufferedOutputStream(new FileOutputStream(of));
			// Copies in 2048-byte chunks until read returns -1.
			while (-1 != (bytesRead = bis.read(buff, 0, buff.length))) {
				bos.write(buff, 0, bytesRead);
			}           
			bos.flush();
		} catch (Exception e) {
			// Every failure, including plain I/O errors, is converted so that DownloadAgent's
			// AccessControlException handler covers them all.
			throw new AccessControlException("Failed to start Meeting " + role +":"+e);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on its own thread. It downloads the zip when the versions differ, and on any exception
	 * clears permission so startInstall skips execution. Each path through run ends with
	 * isExecuted set to true.
	 */
	class DownloadAgent implements Runnable {
		public void run() {
			try {
				if (!readversionfile.validateVersion(server_version,installDir)) {
					writeFile(zippath,zipname);
				}			
			} catch (AccessControlException ace) {
				String msg = "Automatic installation failed. Please restart your browser and try again.";
				// permission is written before the volatile isExecuted, so the polling thread that
				// sees isExecuted true also sees permission false.
				permission = false;
				isExecuted = true;
				System.out.println("Meeting " + role + " failed to start due to "+ ace);
				Frame frame = new Frame("Meeting Applet");
				if (0 == role.compareToIgnoreCase("Agent")) {
					msg = "Automatic installation failed. Please try \"run this exe\" link or restart your browser and try again.";
					System.out.println(msg);
				} else {
					System.out.println(msg);
				}				
			}			
			catch (Exception e) {
				permission = false;
				isExecuted = true;
				e.printStackTrace();
			}			
			// Also reached after the catch blocks, so startInstall stops waiting on every path
			// that returns normally.
			isExecuted = true;
		}
	}
}
