package com.example.edwingaleano.taquilla;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FTPUploader {
    /**
     * Errors are caught and printed, never thrown, and nothing is returned. The caller cannot tell
     * whether the upload happened.
     */
    public static void uploadFile(String server, int port, String user, String pass, File file, String remoteDirPath) {
        FTPClient ftpClient = new FTPClient();

        try {
            ftpClient.connect(server, port);
            ftpClient.login(user, pass);
            // Passive mode has the client open the data connection, which is needed when the
            // device is behind NAT or a firewall.
            ftpClient.enterLocalPassiveMode();
            // Binary type sends the bytes unchanged. In the default ASCII mode, line endings could
            // be rewritten and non-text files corrupted.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

            boolean resultado;
            // The remote path is remoteDirPath plus "/" plus the local file name. For example,
            // "/in" and sales.db give "/in/sales.db". A trailing slash in remoteDirPath gives a
            // double slash. The directory is not created here. The file is closed even when the
            // store throws.
            try (FileInputStream inputStream = new FileInputStream(file)) {
                resultado = ftpClient.storeFile(remoteDirPath + "/" + file.getName(), inputStream);
            }

            // A refused store is printed with the server's reply, like any other error.
            if (resultado) {
                System.out.println("El archivo se subi\u00f3 correctamente.");
            } else {
                System.out.println("Error: " + ftpClient.getReplyString());
            }
        } catch (IOException ex) {
            System.out.println("Error: " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            // Logging out and disconnecting in finally releases the control connection on both
            // success and failure. Errors raised while closing are only printed.
            try {
                if (ftpClient.isConnected()) {
                    ftpClient.logout();
                    ftpClient.disconnect();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
