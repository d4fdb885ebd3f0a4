/*
 * Flags each DPI body whose platform operator lists no address with legal address type OECD_304.
 * check walks every body of the message, adds at most one E6010 per body, and attaches it to that
 * operator's first address.
 */
package it.talvalix.dac7.impl.controlli;

import it.talvalix.dac7.impl.Dac7ErrorConsumer;
import it.talvalix.dac7.types.ConfigurazioneDac7;

import oecd.ties.dpi.v1.DPIBodyType;
import oecd.ties.dpi.v1.DPIOECD;
import oecd.ties.dpistf.v1.OECDLegalAddressTypeEnumType;

public class ControlliAddress {
	private final ConfigurazioneDac7 config;

	public ControlliAddress(ConfigurazioneDac7 config) {
		this.config = config;
	}

	public void check(Dac7ErrorConsumer errors, DPIOECD dpioecd) {
		for (DPIBodyType dpiBodyType : dpioecd.getDPIBody()) {
			if (dpiBodyType.getPlatformOperator().getAddress().stream()
					.noneMatch(t ->
							t.getLegalAddressType() == OECDLegalAddressTypeEnumType.OECD_304)) {
				errors.add(dpiBodyType.getPlatformOperator().getAddress().get(0), "E6010");
			}
		}

	}
}
