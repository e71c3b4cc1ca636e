/*
 * Asks the user for the draw's output file, offering ".ipt" files and proposing a name built from
 * the draw number. If the file exists, it asks whether to overwrite. It then writes a short fixed
 * text to the file to check that it can be written. selectFile returns JFileChooser.APPROVE_OPTION
 * only when a file was accepted and written.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class FileChooser extends JFileChooser {
    
    public FileChooser(String numeroSorteio) {
        super();
        addChoosableFileFilter(new Filter());
        setDialogTitle("Selecione o arquivo de saída");
        // The draw number is zero-padded to three digits, so "7" gives "Sorteio_007.ipt". A
        // non-numeric value throws NumberFormatException.
        setSelectedFile(new File(String.format("Sorteio_%03d.ipt"
                ,Integer.parseInt(numeroSorteio))));
    }
   
    public int selectFile() {
        boolean complete = false;
        File output = null;
        int choice = 0;
        // The dialog reopens only when the user refuses to overwrite. "Sim" falls to default and
        // ends the loop with approval.
        do {
            complete = true;
            choice = this.showDialog(null,"Iniciar sorteio");
            if (choice == JFileChooser.APPROVE_OPTION) {
                output = getSelectedFile();
                if (output.exists()) {
                    Object[] options = {"Sim", "Não", "Cancelar"};
                    switch (JOptionPane.showOptionDialog(
                            null, 
                            "O arquivo \""+getName(output)+"\" já existe! Sobrescrever?"
                            ,"Sorteio" , JOptionPane.YES_NO_CANCEL_OPTION
                            , JOptionPane.QUESTION_MESSAGE, null, options, options[1])
                    ) {
                        case JOptionPane.NO_OPTION:
                            // "Não": escolher outro arquivo
                            complete = false;
                            break;
                        case JOptionPane.CANCEL_OPTION:
                        case JOptionPane.CLOSED_OPTION:
                            choice = JFileChooser.CANCEL_OPTION;
                            break;
                        default:
                            break;
                    }
                }
            }
        } while (complete == false);
        if (choice == JFileChooser.APPROVE_OPTION) {
            try {
                // Creates or truncates the file and writes the first 64 characters of the fixed
                // text. A failure shows an error and turns the result into a cancel.
                FileWriter saida = new FileWriter(output);          
                saida.write("IPT - Instituto de Pesquisas Tecnológicas do Estado de São Paulo", 0, 64);
                saida.close();
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, 
                        "O arquivo não pode ser criado! Verifique as permissões de escrita.", "Sorteio"
                        , JOptionPane.ERROR_MESSAGE);
                choice = JFileChooser.CANCEL_OPTION;
            }
        }
        return choice;
    }
    
    private class Filter extends FileFilter {

        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            String extension = getExtension(f);
            if (extension != null) {
                if (extension.equals("ipt")) return true;
                else return false;
            }
            return false;
        }

        @Override
        public String getDescription() {
            return "Sorteio Eletrônico (*.ipt)";
        }

        /**
         * Returns the lowercased text after the last dot, so "A.IPT" gives "ipt". It returns null
         * when the dot is first, as in ".ipt", or last, as in "a.", or when there is no dot.
         */
        public String getExtension(File f) {
            String extension = null;
            String s = f.getName();
            int i = s.lastIndexOf(".");

            if (i > 0 && i < s.length() - 1) {
                extension = s.substring(i + 1).toLowerCase();
            }
            return extension;
        }
    }
}
