/*
 * Tests the main window end to end. Each test opens a new window through Ui.open, selects the
 * Sorteio tab and disposes the window afterwards. The fill helper types agreeing values into the
 * three form tabs. The start helper presses Iniciar from a queued event and picks a file in the
 * chooser. The draw helper combines both, checks the result rows, computes the file's MD5 to
 * compare with the .md5 file and the completion message, and returns the numbers. Every dialog is
 * answered through Ui.answer. Temporary files are counted in the working folder before and after a
 * draw.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the window: start, Iniciar, the draws, Cancelar, Sobre and closing. */
class SorteioTest {

    private Sorteio window;
    private JTabbedPane tabs;
    private JButton iniciar;
    /**
     * Counts the draws made in one test, so each draw writes its own file in dir.
     */
    private int draws;

    @TempDir
    Path dir;

    @BeforeEach
    void open() {
        window = Ui.open();
        tabs = Ui.find(window, JTabbedPane.class, null);
        iniciar = Ui.find(window, JButton.class, "Iniciar");
        // Index 3 is the Sorteio tab, where Iniciar is pressed.
        Ui.now(() -> tabs.setSelectedIndex(3));
    }

    @AfterEach
    void close() {
        Ui.now(window::dispose);
    }

    /** Types the values into the fields of a tab, in their order. */
    private void type(int tab, String... values) {
        Ui.now(() -> {
            List<JFormattedTextField> fields = Ui.fields(tabs, tab);
            for (int i = 0; i < values.length; i++)
                fields.get(i).setText(values[i]);
        });
    }

    /** Fills the three forms with valid values that agree. */
    private void fill(String sorteio, String premios, String bilhetes, String semente) {
        // Tab 0 takes the company, its CNPJ, the auditor and the auditor's CPF.
        type(0, "ACME Auditores", "11222333000181", "Carlos Souza", "39053344705");
        // Tabs 1 and 2 take the same parameters in field order: draw number, date, tickets,
        // prizes, a fourth value and seed. The ticket count comes before the prize count.
        type(1, "Ana Lima", "52998224725", sorteio, "01/03/2024", bilhetes, premios, "1234", semente);
        type(2, "Bruno Reis", "11144477735", sorteio, "01/03/2024", bilhetes, premios, "1234", semente);
    }

    /** Presses Iniciar and picks the file in the chooser. */
    private FileChooser start(File file) {
        // invokeLater is used rather than Ui.now because the click opens a modal chooser, and
        // invokeAndWait would block until that chooser closed.
        SwingUtilities.invokeLater(iniciar::doClick);
        FileChooser chooser = Ui.dialog(FileChooser.class);
        if (file != null)
            Ui.now(() -> {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            });
        return chooser;
    }

    /**
     * Runs a whole draw through the Sorteio tab and checks the result file, its .md5 and the
     * completion message. Returns the numbers drawn.
     */
    private List<Integer> draw(int premios, int bilhetes, String semente) throws Exception {
        fill("1", "" + premios, "" + bilhetes, semente);
        File file = dir.resolve("Sorteio_" + ++draws + ".ipt").toFile();
        start(file);
        // Waits for the completion message and presses its first button.
        String message = Ui.answer(null);
        List<Integer> numbers = Ui.numbers(file, premios, bilhetes);
        // BigInteger drops leading zeros, so %032x pads the hex back to 32 digits. Signum 1 keeps
        // the digest positive.
        String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
        // The .md5 file shares the result's base name. trim drops the line ending.
        assertEquals(hash + " *" + file.getName(), Files.readString(dir.resolve(file.getName().replace(".ipt", ".md5"))).trim());
        assertEquals("Sorteio: Sorteio completado! MD5: " + hash, message);
        return numbers;
    }

