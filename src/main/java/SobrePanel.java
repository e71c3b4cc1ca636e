/*
 * Shows a centered HTML label with the program version, the running Java version and vendor, and a
 * certification notice. The version is 1., then Gerador's version, then Embaralhador's, so
 * Gerador's 20 gives 1.20 followed by Embaralhador's part.
 */
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SobrePanel extends JPanel {

    public SobrePanel() {
	    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        String texto = "<html><center><b>" +
            "Vers\u00E3o: 1." + 
            Gerador.getVersion() + "." + Embaralhador.getVersion() + 
            " &nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp; " +
            "Java: " +  System.getProperty("java.version") + 
            " - " + System.getProperty("java.vendor") + 
            "</b><br><br>" +  
            "<b>ACME - Laborat\u00F3rio Exemplar Certificador" + "</b>" +
                     
            "<br><br>" +
            "Este programa foi desenvolvido e certificado para a vers\u00E3o " + 
            "1.6.0_26-b03 do <i>Java Runtime<br>Environment</i> (JRE) da Sun " +
            "e os resultados oficiais gerados tomar\u00E3o por base a vers\u00E3o " +
            "certificada.<br>O uso em vers\u00F5es anteriores ou posteriores " +
             "n\u00E3o figura como base para a elegibilidade dos resultados." +
            
            "</center></html>";
        JLabel label = new JLabel(texto);

        // Deriving a plain font keeps the size and family but drops the label's default bold, so
        // only the b-tagged parts appear bold.
        label.setFont(label.getFont().deriveFont(Font.PLAIN));
        label.setHorizontalAlignment(SwingConstants.CENTER);
	    add(label);
    }
}
