/*
 * Generates pseudo-random values by repeatedly AES-encrypting a 16-byte state under a key derived
 * from the seed. setSeed stores the key, then AESInit creates the cipher and a zeroed state.
 * nextBytes hands out each encrypted block in two portions, and the typed methods hex-encode those
 * bytes and parse them back into numbers.
 */
package Geradores;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESRandom3 extends Random {    
	protected byte[] state;
	protected Cipher cipher;
	protected int bufferPos = 0;
	protected int counter = 0;
	protected long valor; 
	private static byte[] semente;
	private SecretKeySpec key;
	
	public AESRandom3(byte[] semente) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
		 setSeed(semente);
		 AESInit();
	 }
	
	public AESRandom3(long semente) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
		setSeed(semente);
		AESInit();
	}
	
	public void AESInit() throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
	 	cipher = Cipher.getInstance("AES");
	 	cipher.init(Cipher.ENCRYPT_MODE, key);
	    state = new byte[16];
	}
	 
	public static String asHex(byte buf[]) {
	 	StringBuffer strbuf = new StringBuffer(buf.length * 2);
	    for (int i = 0; i < buf.length; i++) {
	    	// Zero-pads so each byte gives two lowercase hex digits, e.g. 0x0a gives "0a".
	    	if ((buf[i] & 0xff) < 0x10)
	    		strbuf.append("0");
	            strbuf.append(Long.toString(buf[i] & 0xff, 16));
	        }
	        return strbuf.toString();
	    }
	
	// Hands out 8 bytes of the current 16-byte block per call; a new block is encrypted every second call.
	@Override
	public synchronized void nextBytes(byte[] bytes) {

	try{  
	   if(counter%2 == 0) {
	    nextBytesAES();
	    counter = 0;
	    bufferPos = 0;
	    }      
	   // For 4-byte requests one block serves two calls, as bytes 0-3 then 4-7; anything past
	   // index 7 of the caller's array is left untouched.
	   for(int j=0; j<8 && j<bytes.length; j++) {
		    bytes[j] = state[bufferPos];
		    bufferPos++;
		}      
		counter++;
	} catch (Exception e) {e.printStackTrace();
		}
	}
	
	protected synchronized void nextBytesAES() {
		try {
			// Only the first 16 output bytes become the next state.
			byte [] currentEncryptedCounter = cipher.doFinal(state);
			for (int i=0; i<16; i++) {
				state[i]=currentEncryptedCounter[i];
			}
		}catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	@Override
	public int nextInt(int n) {						
		int valor = 0;
	    long aux = 0;		
		try {					
			byte [] temp = new byte[8];		
			nextBytes(temp);
			String tempstr = asHex(temp);
			// Dropping the last hex digit keeps 60 bits, so the value is never negative; an n of 0
			// throws, and 0 is returned.
			aux = Long.decode("0x"+tempstr.substring(0,tempstr.length()-1)) % n;		
			valor = (int) aux;
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return valor; 		 
	}
	
	
	@Override    
	public synchronized int nextInt() {
		int valor = 0;		
		try {			
			byte [] temp = new byte[4];
			nextBytes(temp);
			String tempstr = asHex(temp);			 
			// Seven hex digits remain, so results span 0 to 2^28-1; bytes 12 34 56 78 give
			// 0x1234567.
			valor = Integer.decode("0x"+tempstr.substring(0,tempstr.length()-1));
		}catch (Exception e) { 
			e.printStackTrace();
			}
		return valor;
		}

	
	@Override
	public synchronized long nextLong() {
		long valor = 0;	
		try { 
			byte[] temp = new byte[8];  
	        nextBytes(temp);
	        // Values with the top bit set come back negative.
	        valor = Long.parseUnsignedLong(asHex(temp), 16);	       
		}catch (Exception e) { 
			e.printStackTrace();
			} 
		return  valor;
		}

	
	@Override
	public synchronized boolean nextBoolean() {
		boolean tf;
		if(nextLong() % 2 ==0)    	
		{
		  tf = true;
		}
		else
		{
			tf = false;
		}
		return tf;
	}
	
	public synchronized void setSeedAES(byte[] seed) throws InvalidKeyException {
		key = new SecretKeySpec(seed,"AES");
		// Before AESInit only the key is stored; afterwards the cipher is re-keyed, but the state
		// and counter are kept.
		if (cipher != null)
	    	cipher.init(Cipher.ENCRYPT_MODE, key);
	}
		
	
	public synchronized void setSeed(byte[] seed) throws InvalidKeyException {
		semente = seed;
		setSeedAES(semente);
	}
	

	@Override
	public void setSeed(long seed) {
		// A zero seed leaves the current key unchanged.
		if (seed != 0) {		
			semente = longToByteArray(seed);
			try {
				setSeedAES(semente);
			} catch(InvalidKeyException e) {
				e.printStackTrace();
			}
	    }
	}

	private static byte[] longToByteArray(long l){
		// Seed bytes fill indices 0-7 lowest byte first, and 8-15 stay zero, making a 16-byte key;
		// seed 1 gives {1,0,...}.
		byte[] b = new byte[16];
		for(int i=0;i<8;i++){
		  b[i] = (byte)l;
		  l >>=8;
		}
		return b;
	}
}
