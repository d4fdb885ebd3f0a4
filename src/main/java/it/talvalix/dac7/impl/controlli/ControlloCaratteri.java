package it.talvalix.dac7.impl.controlli;

import it.talvalix.dac7.ex.Dac7Exception;
import it.talvalix.dac7.impl.ContatoreRigaColonna;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Classe che fornisce metodi per il controllo testuale di documenti in formato
 * XML.
 */
public class ControlloCaratteri {

	/**
	 * The pattern is anchored at offset 0, so only a declaration at the very start is inspected.
	 * Groups 1 and 3 capture an opening quote, and each backreference requires the same closing
	 * quote. Group 4 is the encoding value.
	 */
	public static final Pattern REGEX_ENCODING = Pattern.compile(
			"^<\\?xml[ \\t\\n\\r]+version[ \\t\\n\\r]*=[ \\t\\n\\r]*(['\"])([a-zA-Z0-9_:]|\\.|-)+\\1[ \\t\\n\\r]+encoding[ \\t\\n\\r]*=[ \\t\\n\\r]*(['\"])((?:(?!\\3).)*)\\3");

	public static final Pattern REGEX_COMMENTS = Pattern.compile("(?s)(<!--.*?-->)", Pattern.DOTALL);

	/**
	 * The surrounding .* lets find() report group 1. Callers uppercase the text first, so
	 * lower-case spellings are caught too.
	 */
	public static final Pattern REGEX_MISPELLED_CHARACTER_ENTITY = Pattern.compile(
            ".*(;NBSP;|;QUOT;|;AMP;|;LT;|;GT;|;COPY;|;REG;|;ACUTE;|;LAQUO;|;RAQUO;|;IEXCL;|;AGRAVE;|;AACUTE;|;EGRAVE;|;EACUTE;|;IGRAVE;|;IACUTE;|;OGRAVE;|;OACUTE;|;UGRAVE;|;UACUTE;).*");

    /**
     * Without UNICODE_CHARACTER_CLASS this matches 0x00-0x1F and 0x7F, which include tab, CR and
     * LF. (?u) affects only case folding.
     */
    public static final Pattern REGEX_CONTROL_CHARACTER = Pattern.compile("(?u)(\\p{Cntrl})");

