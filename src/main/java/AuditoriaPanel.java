/*
 * Swing form panel that lays out four labelled formatted fields in a two-row GridBag grid: company
 * name and CNPJ on row 0, auditor name and CPF on row 1. Each field is built with a RegexFormatter
 * for its pattern and carries an InputVerifier. The name fields reject text made only of spaces,
 * and the number fields are checked by CNPJF, which shows its own warning. A rejected field calls
 * consist before refusing to give up focus. get maps a key string to one field and returns its
 * committed value trimmed, or "" when the key is unknown or the value is empty.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AuditoriaPanel extends JPanel {
    
    /**
     * Field references are kept so get can read them back by key after the user leaves the form.
     */
    private JFormattedTextField empresaField;
    private JFormattedTextField cnpjField;
    private JFormattedTextField auditorField;
    private JFormattedTextField cpfField;
    
    public AuditoriaPanel() {
        setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        setLayout(new GridBagLayout());
        GridBagConstraints constraint = new GridBagConstraints();
        // One constraints object is reused for every cell, so each add below sets gridx, gridy and
        // anchor again rather than relying on what the previous cell left behind; the insets give
        // a 3-pixel gap around every cell.
        constraint.insets = new Insets(3, 3, 3, 3);
        
        //Primeira linha
        
        //Empresa
        constraint.gridx = 0;
        constraint.gridy = 0;
        // Labels anchor EAST and fields WEST, so each label sits right against the field that
        // follows it in the same row.
        constraint.anchor = GridBagConstraints.EAST;
        add(new JLabel("Empresa:"), constraint);
        
        constraint.gridx = 1;
        constraint.gridy = 0;
        constraint.anchor = GridBagConstraints.WEST;
        // The pattern accepts any characters, up to 30 of them.
        empresaField = new JFormattedTextField(new RegexFormatter(".{0,30}"));
        empresaField.setColumns(20);
        add(empresaField, constraint);
        empresaField.setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(JComponent input) {
                JFormattedTextField source = (JFormattedTextField) input;
                String value = source.getText();
                // "^ +$" needs at least one character and only spaces, so "" and " a " pass while
                // "   " is refused.
                if (value.matches("^ +$")) {
                    JOptionPane.showMessageDialog(null,
                            "O nome da empresa não pode conter apenas espaços.",
                            "Nome", JOptionPane.WARNING_MESSAGE);
                    // Returning false keeps the focus in this field under Swing's InputVerifier
                    // contract; consist only clears the value if the field is no longer on screen.
                    consist(source);
                    return false;
                }
                return true;
            }
        });

        //CNPJ
        constraint.gridx = 2;
        constraint.gridy = 0;
        constraint.anchor = GridBagConstraints.EAST;
        add(new JLabel("CNPJ:"), constraint);
        
        constraint.gridx = 3;
        constraint.gridy = 0;
        constraint.anchor = GridBagConstraints.WEST;
        // Digits only, with no dots or slashes, because CNPJF checks the raw 14-digit string.
        cnpjField = new JFormattedTextField(new RegexFormatter("\\d{0,14}"));
        cnpjField.setColumns(14);
        add(cnpjField, constraint);
        cnpjField.setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(JComponent input) {
                JFormattedTextField source = (JFormattedTextField) input;
                // An empty field is accepted by CNPJF.isValid, and on any rejection isValid has
                // already shown a warning, so no second dialog is needed here.
                CNPJF value = new CNPJF(14, source.getText());
                if (!value.isValid()) {
                    consist(source);
                    return false;
                }
                return true;
            }
        });

        //Segunda linha
        
        //Auditor
        constraint.gridx = 0;
        constraint.gridy = 1;
        constraint.anchor = GridBagConstraints.EAST;
        add(new JLabel("Auditor:"), constraint);
        
        constraint.gridx = 1;
        constraint.gridy = 1;
        constraint.anchor = GridBagConstraints.WEST;
        // The pattern allows letters, space, period, apostrophe and the listed accented Latin
        // letters, up to 35 characters.
        auditorField = new JFormattedTextField(new RegexFormatter("[a-z A-Z.'àáâãäçèéêëìíîïñòóôõöùúûüÀÁÂÃÄÇÈÉÊËÌÍÎÏÑÒÓÔÕÖÙÚÛÜ]{0,35}"));
        auditorField.setColumns(20);
        add(auditorField, constraint);
        auditorField.setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(JComponent input) {
                JFormattedTextField source = (JFormattedTextField) input;
                String value = source.getText();
                if (value.matches("^ +$")) {
                    JOptionPane.showMessageDialog(null,
                            "O nome do auditor não pode conter apenas espaços.",
                            "Nome", JOptionPane.WARNING_MESSAGE);
                    consist(source);
                    return false;
                }
                return true;
            }
        });
        
        //CPF
        constraint.gridx = 2;
        constraint.gridy = 1;
        constraint.anchor = GridBagConstraints.EAST;
        add(new JLabel("CPF:"), constraint);
        
        constraint.gridx = 3;
        constraint.gridy = 1;
        constraint.anchor = GridBagConstraints.WEST;
        // Up to 11 digits for a CPF, with no punctuation.
        cpfField = new JFormattedTextField(new RegexFormatter("\\d{0,11}"));
        cpfField.setColumns(11);
        add(cpfField, constraint);
        cpfField.setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(JComponent input) {
                JFormattedTextField source = (JFormattedTextField) input;
                // Same check as the CNPJ field, but size 11 makes CNPJF use CPF length, label and
                // multiplier range.
                CNPJF value = new CNPJF(11, source.getText());
                if (!value.isValid()) {
                    consist(source);
                    return false;
                }
                return true;
            }
        });
    }
    
    /**
     * Recognised keys are "empresa", "cnpj", "auditor" and "cpf"; any other key returns "". The
     * value comes from getValue, the last committed value, not from the text currently typed, and
     * the cast expects the formatter to produce a String.
     */
    public String get(String value) {
        JFormattedTextField field = null;
        if (value.equals("empresa")) {
            field = empresaField;
        } else if (value.equals("cnpj")) {
            field = cnpjField;
        } else if (value.equals("auditor")) {
            field = auditorField;
        } else if (value.equals("cpf")) {
            field = cpfField;
        } else return "";
        
        String result = (String) field.getValue();
        // Null means nothing was committed yet; otherwise surrounding spaces are dropped, e.g. "
        // ACME " becomes "ACME".
        if (result == null || result.length() == 0) 
            return "";
        else return result.trim();
     }
    
    /**
     * Clears the value only when the field is not showing, so a rejected entry is not kept in a
     * field the user can no longer see; while visible, the text stays for correction.
     */
    public void consist(JFormattedTextField field) {
       if (!field.isShowing()) {
           field.setValue("");
       }
    }
}
