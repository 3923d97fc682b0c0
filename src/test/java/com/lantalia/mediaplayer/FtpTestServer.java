package com.lantalia.mediaplayer;

import java.io.File;
import java.io.IOException;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.robolectric.RuntimeEnvironment;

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
		// Port 0 lets the system pick a free port. The real port is read after start.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		for (String name : new String[] { USER, "anonymous" }) {
			BaseUser user = new BaseUser();
			user.setName(name);
			// Anonymous has no password.
			user.setPassword(name.equals(USER) ? PASSWORD : null);
			// Both users share one home, so either login sees the same files.
			user.setHomeDirectory(home.getAbsolutePath());
			factory.getUserManager().save(user);
		}
		server = factory.createServer();
		server.start();
		// The bound port is only known after start, and is read through DefaultFtpServer.
		port = ((DefaultFtpServer) server).getListener("default").getPort();
	}

	/**
	 * The app's connection, logged in as the user in that folder; as the list screen's connection
	 * does, it leaves host, login and folder in the settings.
	 */
	FtpConnection login(String folder) throws IOException {
		FtpConnection ftp = new FtpConnection(RuntimeEnvironment.getApplication(), USER, PASSWORD, "Default", port, false);
		ftp.setHost("ftp://127.0.0.1");
		ftp.connect();
		ftp.changeDirectory(folder);
		return ftp;
	}

	void stop() {
		server.stop();
	}
}
