/*
 * Tests the files that a draw leaves behind by running Gerador and Embaralhador threads directly,
 * with a built header and a result file in a JUnit temporary folder. The gerador helper starts a
 * draw, waits for it and reads the newest matching log from the working folder. The tests then
 * check the result rows through Ui.numbers and compare Ui.temporaries counts taken before and
 * after. The MD5 test checks the returned hash, the .md5 file written beside the input, and the
 * message for a missing file.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The files that a draw leaves: Gerador's result, log and temporary files, none when cancelled, and the MD5. */
class ArquivosTest {

    @TempDir
    Path dir;

    private static String[][] header(int premios, int bilhetes, String semente) {
        // Only rows 2, 3 and 5 carry data, in column 1: the prize count, the ticket count and the
        // seed. Every other cell is filled with "" so that no cell is left null.
        String[][] header = new String[14][2];
        for (String[] row : header)
            Arrays.fill(row, "");
        header[2][1] = "" + premios;
        header[3][1] = "" + bilhetes;
        header[5][1] = semente;
        return header;
    }

    /** Runs a Gerador draw without pauses and returns its log. */
    private String gerador(int premios, int bilhetes, String semente, File file, boolean manter) throws Exception {
        Gerador gerador = new Gerador(header(premios, bilhetes, semente), file);
        gerador.manterTemporarios(manter);
        gerador.setBloqueio(false);
        gerador.start();
        gerador.join(30000);
        // join returns after 30 seconds even if the thread still runs, so this check fails a hung
        // draw before its partial log is read.
        assertFalse(gerador.isAlive());
        // Logs land in the working folder, not in dir. Earlier runs with the same seed can leave
        // older logs there, so the most recently modified one is read.
        File[] logs = new File(".").listFiles((folder, name) -> name.endsWith(semente + ".log"));
        return Files.readString(Arrays.stream(logs).max(Comparator.comparingLong(File::lastModified)).get().toPath());
    }

    @Test
    void geradorDrawsExtraRoundsForRepeatsAndCanDropItsTemporaryFiles() throws Exception {
        String semente = "9081726354453627";
        File file = dir.resolve("extra.ipt").toFile();
        // The count is taken first, so files left by earlier runs do not count.
        long temporaries = Ui.temporaries(semente);
        String log = gerador(499, 1000, semente, file, false);
        Ui.numbers(file, 499, 1000);
        assertEquals(temporaries, Ui.temporaries(semente));
        assertTrue(log.contains("Compensando repetidos - tentativa 2"));
    }

    @Test
    void geradorEndsAFewPrizesDrawThatNeedsManyRoundsAndCanDrawTheLastTicket() throws Exception {
        File file = dir.resolve("poucos.ipt").toFile();
        assertTrue(gerador(3, 7, "1000000000000006", file, true).contains("Compensando repetidos - tentativa 3"));
        assertTrue(Ui.numbers(file, 3, 7).contains(7));
    }

    @Test
    void interruptEndsADrawThatWaitsBetweenPhases() throws Exception {
        File file = dir.resolve("cancelado.ipt").toFile();
        Embaralhador embaralhador = new Embaralhador(header(6, 10, "1000000000000007"), file);
        embaralhador.start();
        // waitFor only returns on a non-null value, so mapping false to null makes it poll until
        // the thread blocks in WAITING.
        Ui.waitFor(() -> embaralhador.getState() == Thread.State.WAITING ? true : null);
        embaralhador.interrupt();
        embaralhador.join(10000);
        assertFalse(embaralhador.isAlive());
        assertFalse(file.exists());
    }

    @Test
    void md5WritesHashAndNameBesideTheFileAndNamesAMissingOne() throws Exception {
        File file = Files.writeString(dir.resolve("abc.ipt"), "abc").toFile();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5(file).getChecksum());
        assertEquals("900150983cd24fb0d6963f7d28e17f72 *abc.ipt\n", Files.readString(dir.resolve("abc.md5")));
        // A missing file gives this message as the checksum instead of an exception.
        assertEquals("Arquivo \"falta.ipt\" não encontrado!", new MD5(dir.resolve("falta.ipt").toFile()).getChecksum());
    }
}
