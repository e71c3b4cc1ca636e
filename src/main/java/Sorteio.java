/*
 * Builds the main window of a prize draw, with tabs for the audit firm, two separately filled
 * responsible tabs, the draw panel and an about tab. The draw panel calls back through Interface
 * to isReady, which cross-checks the tabs before a run, to headerData, which gathers the values
 * into labelled rows, and to updateTitle to show the current phase. Startup goes through main,
 * which builds the window on the Swing event thread.
 */
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class Sorteio extends JFrame implements Interface
{
	public final static String VERSAO = "1"; // versão da interface gráfica
	private final static String title = "PMSP / Secretaria de Finanças";
	private AuditoriaPanel tab0;
	private ResponsavelPanel tab1;
	private ResponsavelPanel tab2;
	private SorteioPanel tab3;
	private SobrePanel tab4;

	public Sorteio()
	{
		List <Image> icons = new ArrayList <Image> ();
		icons.add (Toolkit.getDefaultToolkit().getImage (getClass().getResource ("icons/16.png")));
		icons.add (Toolkit.getDefaultToolkit().getImage (getClass().getResource ("icons/32.png")));
		setIconImages(icons);

		setTitle (title);
		// Closing is left to the listener below, so the program exits only when the user picks
		// Encerrar, the first option, which the dialog reports as YES_OPTION; the default button
		// is Retornar.
		setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);

		addWindowListener (new WindowAdapter ()
           	{
              public void windowClosing (WindowEvent e)
              {
                  Object options[] = {"Encerrar", "Retornar"};

	          if (JOptionPane.showOptionDialog (null, "Deseja realmente encerrar o aplicativo?",
	           	                                  "Sorteio", JOptionPane.YES_NO_OPTION,
			                                  JOptionPane.QUESTION_MESSAGE, null,
			                                  options, options[1]) == JOptionPane.YES_OPTION)
		      System.exit (0);
	      }
           });

		JTabbedPane tabs = new JTabbedPane();

		tabs.addTab ("Auditoria",   tab0 = new AuditoriaPanel());
		tabs.addTab ("1º Responsável", tab1 = new ResponsavelPanel());
		tabs.addTab ("2º Responsável", tab2 = new ResponsavelPanel());
		// The draw panel receives this frame as its Interface for validation, header data and
		// title updates.
		tabs.addTab ("Sorteio", tab3 = new SorteioPanel (this));
		tabs.addTab ("Sobre",       tab4 = new SobrePanel());

		getContentPane().add (tabs);
		pack();
		setLocationRelativeTo (null);
		setResizable (false);
		setVisible (true);
	}

	public boolean isReady()
	// verificação dos parâmetros fornecidos pelo usuário
	{
		// Identity fields must be filled in and must differ between the two responsible tabs.
		String[] fields1 = {"nome", "cpf"};
		// Draw parameters are typed in both tabs and must match exactly; any empty or differing
		// field, such as semente 123 against 124, blocks the draw.
		String[] fields2 = {"sorteio", "diario", "bilhetes", "premios", "concurso", "semente"};
		for (String field : fields1) {
			String arg1 = tab1.get (field);
			String arg2 = tab2.get (field);
			if ((arg1.length() == 0) || (arg2.length() == 0) || arg1.equals (arg2))
				return false;
		}

		for (String field : fields2) {
			String arg1 = tab1.get (field);
			String arg2 = tab2.get (field);
			if ((arg1.length() == 0) || (arg2.length() == 0) || !arg1.equals (arg2))
				return false;
		}

		// Both counts are assumed numeric, since parseInt throws otherwise; 10 bilhetes with 12
		// premios fails because prizes cannot outnumber tickets.
		String bilhetes = tab1.get ("bilhetes");
		String premios  = tab1.get ("premios");
		if (Integer.parseInt (bilhetes) < Integer.parseInt (premios))
		       return false;

		String empresa = tab0.get ("empresa");
		String auditor = tab0.get ("auditor");
		if ((empresa.length() == 0) || (auditor.length() == 0) || empresa.equals (auditor))
			return false;

		// The auditor's name must differ from both responsible names, and further down the
		// auditor's CPF must differ from both responsible CPFs.
		if (tab0.get ("auditor").equals (tab1.get ("nome")))
			return false;

		if (tab0.get ("auditor").equals (tab2.get ("nome")))
			return false;

		String cnpj = tab0.get ("cnpj");
		String cpf  = tab0.get ("cpf");
		if ((cnpj.length() == 0) || (cpf.length() == 0))
			return false;

		if (tab0.get ("cpf").equals (tab1.get ("cpf")))
			return false;

		if (tab0.get ("cpf").equals (tab2.get ("cpf")))
			return false;

		return true;
	}

	public void updateTitle (String step)
	// atualiza a barra de título da janela principal
	{
		// An empty step restores the bare title; a step such as Fase 2 is appended after a dash.
		if (step.length() > 0)
			setTitle (title + " - " + step);
		else
			setTitle (title);
	}

	public String[][] headerData()
	// dados de cabeçalho do sorteio (rótulo e valor)
	{
		// SorteioPanel relies on this row order: row 1 seeds the file chooser, row 2 sets the
		// progress maximum, and rows 2 and 3 choose the draw class.
		String[][] header = new String[14][2];

		header[0][0] = "Data e horário: ";
		// Formats the current moment in Brazilian Portuguese, giving the full weekday name, then
		// day/month/year and hour:minute:second.
		header[0][1] = String.format(new Locale ("PT", "BR"), "%1$tA, %1$td/%1$tm/%1$tY - %1$tH:%1$tM:%1$tS", Calendar.getInstance());

		header[1][0] = "Número do sorteio: ";
		// Draw values are read from the first responsible tab only, which isReady has already
		// required to equal the second.
		header[1][1] = tab1.get ("sorteio");

		header[2][0] = "Número de prêmios: ";
		header[2][1] = tab1.get ("premios");

		header[3][0] = "Número de bilhetes: ";
		header[3][1] = tab1.get ("bilhetes");

		header[4][0] = "Loteria: ";
		header[4][1] = tab1.get ("concurso");

		header[5][0] = "Semente: ";
		header[5][1] = tab1.get ("semente");

		header[6][0] = "Diário oficial da cidade de São Paulo: ";
		header[6][1] = tab1.get ("diario");

		header[7][0] = "Empresa de auditoria & CNPJ: ";
		header[7][1] = tab0.get ("empresa")+" / "+CNPJF.format (tab0.get ("cnpj"));

		header[8][0] = "Nome do auditor & CPF: ";
		header[8][1] = tab0.get ("auditor")+" / "+CNPJF.format (tab0.get ("cpf"));

		header[9][0] = "Nome do 1º responsável & CPF: ";
		header[9][1] = tab1.get ("nome")+" / "+CNPJF.format (tab1.get ("cpf"));

		header[10][0] = "Nome do 2º responsável & CPF: ";
		header[10][1] = tab2.get ("nome")+" / "+CNPJF.format (tab2.get ("cpf"));

		header[11][0] = "Versão da interface: ";
		header[11][1] = VERSAO;

		header[12][0] = "Versão do gerador: ";
		header[12][1] = Gerador.getVersion() + " / " + Embaralhador.getVersion();

		header[13][0] = "Versão do Java: ";
		header[13][1] = System.getProperty ("java.version") + " (" + System.getProperty ("java.vendor") + ")";

		return header;
	}

	private static void GUI()
	{
		// These flags affect only frames and dialogs created afterwards, so they are set before
		// the window is built.
		JFrame.setDefaultLookAndFeelDecorated (true);
		JDialog.setDefaultLookAndFeelDecorated (true);

		new Sorteio();
	}

	public static void main (String[] args)
	{
		SwingUtilities.invokeLater (new Runnable ()
				{
					public void run()
					{
						GUI();
					}
				}
		);
	}
}
