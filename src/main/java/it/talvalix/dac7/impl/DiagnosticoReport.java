/*
 * Turns a diagnostics text file into a readable report written to a PrintWriter supplied by the
 * caller. print checks four header lines. It then splits every later line into a five-character
 * code and colon-separated fields, counts codes starting with U, E, S or C as blocking errors and
 * W as warnings, and fills a description template taken from DescriptionProperties. Only after the
 * whole file is read does it write a timestamped heading, a summary box picked by those counts,
 * and the collected lines. All working state is local to print, so the shared INSTANCE carries
 * none.
 */
package it.talvalix.dac7.impl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

public class DiagnosticoReport {

	private static final Logger logger = Logger.getLogger(String.valueOf(DiagnosticoReport.class));

	public static final DiagnosticoReport INSTANCE = new DiagnosticoReport();

	public static DiagnosticoReport getInstance(){
        return INSTANCE;
    }

	public void print( PrintWriter pw, String pathDgn) {
		logger.fine("Inizio scrittura file .wri");
		BufferedReader br = null;
		FileReader fr = null;

		try {
			fr = new FileReader(pathDgn);
			br = new BufferedReader(fr);
			DescriptionProperties descriptions = DescriptionProperties.getInstance();
			String riga;
			// The header is four lines in fixed order: a code that must equal 01DPI23, then date,
			// version and XML file name. A missing line or a different code throws, and the catch
			// below only logs it, so nothing is written to pw.
			String fornitura = br.readLine();
			if (fornitura == null) {
				throw new Exception("Formato file DGN non valido o vuoto");
			}
			if (!"01DPI23".equals(fornitura)) {
				throw new Exception("File non coerente con la fornitura");
			}
			String data = br.readLine();
			if (data == null) {
				throw new Exception("Data non presente");
			}
			String versione = br.readLine();
			if (versione == null) {
				throw new Exception("Versione non presente");
			}
			String pathXml = br.readLine();
			if (pathXml == null) {
				throw new Exception("Nome file XML non presente");
			}
			int errorCount = 0;
			int warningCount = 0;
			ArrayList<String> lines = new ArrayList<>();
			while ((riga = br.readLine()) != null) {

				// Each body line needs at least five characters after trimming. A shorter or blank
				// line makes substring throw, which ends the whole report through the catch with
				// no output.
				String errorCode = riga.trim().substring(0, 5);
				// When the code is followed by a colon, parts[0] is empty and fields start at
				// parts[1]. For example, "E1234:/a/b:3:12:7" gives five parts: path /a/b, index 3,
				// row 12, column 7. A bare "W0030" gives one part and fills no field.
				String[] parts = riga.trim().substring(5).split(":");

				char primaLettera = errorCode.charAt(0);
				// A line whose first letter is not U, E, S, C or W adds to neither count but is
				// still listed.
				if (primaLettera == 'U' || primaLettera == 'E' || primaLettera == 'S' || primaLettera == 'C') {
					errorCount++;
				}
				if (primaLettera == 'W') {
					warningCount++;
				}

				String path = null;
				String numeroRiga = null;
				String colonna = null;
				String index = null;
				// With three fields, an E code reads the last one as a list index, while other
				// codes read the two fields as row and column. Five fields are path, index, row
				// and column.
				if (primaLettera == 'E') {

					switch (parts.length) {
						case 2:
							path = parts[1];
							break;
						case 3:
							path = parts[1];
							index = parts[2];
							break;
						case 4:
							path = parts[1];
							numeroRiga = parts[2];
							colonna = parts[3];
							break;
						case 5:
							path = parts[1];
							index = parts[2];
							numeroRiga = parts[3];
							colonna = parts[4];
							break;
						default:
							break;
					}
				} else {
					switch (parts.length) {
						case 2:
							path = parts[1];
							break;
						case 3:
							numeroRiga = parts[1];
							colonna = parts[2];
							break;
						case 4:
							path = parts[1];
							numeroRiga = parts[2];
							colonna = parts[3];
							break;
						case 5:
							path = parts[1];
							index = parts[2];
							numeroRiga = parts[3];
							colonna = parts[4];
							break;
						default:
							break;
					}
				}
				// An unknown code gets an empty template, so its listed line holds only the code
				// and any row suffix.
				String description = descriptions.getProperty(errorCode, "");
				if (path != null) {
					description = description.replace("{path}", path);
				}
				if (index != null) {
					description = description.replace("[index]", "[" + index + "]");
				}
				if (numeroRiga != null) {
					description = description + " (alla riga " + numeroRiga + ")";
					// Column 0 is left out. Otherwise the closing bracket is reopened, e.g. "x
					// (alla riga 12)" becomes "x (alla riga 12 colonna 7)". colonna is always set
					// whenever numeroRiga is.
					if (!"0".equals(colonna)) {
						description = description.substring(0, description.length() - 1) + " colonna " + colonna + ")";
					}
				}
				if (description != null) {
					String line = errorCode + "\t" + description;
					lines.add(line);
				}
			}
			// Output starts only here, once every line has parsed. The heading uses the current
			// local time, not the date read from the header.
			pw.println(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
			pw.println();
			// Riepilogo
			pw.println(
					"ELENCO DEI DIAGNOSTICI RELATIVI\nALLA PROCEDURA DI CONTROLLO DELLE COMUNICAZIONI NAZIONALI AI SENSI DELLA DAC7");
			pw.println();
			pw.println("VERSIONE " + versione + " DEL " + data);
			pw.println();
			pw.println("Nome del file: " + pathXml);
			// Any blocking error selects the cannot-be-sent box. Failing that, any warning selects
			// the can-be-sent-with-notices box; with neither, the plain can-be-sent box is
			// printed.
			if (errorCount > 0) {
				pw.println("----------------------------------------------------------------");
				pw.println("|                        RIEPILOGO                             |");
				pw.println("| ATTENZIONE!                                                  |");
				pw.println("|                                                              |");
				pw.println("| LA COMUNICAZIONE NON PUO' ESSERE TRASMESSA A CAUSA DEGLI     |");
				pw.println("| ERRORI SOTTO RIPORTATI                                       |");
				pw.println("|                                                              |");
				pw.println("| LEGENDA:                                                     |");
				pw.println("| EXXXX = ERRORE BLOCCANTE PER L'INVIO                         |");
				pw.println("| CXXXX = ERRORE BLOCCANTE PER L'INVIO (INTEGRITA' FILE)       |");
				pw.println("| SXXXX = ERRORE BLOCCANTE PER L'INVIO (SCHEMA XML)            |");
				pw.println("| WXXXX = SEGNALAZIONE NON BLOCCANTE PER L'INVIO               |");
				pw.println("----------------------------------------------------------------");
			} else {
				if (warningCount > 0) {
					pw.println("----------------------------------------------------------------");
					pw.println("|                        RIEPILOGO                             |");
					pw.println("|                                                              |");
					pw.println("| I CONTROLLI HANNO AVUTO ESITO POSITIVO E DI CONSEGUENZA,     |");
					pw.println("| LA COMUNICAZIONE PUO' ESSERE TRASMESSA.                      |");
					pw.println("| TUTTAVIA SONO PRESENTI LE SEGNALAZIONI SOTTO RIPORTATE       |");
					pw.println("|                                                              |");
					pw.println("| LEGENDA:                                                     |");
					pw.println("| EXXXX = ERRORE BLOCCANTE PER L'INVIO                         |");
					pw.println("| CXXXX = ERRORE BLOCCANTE PER L'INVIO (INTEGRITA' FILE)       |");
					pw.println("| SXXXX = ERRORE BLOCCANTE PER L'INVIO (SCHEMA XML)            |");
					pw.println("| WXXXX = SEGNALAZIONE NON BLOCCANTE PER L'INVIO               |");
					pw.println("----------------------------------------------------------------");
				} else {
					pw.println("---------------------------------------------------------------");
					pw.println("|                        RIEPILOGO                            |");
					pw.println("|                                                             |");
					pw.println("| I CONTROLLI HANNO AVUTO ESITO POSITIVO E DI CONSEGUENZA,    |");
					pw.println("| LA COMUNICAZIONE PUO' ESSERE TRASMESSA.                     |");
					pw.println("|                                                             |");
					pw.println("|                                                             |");
					pw.println("|                                                             |");
					pw.println("---------------------------------------------------------------");
				}
			}
			pw.println();
			for (String s : lines) {
				pw.println(s);
			}
			// pw is flushed but not closed, so closing it stays with the caller that supplied it.
			pw.flush();

			logger.fine("Scrittura file .wri completata");



		} catch (Exception ex) {
			logger.severe("Error :" + ex);
		} finally {
			// This runs whether or not parsing failed, and an error while closing is only logged.
			try {
				if (fr != null) {
					fr.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException ex) {
				logger.severe("Error :" + ex);
			}
		}
	}

}
