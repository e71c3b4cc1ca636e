/*
 * Swing form that collects the draw parameters: the responsible person's name and CPF, draw
 * number, official gazette date, ticket and prize counts, lottery and seed. Each field gets a
 * RegexFormatter that limits its characters and length. Several fields also get an InputVerifier
 * that shows a warning and returns false, which keeps focus on the invalid field. get returns a
 * field's committed value by key name, and consist clears a field's value while it is not showing.
 * Labels and fields sit in four rows of two label/field pairs on a GridBagLayout.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ResponsavelPanel extends JPanel {
	
    private JFormattedTextField nomeField;
    private JFormattedTextField cpfField;
    private JFormattedTextField sorteioField;
    private JFormattedTextField diarioField;
    private JFormattedTextField bilhetesField;
    private JFormattedTextField premiosField;
    private JFormattedTextField concursoField;
    private JFormattedTextField sementeField;

    public ResponsavelPanel() {
        JLabel label; 
        
        setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // One constraints object is reused for every component, so gridx, gridy and anchor are set
        // again each time. Labels are anchored east and fields west, which keeps each pair
        // together.
        c.insets = new Insets(3,3,3,3);



        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        label = new JLabel("Nome completo:");
        add(label, c);

		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		// Letters, space, period, apostrophe and the listed accented letters are allowed, up to 35
		// characters.
		nomeField = new JFormattedTextField(
                                new RegexFormatter("[a-z A-Z." + "'àáâãäçèéêëìíîïñòóôõöùúûüÀÁÂÃÄÇÈÉÊËÌÍÎÏÑÒÓÔÕÖÙÚÛÜ" + "]{0,35}"));
		nomeField.setColumns(20);
        add(nomeField, c);

		nomeField.setInputVerifier(new InputVerifier() {
                public boolean verify(JComponent comp) {
					JFormattedTextField field = (JFormattedTextField)comp;
					// Text made only of spaces is rejected, while empty text passes because the
					// pattern needs at least one space.
					if (field.getText().matches("^ +$")) {
						JOptionPane.showMessageDialog(null, 
													  "O nome n\u00E3o pode " +
													  "conter apenas espa\u00E7os.", 
													  "Nome", 
													  JOptionPane.WARNING_MESSAGE);
						consist(field);
						return false;
					}
					else {
						return true;
					}
				}
			});



		c.anchor = GridBagConstraints.EAST;
		c.gridx = 2;
		c.gridy = 0;
        label = new JLabel("CPF:");
        add(label, c);

		c.gridx = 3;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		cpfField = new JFormattedTextField(new RegexFormatter("\\d{0,11}"));
		cpfField.setColumns(11);
        add(cpfField, c);

		cpfField.setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent comp) {
					JFormattedTextField field = (JFormattedTextField)comp;
					// The eleven-digit value is rejected whenever isValid is false. Unlike the
					// other verifiers, no message is shown.
					CNPJF cpf = new CNPJF(11, field.getText());
					if (!cpf.isValid()) {		
						consist(field);
						return false;
					}
					else {
						return true;
					}
				}
			});



		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		label = new JLabel("N\u00FAmero do sorteio:");
		add(label, c);

		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		// From one to three digits with no leading zero. There is no verifier, so the formatter
		// alone limits input.
		sorteioField = new JFormattedTextField(new RegexFormatter("^[1-9]\\d{0,2}"));
		sorteioField.setColumns(3);
		add(sorteioField, c);



		c.gridx = 2;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		label = new JLabel("Data do di\u00E1rio oficial:");
		add(label, c);

		c.gridx = 3;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		diarioField = new JFormattedTextField(new RegexFormatter("[0-9/]{0,10}"));
		diarioField.setColumns(7);
		add(diarioField, c);

		diarioField.setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent comp) {
					JFormattedTextField field = (JFormattedTextField)comp;
					String str = field.getText();
					if (str.length() > 0) {
						// The shape dd/dd/dddd is checked first, and then a non-lenient parse
						// rejects impossible days, such as 31 in a 30-day month. Today's date
						// passes because it parses to midnight, which is before now.
						if (!str.matches("^\\d{2}/\\d{2}/\\d{4}$")) {
							JOptionPane.showMessageDialog(null, 
														  "A data deve estar " +
														  "no formato " +
														  "\"dd/mm/aaaa\".",
														  "Di\u00E1rio oficial",
														  JOptionPane.WARNING_MESSAGE);
							consist(field);
							return false;
						}
						else {
							try {
								DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
								format.setLenient(false);
								Date data = format.parse(str);
								if (new Date().before(data)) {
								JOptionPane.showMessageDialog(null,
															  "A data n\u00E3o pode " +
															  "ser futura.",
															  "Di\u00E1rio oficial",
															  JOptionPane.WARNING_MESSAGE);
								consist(field);
								return false;
								}
								else {
									return true;
								}
							}
							catch(ParseException e) {
								JOptionPane.showMessageDialog(null,
															  "Data inv\u00E1lida.",
															  "Di\u00E1rio oficial",
															  JOptionPane.WARNING_MESSAGE);
								consist(field);
								return false; 
							}
						}
					}
					else {
						return true;
					}
				}
			});



		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		label = new JLabel("N\u00FAmero de bilhetes:");
		add(label, c);

		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		bilhetesField = new JFormattedTextField(new RegexFormatter("^[1-9]\\d{0,9}"));
		bilhetesField.setColumns(10);
		add(bilhetesField, c);

		bilhetesField.setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent comp) {
					JFormattedTextField field = (JFormattedTextField)comp;
					String str = field.getText();
					if (str.length() > 0) {
						// The pattern allows up to ten digits, which can exceed int, so the value
						// is parsed as long and capped at Integer.MAX_VALUE. That keeps the text
						// parseable as int.
						long num = Long.parseLong(str);
						if (num > Integer.MAX_VALUE) {
							JOptionPane.showMessageDialog(null, 
														  "O valor m\u00E1ximo " +
														  "para o n\u00FAmero " +
														  "de bilhetes \u00E9 " +
														  "2.147.483.647.",
														  "N\u00FAmero de " +
														  "bilhetes",
														  JOptionPane.WARNING_MESSAGE);
							consist(field);
							return false;
						}
						else {
							return true;
						}
					}
					else {
						return true;
					}
				}
			});

    	

		c.gridx = 2;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		label = new JLabel("N\u00FAmero de pr\u00EAmios:");
		add(label, c);

		c.gridx = 3;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		premiosField = new JFormattedTextField(new RegexFormatter("^[1-9]\\d{0,9}"));
		premiosField.setColumns(10);
		add(premiosField, c);

		premiosField.setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent comp) {
					JFormattedTextField field = (JFormattedTextField)comp;
					String str = field.getText();
					if (str.length() > 0) {
						// Same int cap as the ticket count, for the same reason.
						long num = Long.parseLong(str);
						if (num > Integer.MAX_VALUE) {
							JOptionPane.showMessageDialog(null, 
														  "O valor m\u00E1ximo " +
														  "para o n\u00FAmero " +
														  "de pr\u00EAmios \u00E9 " +
														  "2.147.483.647.",
														  "N\u00FAmero de " +
														  "pr\u00EAmios",
														  JOptionPane.WARNING_MESSAGE);
							consist(field);
							return false;
						}
						else {
							return true;
						}
					}
					else {
						return true;
					}
				}
			});



		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.EAST;
		label = new JLabel("Loteria:");
		add(label, c);

		c.gridx = 1;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		concursoField = new JFormattedTextField(new RegexFormatter("^[1-9]\\d{0,3}"));
		concursoField.setColumns(4);
		add(concursoField, c);



		c.gridx = 2;
		c.gridy = 3;
		c.anchor = GridBagConstraints.EAST;
		label = new JLabel("Semente:");
		add(label, c);

		c.gridx = 3;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		sementeField = new JFormattedTextField(new RegexFormatter("\\d{0,16}"));
		sementeField.setColumns(12);
		add(sementeField, c);

		sementeField.setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent comp) {
					JFormattedTextField field = (JFormattedTextField)comp;
					String str = field.getText();
					// The seed is either empty or exactly 16 digits; shorter non-empty input is
					// refused.
					if ((str.length() > 0) && (str.length() != 16)) {
						JOptionPane.showMessageDialog(null, 
													  "A semente deve ter 16 " +
													  "d\u00EDgitos.", 
													  "Semente",
													  JOptionPane.WARNING_MESSAGE);
						consist(field);
						return false;
					}
					else {
						return true;
					}
				}
			});
		
    }


	/**
	 * Maps a key name to its field, and an unknown key returns an empty string. getValue returns
	 * the last committed value, so text still being edited is not seen, and the value is cast to
	 * String.
	 */
	public String get(String str) {
		JFormattedTextField field = null;

		if (str.equals("nome")) {
			field = nomeField;
		}
		else if (str.equals("cpf")) {
			field = cpfField;
		}
		else if (str.equals("sorteio")) {
			field = sorteioField;
		}
		else if (str.equals("diario")) {
			field = diarioField;
		}
		else if (str.equals("bilhetes")) {
			field = bilhetesField;
		}
		else if (str.equals("premios")) {
			field = premiosField;
		}
		else if (str.equals("concurso")) {
			field = concursoField;
		}
		else if (str.equals("semente")) {
			field = sementeField;
		}
		else {
			return "";
		}

		String val = (String)field.getValue();
		if (val == null || val.length() == 0) {
			return "";
		}
		return val.trim();
	}


	/**
	 * The value is cleared only while the field is not on screen, and a visible field keeps its
	 * invalid text for correction.
	 */
	public void consist(JFormattedTextField field) {
		if (!field.isShowing()) {
			field.setValue("");
		}
	}
}
