package com.obbetia.framework.skysdk.ipc;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

//url格式: elraro://packageName/className?cmd=...
public class SkyCmdURI {
	
	public class SkyCmdPathErrorException extends Exception {
		private static final long serialVersionUID = -2350503559855323756L;
		public SkyCmdPathErrorException() {
			super("Unsupported Sky Cmd Path");
		}
	}
	
	private HashMap<String,String> queryHash = new HashMap<String,String>();
	private URI uri = null;
	
	public SkyCmdURI(String uristr) throws URISyntaxException,SkyCmdPathErrorException {
		uri = new URI(uristr);
		if (!isElraroSchema()) {
			throw new SkyCmdPathErrorException();
		}
	    // Example: cmd=show&override=true&needack=true maps cmd to show, override to true and
	    // needack to true. A key without = maps to an empty string, only the first = splits a
	    // pair, and a repeated key keeps its last value.
	    String query = uri.getQuery();
	    if(query != null)
	    {
	    	if(query.contains("&"))
	    	{
	    		String[] pairs = query.split("&");
	    		for(String p:pairs)
	    		{
	    			String[] sp = p.split("=", 2);
	    			queryHash.put(sp[0], sp.length > 1 ? sp[1] : "");
	    		}
	    	}
	    	else
	    	{
	    		String[] pairs = query.split("=", 2);
	    		queryHash.put(pairs[0], pairs.length > 1 ? pairs[1] : "");
	    	}
	    }
	}
	//elraro://com.skytvos.servicebroadcast/broadcast?cmd=getvideo  广播通道
	public boolean isBroadcastUri()
	{
		// Both the authority and the path must match; the query is ignored.
		if(("com.skytvos.servicebroadcast".equals(getCmdPackage())) 
				&& ("broadcast".equals(getTargetClassName()))){
			return true;
		}
		return false;
	}
	public static SkyCmdURI generalBroadcastCmdUri(String cmd)
	{
		// cmd is appended as given; if the result is not a valid URI, null is returned.
		String broadcast_url = "elraro://com.skytvos.servicebroadcast/broadcast?cmd=" + cmd;
		try {
			return new SkyCmdURI(broadcast_url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}
	public boolean isElraroSchema() {
		if (!"elraro".equals(uri.getScheme()) || getCmdPackage() == null || getTargetClassName() == null) {
			return false;
		}
		
		return true;
	}

	public String getCmdPackage() {
		return uri.getAuthority();
	}

	public String getTargetClassName() {
		// Drops only the leading slash, so the path /com.x.Main gives com.x.Main.
		return uri.getPath().replaceFirst("/", "");
	}

	public String getCmd() {
		return queryHash.get("cmd");
	}
	
	public boolean isCmdNeedAck()
	{
		   // Boolean.valueOf is true only for "true" in any letter case; any other value, or a
		   // missing key, gives false.
		   if(queryHash.get("needack") != null)
	          return Boolean.valueOf(queryHash.get("needack"));
		   else return false;
	}
	
	public boolean isCmdIsOverride()
	{
		   if(queryHash.get("override") != null)
	          return Boolean.valueOf(queryHash.get("override"));
		   else return false;
	}

	public String getCmdUrl() {
		return uri.toString();
	}
	
	/**
	 * Prints the parsed parts of a sample URI and checks broadcast detection on both a broadcast
	 * URI and an ordinary one.
	 */
	public static void main(String[] args) {
		try {
			SkyCmdURI cmdurl = new SkyCmdURI("elraro://com.obbetia.tovs.uiviewservice/com.obbetia.tovs.uiviewservice.UIViewServiceActivity?cmd=show&override=true&needack=true");
			System.out.println(cmdurl.isElraroSchema()+"");
			System.out.println(cmdurl.getCmdPackage());
			System.out.println(cmdurl.getTargetClassName());
			System.out.println(cmdurl.getCmd());
			System.out.println(cmdurl.isCmdNeedAck()+"");
			System.out.println(cmdurl.isCmdIsOverride()+"");
			System.out.println(cmdurl.getCmdUrl());
			
			SkyCmdURI curi = generalBroadcastCmdUri("show");
			System.out.println("is broadcast uri?"+curi.isBroadcastUri());
			System.out.println("is broadcast uri?"+cmdurl.isBroadcastUri());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
}
