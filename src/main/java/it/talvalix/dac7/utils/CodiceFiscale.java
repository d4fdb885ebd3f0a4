/*
 * Builds Italian codice fiscale strings and checks identifier strings. The setters fill the
 * instance state, then getCodiceFiscale or getCalcoloCodiceFiscaleDatiIncompleti combine surname
 * letters, name letters, year, month letter and, for the full form, day, comune and a final
 * letter. The static builders take an undelimited ddMMyyyy date, insert slashes, fix the comune to
 * "H501" and call the instance methods. The static is* predicates check length, then use
 * U1CheckDigit or U1CkPartitaIva and branch on the string returned by trattPartitaIva.
 */
package it.talvalix.dac7.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CodiceFiscale {

    /**
     * Indexed by the zero-based Calendar.MONTH value, so June (5) maps to 'H' and December (11) to
     * 'T'.
     */
    final String mesi = "ABCDEHLMPRST";
    final String vocali = "AEIOU";
    final String consonanti = "BCDFGHJKLMNPQRSTVWXYZ";
    final String alfabeto = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private String nome;
    private String cognome;
    private String comune;
    private String dataNascita;
    private char sesso;

    /**
     * Takes consonants in order until there are three, then vowels in order, then pads with X.
     * "ROSSI" gives "RSS" and "FO" gives "FOX". Only uppercase letters match the sets, so spaces,
     * apostrophes and lowercase letters are skipped.
     */
    private String calcolaCognome(String cogn) {

        int i = 0;
        String cons, stringa = "";
        cons = stringa;
        while (cons.length() < 3 && (i + 1) <= cogn.length()) {
            if (consonanti.indexOf(cogn.charAt(i)) > -1) {
                cons = cons + cogn.charAt(i);
            }
            i++;
        }
        i = 0;
        while (cons.length() < 3 && (i + 1) <= cogn.length()) {
            if (vocali.indexOf(cogn.charAt(i)) > -1) {
                cons = cons + cogn.charAt(i);
            }
            i++;
        }
        if (cons.length() < 3) {
            for (i = cons.length(); i < 3; i++) {
                cons = cons + "X";
            }
        }
        return cons;
    } 
    
    /**
     * Collects up to four consonants; if four are found it keeps the first, third and fourth, so
     * "GIANFRANCO" (G,N,F,R) gives "GFR". With fewer, it falls back to the surname rule: "MARIO"
     * gives "MR" plus vowel A, giving "MRA", and "LUCA" gives "LCU".
     */
    private String calcolaNome(String nom) {
        int i = 0;
        String cons, stringa = "";
        cons = stringa;
        while (cons.length() < 4 && (i + 1) <= nom.length()) {
            if (consonanti.indexOf(nom.charAt(i)) > -1) {
                cons = cons + nom.charAt(i);
            }
            i++;
        }
        if (cons.length() > 3) {
            stringa = cons.substring(0, 1) + cons.substring(2, 4);
        }else{
            stringa = cons;
            i = 0;
            while (stringa.length() < 3 && (i + 1) <= nom.length()) {
                if (vocali.indexOf(nom.charAt(i)) > -1) {
                    stringa = stringa + nom.charAt(i);
                }
                i++;
            }
            if (stringa.length() < 3) {
                for (i = stringa.length(); i < 3; i++) {
                    stringa = stringa + "X";
                }
            }
        }
        return stringa;
    }

    /**
     * Each accented vowel is swapped for the letter at the same position in NOACCENTO, lowercase
     * ones included, so the result is uppercase. A one-for-one swap keeps the string length, so
     * the index i stays valid.
     */
    String noAccentate(String s) {
        String ACCENTATE = "ÀÈÉÌÒÙàèéìòù";
        String NOACCENTO = "AEEIOUAEEIOU";
        for (int i = 0; i < s.length(); i++) {
            int p = ACCENTATE.indexOf(s.charAt(i));
            if (p > -1) {
                s = s.substring(0, i) + NOACCENTO.charAt(p) + s.substring(i + 1);
            }
        }
        return s;
    }

    public String getCodiceFiscale() {
        //Formato del codice fiscale:
        //prime tre lettere (consonanti) del cognome,
        //prime tre lettere (consonanti) del nome,
        //due cifre per l'anno di nascita,
        //una lettera per il mese di nascita (A: gennaio, B: febbraio, C: marzo, D: aprile, E: maggio,
        //H: giugno, L: luglio, M: agosto, P: settembre, R: ottobre, S: novembre, T: dicembre),
        //due cifre per il numero del giorno di nascita (per i maschi),
        //quaranta aggiunti al numero del giorno di nascita (per le femmine),
        //lettera e quattro cifre del Comune di nascita,
        //carattere di controllo (qui sempre "A");

        String codice;

        // Uppercasing must come first because the consonant and vowel sets hold only uppercase
        // letters.
        String nome = this.nome.toUpperCase();
        String cognome = this.cognome.toUpperCase();

        int anno = 0;
        int mese = 0;
        int giorno = 0;
        Date data = null;

        SimpleDateFormat formatodata = new SimpleDateFormat("dd/MM/yyyy");

        // SimpleDateFormat is lenient here, so "31/02/2000" rolls over to 2 March. An unparseable
        // date throws IllegalArgumentException.
        try {
            data = formatodata.parse(dataNascita);
        } catch (ParseException parseException) {
            throw new IllegalArgumentException("Data di nascita non valida: " + dataNascita, parseException);
        }

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(data);

        String annoStr = Integer.toString(cal.get(Calendar.YEAR));
        // This keeps the last two digits of the year, so 1985 gives "85". The padding where anno
        // is appended restores the leading zero lost by parseInt, so 2005 gives "05".
        annoStr = annoStr.length() < 2 ? "0" + annoStr : annoStr.substring(annoStr.length() - 2, annoStr.length());
        anno = Integer.parseInt(annoStr);
        // Calendar.MONTH is zero-based, which matches the index into mesi directly.
        mese = cal.get(Calendar.MONTH);
        giorno = cal.get(Calendar.DATE);

        codice = calcolaCognome(noAccentate(cognome.trim())) + calcolaNome(noAccentate(nome.trim()));
        // Only 'F' adds 40 to the day; any other sex character is treated as male, so a woman born
        // on the 5th gets 45.
        if (sesso == 'F') {
            giorno += 40;
        }
        codice += (anno < 10 ? "0" : "") + Integer.toString(anno);
        codice += mesi.charAt(mese);
        codice += (giorno < 10 ? "0" : "") + Integer.toString(giorno);
        codice += comune;
        // The last character is always the literal letter A. For example ROSSI, MARIO, male,
        // 15/06/1985, comune H501 gives "RSSMRA85H15H501A", 16 characters.
        codice += "A";

        return codice;
    }
    
    
    /**
     * Follows the same steps as getCodiceFiscale but stops after the month letter. For the same
     * example it gives "RSSMRA85H", 9 characters, with no sex, day or comune.
     */
    public String getCalcoloCodiceFiscaleDatiIncompleti() {
        //Codice parziale: lettere di cognome e nome, due cifre dell'anno e lettera del mese di nascita.

        String codice;

        String nome = this.nome.toUpperCase();
        String cognome = this.cognome.toUpperCase();

        int anno = 0;
        int mese = 0;        
        Date data = null;

        SimpleDateFormat formatodata = new SimpleDateFormat("dd/MM/yyyy");

        try {
            data = formatodata.parse(dataNascita);
        } catch (ParseException parseException) {
            throw new IllegalArgumentException("Data di nascita non valida: " + dataNascita, parseException);
        }

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(data);

        String annoStr = Integer.toString(cal.get(Calendar.YEAR));
        annoStr = annoStr.length() < 2 ? "0" + annoStr : annoStr.substring(annoStr.length() - 2, annoStr.length());
        anno = Integer.parseInt(annoStr);
        mese = cal.get(Calendar.MONTH);
       

        codice = calcolaCognome(noAccentate(cognome.trim())) + calcolaNome(noAccentate(nome.trim()));
        codice += (anno < 10 ? "0" : "") + Integer.toString(anno);
        codice += mesi.charAt(mese);
        

        return codice;
    }

    public void setCognome(String s) {
        cognome = new String(s);
    }

    public void setNome(String s) {
        nome = new String(s);
    }

    public void setDataNascita(String s) {
        dataNascita = new String(s);
    }

    public void setSesso(String s) {
        // Only the first character of the uppercased input is kept, so "female" and "F" both store
        // 'F'. An empty string throws StringIndexOutOfBoundsException.
        sesso = s.toUpperCase().charAt(0);
    }

    public void setComune(String s) {
        comune = s.toUpperCase();
    }
    
    
    /**
     * data_nascita must hold at least eight characters in ddMMyyyy order. "15061985" becomes
     * "15/06/1985" before parsing, and any extra characters are ignored.
     */
    public static String getCodiceFiscale(String cognome,String nome,String sesso, String data_nascita) {
        
        CodiceFiscale cf = new CodiceFiscale();

        cf.setNome(nome);
        cf.setCognome(cognome);
        cf.setSesso(sesso);
        data_nascita = data_nascita.substring(0, 2) + "/" + data_nascita.substring(2, 4) + "/" + data_nascita.substring(4, 8);
        cf.setDataNascita(data_nascita);
        cf.setComune("H501");

        return cf.getCodiceFiscale();

    }
    
    public static String getCodiceFiscaleParziale(String cognome,String nome, String data_nascita) {
        
        CodiceFiscale cf = new CodiceFiscale();

        cf.setNome(nome);
        cf.setCognome(cognome);       
        data_nascita = data_nascita.substring(0, 2) + "/" + data_nascita.substring(2, 4) + "/" + data_nascita.substring(4, 8);
        cf.setDataNascita(data_nascita);
        cf.setComune("H501");

        return cf.getCalcoloCodiceFiscaleDatiIncompleti();

    }


    /**
     * The length check uses the trimmed value, but the untrimmed string is passed to
     * U1CkPartitaIva. A value is accepted only if controllaPartitaIva passes and trattPartitaIva
     * returns "2".
     */
    public static boolean isPartitaIVA(String piva){            
        if(piva==null || piva.trim().equalsIgnoreCase("") || piva.trim().length()!=11)
            return false;
        U1CkPartitaIva check = new U1CkPartitaIva(piva);
        if (!check.controllaPartitaIva()) {
            return false;
        }
        else if(!check.trattPartitaIva().equalsIgnoreCase("2")){
             return false;
        }
           return true;
        
    }

     /**
      * Strings of 16 characters go to U1CheckDigit. Strings of 11 characters must pass
      * controllaPartitaIva and must not get "2" or "5" from trattPartitaIva. Any other length is
      * rejected.
      */
     public static boolean isCodiceFiscalePF(String cf){
        if(cf==null || cf.trim().equalsIgnoreCase("") || (cf.trim().length()!=11 && cf.trim().length()!=16))
            return false;
        
        if (cf.trim().length() == 16) {
        U1CheckDigit check = new U1CheckDigit(cf);
        if (!check.controllaCorrettezza()) {
            return false;
        }
        }
        else if (cf.trim().length() == 11) {
            U1CkPartitaIva check = new U1CkPartitaIva(cf);
            if (!check.controllaPartitaIva()) {
                return false;
                }
            String checkChar = check.trattPartitaIva();
            if(checkChar.equalsIgnoreCase("2") ||  checkChar.equalsIgnoreCase("5")){
                return false;
            }
        }
        return true;
    }

     
     /**
      * Only 11-character values can reach the inner block. After controllaPartitaIva passes,
      * trattPartitaIva must return "2" or "5", the opposite of the 11-character branch of
      * isCodiceFiscalePF.
      */
     public static boolean isPIVA_O_CodiceFiscalePG(String cf){
        if(cf==null || cf.trim().equalsIgnoreCase("") || (cf.trim().length()!=11))
            return false;
        
         if (cf.trim().length() == 11) {
                U1CkPartitaIva check = new U1CkPartitaIva(cf);
                if (!check.controllaPartitaIva()) {
                    return false;
                }
                String checkChar = check.trattPartitaIva();
                if(!checkChar.equalsIgnoreCase("2") &&  !checkChar.equalsIgnoreCase("5")){
                     return false;
                }
         }
         return true;
    }

       /**
        * Accepts any value that either predicate accepts. For 11 characters the two predicates
        * split on the trattPartitaIva result, so each such value passes at most one of them.
        */
       public static boolean isCF(String cf){

        if(isCodiceFiscalePF(cf)||(isPIVA_O_CodiceFiscalePG(cf)))
            return true;
        
        return false;
    }   

	/**
	 * Besides valid codes, accepts two literal placeholders: sixteen X characters and eleven 9
	 * digits.
	 */
	public static boolean isCfEstero(String cf) {
		if (isCodiceFiscalePF(cf) || isPIVA_O_CodiceFiscalePG(cf) || cf.equals("XXXXXXXXXXXXXXXX")|| cf.equals("99999999999")) 
			return true;

		return false;
	}
	
	 /**
	  * Differs from isCfEstero in its only placeholder, which is sixteen 9 digits instead of the X
	  * string and the eleven-digit value.
	  */
	 public static boolean isCfEsteroQLeas(String cf){
		 if(isCodiceFiscalePF(cf)||(isPIVA_O_CodiceFiscalePG(cf))|| cf.equals("9999999999999999"))
	            return true;
		 
		 return false;
	 }


}
