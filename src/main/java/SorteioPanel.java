/*
 * Runs the draw and reports its progress. Iniciar validates the input through Interface, asks for
 * an output file, creates the draw object and starts the timer. The timer's 100 ms ticks poll
 * status() to move the progress bar and estimate the phase time. When a phase reaches the prize
 * count, either the next phase begins through goAhead or, after the last of steps() phases, the
 * output file's MD5 is shown. The step counter, the timer and the current draw object are shared
 * by the three listeners.
 */
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class SorteioPanel extends JPanel
{
	/**
	 * Current phase, starting at 1; it is compared with steps() to decide whether another phase
	 * follows.
	 */
	private byte step;
	private Abstract sorteio;
	private ActionListener updateProgress;
	private JLabel startLabel, runningLabel, estimatedLabel, warningLabel;
	private JButton iniciarButton, cancelarButton;
	private JProgressBar progressBar;
	private Timer timer;
	private File file;

	public SorteioPanel (final Interface iFace)
	{
		setBorder (BorderFactory.createEmptyBorder (0, 55, 0, 55));
		setLayout (new GridBagLayout ());

		GridBagConstraints gbc = new GridBagConstraints ();
		gbc.weightx = 1.0D;
		gbc.insets = new Insets (3, 3, 3, 3);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		startLabel = new JLabel ("Horário de início: 00:00:00");
		add (startLabel, gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		estimatedLabel = new JLabel ("Tempo estimado da fase: 00:00:00");
		add (estimatedLabel, gbc);

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		runningLabel = new JLabel ("Tempo decorrido: 00:00:00");
		add (runningLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		progressBar = new JProgressBar();
		add (progressBar, gbc);

		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		cancelarButton = new JButton ("Cancelar");
		cancelarButton.setEnabled (false);
		add (cancelarButton, gbc);

		cancelarButton.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e)
			{
				// Acts only while a phase is running; the confirmation dialog defaults to
				// Continuar.
				if (timer.isRunning()) {
					Object[] options = {"Interromper", "Continuar"};

					if (JOptionPane.showOptionDialog (null, "Deseja interromper definitivamente o sorteio?",
									  "Sorteio", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
									  null, options, options[1]) == JOptionPane.YES_OPTION) {
						timer.stop();
						sorteio.interrupt();

						cancelarButton.setEnabled (false);
						iFace.updateTitle ("");
						iniciarButton.setEnabled (true);
					}
				}
			}
		});

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		iniciarButton = new JButton ("Iniciar");
		iniciarButton.setPreferredSize (cancelarButton.getPreferredSize());
		add (iniciarButton, gbc);

		iniciarButton.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e)
			{
				// Ignored while the timer runs, so a second draw cannot start over a running one.
				if (!timer.isRunning()) {
					if (iFace.isReady()) {
						String[][] header = iFace.headerData(); 
						FileChooser fileChooser = new FileChooser (header[1][1]);

						if (fileChooser.selectFile() == JFileChooser.APPROVE_OPTION) {
							iniciarButton.setEnabled (false);
							iFace.updateTitle ("Fase 1");
							cancelarButton.setEnabled (true);

							progressBar.setValue (0);
							// The prize count is the bar's maximum; a status() equal to it ends
							// the phase.
							progressBar.setMaximum (Integer.parseInt (header[2][1]));

							startLabel.setText (String.format("Horário de início: %1$tH:%1$tM:%1$tS", Calendar.getInstance()));
							runningLabel.setText ("Tempo decorrido: 00:00:00");
							estimatedLabel.setText ("Tempo estimado da fase: 00:00:00");

							file = fileChooser.getSelectedFile();
							// The prize-to-ticket ratio picks the draw class: 100 prizes out of
							// 1000 tickets gives 0.1 and uses Gerador, while 600 out of 1000 gives
							// 0.6 and uses Embaralhador.
							if ((Float.parseFloat (header[2][1]) / Float.parseFloat (header[3][1])) < 0.5)
								sorteio = new Gerador (header, file);
							else
								sorteio = new Embaralhador (header, file);
							sorteio.start();
							step = 1; 

							// reset clears any time accumulated by a previous draw before the
							// first phase starts.
							timer.reset();
							timer.start();
						}
					} else
						JOptionPane.showMessageDialog (null, "O sorteio não pode ser iniciado! Verifique os parâmetros de entrada.",
									                 "Sorteio", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.CENTER;
		warningLabel = new JLabel ("Atenção: a validade do processo depende de acompanhamento do IPT e de auditoria apropriada!");
		warningLabel.setFont (warningLabel.getFont().deriveFont (Font.PLAIN));
		add (warningLabel, gbc);

		updateProgress = new ActionListener ()
		{
			public void actionPerformed (ActionEvent e)
			{
				// Total time across all phases of this draw, shown as hh:mm:ss; for example, 3725
				// s displays as 01:02:05.
				int time = toSeconds (timer.getRunningTime());
				runningLabel.setText (String.format ("Tempo decorrido: "+"%02d:%02d:%02d", time/3600, time/60%60, time%60));

				long elapsedTime = timer.getElapsedTime();
				// Polls status only once eventTime has passed since the phase started; start sets
				// it to 0, and it becomes 100 after the first progress.
				if (elapsedTime >= timer.eventTime) {
					int value = sorteio.status();
					// When there is no progress since the last poll, the display stays unchanged,
					// which also keeps value above 0 for the division below.
					if (value <= progressBar.getValue())
						return;

					progressBar.setValue (value);

					int maximum = progressBar.getMaximum();
					// Extrapolates the phase length linearly: 250 of 1000 prizes after 5000 ms
					// gives 1000*5000/250 = 20000 ms, shown as 00:00:20.
					time = toSeconds (Math.round (maximum * elapsedTime / (float) value));
					estimatedLabel.setText (String.format ("Tempo estimado da fase: "+"%02d:%02d:%02d", time/3600, time/60%60, time%60));

					if (value < maximum)
						timer.eventTime = 100;
					else {
						timer.stop();
							
						// Each completed phase advances step; once step passes steps(), the draw
						// is finished and the output file's checksum is reported.
						if (++step > sorteio.steps()) {
							MD5 md5 = new MD5 (file);

								Toolkit.getDefaultToolkit().beep();
								JOptionPane.showMessageDialog (null, "Sorteio completado! MD5: "+md5.getChecksum(),
								                                     "Sorteio", JOptionPane.INFORMATION_MESSAGE);
							iFace.updateTitle ("");
							iniciarButton.setEnabled (true);
							cancelarButton.setEnabled (false);
							step = 1;
						} else {
							iFace.updateTitle ("Fase "+step);

							progressBar.setValue (0);
							estimatedLabel.setText ("Tempo estimado da fase: 00:00:00");
							// The next phase resumes with a restarted timer, whose start resets
							// the phase clock and eventTime while the running total keeps
							// accumulating.
							sorteio.goAhead();
							timer.start();
						}
					}
				}
			}
		};
		timer = new Timer (updateProgress);
	}

	private int toSeconds (long milliseconds)
	{
		// Rounds to the nearest second, so 1499 ms gives 1 and 1500 ms gives 2.
		return Math.round (milliseconds / 1000f);
	}
}
