package com.lantalia.mediaplayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The share that .ci/smb-start serves as smb://127.0.0.1/media/ (user "dice", password
 * "dicepass"): its folder is DICE_SMB_SHARE, by default /tmp/dice-smb/share. Each test gets a new
 * folder inside it.
 */
final class SmbTestShare {
	static final String URL = "smb://127.0.0.1/media/";
	static final String USER = "dice";
	static final String PASSWORD = "dicepass";

	static File newFolder() throws IOException {
		String share = System.getenv("DICE_SMB_SHARE");
		File root = new File(share != null ? share : "/tmp/dice-smb/share");
		// Each call makes a new folder with a unique name under the share, so no two tests see
		// each other's files.
		File folder = Files.createTempDirectory(root.toPath(), "t").toFile();
		// createTempDirectory makes the folder owner-only on POSIX; these calls let other users
		// read it and enter it.
		folder.setReadable(true, false);
		folder.setExecutable(true, false);
		return folder;
	}
}
