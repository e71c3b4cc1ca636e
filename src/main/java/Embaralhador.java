/*
 * Draws prize numbers by shuffling the ticket numbers 1..numBilhetes with a generator seeded from
 * the header, then writes the first numPremios of them to the chosen file. run() calls sortear,
 * which runs three phases: gerarValores, embaralhar and gravarNumeros. Between the phases, espera
 * can hold the thread. During each phase the static iCont counts from 0 toward numPremios, and
 * status() reports it. inicializar must succeed first, because it opens outlog, builds bp and
 * creates Ger. The log file is closed at the end of sortear.
 */
import Geradores.AESRandom3;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.crypto.NoSuchPaddingException;

public class Embaralhador extends Abstract {
    
    public static final String VERSAO = "20";

    private boolean Bloqueio = true;
    
    Random Ger;
    Vector<Integer> bp;
    
    String[][] Cabecalho;
    String ArqSaiLog;

    String ArqSaiDecFx;
    String ArqSaiDecRep;
    String ArqSaiDec;
    
    int numBilhetes;
    int contrep;
    
    private static int numPremios;

    boolean manterArqTemp = true;

    BufferedWriter outlog = null;

    long min;
    long max;
    private static int iCont = 0;

    /**
     * ArqSaiDecFx is set before inicializar because the log header written there includes it. Any
     * exception from inicializar is only printed, so the object can be left without a generator or
     * log.
     */
    public Embaralhador(String[][] cabecalho, File file) {
        Cabecalho = cabecalho;
        ArqSaiDecFx = file.getAbsolutePath();
        
        try {
            inicializar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads header rows as label/value pairs: row 2 is the prize count, row 3 the ticket count and
     * row 5 the seed. A non-numeric count throws NumberFormatException.
     */
    private void inicializar() 
            throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {

            String nomeAlgoritmo = "AES_SUN";
            String sufixoArqSaida = "_rnd_dec_"; 
            String sDateTempo = new Date().toString();
        
            numPremios = Integer.parseInt(Cabecalho[2][1]);
        
            numBilhetes = Integer.parseInt(Cabecalho[3][1]);
            bp = new Vector<Integer>(numBilhetes);
            String semente = Cabecalho[5][1];

            ArqSaiLog = nomeAlgoritmo + sufixoArqSaida + sDateTempo + "_" + semente + ".log";
            // Date.toString contains colons and spaces, so both are turned into underscores to
            // give a usable file name.
            ArqSaiLog = ArqSaiLog.replace(':', '_');
            ArqSaiLog = ArqSaiLog.replace(' ', '_');
            
            // Criar o log com o cabecalho
            try {
                outlog = new BufferedWriter(new FileWriter(ArqSaiLog));
                outlog.write("Nome do arquivo de saida: " + ArqSaiDecFx);
                outlog.newLine();
                for (String[] linha : Cabecalho) {
                    outlog.write(linha[0] + linha[1]);
                    outlog.newLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        
            // Each of the first 16 seed characters is parsed on its own as one key byte, so seed
            // "3905..." gives bytes 3, 9, 0, 5. A non-digit throws NumberFormatException, and a
            // seed shorter than 16 characters throws StringIndexOutOfBoundsException.
            byte internalKey[] = new byte[16];
            for (int i = 0; i <= 15; i++) {
                
                internalKey[i] = Byte.valueOf(semente.substring(i, i + 1));
    
            }
        
            // Criar o gerador aleatorio passando a chave acima
            Ger = new AESRandom3(internalKey);
            ArqSaiDec = nomeAlgoritmo + sufixoArqSaida + sDateTempo + "_" + semente + ".txt";
            ArqSaiDec = ArqSaiDec.replace(':', '_');
            ArqSaiDec = ArqSaiDec.replace(' ', '_');
            ArqSaiDecRep = nomeAlgoritmo + sufixoArqSaida + sDateTempo + "_" + semente + "_Repetidos" + ".txt";
            ArqSaiDecRep = ArqSaiDecRep.replace(':', '_');
            ArqSaiDecRep = ArqSaiDecRep.replace(' ', '_');

        }

    /**
     * Log writes and the summary happen only if every phase finishes. On interruption or error,
     * the finally block still closes outlog, so the log ends without a summary.
     */
    private void sortear() {
        Date dtIniSorteio, dtFimSorteio;
        long gerados;

        try {
            dtIniSorteio = new Date();
            
            System.out.println("Gerando \t" + numBilhetes + "\t" 
                    + " numeros candidatos ... ");
            outlog.write("Gerados \t" + numBilhetes + "\t"
                    + " numeros candidatos ... ");
            outlog.newLine();
            
            gerarValores();
            espera();
            embaralhar(5);
            espera();
            gerados = numBilhetes;
            
            gravarNumeros();

            dtFimSorteio = new Date();
            // The difference is wrapped in a Date only to read it back with getTime, giving the
            // elapsed milliseconds.
            Date dtDuracaoSorteio = new Date(dtFimSorteio.getTime() - dtIniSorteio.getTime());
            outlog.write("Inicio: \t" + dtIniSorteio.toString());
            outlog.newLine();
            outlog.write("Termino: \t" + dtFimSorteio.toString());
            outlog.newLine();
            outlog.write("Resumo: ");
            outlog.newLine();
            outlog.write("No. Bilhetes  \tNo. Premios   \tNos. Gerados  \tNo. Repetidos \tTempo decorrido (ms)");
            outlog.newLine();
            outlog.write(numBilhetes + "       \t" + numPremios + "       \t" + gerados + "       " + "\t" + contrep + "       "
                    + "\t" + dtDuracaoSorteio.getTime());
            outlog.newLine();
            System.out.println("Sorteio terminado!");

        } catch (InterruptedException e) {

            System.out.println("Sorteio interrompido!");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outlog.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * bp.add appends, so the vector holds 1..numBilhetes in order only when this runs once on the
     * empty vector made in inicializar. Thread.interrupted clears the flag as it aborts.
     */
    private void gerarValores() throws InterruptedException {
        iCont = 0;
        for (int i = 0; i < numBilhetes; i++) {
            bp.add(i + 1);
                iCont = calcularContador(i+1, numBilhetes);

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
        }
    }

    private void embaralhar(int passos) throws InterruptedException {
        iCont = 0;
        int porPasso = numPremios / passos;
        for (int i = 0; i < passos; i++) {
            System.out.println("Embaralhando bilhetes -> passo: " + (i + 1));
            // Each pass reshuffles the whole vector with the same generator, so the final order
            // depends only on the generator's output sequence.
            Collections.shuffle(bp, Ger);
            iCont = calcularContador((i+1) * porPasso, numPremios);
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
        }
        iCont = numPremios;
    }

    private void gravarNumeros() {
        System.out.println("Gravando numeros sorteados ... ");
        BufferedWriter out = null;

        try {
            out = new BufferedWriter(new FileWriter(ArqSaiDecFx));
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            iCont = 0;
            for (String[] linha : Cabecalho) {
                out.write(linha[0] + linha[1]);
                out.newLine();
            }

            // Only the first numPremios shuffled tickets are written, each as " ticket\t | rank",
            // for example " 734\t | 1". If numPremios exceeds numBilhetes, bp.get throws
            // IndexOutOfBoundsException, which reaches sortear's catch.
            for (int i = 0; i < numPremios; i++) {
                Integer m = bp.get(i);
                out.write(" " + m + "\t | " + (i + 1));
                out.newLine();
                iCont = calcularContador(i + 1, numPremios);
            } 

            out.close();

        } catch (NumberFormatException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    
    public static String getVersion() {
        return VERSAO;
    }

    public boolean getBloqueio() {
        return Bloqueio;
    }
    
    /**
     * Clearing the block sets resume to true, so later espera calls pass straight through.
     */
    public void setBloqueio(boolean bloqueio) {
        this.Bloqueio = bloqueio;
        resume = !Bloqueio;
    }

    public void manterTemporarios(boolean manterTemporario) {
        manterArqTemp = manterTemporario;
    }

    /**
     * Scales progress row/nrows onto 0..numPremios. For example, row 250 of 1000 with 40 prizes
     * gives round(0.25 * 40) = 10.
     */
    private int calcularContador(int row, int nrows) {
        return Math.round((((float)row)/nrows)*numPremios);
        
    }
    
    /**
     * Waits on this object's monitor until resume is true. Afterwards resume becomes !Bloqueio, so
     * while blocking is on, each checkpoint needs a fresh resume.
     */
    private void espera() throws InterruptedException {
        synchronized (this) {
            while (!resume) {
                wait();
            }
            
            resume = !Bloqueio;
        }
    }
    
    @Override
    public int steps() {
        return 3;
    }

    @Override
    public int status() {
        System.out.println(iCont);
        return iCont;
    }

    @Override
    public void run() {
        sortear();
    }
}
