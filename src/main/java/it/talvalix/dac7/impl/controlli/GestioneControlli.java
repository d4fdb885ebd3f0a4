/*
 * Runs the full validation of a submitted file in two phases. First comes a configurable set of
 * textual checks on the raw bytes and their UTF-8 decoding. Then, only if none of those failed,
 * the file is unmarshalled and semantic checks are delegated to the per-section check objects
 * built in the constructor. Every problem is pushed to the caller's Dac7ErrorConsumer rather than
 * thrown, so one call can report many errors. Each textual check locates its first offending
 * position as a line and column and attaches it to the error.
 */
package it.talvalix.dac7.impl.controlli;

import it.gov.telrelio.specifichetecniche.dpitel.Fornitura;
import it.gov.telrelio.specifichetecniche.telent.v1.ContenutoType;
import it.gov.telrelio.specifichetecniche.telent.v1.Messaggio;
import it.talvalix.dac7.impl.ContatoreRigaColonna;
import it.talvalix.dac7.impl.Dac7ErrorConsumer;
import it.talvalix.dac7.impl.Dac7Unmarshaler;
import it.talvalix.dac7.types.ConfigurazioneDac7;
import it.talvalix.dac7.types.Dac7Error;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oecd.ties.dpi.v1.DPIBodyType;
import oecd.ties.dpi.v1.DPIOECD;
import oecd.ties.dpi.v1.ReportableSellerType;

public class GestioneControlli {

	/**
	 * String.valueOf on a Class uses its toString, so the logger name carries a leading "class "
	 * prefix.
	 */
	private static final Logger logger = Logger.getLogger(String.valueOf(GestioneControlli.class));
	private final ConfigurazioneDac7 config;
	private final ControlliRecord controlliRecord;
	private final ControlliMessage controlliMessage;
	private final ControlliReportableSeller controlliReportableSeller;
	private final ControlliAssumedReporting controlliAssumedReporting;
	private final ControlliParty controlliParty;
	private final ControlliAddress controlliAddress;
	
	/**
	 * All check objects are built once here from the same configuration and reused by every call
	 * to check.
	 */
	public GestioneControlli(ConfigurazioneDac7 config) {		
		this.config = config;
		this.controlliRecord = new ControlliRecord(config);
		this.controlliReportableSeller = new ControlliReportableSeller(config);
		this.controlliMessage = new ControlliMessage(config);		
		this.controlliAssumedReporting = new ControlliAssumedReporting(config);
		this.controlliParty = new ControlliParty(config);
		this.controlliAddress = new ControlliAddress(config);
	}
	