    @Test
    void startsWithFiveTabsAndTwoIcons() {
        String[] titles = {"Auditoria", "1º Responsável", "2º Responsável", "Sorteio", "Sobre"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], tabs.getTitleAt(i));
        List<Image> icons = window.getIconImages();
        assertEquals(16, new ImageIcon(icons.get(0)).getIconWidth());
        assertEquals(32, new ImageIcon(icons.get(1)).getIconWidth());
    }

    @Test
    void iniciarRefusesFormsThatDisagree() {
        fill("1", "100", "1000", "1234567890123456");
        // Tab 2's draw number "2" now differs from tab 1's "1".
        type(2, "Bruno Reis", "11144477735", "2");
        assertTrue(Ui.answer(iniciar::doClick, null).startsWith("Sorteio: O sorteio não pode ser iniciado!"));
        assertTrue(iniciar.isEnabled());
    }

    @Test
    void chooserProposesTheFileFiltersIptAndAsksBeforeOverwriting() throws Exception {
        fill("7", "100", "1000", "1234567890123456");
        File file = Files.writeString(dir.resolve("antigo.ipt"), "antigo").toFile();
        FileChooser chooser = start(null);
        // With draw number "7", the proposed name pads it to three digits.
        assertEquals("Sorteio_007.ipt", chooser.getSelectedFile().getName());
        FileFilter ipt = chooser.getChoosableFileFilters()[1];
        assertEquals("Sorteio Eletrônico (*.ipt)", ipt.getDescription());
        assertTrue(ipt.accept(file));
        assertFalse(ipt.accept(new File("antigo.txt")));
        Ui.now(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // The first attempt answers the overwrite question with Cancelar.
        assertEquals("Sorteio: O arquivo \"antigo.ipt\" já existe! Sobrescrever?", Ui.answer("Cancelar"));
        start(file);
        JDialog question = (JDialog) SwingUtilities.getWindowAncestor(Ui.dialog(JOptionPane.class));
        // The second attempt closes the question window instead of pressing a button.
        Ui.now(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
        // The empty task queues behind Iniciar's handler, so invokeAndWait returns only after the
        // handler has ended.
        Ui.now(() -> {}); // Iniciar's handler has ended
        // Neither refusal touched the existing file.
        assertEquals("antigo", Files.readString(file.toPath()));
        assertTrue(iniciar.isEnabled());
    }

    @Test
    void drawOfFewPrizesRunsGerador() throws Exception {
        // This draw is expected to leave two more temporary files with its seed.
        long temporaries = Ui.temporaries("1111222233334444");
        draw(100, 1000, "1111222233334444");
        assertEquals(temporaries + 2, Ui.temporaries("1111222233334444"));
    }

    @Test
    void drawOfManyPrizesRunsEmbaralhador() throws Exception {
        long temporaries = Ui.temporaries("5555666677778888");
        List<Integer> numbers = draw(600, 1000, "5555666677778888");
        assertNotEquals(IntStream.rangeClosed(1, 600).boxed().collect(Collectors.toList()), numbers);
        // This path leaves no temporary files behind.
        assertEquals(temporaries, Ui.temporaries("5555666677778888"));
    }

    @Test
    void sameSeedDrawsSameNumbers() throws Exception {
        List<Integer> numbers = draw(50, 1000, "1234567890123456");
        assertEquals(numbers, draw(50, 1000, "1234567890123456"));
        // A different seed must give a different list.
        assertNotEquals(numbers, draw(50, 1000, "6543210987654321"));
    }

    @Test
    void cancelarStopsARunningDrawAndIniciarWorksAgain() throws Exception {
        // A million prizes from ten million tickets keeps the draw running long enough for
        // Cancelar to be pressed.
        fill("1", "1000000", "10000000", "1234567890123456");
        start(dir.resolve("Sorteio_001.ipt").toFile());
        JButton cancelar = Ui.find(window, JButton.class, "Cancelar");
        assertEquals("Sorteio: Deseja interromper definitivamente o sorteio?", Ui.answer(cancelar::doClick, "Interromper"));
        // Polls until no thread of type Abstract is alive.
        Ui.waitFor(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof Abstract) ? null : true);
        assertTrue(iniciar.isEnabled());
        assertFalse(cancelar.isEnabled());
        // Iniciar opens the chooser again, which proves it works, and the chooser is then
        // cancelled.
        Ui.now(start(null)::cancelSelection);
    }

    @Test
    void sobreShowsTheVersions() {
        String text = Ui.find((Container) tabs.getComponentAt(4), JLabel.class, null).getText();
        assertTrue(text.contains("Versão: 1.20.20"));
        assertTrue(text.contains("Java: " + System.getProperty("java.version")));
    }

    @Test
    void closingAsksAndRetornarKeepsTheWindow() {
        assertEquals("Sorteio: Deseja realmente encerrar o aplicativo?",
                Ui.answer(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)), "Retornar"));
        assertTrue(window.isShowing());
    }

    @Test
    void isReadyWantsMatchingParametersAndDistinctPeople() {
        fill("1", "1000", "1000", "1234567890123456");
        // A draw with as many tickets as prizes is still ready.
        assertTrue(window.isReady()); // as many tickets as prizes
        type(1, "Ana Lima", "52998224725", "1", "01/03/2024", "999");
        assertFalse(window.isReady()); // parameters differ
        type(2, "Bruno Reis", "11144477735", "1", "01/03/2024", "999");
        assertFalse(window.isReady()); // fewer tickets than prizes
        fill("1", "100", "1000", "1234567890123456");
        type(2, "Ana Lima");
        assertFalse(window.isReady()); // the same person twice
        type(2, "Carlos Souza");
        assertFalse(window.isReady()); // the auditor as responsável
        type(2, "Bruno Reis", "39053344705");
        assertFalse(window.isReady()); // the auditor's CPF as a responsável's
        type(2, "Bruno Reis", "11144477735");
        // Clears the CNPJ and leaves the company name in place.
        type(0, "ACME Auditores", "");
        assertFalse(window.isReady()); // no CNPJ
    }
}
