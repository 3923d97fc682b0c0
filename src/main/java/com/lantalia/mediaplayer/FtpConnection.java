package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;

/**
 * @see FTPClient
 */
public final class FtpConnection
{
    /**
     * Null until connect() succeeds and reset to null by disconnect(); isConnected() and
     * getClient() depend on that.
     */
    private FTPClient client;
    private String username;
    private String workingDirectory;
    private String password;
    private String host;
    private String encoding;
    private int port;
    private boolean activeMode;

    private Context context;

    /**
     * Creates a new FTP connection using provided
     * credentials
     */
    public FtpConnection(Context context, String user, String passwd, String encoding, int port,boolean activeMode)
    {
        this.context = context;

        this.username = user;
        this.password = passwd;
        this.encoding = encoding;
        this.port = port;
        this.host = null;
        this.activeMode = activeMode;

        // Each explicit constructor persists its settings, so a later FtpConnection(Context)
        // reuses them; the host is stored separately by setHost.
        SharedPreferences prefs = this.context.getSharedPreferences("DICE_SETTINGS", 0);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("ftp_currentID", this.username);
        editor.putString("ftp_currentPasswd", this.password);
        editor.putString("ftp_encoding", this.encoding);
        editor.putInt("ftp_port", this.port);
        editor.putBoolean("ftp_mode", this.activeMode);
        editor.commit();

        // Left null so connect() skips the directory change until one is chosen.
        workingDirectory = null;
    }


    /**
     * Creates new FTP connection using default
     * credentials
     */
    public FtpConnection(Context context)
    {
        this.context = context;

        SharedPreferences prefs = this.context.getSharedPreferences("DICE_SETTINGS", 0);

        // Defaults apply when nothing was saved: anonymous login, empty password, port 21, passive
        // mode.
        username = prefs.getString("ftp_currentID", "anonymous");
        password = prefs.getString("ftp_currentPasswd", "");
        encoding = prefs.getString("ftp_encoding", "default");
        port = prefs.getInt("ftp_port", 21);
        activeMode = prefs.getBoolean("ftp_mode", false);

        // An empty host means nothing was stored through setHost.
        host = this.context.getSharedPreferences("DICE_SETTINGS", 0).getString(
            "ftp_host", "");
        // Without a stored value connect() keeps the server's login directory.
        workingDirectory = this.context.getSharedPreferences("DICE_SETTINGS", 0).getString(
            "ftp_workingDirectory", null);
    }


    /**
     * Connects to the FTP server
     */
    public final void connect() throws IOException
    {
        // A fresh client on every call, so reconnecting never reuses a closed one.
        client = new FTPClient();

        // "Default" in any case means keep the client's own encoding rather than set one.
        if (encoding != null && encoding.length() > 0 && !encoding.equalsIgnoreCase("Default"))
        {
            client.setControlEncoding(encoding);
        }

        {
            FTPClientConfig config = new FTPClientConfig();
            client.configure(config);
        }

        String hostProper = host.replace("ftp://", "");
        client.connect(hostProper, port);

        if (!activeMode)
        {
            client.enterLocalPassiveMode();
        }

        // An empty user name is replaced by an anonymous login with an empty password, and the
        // replacement sticks for later reconnects.
        if (username.length() <= 0)
        {
            username = "anonymous";
            password = "";
        }

        client.login(username, password);
        client.printWorkingDirectory();

        client.syst();
        client.features();
        client.noop();

        // On a failing reply code the half-open session is closed before the IOException, so
        // client ends up null.
        if(!FTPReply.isPositiveCompletion(client.getReplyCode()))
        {
            disconnect();
            throw new IOException();
        }

        // Media files are read byte for byte, so transfers must not convert line ends.
        client.setFileType(FTP.BINARY_FILE_TYPE);

        // Restores the last working directory, which changeDirectory also saves to preferences.
        if (workingDirectory != null) changeDirectory(workingDirectory);
    }


    /**
     * Set FTP host
     */
    public final void setHost(String host)
    {
        this.host = host;

        SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS", 0);
        SharedPreferences.Editor editor = prefs.edit();

        // Saved so FtpConnection(Context) can restore the host on its next construction.
        editor.putString("ftp_host", this.host);
        editor.commit();
    }


    /**
     * Changes current working directory
     * @return True if working directory has
     *         been changed successfully
     * @throws IOException
     */
    public final boolean changeDirectory(String directory) throws IOException
    {
        // A refused change keeps the current directory and returns false.
        if (!client.changeWorkingDirectory(directory)) return false;

        SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS", 0);
        SharedPreferences.Editor editor = prefs.edit();

        // Persisted so the next connect() returns to this path.
        editor.putString("ftp_workingDirectory", directory);
        workingDirectory = directory;
        editor.commit();

        return true;
    }


    /**
     * Lists files from current working directory
     * @return Array of remote file information
     * @throws IOException
     */
    public final FTPFile[] listFiles() throws IOException
    {
        return client.listFiles();

    }


    /**
     * Gets a remote file from currently used host
     * @param path Path to remote file including its filename
     */
    public final RemoteStream getRemoteFile(String path)
    {
        return new RemoteStream(this, path);
    }


    /**
     * Closes currently opened connection
     */
    public final void disconnect()
    {
        // Each close step has its own try, so a failure in the first still lets the second run.
        if (client != null)
        {
            try
            {
                client.logout();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            try
            {
                client.disconnect();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Cleared even if closing failed, so getClient() will make a new connection.
        client = null;
    }


    /**
     * Returns true if currently connected to network share
     */
    public final boolean isConnected()
    {
        // Reports only that a client object exists; a dropped server session still counts as
        // connected.
        if (this.client != null)
        {
            return true;
        }

        return false;
    }


    /**
     * Changes working directory to parent
     */
    public final boolean goToParentDirectory() throws IOException
    {
        boolean changed = false;

        // Only updates the stored path; the server directory is not changed here. Example: "/a/b"
        // becomes "/a", "/a" becomes "/".
        if (workingDirectory != null && workingDirectory.length() > 0)
        {
            if (!workingDirectory.equals("/") && workingDirectory.startsWith("/"))
            {
                int slash = workingDirectory.lastIndexOf("/");

                if (slash == 0) workingDirectory = "/";
                else            workingDirectory = workingDirectory.substring(0, slash);

                changed = true;
            }
        }
        else
        {
            // An empty or null path is set to root but reported as unchanged.
            workingDirectory = "/";
        }

        return changed;
    }


    /**
     * Get working directory
     */
    public final String getWorkingDirectory()
    {
        return workingDirectory;
    }


    /**
     * Get assigned FTP instance, connecting first if needed
     */
    public final FTPClient getClient() throws IOException
    {
        // One retry after a failure; a second failure propagates to the caller.
        if (this.client == null)
        {
            try
            {
                connect();
            }
            catch (Exception ex)
            {
                disconnect();
                connect();
            }
        }

        return (this.client);
    }
}
