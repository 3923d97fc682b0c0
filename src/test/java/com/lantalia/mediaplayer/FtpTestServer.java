package com.lantalia.mediaplayer;

import java.io.File;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * Apache FtpServer on 127.0.0.1 at a free port: user "tester" / "secret" and anonymous, both with
 * the given home folder.
 */
final class FtpTestServer {
	static final String USER = "tester";
	static final String PASSWORD = "secret";

	private final FtpServer server;
	final int port;

	FtpTestServer(File home) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		for (String name : new String[] { USER, "anonymous" }) {
			BaseUser user = new BaseUser();
			user.setName(name);
			user.setPassword(name.equals(USER) ? PASSWORD : null);
			user.setHomeDirectory(home.getAbsolutePath());
			factory.getUserManager().save(user);
		}
		server = factory.createServer();
		server.start();
		port = ((DefaultFtpServer) server).getListener("default").getPort();
	}

	void stop() {
		server.stop();
	}
}
