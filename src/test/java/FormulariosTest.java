/*
 * Tests the Auditoria and Responsável tabs of one window, which is opened once before all tests
 * and disposed after them, along with the CNPJF checks behind those tabs. The fields helper
 * selects a tab and collects its formatted fields in order. The leave helper sets the text and
 * calls the field's InputVerifier, as losing focus would, and returns any warning as "title:
 * message". The typing helper feeds one character at a time through replaceSelection, so the
 * field's filter judges each key. The tests compare the panels' get values and the warnings with
 * expected strings.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Auditoria and Responsável forms, and the CPF and CNPJ rules that they rest on. */
class FormulariosTest {

    /**
     * Shared by every test in the class, so each test sets the fields it reads rather than relying
     * on a fresh form.
     */
    private static Sorteio window;
    private static JTabbedPane tabs;

    @BeforeAll
    static void open() {
        window = Ui.open();
        tabs = Ui.find(window, JTabbedPane.class, null);
    }

    @AfterAll
    static void close() {
        Ui.now(window::dispose);
    }

    /** Shows the tab and returns its fields in their order. */
    private static List<JFormattedTextField> fields(int tab) {
        Ui.now(() -> tabs.setSelectedIndex(tab));
        return Ui.fields(tabs, tab);
    }

    /** Types the text, then leaves the field: returns the warning shown, or null. */
    private static String leave(JFormattedTextField field, String text) {
        Ui.now(() -> field.setText(text));
        // Runs verify on the event thread through Ui.answer, which presses the first button of any
        // warning dialog. A null result means no dialog was shown.
        return Ui.answer(() -> field.getInputVerifier().verify(field), null);
    }

    /** Types the text a key at a time, as a person does, and returns what the field holds. */
    private static String typing(JFormattedTextField field, String text) {
        Ui.now(() -> {
            // Clearing first keeps text left by an earlier test from prefixing the typed keys.
            field.setText("");
            for (char key : text.toCharArray())
                field.replaceSelection("" + key);
        });
        // Read after invokeAndWait has finished, so every key has already been handled.
        return field.getText();
    }

    @Test
    void auditoriaTakesValidNumbersAndWarnsOnWrongOnes() {
        List<JFormattedTextField> fields = fields(0);
        AuditoriaPanel panel = (AuditoriaPanel) tabs.getComponentAt(0);
        // Field 1 holds the CNPJ and field 3 the CPF, as the get checks below confirm.
        assertNull(leave(fields.get(1), "11222333000181"));
        assertNull(leave(fields.get(3), "52998224725"));
        assertEquals("11222333000181", panel.get("cnpj"));
        assertEquals("52998224725", panel.get("cpf"));
        assertEquals("CNPJ: Número do CNPJ inválido!", leave(fields.get(1), "11222333000182"));
        assertEquals("CPF: O número do CPF deve ter 11 dígitos.", leave(fields.get(3), "5299822472"));
        // The letter is refused as it is typed, so only the three digits remain.
        assertEquals("529", typing(fields.get(3), "52a9"));
    }

    @Test
    void responsavelTrimsValuesAndVerifiesDateSeedAndCounts() {
        List<JFormattedTextField> fields = fields(1);
        ResponsavelPanel panel = (ResponsavelPanel) tabs.getComponentAt(1);
        // The field keeps the spaces, while the panel's get returns the trimmed value.
        assertEquals(" Ana Lima ", typing(fields.get(0), " Ana Lima "));
        assertEquals("Ana Lima", panel.get("nome"));
        JFormattedTextField diario = fields.get(3);
        assertEquals("Diário oficial: A data deve estar no formato \"dd/mm/aaaa\".", leave(diario, "1/3/2024"));
        assertEquals("Diário oficial: Data inválida.", leave(diario, "31/02/2026"));
        assertEquals("Diário oficial: A data não pode ser futura.", leave(diario, "01/01/2999"));
        // 29 February 2024 is accepted because 2024 is a leap year.
        assertNull(leave(diario, "29/02/2024"));
        assertEquals("Semente: A semente deve ter 16 dígitos.", leave(fields.get(7), "123456789012345"));
        assertNull(leave(fields.get(7), "1234567890123456"));
        // 2147483648 is one past Integer.MAX_VALUE, the largest value the field accepts, as the
        // next line shows.
        assertEquals("Número de bilhetes: O valor máximo para o número de bilhetes é 2.147.483.647.", leave(fields.get(4), "2147483648"));
        assertNull(leave(fields.get(4), "2147483647"));
        assertEquals("Número de prêmios: O valor máximo para o número de prêmios é 2.147.483.647.", leave(fields.get(5), "2147483648"));
    }

    /** Runs isValid as the verifiers do, answering its warning; returns the warning, or "" when valid. */
    private static String valid(int size, String value) {
        // A one-element array lets the lambda hand back isValid's result.
        boolean[] valid = new boolean[1];
        String warning = Ui.answer(() -> valid[0] = new CNPJF(size, value).isValid(), null);
        // isValid must be true exactly when no warning dialog appeared.
        assertEquals(warning == null, valid[0]);
        return warning == null ? "" : warning;
    }

    @Test
    void cnpjfChecksLengthDigitsAndRepeatsAndFormats() {
        // An empty value is valid and shows no warning.
        assertEquals("", valid(11, ""));
        assertEquals("CPF: Número do CPF inválido!", valid(11, "11144477725"));
        assertEquals("CPF: Número do CPF inválido!", valid(11, "11111111111"));
        assertEquals("CNPJ: Número do CNPJ inválido!", valid(14, "11222333000191"));
        assertEquals("CNPJ: O número do CNPJ deve ter 14 dígitos.", valid(14, "112223330001811"));
        assertEquals("529.982.247-25", CNPJF.format("52998224725"));
        assertEquals("11.222.333/0001-81", CNPJF.format("11222333000181"));
        // A value of any other length comes back unchanged.
        assertEquals("123", CNPJF.format("123"));
    }
}
