/*
 * Browser applet, also runnable as an application, that reads its parameters and hands them to
 * InstallAgent. init calls initializeApplet to copy each parameter named in Constants into a
 * public field. start then runs startup on a separate "AgentThread", which builds an InstallAgent
 * and blocks in startInstall. main replaces the applet stub so getParameter reads system
 * properties, then calls initialize and startup directly on the main thread. appletRunning is true
 * while startup runs.
 */
package com.adventnet.mycomputer.applet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JApplet;

public class Meeting extends JApplet implements Constants{
	/**
	 * Set true on entry to startup and reset in its finally block. init calls stop first if it is
	 * still set.
	 */
	private boolean appletRunning;
	public String role;

	public String servername;

	public String port;

	public String meetingkey;

	public String gatewayPort;

	public boolean ssl;

	public String agentIP;

	public String viewerEmail;

	public String serverversion;
	
	public JApplet app = this;

	public String urlScheme;
	
	/**
	 * Overwritten by initializeApplet with the parameter value, which is null when the parameter
	 * is absent.
	 */
	public String productName= "ManageEngine";
	
	public String directoryName;
	
	public String executableName;
	
	public String winzipName;
	
	public String feedback;
	
	public String liveSupport;
	
	public String inviteParticipants;
	
	public String chat;
	
	public String toolbar;
	
	public String agentName;


	/**
	 * Only initialize consults this. The no-arg constructor used by browsers and by main sets it
	 * true.
	 */
	private boolean isApplet;

	public Meeting() {
		this.isApplet = true;
	}

	public Meeting(boolean isApplet) {
		this.isApplet = isApplet;
		this.appletRunning = false;
	}

	/**
	 * Fails the applet with a RuntimeException when the parameters cannot be read.
	 */
	public void init() {
			if (appletRunning) {
				stop();
			}
			if (this.initializeApplet()) {
				System.out.println("MeetingApplet Successfully Initialized");
			} else {
				System.out.println("MeetingApplet initialization failed!");
				throw new RuntimeException("MeetingApplet initialization failed!");
			}
	}

	/**
	 * Returns at once, so the install and launch never block the thread that called start.
	 */
	public void start() {
		try{
			Runnable r = new Runnable() {
				public void run() {
					startup();
				}
			};
			Thread t = new Thread(r, "AgentThread");
			t.start();
		} 
		catch(Exception e){
			System.out.println("Exception occured..."+e);
		}
	}

	private boolean initializeApplet() {
		boolean status = true;
		try {
			this.role = getParameter(ROLE_APPLET);
			this.servername = getParameter(SERVER_NAME_APPLET);
			this.port = getParameter(PORT_APPLET);
			this.meetingkey = getParameter(MEETING_KEY_APPLET);
			this.gatewayPort = getParameter(GATEWAY_PORT_APPLET);
			
			String enableSSL = getParameter(ENABLE_SSL_APPLET);
			// parseBoolean gives true only for "true" in any case, so a missing parameter means no
			// SSL.
			this.ssl = Boolean.parseBoolean(enableSSL);
			
			this.agentIP = getParameter(AGENT_IP_APPLET);
			this.viewerEmail = getParameter(EMAIL_APPLET);
			this.serverversion = getParameter(SERVER_VERSION);
			this.urlScheme = getParameter(SCHEME);
			this.productName = getParameter(PRODUCT_NAME);
			this.directoryName=getParameter(DIR_NAME);
			this.executableName=getParameter(EXE_NAME);
			this.winzipName = getParameter(ZIP_NAME);
			this.feedback = getParameter(FEEDBACK);			
			this.liveSupport =getParameter(LIVE_SUPPORT);
			this.inviteParticipants =getParameter(INVITE_PARTICIPANTS);
			this.chat =getParameter(CHAT);
			this.toolbar =getParameter(TOOLBAR);
			this.agentName=getParameter(AGENT_NAME_APPLET);
			
			System.out.println("severversion:"+serverversion);
			System.out.println("urlScheme:"+urlScheme);
			System.out.println("Exe Name :"+executableName);
			
			// A missing email or the text "null" becomes "guest", so InstallAgent never receives
			// null here.
			if (viewerEmail == null || viewerEmail.equals("null")) {
				viewerEmail = "guest";
			}
		} catch (Exception e) {
			status = false;
			System.out.println("Failed to load the parameters of the applet!");
		}
		return status;
	}

	/**
	 * Every outcome calls stop twice: once in the try or the catch, and once more in finally,
	 * which also clears appletRunning.
	 */
	public void startup() {
		try {
			appletRunning = true;
			InstallAgent ia=new InstallAgent(this.app, role, servername,
					port, meetingkey, gatewayPort, ssl, agentIP,
					viewerEmail, serverversion, urlScheme,productName,directoryName,executableName,winzipName,
					feedback,liveSupport,inviteParticipants,chat,toolbar,agentName);
			ia.startInstall();
			stop();
		} 
		catch (Exception e) {
			System.out.println("Meeting Applet failed to start due to " + e);
			stop();
			return;
		}
		finally {
			appletRunning = false;
			stop();
		}
		
	}
	/**
	 * Used only by main; with isApplet false it refuses to start.
	 */
	private boolean initialize() {
		if (this.isApplet)
			return this.initializeApplet();
		else {
			System.out.println("Applet not intialized.Start Application manually");
			return false;
		}
		
	}

	public static void main(String[] args) {
		Meeting agentapplet = new Meeting();
		// outside a browser the parameters are given as -Dname=value
		agentapplet.setStub(new AppletStub() {
			public boolean isActive() { return false; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return System.getProperty(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		// Here startup runs on the main thread, so the success message prints only after
		// startInstall returns or fails.
		if (agentapplet.initialize()) {
			agentapplet.startup();
			System.out.println("Meeting Agent initialized successfully!");
		}
		else {
			System.out.println("Meeting Agent initialization failed!");
		}
	}
}
