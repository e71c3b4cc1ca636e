/*
 * Checks a CPF (11 digits) or CNPJ (14 digits) by length, by refusing all-equal digits and by
 * comparing its last two digits with two mod-11 check digits. Each failure shows a warning dialog
 * naming the document by label. The static format method inserts the usual punctuation.
 */
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class CNPJF {
    
    private int size;
    private String value;
    private String label;

    public CNPJF(int size, String value) {
        this.size = size;
        this.value = value;
        switch (size) {
            case 14: 
                label = "CNPJ";
                break;
            case 11: 
                label = "CPF";
                break;
            default:
                label = "CPF/CNPJ";
        }
    }
    
    /**
     * Weights start at 2 on the rightmost digit and rise leftwards, wrapping back to 2 after
     * maxMult, so CNPJ cycles 2..9. The check digit is 0 when the remainder is below 2, else 11
     * minus the remainder. Example with maxMult 11: "123" gives 1*4+2*3+3*2=16, 16%11=5, digit 6.
     */
    private String M11(String input, int maxMult){
        int soma = 0;
        for(byte i = 0;i<input.length();i++){
         soma += Character.digit(input.charAt(i),10)*
                ((input.length() - i - 1)%(maxMult - 1) + 2);
        }
        int resto = soma % 11;
        int dv = (resto < 2)? 0 : 11 - resto;
        return Integer.toString(dv);
    }
    
    private boolean dv() {
        int maxMult;
        switch (size) {
            case 14: maxMult = 9; break;
            case 11: maxMult = 11; break;
            default:
                 return false;
        }
        // Group 1 takes all but the last two digits: 9 for a CPF, 12 for a CNPJ. isValid calls
        // this only after the length check.
        Pattern p = Pattern.compile("(\\d{9,12})(\\d{2})");
        Matcher m = p.matcher(value);
        m.find();
        String corpo = m.group(1);
        String dv = M11(corpo, maxMult);
        // The second check digit is computed over the body plus the first check digit.
        String dv2 = M11(corpo+dv, maxMult);
        return (m.group(2).equals(dv+dv2));
    }
    
    public boolean isValid() {
        // An empty value is valid, so an optional field can stay blank.
        if (value.equals("")) return true;
        if (value.length() != size) {
            JOptionPane.showMessageDialog(null,
                "O número do "+label+" deve ter "+size+" dígitos."
                , label, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        {
            // All-equal numbers are refused here because they can pass the mod-11 test, e.g. CPF
            // 11111111111: the body sums to 54, 54%11=10 gives 1, then 65%11=10 gives 1, matching
            // "11".
            boolean checkAllSame = true;
            for (int i = 1;i<value.length();i++) {
                if (value.charAt(i) != value.charAt(0)) checkAllSame = false;
            }
            if (!checkAllSame && dv()) return true;
        }
        JOptionPane.showMessageDialog(null,
            "Número do "+label+" inválido!",
            label, JOptionPane.WARNING_MESSAGE);
        return false;
    }
    
    /**
     * Example: 11 digits "12345678901" become "123.456.789-01", and 14 digits become
     * "12.345.678/9012-34".
     */
    public static String format(String value) {
        String patternStr, subStr;
        switch (value.length()) {
            case 11:
                patternStr = "^([0-9]{3})([0-9]{3})([0-9]{3})([0-9]{2})$";
                subStr="$1.$2.$3-$4";
                break;
            case 14:
                patternStr = "^([0-9]{2})([0-9]{3})([0-9]{3})([0-9]{4})([0-9]{2})$";
                subStr = "$1.$2.$3/$4-$5";
                break;
            default:
                patternStr = "^*$"; subStr = "$0";
        }
        
        return value.replaceAll(patternStr, subStr);
    }
}
