/*
 * Decides whether the installed agent matches the server's version. It reads the last line of
 * installDir/Version.txt, takes the text after the first ':' and compares its first four
 * comma-separated integers with the server version string. validateVersion is the public entry
 * point. It calls compareVersion, which stores its verdict in the similarVersion field, and
 * returns that field. A failure other than NullPointerException during the comparison leaves the
 * previous verdict in place.
 */
package com.adventnet.mycomputer.applet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;

public class ReadVersionFile{

	/**
	 * Starts false and is reused across calls, so a comparison that ends in a general exception
	 * returns the last stored value.
	 */
	private boolean similarVersion = false;
	/**
	 * Returns null on any failure, such as a missing or empty file, a line without ':', or more
	 * than five ':'-separated parts.
	 */
	private String readLocalVersion(File filename)
	{
		String version = null;
		String versionText=null;
			try{					
				BufferedReader in = new BufferedReader(new FileReader(filename));
				String str;
				// the version is taken from the last line of the file
				while((str=in.readLine())!= null){		
					versionText=str;					
				}				
				in.close();
				String[] splitTexts = versionTokenizer(versionText,":");
				// With a single token the second slot is null, so a line with no ':' yields null.
				version = splitTexts[1];
			}
			catch(Exception e){
				System.out.println("Version File not available.");
				return null;
			}
		return version;
	}


	private boolean compareVersionNum(String localVersion,String paramVersion)
	{

		int local_version = 0;
		int server_version = 0;
		String[] digits_local = versionTokenizer(localVersion,",");			
		String[] digits_server = versionTokenizer(paramVersion,",");
		// Only the first four fields count. For example, "1,2,3,4" against "1,2,3,5" differs at
		// the fourth field and returns false. Fewer than four fields makes parseInt throw.
		for(int i=0;i<4;i++){
			local_version = Integer.parseInt(digits_local[i]);
			server_version = Integer.parseInt(digits_server[i]);				
			if(server_version != local_version)
			{
				return false;
			}
		}

		return true;

	}

	/**
	 * Returns a five-slot array with unused slots left null, and throws on more than five tokens.
	 * Empty tokens between delimiters are skipped.
	 */
	private String[] versionTokenizer(String str, String tokenstr)
	{
		StringTokenizer st = new StringTokenizer(str,tokenstr);
		int idx = 0;
		String[] versionNum  = new String[5];

		while(st.hasMoreTokens())
		{
			versionNum[idx]=st.nextToken();			
			idx = idx+1;
		}
		return versionNum;
	}

	private void compareVersion(String paramversion,String installDir){		
		try{
			String versionPath = installDir + File.separator + "Version.txt";
			File versionFile = new File(versionPath);
		
			String local_versionStr = readLocalVersion(versionFile);			

			if(local_versionStr == null)
			{				
				System.out.println("Downloading ZohoMeeting zip file!");
				similarVersion =false;
			}
			else
			{
				System.out.println(paramversion);
				if(compareVersionNum(local_versionStr,paramversion))
				{
					System.out.println("Same version");
					similarVersion=true;					
				}
				else{
					System.out.println("New version");
					System.out.println("Downloading ZohoMeeting zip file!");			
					similarVersion =false;
				}

			}
		
		}
		catch(NullPointerException npe)
		{
			System.out.println("Exception at reading Version File due to :"+npe);
			System.out.println("Downloading ZohoMeeting zip file!");			
			similarVersion=false;
		}
		catch(Exception e){
			System.out.println("Exception due to :" +e);
		}
	}	
	 /**
	  * true means the installed copy matches, so both the download and the extraction are skipped.
	  */
	 public boolean validateVersion(String paramversion,String installDir)
	 {   
		 compareVersion(paramversion,installDir);
		 return similarVersion;
	 }
}