	public void check(Dac7ErrorConsumer consumer, byte[] xmlByteArray) {
		// The bytes are decoded as UTF-8 once; malformed sequences become U+FFFD, which
		// isValidUTF8 then searches for in this string to locate the first bad byte.
		String xmlString = new String(xmlByteArray, StandardCharsets.UTF_8);
		// Each enabled preliminary check runs even after an earlier one fails, so all of their
		// errors are reported together; any failure sets this flag and blocks the semantic phase.
		boolean erroreBloccante = false;
		//controlli di carattere preliminare
		if (config.isControlloBom()) {
			logger.info("controllo bom");			
			if (ControlloCaratteri.hasBOM(xmlByteArray)) {
				// A BOM has no meaningful position, so this error carries no line and column.
				consumer.add(null, new Dac7Error("C0000", "Il file possiede il Byte Order Mark"));
				erroreBloccante = true;
			}
		}
		
		if (config.isControlloUtf8()) {
			logger.info("controllo utf8");
			// Both the raw bytes and their decoding are passed: the bytes decide validity and the
			// string gives the position.
			ContatoreRigaColonna.RigaColonna rigaColonna = ControlloCaratteri.isValidUTF8(xmlByteArray, xmlString);
			if (rigaColonna != null) {
				Dac7Error error = new Dac7Error("C0001", "Il file non risulta codificato correttamente in UTF-8");
				error.setRigaColonna(rigaColonna);
				consumer.add(null,error);
				erroreBloccante = true;
			}
		}
		if (config.isControlloCharacterEncodingScheme()) {
			logger.info("controllo encoding scheme");
			// Only the encoding value in the XML declaration is compared; a file with no
			// declaration or no encoding attribute passes.
			ContatoreRigaColonna.RigaColonna rigaColonna = ControlloCaratteri.isValidUTF8EncodingScheme(xmlString);
			if (rigaColonna != null) {
				Dac7Error error = new Dac7Error("C0006", "Il file non risulta correttamente dichiarato in UTF-8");
				error.setRigaColonna(rigaColonna);
				consumer.add(null,error);
				erroreBloccante = true;
			}
		}

		if (config.isControlloMispelledCharacterEntity()) {
			logger.info("controllo sequenze di ampersand non ammesse");
			ContatoreRigaColonna.RigaColonna rigaColonna = ControlloCaratteri.isValidMispelledCharacterEntity(xmlString);
			if (rigaColonna != null) {
				Dac7Error error = new Dac7Error("C0007", "Il file contiene Mispelled Character Entity");
				error.setRigaColonna(rigaColonna);
				consumer.add(null,error);
				erroreBloccante = true;
			}
		}

        if (config.isControlloUnicodeControlCharacter()) {
            logger.info("controllo Unicode Control character");
            ContatoreRigaColonna.RigaColonna rigaColonna = ControlloCaratteri.isValidUnicodeControlCharacter(xmlString);
            if (rigaColonna != null) {
                Dac7Error error = new Dac7Error("C0008", "Il file contiene Unicode Control character");
                error.setRigaColonna(rigaColonna);
                consumer.add(null, error);
                erroreBloccante = true;
            }
        }

		if (config.isControlloComments()) {
			logger.info("controllo commenti");
			// Any comment at all is an error; the position is that of the first comment found.
			ContatoreRigaColonna.RigaColonna rigaColonna = ControlloCaratteri.hasCommentsXml(xmlString);
			if (rigaColonna != null) {
				Dac7Error error = new Dac7Error("C0002", "Il file contiene commenti");
				error.setRigaColonna(rigaColonna);
				consumer.add(null,error);
				erroreBloccante = true;
			}
		}	
		
		if (config.isControlloSpecialChars()) {
			logger.info("controllo caratteri speciali");
			ContatoreRigaColonna.RigaColonna rigaColonna = ControlloCaratteri.hasSpecialCharacters(xmlString);
			if (rigaColonna != null) {
				Dac7Error error = new Dac7Error("C0003", "Il file contiene caratteri non permessi");
				error.setRigaColonna(rigaColonna);
				consumer.add(null,error);
				erroreBloccante = true;
			}
		}
		
		if (config.isControlloSequences()) {
			logger.info("controllo sequenze non permesse");
			// Comments are blanked before this search, but the position is reported against the
			// original text, which has the same offsets.
			ContatoreRigaColonna.RigaColonna rigaColonna = ControlloCaratteri.hasSpecialSequences(xmlString);
			if (rigaColonna != null) {
				Dac7Error error = new Dac7Error("C0004", "Il file non contiene Predefined Character Entity");
				error.setRigaColonna(rigaColonna);
				consumer.add(null,error);
				erroreBloccante = true;
			}
		}
		
		if (config.isControlloSqlInjection()) {
			logger.info("controllo sql injection");
			ContatoreRigaColonna.RigaColonna rigaColonna = ControlloCaratteri.hasSqlInjectionSequences(xmlString);
			if (rigaColonna != null) {
				Dac7Error error = new Dac7Error("C0005", "Il file contiene sequenze di caratteri SQL injection");
				error.setRigaColonna(rigaColonna);
				consumer.add(null,error);
				erroreBloccante = true;
			}
		}


        if (config.isControlloAmpersand()) {
            logger.info("controllo ampersand");
            ContatoreRigaColonna.RigaColonna rigaColonna = ControlloCaratteri.hasNotPermittedAmpersand(xmlString);
            if (rigaColonna != null) {
                Dac7Error error = new Dac7Error("C0007", "Il file contiene Mispelled Character Entity");
                error.setRigaColonna(rigaColonna);
                consumer.add(null, error);
                erroreBloccante = true;
            }
        }
		//controllo semantico
		if (!erroreBloccante) {
			if (config.isControlloSemantico()) {
				logger.info("controllo semantico");
				// If unmarshalling throws, the helper records S0001 and returns null, which ends
				// the check here.
				Messaggio messaggio = unmarshalWithErrorChecking(consumer, xmlString);
				if (messaggio != null) {
					DPIOECD dpioecd = getDac7Body(messaggio);
					// E9010 covers a Messaggio missing its Contenuto, Fornitura or DPIOECD.
					if (dpioecd==null) {
						consumer.add(null, "E9010");
					} else {
                        // Scans the raw text rather than the object tree for a ReportingPeriod
                        // inside MessageSpec, after Messaggio and Contenuto opening tags with any
                        // namespace prefix. Its content must be four digits, a dash, two digits, a
                        // dash and two digits.
                        String regexReportingPeriod = "^[\\s\\S]*?<.*?:Messaggio.*?>[\\s\\S]*?<.*?:Contenuto.*?>[\\s\\S]*?<.*?:MessageSpec.*?>[\\s\\S]*?<*.?:ReportingPeriod>\\d{4}-\\d{2}-\\d{2}</.*?:ReportingPeriod>[\\s\\S]*?</.*?:MessageSpec>";
						Pattern pattern = Pattern.compile(regexReportingPeriod);
                        Matcher matcher = pattern.matcher(xmlString);
                        //consente di confermare la presenza obbligatoria del campo ReportingPeriod
                        if (!matcher.find()) {
                            consumer.add(dpioecd, "E0140");
                        }
						// An empty DPIBody list is reported with E9010, yet the checks below still
						// run on the rest of the message.
						if (dpioecd.getDPIBody().isEmpty())   {  //nessun DPIBody = rifiuta file
							consumer.add(null, "E9010");
						}
						// Order of the section checks: record, message spec, assumed reporting,
						// then every reportable seller of every body, then party and address.
						controlliRecord.check(consumer, dpioecd);  //controllo Record
						controlliMessage.check(consumer, dpioecd.getMessageSpec()); //controllo message
						controlliAssumedReporting.check(consumer, dpioecd); //controllo Assumed Reporting
						for (DPIBodyType dpiBody:dpioecd.getDPIBody()) { //controllo sul ReportableSeller
							for (ReportableSellerType reportableSeller:dpiBody.getReportableSeller()) {
								controlliReportableSeller.check(consumer,reportableSeller);
							} 
						}
						controlliParty.check(consumer, dpioecd);  //controllo party
						controlliAddress.check(consumer, dpioecd); //controllo address
					}
				}
			}
		}
	}

	/**
	 * Any exception is caught, not only parse errors, so the caller never sees an unmarshalling
	 * failure, only S0001 and a null result.
	 */
	private Messaggio unmarshalWithErrorChecking(Dac7ErrorConsumer consumer, String xmlString) {
		try {
			Dac7Unmarshaler unmarshaler = new Dac7Unmarshaler();
			return unmarshaler.unmarshal(new StringReader(xmlString), consumer);
		} catch (Exception e) {			
			consumer.add(null, new Dac7Error("S0001"));
		}
		return null;
	}
	
	/**
	 * Follows Messaggio to Contenuto to the Fornitura wrapper's value to DPIOECD, and returns null
	 * at the first missing link.
	 */
	private DPIOECD getDac7Body(Messaggio messaggio) {
		ContenutoType contenuto = messaggio.getContenuto();
		if (contenuto != null && contenuto.getFornitura() != null) {
			Fornitura fornitura = contenuto.getFornitura().getValue();
			if (fornitura != null) {
				return fornitura.getDPIOECD();
			}
		}			
		return null;
		
	}
}
