/*
 * Runs the MessageSpec header checks. Each one adds its own code, so one message can collect
 * several. The receiving country for E5012 comes from the configuration, converted once in the
 * constructor. E0110 and E0120 require IT for both countries regardless of configuration.
 */
package it.talvalix.dac7.impl.controlli;

import it.talvalix.dac7.impl.Dac7ErrorConsumer;
import it.talvalix.dac7.types.ConfigurazioneDac7;
import it.talvalix.dac7.utils.Utils;

import java.time.LocalDate;
import java.util.logging.Logger;

import javax.xml.datatype.XMLGregorianCalendar;

import oecd.ties.dpi.v1.MessageSpecType;
import oecd.ties.isodpitypes.v1.CountryCodeType;

public class ControlliMessage {

	private static final Logger logger = Logger.getLogger(String.valueOf(ControlliMessage.class));
	private final ConfigurazioneDac7 config;
	private final CountryCodeType receivingCountry;

	public ControlliMessage(ConfigurazioneDac7 config) {
		this.config = config;
		this.receivingCountry = CountryCodeType.fromValue(config.getReceivingcountry());
	}

	public void check(Dac7ErrorConsumer errors, MessageSpecType messageSpecType) {
		//E5012
			if (messageSpecType.getReceivingCountry() != receivingCountry) {
				errors.add(messageSpecType, "E5012");
			}

			//E5008
			String messageRefId = messageSpecType.getMessageRefId();
			// The reference id must begin with the transmitting country, reporting year and
			// receiving country: for IT, 2023 and IT that is "IT2023IT". The length test runs
			// first, so the substrings stay in range.
			if(messageRefId.length()<9 ||
					!messageSpecType.getTransmittingCountry().value().equals(messageRefId.substring(0,2)) ||
					!Integer.toString(messageSpecType.getReportingPeriod().getYear()).equals(messageRefId.substring(2,6)) ||
					!messageSpecType.getReceivingCountry().value().equals(messageRefId.substring(6,8))) {
				errors.add(messageSpecType,"E5008");
			}

			//E0130
			if (messageRefId.length() != 44 || !"IT".equals(messageRefId.substring(6,8)) || !Utils.checkUUID4(messageRefId.substring(8))) {
				errors.add(messageSpecType, "E0130");
			}

			//E1060
			XMLGregorianCalendar reportingPeriod = messageSpecType.getReportingPeriod();
			LocalDate reportingPeriodDate = LocalDate.of(reportingPeriod.getYear(), reportingPeriod.getMonth(), reportingPeriod.getDay());
			if (reportingPeriodDate.isAfter(LocalDate.now() )) {
				errors.add(reportingPeriod, "E1060");
			}

			//E0110
			if (messageSpecType.getTransmittingCountry() != CountryCodeType.IT) {
				errors.add(messageSpecType, "E0110");
			}

			//E0120
			if (messageSpecType.getReceivingCountry() != CountryCodeType.IT) {
				errors.add(messageSpecType, "E0120");
			}

			//W0030
			String regexEmail = "^(?=.{1,64}@)[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*@" + "[^-][A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
			if (messageSpecType.getContact() == null || !messageSpecType.getContact().matches(regexEmail)) {
				errors.add(messageSpecType, "W0030");
			}

	}
}
