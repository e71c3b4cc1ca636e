/*
 * Draws a set of distinct winning ticket numbers between 1 and the ticket count, using an
 * AESRandom3 generator keyed from the 16-digit seed in the header. The constructor reads the prize
 * count, ticket count and seed from header rows 2, 3 and 5. It also opens the log and builds the
 * temporary file names. run calls sortear, which writes a batch of candidates to a temporary file
 * with gerarValores and reads it back with transformarFaixa. transformarFaixa appends values not
 * seen before to bp and marks them in bil, and further batches are drawn until bp holds enough
 * numbers, which gravarNumeros then writes. Between stages espera can hold the thread on this
 * object's monitor, and iCont (static, read via status) reports progress scaled to the prize
 * count.
 */
import Geradores.AESRandom3;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.BitSet;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.crypto.NoSuchPaddingException;

public class Gerador extends Abstract {
    public static final String VERSAO = "20";
    
    public static String getVersion() {
        return Gerador.VERSAO;
    } 
    
    /**
     * Each header row is a label/value pair with the value at index 1. Any exception from
     * inicializar is only printed, so a bad header leaves the object partly initialised.
     */
    public Gerador(String[][] cabecalho, File arqSaida) {
        Cabecalho = cabecalho;
        ArqSaiDecFx = arqSaida.getAbsolutePath();
        try {
            inicializar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }   
    
    private void inicializar() throws 
            NoSuchAlgorithmException, InvalidKeyException, 
            NoSuchPaddingException {
        String semente;
        String NomeAlgoritmo="AES_SUN";
        String SufixoArqSaida= "_rnd_dec_";
        String dia = new Date().toString(); 
        numPremios = Integer.parseInt(Cabecalho[2][1]);
        // The first batch draws 15% more candidates than prizes to absorb repeats: 100 prizes
        // gives round(115.0) = 115 candidates.
        numGerados = (int)Math.round(numPremios * 1.15);
        numBilhetes = Integer.parseInt(Cabecalho[3][1]);
        bp = new Vector<Integer>();
        semente = Cabecalho[5][1];          
        // Log and temporary names combine the algorithm label, the current Date.toString() and the
        // seed. Colons and spaces from the date text are replaced with underscores.
        ArqSaiLog = NomeAlgoritmo + SufixoArqSaida + dia + "_" + semente + ".log";
        ArqSaiLog = ArqSaiLog.replace(':', '_');
        ArqSaiLog = ArqSaiLog.replace(' ', '_');
       try {
            // The log writer stays open across all stages and is closed only in sortear's finally
            // block, so sortear is meant to run once per instance.
            outlog = new BufferedWriter(new FileWriter(ArqSaiLog));
            outlog.write("Nome do arquivo de saida: " +ArqSaiDecFx);
            outlog.newLine();
            for (String[] linha : Cabecalho) {
                outlog.write(linha[0] + linha[1]);
                outlog.newLine(); 
            }           
        }
        catch (IOException e) {
            e.printStackTrace();
        }
 
        // cada digito da semente vira um byte da chave do gerador
        byte[] chave = new byte[16];
        // The seed must have at least 16 characters, each a digit. A digit character such as '7'
        // becomes byte 7, and any other character throws NumberFormatException, which the
        // constructor's catch absorbs.
        for(int i = 0; i<=15; i++) {
            chave[i] = Byte.valueOf(semente.substring(i,i+1));
        }
     
       Ger =  new AESRandom3(chave);
        
        ArqSaiDec = NomeAlgoritmo + SufixoArqSaida + dia + "_" + semente + ".txt";
        ArqSaiDec = ArqSaiDec.replace(':', '_');
        ArqSaiDec = ArqSaiDec.replace(' ', '_');
        
        ArqSaiDecRep = NomeAlgoritmo + SufixoArqSaida + dia + "_" + semente + "_Repetidos" + ".txt";
        ArqSaiDecRep = ArqSaiDecRep.replace(':', '_');
        ArqSaiDecRep = ArqSaiDecRep.replace(' ', '_');
        
        // The BitSet grows on demand, so setting index numBilhetes itself still works even though
        // the initial size is numBilhetes.
        bil = new BitSet(numBilhetes);
    }
    
    private void sortear() {
        try {      
            Date horaInicio = new Date();
            int i = 2;
            long candidatosTotais;
            int candidatosFaltantes;
            int maximoNumCandidatos;
            
            System.out.println("Gerando \t" + numGerados + "\t" +
                                " numeros candidatos ... ");
            outlog.write("Gerados \t" + numGerados + "\t" +
                         " numeros candidatos ... ");
            // Stage order is generate, pause, filter, pause, then any top-up rounds, pause, write.
            // An interrupt at any stage skips the write.
            gerarValores();
            espera();
            transformarFaixa();
            espera();
                        
            candidatosTotais = numGerados;
            candidatosFaltantes = numPremios - bp.size();
            // After the first round, the next batch is twice the shortfall: 5 numbers missing
            // gives 10 candidates.
            numGerados = Math.round(i * candidatosFaltantes);
            // Caps later batch sizes at a quarter of the prizes, never below 1: 100 prizes gives
            // 25, 3 prizes gives 1.
            maximoNumCandidatos = Math.max(numPremios / 4, 1);
            if (bp.size() < numPremios) {
                System.out.println("Quantidade maxima de candidatos: \t" +
                                   maximoNumCandidatos);
            }
            // Loops until enough distinct numbers are accepted. bil persists across rounds, so a
            // value accepted in an earlier round counts as a repeat later.
            while (bp.size() < numPremios) {
                System.out.println("Faltaram \t" + candidatosFaltantes + "\t" +
                                   " numeros");
                outlog.write("Faltaram \t" + candidatosFaltantes + "\t" +
                                   " numeros");
                outlog.newLine();
                System.out.println("Compensando repetidos - tentativa " + i);
                outlog.write("Compensando repetidos - tentativa " + i);
                outlog.newLine();
                gerarValores();
                transformarFaixa();
                candidatosFaltantes = numPremios - bp.size();
                candidatosTotais += numGerados;
                i++;
                // The batch size is multiplied by the growing attempt counter and then capped. For
                // example, 10 at attempt 3 becomes 30 and is cut to 25 with 100 prizes.
                numGerados = Math.round(i * numGerados);
                if (numGerados > maximoNumCandidatos) {
                    numGerados = maximoNumCandidatos;
                }
            }
            espera();
            gravarNumeros();
            Date horaTermino = new Date();
            // The difference in milliseconds is wrapped in a Date only so that getTime can report
            // it in the summary.
            Date tempoDecorrido = new Date(horaTermino.getTime() -
                                           horaInicio.getTime() );
            outlog.write("Inicio: \t" + horaInicio.toString());
            outlog.newLine();
            outlog.write("Termino: \t" + horaTermino.toString());
            outlog.newLine();
            outlog.write("Resumo: ");
            outlog.newLine();
            outlog.write("No. Bilhetes  \tNo. Premios   \tNos. Gerados  \tNo. Repetidos \tTempo decorrido (ms)");
            outlog.newLine();
            // contrep is reset on every filtering pass, so the summary shows the repeats from the
            // last pass only.
            outlog.write(numBilhetes + "       \t" + numPremios +  "       \t" +
                         candidatosTotais + "       \t" + contrep + "       \t" + 
                         tempoDecorrido.getTime());
            outlog.newLine();
            System.out.println("Sorteio terminado!"); 
        }
        catch (InterruptedException e) {
            System.out.println("Sorteio interrompido!");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                outlog.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Overwrites the candidate file on each call with numGerados values, one per line after a
     * leading space. nextInt(numBilhetes) gives 0..numBilhetes-1, so adding 1 yields
     * 1..numBilhetes.
     */
    private  void gerarValores() throws IOException, InterruptedException {
        
        outlog.newLine();
        BufferedWriter outs = new BufferedWriter(new FileWriter(ArqSaiDec));
        int v;
        min = Integer.MAX_VALUE;
        max = 0;
        iCont = 0;
        int contnum=0;
              
          while (contnum < numGerados) {
              v= Ger.nextInt(numBilhetes) + 1;
            if (v < 0 ) {
              v = - v;
            }
            // Progress is expressed on the prize scale so that every stage reports in the same
            // range, from 0 to numPremios.
            iCont = calcularContador(contnum + 1, numGerados);
            contnum++;
            try {
                outs.write(" " + v);
                outs.newLine(); 
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(v>max) {
                max = v;
            }
            if(v<min) {
                min = v;
            }
            if (Thread.interrupted()) {
                outs.close();
                throw new InterruptedException();
            }
        }
        outs.close();
        status();
    }

    /**
     * Rereads the candidate file in generation order. A value already marked in bil goes to the
     * repeats file, and a new value in the range 1..numBilhetes is appended to bp and marked, so
     * bp keeps acceptance order.
     */
    private void transformarFaixa() throws IOException, InterruptedException {
        System.out.println("Ajustando faixa e eliminando numeros repetidos ... ");
        BufferedReader inps = null;
        BufferedWriter outs = null;
        try {           
            inps = new BufferedReader(new FileReader(ArqSaiDec));
            outs = new BufferedWriter(new FileWriter(ArqSaiDecRep));
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        int linha = 0;
        int pa1    = 0;
        int pa2    = numBilhetes;
        contrep = 0;
        iCont = 0;
        int lineIdx=0;
        
        // ready() is used as the end-of-file test, so reading stops once no buffered input
        // remains.
        while (inps.ready()) {           
            String line = inps.readLine().trim();
            iCont = calcularContador(lineIdx + 1, numGerados);
            double valor = Double.parseDouble(line);
            linha = (int)Math.round(valor);  
            // numeros ja sorteados vao para o arquivo de repetidos
            if (linha <= numBilhetes && bil.get(linha) ) {
                // Only repeats among the first numPremios lines of this batch are counted,
                // although every repeat is written to the repeats file.
                if (lineIdx < numPremios) {
                    contrep++;
                }
                outs.write(" " + linha);
                outs.newLine();
            }
            else if (linha > pa1 && linha <= pa2) {
                bp.add(linha);
                bil.set(linha);
            }
            lineIdx++;
            if (Thread.interrupted()) {
                inps.close();
                outs.close();
                throw new InterruptedException();
            }
        }
        // Percentage of the batch that was repeated: 3 repeats in 115 candidates gives about 2.6.
        double percarep = (contrep / (double)numGerados) * 100;
        System.out.println("Foram eliminados \t" + contrep + "\t" + " candidatos repetidos; " +
                           "\t" + percarep + "\t" + "% dos " + "\t" + numGerados + "\t" + " ultimos candidatos.");  
         outlog.write("Foram eliminados \t" + contrep + "\t" + " candidatos repetidos; " +
                           "\t" + percarep + "\t" + "% dos " + "\t" + numGerados + "\t" + " ultimos candidatos.");
         outlog.newLine();
        inps.close();
        outs.close();
        // The temporary files are kept by default. When deleted they are removed after every
        // round, and the next gerarValores recreates the candidate file.
        if (!manterArqTemp) {
            new File(ArqSaiDec).delete();
            new File(ArqSaiDecRep).delete();
        }
    }

    /**
     * Writes the header rows, then the first numPremios accepted numbers, each followed by its
     * 1-based position. bp can hold more than numPremios after a round, and the extras are not
     * written.
     */
    private void gravarNumeros() {
        System.out.println("Gravando numeros sorteados ... ");
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(ArqSaiDecFx));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        try {
             iCont = 0; 
             
            for (String[] linha : Cabecalho) {
                out.write(linha[0] + linha[1]);
                out.newLine();
            } 

            for(int i=0; i<=numPremios-1; i++) {
                Integer v = bp.get(i);
                out.write(" " +v + "\t | " + (i+1));
                out.newLine(); 
                iCont = calcularContador(i + 1, numPremios);
            }

            out.close();
            // Setting the counter to the full prize count marks completion for anyone polling
            // status.
            iCont = numPremios;
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes effect only if called before sortear runs, because the flag is read after each
     * filtering pass.
     */
    public void manterTemporarios(boolean flag) {
        manterArqTemp = flag;
    }
    


    
    public boolean getBloqueio() {
        return Bloqueio;
    }
    
    /**
     * resume is always the opposite of the blocking flag. With blocking off, espera passes without
     * waiting.
     */
    public void setBloqueio(boolean tipo) {
        this.Bloqueio = tipo;
        resume = !Bloqueio;
    }
    
    /**
     * Scales the fraction of rows done to the prize count: row 23 of 115 with 100 prizes gives
     * round(0.2 * 100) = 20.
     */
    private int calcularContador(int row, int nrows) {
        return(Math.round((row / (float)nrows) * numPremios));
    }


    /**
     * Waits on this object's monitor until resume is true. An interrupt during the wait ends the
     * draw.
     */
    private void espera() throws InterruptedException {
        synchronized(this) {
            while(!resume) {
                wait();
            }
            // Resetting resume after passing means that, in blocking mode, each later stage needs
            // its own release.
            resume = !Bloqueio;
        }	    
    }

    
    public int status() {
        System.out.println(iCont);
        return iCont;
    }

    
    public void run() {
        sortear();
    }

    
    public int steps() {
        return 4;
    }

    
    /**
     * Blocking is on by default, so each espera waits unless setBloqueio(false) is called first.
     */
    private boolean Bloqueio = true;
        String[][] Cabecalho ;
        Random Ger;
        /**
         * Accepted distinct numbers in the order they were first drawn, and gravarNumeros reads
         * the first numPremios of them.
         */
        Vector<Integer> bp;
        /**
         * Marks every number already accepted, indexed by the ticket number itself.
         */
        BitSet bil;
        
        int numBilhetes;
        int numGerados;
        int contrep;       
        String  ArqSaiDec;
        String  ArqSaiDecFx;
        String  ArqSaiDecRep;
        String  ArqSaiLog;
        long min;
        long max;
    /**
     * Static, so every Gerador instance shares these values, and a second instance overwrites the
     * prize count and progress of the first.
     */
    private static int numPremios; 
    private static int iCont;
    boolean manterArqTemp      = true;
    BufferedWriter outlog = null;

}
