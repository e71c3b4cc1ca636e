import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The files that a draw leaves: Gerador's result and temporary files, and the MD5 of the result. */
class ArquivosTest {

    @TempDir
    Path dir;

    @Test
    void geradorDrawsExtraRoundsForRepeatsAndCanDropItsTemporaryFiles() throws Exception {
        String semente = "9081726354453627";
        String[][] header = new String[14][2];
        for (String[] row : header)
            Arrays.fill(row, "");
        header[2][1] = "499";
        header[3][1] = "1000";
        header[5][1] = semente;
        File file = dir.resolve("extra.ipt").toFile();
        long temporaries = Ui.temporaries(semente);
        Gerador gerador = new Gerador(header, file);
        gerador.manterTemporarios(false);
        gerador.setBloqueio(false);
        gerador.start();
        gerador.join();
        Ui.numbers(file, 499, 1000);
        assertEquals(temporaries, Ui.temporaries(semente));
        File[] logs = new File(".").listFiles((folder, name) -> name.endsWith(semente + ".log"));
        assertTrue(Files.readString(logs[0].toPath()).contains("Compensando repetidos - tentativa 2"));
    }

    @Test
    void md5WritesHashAndNameBesideTheFileAndNamesAMissingOne() throws Exception {
        File file = Files.writeString(dir.resolve("abc.ipt"), "abc").toFile();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5(file).getChecksum());
        assertEquals("900150983cd24fb0d6963f7d28e17f72 *abc.ipt\n", Files.readString(dir.resolve("abc.md5")));
        assertEquals("Arquivo \"falta.ipt\" não encontrado!", new MD5(dir.resolve("falta.ipt").toFile()).getChecksum());
    }
}