    /**
	 * Verifica se un array di byte contiene il Byte Order Mark.
	 * <p>
	 * {@code false} indica che non contiene Byte Order Mark.
	 */
	public static boolean hasBOM(byte[] xml) {
        // Verifica UTF-32 LE e BE BOM
        if (xml.length >= 4) {
            // UTF-32 Little Endian BOM: FF FE 00 00
            if (xml[0] == (byte)0xFF && xml[1] == (byte)0xFE &&
                xml[2] == 0x00 && xml[3] == 0x00) {
                return true;
            }
            // UTF-32 Big Endian BOM: 00 00 FE FF
            if (xml[0] == 0x00 && xml[1] == 0x00 &&
                xml[2] == (byte)0xFE && xml[3] == (byte)0xFF) {
                return true;
            }
        }

		// Any recognised mark returns true, and the result does not say which one. Inputs shorter
		// than four bytes are compared only against the marks that fit.
		if (xml.length >= 3) {
			// UTF-8 BOM: EF BB BF
			if (xml[0] == (byte) 0xEF && xml[1] == (byte) 0xBB && xml[2] == (byte) 0xBF) {
				return true;
			}
		}
		if (xml.length >= 2) {
			// UTF-16 Big Endian BOM: FE FF
			if (xml[0] == (byte) 0xFE && xml[1] == (byte) 0xFF) {
				return true;
			}
			// UTF-16 Little Endian BOM: FF FE
			if (xml[0] == (byte) 0xFF && xml[1] == (byte) 0xFE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Verifica se un array di byte, assumendolo codificato in utf8, è
	 * sequenzialmente valido; in questo caso torna {@code null}, altrimenti
	 * torna un {@code RigaColonna} con i valori relativi alla posizione di
	 * inizio sequenza non valida.
	 * <p>
	 * La codifica è valida se il decodificatore UTF-8 può interpretare la
	 * sequenza di byte senza errori.
	 * 
	 * @param input
	 *            sequenza di byte di ingresso
	 * @param xml
	 *            è la stringa contenuta nel file xml, nell'encoding in cui è
	 *            stato dichiarato (assumibile come caratteri utf8). Viene
	 *            utilizzato per determinare la riga e colonna della eventuale
	 *            sequenza appartenente ad un encoding non corretto.
	 * 
	 * @return {@code null} se la sequenza è valida o {@code RigaColonna} con i
	 *         valori relativi alla posizione di inizio sequenza non valida nella
	 *         stringa {@code xml}.
	 */
	public static ContatoreRigaColonna.RigaColonna isValidUTF8(byte[] input, String xml) {
		try {
			// A fresh decoder reports malformed input instead of replacing it, so any bad sequence
			// lands in the catch.
			StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(input));
		} catch (CharacterCodingException e) {
            // non è valida una codifica in utf8. Si individua l'offset della prima sequenza.
            int i = xml.indexOf(0xFFFD);
            // xml is expected to be decoded from the same bytes with replacement, so U+FFFD
            // locates the bad sequence. If none is found, the position falls back to 0,0.
            if (i >= 0) {
                // trovato il carattere di sostituzione nella stringa decodificata.
                return ContatoreRigaColonna.contaTutto(xml, i);
            }
            // il carattere di sostituzione non è presente nella stringa
            return new ContatoreRigaColonna.RigaColonna(0, 0);
        }
		return null;
	}

	/**
	 * Verifica se il parametro {@code xml} dichiara (nell'encoding scheme) lo
	 * stesso character encoding della stringa ({@code UTF-8}).
	 * 
	 * @return {@code null} se l'encoding scheme è corretto o {@code RigaColonna}
	 *         con i valori relativi alla posizione di inizio sequenza non valida
	 *         nella stringa {@code xml}.
	 */
	public static ContatoreRigaColonna.RigaColonna isValidUTF8EncodingScheme(String xml) {
		Matcher m = REGEX_ENCODING.matcher(xml);
		// No declaration, or one without an encoding attribute, passes with null.
		if (m.find()) {
			String characterEncoding = m.group(4);
			// Only these four exact spellings pass. For example, "Utf-8" is reported at the start
			// of the value.
			boolean esito = (characterEncoding.equals("UTF-8") || characterEncoding.equals("UTF8") ||
					characterEncoding.equals("utf-8") || characterEncoding.equals("utf8"));
			if (!esito) {
				return ContatoreRigaColonna.contaTutto(xml, m.start(4));
			}
		}
		return null;
	}

	/**
	 * Verifica se il contenuto testuale degli elementi del parametro
	 * {@code xml} contiene character entity scritte in modo errato (ad esempio
	 * {@code ;AMP;}).
	 * 
	 * @return {@code null} se la verifica è superata o {@code RigaColonna} con
	 *         i valori relativi alla posizione di inizio sequenza non ammessa
	 *         nella stringa {@code xml}.
	 */
	public static ContatoreRigaColonna.RigaColonna isValidMispelledCharacterEntity(String xml) {
		return checkRegexInCharacters(xml, REGEX_MISPELLED_CHARACTER_ENTITY);
	}

    /**
     * This scans only leaf element text, as the entity check does. Controls in attributes or
     * between tags are not reported, but a tab or newline inside element text is.
     */
    public static ContatoreRigaColonna.RigaColonna isValidUnicodeControlCharacter(String xml) {
        return checkRegexInCharacters(xml, REGEX_CONTROL_CHARACTER);
    }

	/**
	 * Ricerca il primo commento xml nella stringa del file. Torna
	 * {@code RigaColonna} con la posizione di inizio del commento oppure
	 * {@code null} se non è presente alcun commento.
	 */
	public static ContatoreRigaColonna.RigaColonna hasCommentsXml(String xml) {
		Matcher m = REGEX_COMMENTS.matcher(xml);
		if (m.find()) {
			return ContatoreRigaColonna.contaTutto(xml, m.start(1));
		}
		return null;
	}

	/**
	 * Verifica se il parametro {@code xml} contiene solo caratteri ammessi.
	 * 
	 * @return {@code null} se la verifica è superata o {@code RigaColonna} con
	 *         i valori relativi alla posizione di inizio sequenza non ammessa
	 *         nella stringa {@code xml}.
	 */
	public static ContatoreRigaColonna.RigaColonna hasSpecialCharacters(String xml) {
		// The whitelist is printable ASCII plus space, tab, LF and CR. Any other char, such as an
		// accented letter, fails.
		String caratteriValidi = " \t\n\rabcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ!\"#$%&'()*+,-./0123456789:;<=>?@[\\]^_`{|}~";
		Set<Character> set = new HashSet<Character>();
        for (char c : caratteriValidi.toCharArray()) {
            set.add(c);
        }
		ContatoreRigaColonna contatore = new ContatoreRigaColonna(); 
        for (char c : xml.toCharArray()) {
            if (!set.contains(c)) {
				// The location is read before advance, so it points at the offending character
				// itself.
				return contatore.getLocation();
            }
			contatore.advance(c);
        }
		return null;
	}
	/**
	 * Verifica, nel parametro {@code xml}, la presenza della sequenze di
	 * caratteri: ">", seguito da caratteri diversi da "&lt;", {@code "} e
	 * {@code >}, e poi da una delle seguenti sequenze: {@code "} (doppie apici)
	 * o {@code '} (singoli apici), oppure {@code >}.
	 * <p>
	 * Tali sequenze sono considerate non ammesse.
	 * 
	 * @return {@code null} se la verifica è superata o {@code RigaColonna} con
	 *         i valori relativi alla posizione di inizio sequenza non ammessa
	 *         nella stringa {@code xml}.
	 */
	public static ContatoreRigaColonna.RigaColonna hasSpecialSequences(String xml) {
		// Comments are blanked to spaces of equal length, so offsets found here are valid in xml.
		String xmlSenzaCommenti = sostituisciCommenti(xml);
		// In <a>it's</a> the apostrophe is reported, and a '>' inside text is reported too. '<'
		// stops the run, so quotes inside the next tag's attributes are never reached.
		Pattern pattern = Pattern.compile(">[^<\">]*([\"'>])", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(xmlSenzaCommenti);
		if (m.find()) {
			return ContatoreRigaColonna.contaTutto(xml, m.start(1));
		}
		return null;
	}
	
	/**
	 * Verifica che le entity presenti in {@code xml} siano una delle
	 * PREDEFINED CHARACTER ENTITIES.
	 * <p>
	 * Le altre entity sono considerate non ammesse.
	 * 
	 * @return {@code null} se la verifica è superata o {@code RigaColonna} con
	 *         i valori relativi alla posizione di inizio sequenza non ammessa
	 *         nella stringa {@code xml}.
	 */
    public static ContatoreRigaColonna.RigaColonna hasNotPermittedAmpersand(String text) {
        Set<String> permittedAmpersand = new HashSet<>();
        permittedAmpersand.add("&apos;");
        permittedAmpersand.add("&quot;");
        permittedAmpersand.add("&amp;");
        permittedAmpersand.add("&lt;");
        permittedAmpersand.add("&gt;");
        // Numeric references like &#38; and a bare & with no ';' do not match this pattern.
        Pattern ampersandPattern = Pattern.compile("&[0-9a-z]+;", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        Matcher matcher = ampersandPattern.matcher(text);
        while (matcher.find()) {
           // The set lookup is case-sensitive, so &AMP; is rejected even though the pattern
           // matched it case-insensitively.
           if (!permittedAmpersand.contains(matcher.group())) {
               return ContatoreRigaColonna.contaTutto(text, matcher.start());
           }
        }
        return null;
    }


	/**
	 * Verifica se nel parametro {@code xml}, al di fuori dei commenti, sono
	 * presenti alcune sequenze di caratteri che possono portare ad
	 * interpretazioni errate.
	 * <p>
	 * Tali sequenze sono considerate non ammesse.
	 * <ul>
	 * <li>Commento di fine riga: --
	 * <li>Commento: /*
	 * <li>Riferimento a carattere: &amp;#
	 * </ul>
	 * 
	 * @return {@code null} se la verifica è superata o {@code RigaColonna} con
	 *         i valori relativi alla posizione di inizio sequenza non ammessa
	 *         nella stringa {@code xml}.
	 */
	public static ContatoreRigaColonna.RigaColonna hasSqlInjectionSequences(String xml) {
		String documentoSenzaCommenti = sostituisciCommenti(xml);
		for (String sequence : new String[] {"/*", "--", "&#"}) {			
			int i =  documentoSenzaCommenti.indexOf(sequence); 			
			if (i >= 0) {  
				return ContatoreRigaColonna.contaTutto(xml, i);
			}			
		}
		return null;
	}

	/**
	 * Sostituisce tutti i commenti xml con stringhe la cui lunghezza è la
	 * lunghezza del commento.
	 * 
	 * @param fileContent
	 *            contenuto del file xml (contenuto).
	 * @return una stringa uguale al contenuto del file, in cui i commenti sono
	 *         sostituiti con sequenze di spazi in modo da conservare la
	 *         posizione.
	 */
	private static String sostituisciCommenti(String fileContent) {
		// sostituire commenti
		Pattern pattern = Pattern.compile("(?s)<!--.*?-->");
		Matcher matcher = pattern.matcher(fileContent);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// Spaces contain no $ or \, so appendReplacement takes them literally. The output
			// length equals the input length.
			matcher.appendReplacement(sb, repeat(' ', matcher.group(0).length()));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Concatena un carattere ripetendolo un certo numero di volte..
	 * 
	 * @param c
	 *            carattere da concatenare.
	 * @param max
	 *            numero di volte.
	 * @return una stringa contenente {@code max} volte il carattere {@code c}.
	 */
	private static String repeat(char c, int max) {
		StringBuilder sb = new StringBuilder();
		// A max of zero or less gives an empty string.
		for (int i = 0; i < max; i++) {
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Controlla il contenuto testuale di un xml, permettendo la ricerca solo nel
	 * testo contenuto negli elementi xml.
	 * 
	 * @param xml
	 *            contenuto del file xml.
	 * @param pattern
	 *            espressione regolare contente una parte nel gruppo 1.
	 * @return {@code null} se la verifica è superata o {@code RigaColonna} con i
	 *         valori relativi alla posizione della parte trovata con il gruppo
	 *         1 della espressione regolare.
	 */
	private static ContatoreRigaColonna.RigaColonna checkRegexInCharacters(String xml, Pattern pattern) {
		try {
			XMLInputFactory xif = XMLInputFactory.newInstance();
			// Coalescing delivers adjacent text, including CDATA, as one CHARACTERS event.
			xif.setProperty(XMLInputFactory.IS_COALESCING, true);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader xr = xif.createXMLStreamReader(new StringReader(xml));
			StringBuilder currentTag = new StringBuilder();
			boolean insideTag = false;
			int startContent = 0;
			while (xr.hasNext()) {
				switch (xr.next()) {
				case XMLStreamConstants.START_ELEMENT: {
					Location loc = xr.getLocation();
					if (loc != null) {
						startContent = loc.getCharacterOffset();
					}
					// Each start element clears the buffer, so only leaf element text reaches the
					// pattern. Text after a nested child closes is dropped, because insideTag is
					// then false.
					currentTag.setLength(0);
					insideTag = true;
					break;
				}
				case XMLStreamConstants.END_ELEMENT: {
					if (insideTag) {
						String text = currentTag.toString();
						// The patterns used here are written in upper case, so the text is
						// uppercased before matching.
						Matcher matcher = pattern.matcher(text.toUpperCase());
						if (matcher.find()) {
							// The reported offset is the parser's location at the start element
							// plus the match offset within the element text.
							return ContatoreRigaColonna.contaTutto(xml, startContent + matcher.start(1));
						}
					}
					currentTag.setLength(0);
					insideTag = false;
					break;
				}
				case XMLStreamConstants.CHARACTERS: {
					if (insideTag) {
						currentTag.append(xr.getText());
					}
					break;
				}
				}
			}
			return null;
		} catch (XMLStreamException e) {
			// Input the parser rejects yields null, so this check reports nothing for it.
			return null;
		} catch (Exception e) {
			// Any other failure propagates wrapped in Dac7Exception.
			throw new Dac7Exception("Errore durante il controllo delle sequenze", e);
		}
	}
}
