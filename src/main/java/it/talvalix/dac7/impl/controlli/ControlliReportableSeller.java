/*
 * Checks one reportable seller taken from an unmarshalled DPI body and reports each rule breach to
 * the consumer by error code, with the offending object as context. It reads the seller's identity
 * and relevant activities, then walks any immovable property listings.
 */
package it.talvalix.dac7.impl.controlli;

import it.talvalix.dac7.impl.Dac7ErrorConsumer;
import it.talvalix.dac7.types.ConfigurazioneDac7;

import java.util.Collections;
import java.util.List;

import oecd.ties.dpi.v1.DPIPropertyTypeEnumType;
import oecd.ties.dpi.v1.PropertyListingType;
import oecd.ties.dpi.v1.ReportableSellerType;

public class ControlliReportableSeller {

	private final ConfigurazioneDac7 config;

	public ControlliReportableSeller(ConfigurazioneDac7 config){
		this.config = config;
	}

	public void check(Dac7ErrorConsumer consumer, ReportableSellerType reportableSellerType) {
		ReportableSellerType.Identity identity=reportableSellerType.getIdentity();
		ReportableSellerType.Identity.EntitySeller entitySeller=identity.getEntitySeller();
		ReportableSellerType.RelevantActivities relevantActivities=reportableSellerType.getRelevantActivities();
		ReportableSellerType.RelevantActivities.ImmovableProperty immovableProperty=relevantActivities.getImmovableProperty();
		// A seller without immovable property gets an empty list, so the listing loop below runs
		// zero times instead of dereferencing null.
		List<PropertyListingType> propertyListing= immovableProperty==null ?	Collections.<PropertyListingType>emptyList() : immovableProperty.getPropertyListing();
		if (entitySeller!=null && entitySeller.getGVS()!=null) consumer.add(entitySeller.getGVS(),"E3030");
		if (identity.getIndividualSeller()!=null && identity.getIndividualSeller().getGVS()!=null) consumer.add(identity.getIndividualSeller().getGVS(),"E3030");
		// E3040 is raised only when all four activity kinds are absent.
		if (immovableProperty==null && relevantActivities.getPersonalServices()==null && relevantActivities.getTransportationRental()==null && relevantActivities.getSaleOfGoods()==null) consumer.add(relevantActivities,"E3040");
		for (PropertyListingType p:propertyListing) {
			// E3060 rejects an other-property-type value unless the type is DPI_910, and E3050
			// below covers the converse, where DPI_910 needs a non-empty value.
			if (p.getPropertyType()!=DPIPropertyTypeEnumType.DPI_910 && p.getOtherPropertyType()!=null) {
				consumer.add(p,"E3060");
			}
			if (p.getPropertyType()==DPIPropertyTypeEnumType.DPI_910 && (p.getOtherPropertyType()==null || p.getOtherPropertyType().isEmpty())) {
				consumer.add(p,"E3050");
			}
		}
	}

}
