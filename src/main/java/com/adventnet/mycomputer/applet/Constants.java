/*
 * Lists the parameter names that Meeting looks up through getParameter, either from the applet tag
 * or, when run from main, from -D system properties. The values read under these keys are handed
 * on to InstallAgent and become its fields.
 */
package com.adventnet.mycomputer.applet;

interface Constants {

	final String PRODUCT_NAME = "productName";
    final String PRODUCT_VERSION = "";
    final String ROLE_APPLET = "role";
    final String SERVER_NAME_APPLET = "serverName";
    final String PORT_APPLET = "serverPort";
    final String ENABLE_SSL_APPLET = "enableSSL";
    final String EMAIL_APPLET = "email";
    final String MEETING_KEY_APPLET = "meetingKey";
    final String AGENT_IP_APPLET = "agentIP";
    final String GATEWAY_PORT_APPLET = "gatewayPort";
    final String SERVER_VERSION = "serverVersion";
    final String SCHEME = "urlScheme";
    final String DIR_NAME = "directoryName";
    final String EXE_NAME = "executableName";
    final String ZIP_NAME = "winzipName";
    /**
     * These short keys hold optional feature values that InstallAgent forwards to the agent as the
     * -fb, -live, -inv, -ch and -tb arguments.
     */
    final String FEEDBACK = "fb";
    final String LIVE_SUPPORT = "live";
    final String INVITE_PARTICIPANTS = "inv";
    final String CHAT = "ch";
    final String TOOLBAR = "tb";
    final String AGENT_NAME_APPLET = "agentName";
	
}
