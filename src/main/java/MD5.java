/*
 * Computes the MD5 digest of a file in 1024-byte chunks, stores it as 32 lowercase hex digits, and
 * writes a sidecar file next to it with the same base name and a .md5 extension. If the algorithm
 * is unavailable, the file is missing or a read fails, checksum holds a Portuguese error message
 * instead and no sidecar is written. getChecksum returns whichever of these was stored.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JOptionPane;


public class MD5 {

    private String checksum;

    public MD5(File fileName) {
        int tamanho;
        byte[] bytes = new byte[1024];
        String completo = fileName.getAbsolutePath();

        InputStream in = null;
        OutputStream out = null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) {
            checksum = "Algoritmo n\u00e3o dispon\u00edvel!";  
            return;
        }
        try {	    
            in = new FileInputStream(fileName);
        }
        catch (FileNotFoundException e) {
            checksum = "Arquivo \"" + fileName.getName() + "\" n\u00e3o encontrado!"; 
            return;
        }
        try {
            while ((tamanho = in.read(bytes)) > 0) {
                md.update(bytes, 0, tamanho);
            }
        }
        catch (IOException e) {
            checksum =
                 "Erro na leitura do arquivo \"" + fileName.getName() + "\"!";   
            return;
        }
        finally {
            try {
                in.close();
            }
            catch (IOException e) {
            }
        }
        // Sign 1 keeps the digest non-negative and %032x pads leading zeros, so a digest that
        // starts with zero bytes still gives 32 digits.
        checksum = String.format("%032x", new BigInteger(1, md.digest()));

        // Replaces the text after the last dot with md5; the path must contain a dot, because a
        // lastIndexOf result of -1 makes substring throw.
        String nomeMD5 = completo.substring(0, completo.lastIndexOf(".")) +
                         ".md5";
        FileWriter arqsaida = null;
        try
        {
           arqsaida = new FileWriter(nomeMD5);
           // The line follows the checksum, space, asterisk, name layout that md5sum uses for
           // binary files.
           String s = checksum + " *" + fileName.getName() + "\n"; 
           arqsaida.write(s,0,s.length());
           arqsaida.close();
        }
        catch (IOException ioe)
        {
           JOptionPane.showMessageDialog(
                    null, "O arquivo MD5 n\u00e3o pode ser criado! Verifique as "
                          + "permiss\u00f5es de escrita.", "Sorteio", 
                                                   JOptionPane.ERROR_MESSAGE);
        }
    }

    public String getChecksum() {
        return checksum;
    }
}
