/*
 * Checks, body by body, that the message type indicator agrees with whether reportable sellers are
 * present. Under DPI_401 a body with no reportable seller gets E2040, and under DPI_403 a body
 * with any reportable seller gets E2050. Other indicators raise nothing, and each error is
 * attached to the body itself.
 */
package it.talvalix.dac7.impl.controlli;

import it.talvalix.dac7.impl.Dac7ErrorConsumer;
import it.talvalix.dac7.types.ConfigurazioneDac7;

import java.util.List;

import oecd.ties.dpi.v1.DPIBodyType;
import oecd.ties.dpi.v1.DPIMessageTypeIndicEnumType;
import oecd.ties.dpi.v1.DPIOECD;
import oecd.ties.dpi.v1.MessageSpecType;

public class ControlliAssumedReporting {

	private final ConfigurazioneDac7 config;
	private final ConfigurazioneDac7.Level level;

	public ControlliAssumedReporting(ConfigurazioneDac7 config) {
		this.config = config;
		level = this.config.getLevel();
	}

	public void check(Dac7ErrorConsumer errors, DPIOECD dpioecd) {
		MessageSpecType messageSpecType = dpioecd.getMessageSpec();
		List<DPIBodyType> dpiBodies = dpioecd.getDPIBody();
		for(DPIBodyType dpiBody : dpiBodies) {
			if(messageSpecType.getMessageTypeIndic() == DPIMessageTypeIndicEnumType.DPI_401) {
				if(dpiBody.getReportableSeller().isEmpty()) {
					errors.add(dpiBody, "E2040");
				}
			}
			if(messageSpecType.getMessageTypeIndic() == DPIMessageTypeIndicEnumType.DPI_403) {
				if(!dpiBody.getReportableSeller().isEmpty()) {
					errors.add(dpiBody, "E2050");
				}
			}

		}
	}
}
