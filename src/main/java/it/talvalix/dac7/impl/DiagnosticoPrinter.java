/*
 * Writes a plain-text diagnostic report for a checked XML file. It contains a fixed header line,
 * the data and version from ExtractHashSeeds and the XML path, then one line per error with
 * colon-separated code, path, index, and line and column when present. restituisciRiepilogo counts
 * errors by the first letter of their code and states whether the file can be transmitted.
 */
package it.talvalix.dac7.impl;

import it.talvalix.dac7.ErrorResult;
import it.talvalix.dac7.ExtractHashSeeds;
import it.talvalix.dac7.types.Dac7Error;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class DiagnosticoPrinter {


	public static void scriviDiagnostico(ErrorResult errorResult, String pathXml, String pathDgn) throws IOException {
		// The PrintWriter is flushed before try-with-resources closes the FileWriter, so buffered
		// lines reach the file.
		try (FileWriter fw = new FileWriter(pathDgn)) {
			PrintWriter pw = new PrintWriter(fw);
			scriviDiagnostico(errorResult, pathXml, pw);
			pw.flush();
		}


	}

	public static void scriviDiagnostico(ErrorResult errorResult, String pathXml,
			PrintWriter pw) {

		ExtractHashSeeds extractHashSeeds = new ExtractHashSeeds();

		pw.println("01DPI23");
		pw.println(extractHashSeeds.getData());
		pw.println(extractHashSeeds.getVersione());
		pw.println(pathXml);

		// A failed outcome with no recorded errors still gets one line, so the report never shows
		// a failure without a cause.
		if (!errorResult.esito() && errorResult.errori().isEmpty()) {
			pw.println("E9999:::Errore non gestito");
		}

		for (Dac7Error error: errorResult.errori()) {


			StringBuilder errorStrBld = new StringBuilder(error.getCode());

			boolean existPath = false;

			if (error.getPath() != null) {
				existPath = true;
				errorStrBld.append(":").append(error.getPath());
			}

			if (error.getIndex() != null) {
				// Keeps field positions fixed when the path is missing: code E1 with index 3 gives
				// E1::3, and adding path p gives E1:p:3.
				if (!existPath) {
					errorStrBld.append(":");
				}
				errorStrBld.append(":").append(error.getIndex());
			}

			// Line and column are written only for a line above zero, so errors without a position
			// omit both.
			if (error.getRiga() > 0) {
				errorStrBld.append(":").append(error.getRiga()).append(":").append(error.getColonna());
			}

			pw.println(errorStrBld.toString());
		}
	}

	private static String restituisciRiepilogo(ErrorResult errorResult) {
		int encodingError = 0;
		int syntaxError = 0;
		int ruleErrorWarning = 0;
		int ruleErrorError = 0;
		int unexpectedError = 0;


		for (Dac7Error error: errorResult.errori()) {
			// Each code is sorted by its first letter; letters other than C, E, S, U and W are not
			// counted.
			char primaLettera = error.getCode().charAt(0);
			switch (primaLettera) {
			case 'C':
				encodingError++;
				break;
			case 'E':
				ruleErrorError++;
				break;
			case 'S':
				syntaxError++;
				break;
			case 'U':
				unexpectedError++;
				break;
			case 'W':
				ruleErrorWarning++;
				break;
			default:
				break;
			}
		}


		StringBuilder sb = new StringBuilder();

		sb.append("\n");

		// Only W warnings and codes with uncounted letters leave the file transmissible; e.g.
		// three W codes and one E code gives NON.
		if (encodingError + syntaxError + ruleErrorError + unexpectedError > 0) {
			sb.append("Il file NON puo' essere trasmesso\n");
		} else {
			sb.append("Il file puo' essere trasmesso\n");
		}

		sb.append(String.format("  Numero errori bloccanti   : %d\n",unexpectedError));
		sb.append(String.format("  Numero errori di codifica : %d\n",encodingError));
		sb.append(String.format("  Numero errori di sintassi : %d\n",syntaxError));
		sb.append(String.format("  Numero errori di semantica: %d\n",ruleErrorError));
		sb.append(String.format("  Numero di segnalazioni    : %d\n",ruleErrorWarning));

		return sb.toString();
	}

}
