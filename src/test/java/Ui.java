import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's window as a person would and answers the dialogs that it opens, so that
 * no test waits for a person.
 */
class Ui {

    /** Starts the program through its main method and returns its window. */
    static Sorteio open() {
        Sorteio.main(new String[0]);
        return waitFor(() -> {
            for (Frame frame : Frame.getFrames())
                if (frame instanceof Sorteio && frame.isShowing())
                    return (Sorteio) frame;
            return null;
        });
    }

    static <T> T waitFor(Supplier<T> supplier) {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            T value = supplier.get();
            if (value != null)
                return value;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timeout");
    }

    /** Runs the action on the event thread and waits for it; it must not open a dialog. */
    static void now(Runnable action) {
        try {
            SwingUtilities.invokeAndWait(action);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a showing dialog that holds a component of that type, and returns the component. */
    static <T extends Component> T dialog(Class<T> type) {
        return waitFor(() -> showing(type));
    }

    private static <T extends Component> T showing(Class<T> type) {
        for (Window window : Window.getWindows())
            if (window instanceof JDialog && window.isShowing())
                for (T component : all((JDialog) window, type))
                    return component;
        return null;
    }

    /**
     * Runs the action on the event thread. When it shows a message, presses the button named (the
     * first one when null) and returns "title: message"; returns null when it shows none.
     */
    static String answer(Runnable action, String button) {
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            action.run();
            done.set(true);
        });
        Object shown = waitFor(() -> done.get() ? done : showing(JOptionPane.class));
        return shown == done ? null : answer((JOptionPane) shown, button);
    }

    /** Waits for a message that is coming and answers it as above. */
    static String answer(String button) {
        return answer(dialog(JOptionPane.class), button);
    }

    private static String answer(JOptionPane pane, String button) {
        String text = ((JDialog) SwingUtilities.getWindowAncestor(pane)).getTitle() + ": " + pane.getMessage();
        now(find(pane, AbstractButton.class, button)::doClick);
        return text;
    }

    /** The first component of that type, and with that text when text is not null. */
    static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (T component : all(container, type))
            if (text == null || (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())))
                return component;
        throw new AssertionError(type.getSimpleName() + " " + text);
    }

    static <T extends Component> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component))
                found.add(type.cast(component));
            if (component instanceof Container)
                found.addAll(all((Container) component, type));
        }
        return found;
    }

    /** The fields of a tab, in their order. */
    static List<JFormattedTextField> fields(JTabbedPane tabs, int tab) {
        return all((Container) tabs.getComponentAt(tab), JFormattedTextField.class);
    }

    /** How many temporary files the draws with that seed left in the working folder. */
    static long temporaries(String semente) {
        return Stream.of(new File(".").list()).filter(name -> name.endsWith(semente + ".txt") || name.endsWith(semente + "_Repetidos.txt")).count();
    }

    /**
     * Checks a result file: the 14 header rows, then exactly premios distinct numbers in
     * 1..bilhetes as " n\t | position". Returns the numbers in their order.
     */
    static List<Integer> numbers(File file, int premios, int bilhetes) throws Exception {
        List<String> lines = Files.readAllLines(file.toPath(), Charset.defaultCharset());
        assertEquals(14 + premios, lines.size());
        List<Integer> numbers = new ArrayList<Integer>();
        Pattern row = Pattern.compile(" (\\d+)\t \\| (\\d+)");
        for (int i = 0; i < premios; i++) {
            Matcher m = row.matcher(lines.get(14 + i));
            assertTrue(m.matches(), lines.get(14 + i));
            assertEquals(i + 1, Integer.parseInt(m.group(2)));
            int n = Integer.parseInt(m.group(1));
            assertTrue(n >= 1 && n <= bilhetes, m.group(1));
            numbers.add(n);
        }
        assertEquals(premios, new HashSet<Integer>(numbers).size());
        return numbers;
    }
}
