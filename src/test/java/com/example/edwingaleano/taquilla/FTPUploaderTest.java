/*
 * Drives FTPUploader.uploadFile against an in-process FakeFtpServer whose in-memory file system
 * holds one directory, /in. Each test gets a fresh server and a 256-byte ventas.db in a temporary
 * folder. subir captures what the upload prints, because failures must come back as printed
 * "Error:" lines rather than exceptions. The tests check a byte-exact store, refused connections
 * and stores, and that the local file is closed when the link drops mid-transfer.
 */
package com.example.edwingaleano.taquilla;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class FTPUploaderTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    private final FakeFtpServer servidor = new FakeFtpServer();
    private final UnixFakeFileSystem archivos = new UnixFakeFileSystem();
    private File ventas;

    @Before
    public void iniciar() throws Exception {
        archivos.add(new DirectoryEntry("/in"));
        servidor.setFileSystem(archivos);
        servidor.addUserAccount(new UserAccount("taquilla", "clave", "/"));
        // Port 0 lets the server pick a free port, which the tests read back with
        // getServerControlPort.
        servidor.setServerControlPort(0);
        servidor.start();

        // Holds every byte value from 0 to 255 once, including 10 and 13, so any line-ending
        // translation in transfer would change the stored copy.
        byte[] datos = new byte[256];
        for (int i = 0; i < datos.length; i++) {
            datos[i] = (byte) i;
        }
        ventas = carpeta.newFile("ventas.db");
        Files.write(ventas.toPath(), datos);
    }

    @After
    public void detener() {
        servidor.stop();
    }

    /** What uploadFile prints; it must throw nothing. */
    private String subir(int puerto, String directorio) {
        PrintStream salida = System.out;
        ByteArrayOutputStream impreso = new ByteArrayOutputStream();
        // Redirected for this call only and restored in finally, so later output reaches the
        // console again even if uploadFile throws.
        System.setOut(new PrintStream(impreso, true));
        try {
            FTPUploader.uploadFile("127.0.0.1", puerto, "taquilla", "clave", ventas, directorio);
        } finally {
            System.setOut(salida);
        }
        return impreso.toString();
    }

    @Test
    public void uploadFileStoresTheBytesUnchanged() throws Exception {
        subir(servidor.getServerControlPort(), "/in");
        FileEntry subido = (FileEntry) archivos.getEntry("/in/ventas.db");
        assertArrayEquals(Files.readAllBytes(ventas.toPath()), subido.createInputStream().readAllBytes());
    }

    @Test
    public void aRefusedConnectionOrStoreIsPrintedNotThrown() throws Exception {
        int cerrado;
        // The port is bound and then released, so nothing listens on it and the connection is
        // refused.
        try (ServerSocket libre = new ServerSocket(0)) {
            cerrado = libre.getLocalPort();
        }
        assertTrue(subir(cerrado, "/in").startsWith("Error:"));

        // /noexiste does not exist on the server, so the store is answered with reply 553 and no
        // file appears.
        assertTrue(subir(servidor.getServerControlPort(), "/noexiste").startsWith("Error: 553"));
        assertNull(archivos.getEntry("/noexiste/ventas.db"));
    }

    @Test
    public void aConnectionDroppedDuringTheStoreClosesTheFile() throws Exception {
        // The STOR handler drops the session instead of answering.
        servidor.setCommandHandler("STOR", (comando, sesion) -> sesion.close());
        assertTrue(subir(servidor.getServerControlPort(), "/in").startsWith("Error:"));
        // On Linux each entry in /proc/self/fd links to a file this process holds open; none may
        // resolve to ventas.db.
        for (File abierto : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(ventas.getCanonicalPath(), abierto.getCanonicalPath());
        }
    }
}
